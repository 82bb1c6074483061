package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's FragmentActivity: an Activity with a support fragment manager.
 */
public class FragmentActivity extends Activity {
    private final FragmentManager supportFragmentManager = new FragmentManager();

    public FragmentManager getSupportFragmentManager() {
        return supportFragmentManager;
    }
}
