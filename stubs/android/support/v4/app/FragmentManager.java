package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support library's FragmentManager: the list of fragments it holds.
 */
public class FragmentManager {
    private final List<Fragment> fragments = new ArrayList<>();

    /**
     * Always empty in this stub, since nothing adds to it. The support library's manager lists the
     * fragments added.
     */
    public List<Fragment> getFragments() {
        return fragments;
    }
}
