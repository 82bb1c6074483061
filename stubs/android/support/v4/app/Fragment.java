package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment: only the type that the crash handler lists.
 */
public class Fragment {
}
