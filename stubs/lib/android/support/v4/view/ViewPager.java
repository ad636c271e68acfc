// Stand-in for the support library's android.support.v4.view.ViewPager (not served here):
// only the type and its OnPageChangeListener, which PageIndicator names; nothing pages here.
package android.support.v4.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Pages nothing, unlike the support ViewPager.
 */
public class ViewPager extends FrameLayout {

    public ViewPager(Context context) {
        super(context);
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
