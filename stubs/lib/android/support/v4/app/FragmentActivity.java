// Stand-in for the support library's android.support.v4.app.FragmentActivity, at a version that has
// Fragment.getContext(); no registry here serves it. It hands on to the platform's fragment manager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

	public FragmentManager getSupportFragmentManager() {
		// A new wrapper per call, unlike the support library's single manager.
		return new FragmentManager(getFragmentManager());
	}
}
