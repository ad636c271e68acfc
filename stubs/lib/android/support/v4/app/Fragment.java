// Stand-in for the support library's android.support.v4.app.Fragment, at a version that has
// Fragment.getContext(); no registry here serves it. It hands on to the platform's android.app.Fragment.
package android.support.v4.app;

/**
 * Extends the platform Fragment, unlike the support class.
 */
public class Fragment extends android.app.Fragment {
}
