// Stand-in for the support library's android.support.v4.app.FragmentTransaction, at a version that
// has Fragment.getContext(); no registry here serves it. It hands on to the platform's
// android.app.FragmentTransaction.
package android.support.v4.app;

/**
 * Has only add, replace, addToBackStack and commit, unlike the full support class.
 */
public class FragmentTransaction {

	private final android.app.FragmentTransaction mTransaction;

	FragmentTransaction(android.app.FragmentTransaction transaction) {
		mTransaction = transaction;
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment) {
		mTransaction.add(containerViewId, fragment);
		return this;
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
		mTransaction.add(containerViewId, fragment, tag);
		return this;
	}

	public FragmentTransaction replace(int containerViewId, Fragment fragment) {
		mTransaction.replace(containerViewId, fragment);
		return this;
	}

	public FragmentTransaction addToBackStack(String name) {
		mTransaction.addToBackStack(name);
		return this;
	}

	public int commit() {
		return mTransaction.commit();
	}
}
