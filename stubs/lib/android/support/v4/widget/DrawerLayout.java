// Stand-in for the support library's android.support.v4.widget.DrawerLayout (not served here):
// a FrameLayout whose drawer child (layout_gravity start/left) stays hidden until openDrawer.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public static final int LOCK_MODE_LOCKED_CLOSED = 1;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (params instanceof FrameLayout.LayoutParams) {
            int gravity = Gravity.getAbsoluteGravity(((FrameLayout.LayoutParams) params).gravity, LAYOUT_DIRECTION_LTR);
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
                child.setVisibility(View.GONE);
            }
        }
    }

    // 这里没有滑动手势，抽屉只能由 openDrawer 打开，所以各种锁定模式都一样
    public void setDrawerLockMode(int lockMode) {
    }

    /**
     * The support library slides the drawer in with an animation and throws for a view that is not
     * a drawer, but this stub shows any view at once.
     */
    public void openDrawer(View drawerView) {
        drawerView.setVisibility(View.VISIBLE);
        drawerView.bringToFront();
    }

    public void closeDrawer(View drawerView) {
        drawerView.setVisibility(View.GONE);
    }

    public boolean isDrawerOpen(View drawerView) {
        return drawerView.getVisibility() == View.VISIBLE;
    }
}
