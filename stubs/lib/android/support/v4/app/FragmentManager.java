// Stand-in for the support library's android.support.v4.app.FragmentManager, at a version that has
// Fragment.getContext(); no registry here serves it. It hands on to the platform's
// android.app.FragmentManager.
package android.support.v4.app;

public class FragmentManager {

	public static final int POP_BACK_STACK_INCLUSIVE = android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE;

	private final android.app.FragmentManager mManager;

	FragmentManager(android.app.FragmentManager manager) {
		mManager = manager;
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(mManager.beginTransaction());
	}

	public boolean executePendingTransactions() {
		return mManager.executePendingTransactions();
	}

	public Fragment findFragmentById(int id) {
		// Throws ClassCastException for a platform fragment of another class.
		return (Fragment) mManager.findFragmentById(id);
	}

	public int getBackStackEntryCount() {
		return mManager.getBackStackEntryCount();
	}

	public android.app.FragmentManager.BackStackEntry getBackStackEntryAt(int index) {
		return mManager.getBackStackEntryAt(index);
	}

	public boolean popBackStackImmediate(String name, int flags) {
		return mManager.popBackStackImmediate(name, flags);
	}
}
