/*
 * Arranges its children on a circle. setMenuItemIconsAndTexts inflates one item per icon,
 * onMeasure makes the layout square and sizes the items, and onLayout places item i at 360·i/count
 * degrees, starting at the top. Because y grows downward, the items run clockwise. Taps on an item
 * and taps on the layout itself both go to the single listener. That listener must be set before
 * any tap, since neither click handler checks it for null.
 */
package com.mivozo.zhny.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivozo.zhny.R;

/**
 * 圆形菜单: 菜单项(图标加文字)均匀排列在一个圆上, 第一项在正上方, 顺时针排列
 */
public class CircleMenuLayout extends ViewGroup {

    private OnMenuItemClickListener mListener;

    public CircleMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置菜单项的图标和文字, 两个数组一一对应
     */
    public void setMenuItemIconsAndTexts(int[] resIds, String[] texts) {
        // Clearing first means that each call replaces the menu rather than adding to it.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // texts must have at least as many entries as resIds. Extra texts are ignored, and fewer
        // texts throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < resIds.length; i++) {
            final int pos = i;
            // Inflating against this layout with attachToRoot false keeps the item's layout
            // params; addView then attaches it.
            View item = inflater.inflate(R.layout.circle_menu_item, this, false);
            ((ImageView) item.findViewById(R.id.id_circle_menu_item_image)).setImageResource(resIds[i]);
            ((TextView) item.findViewById(R.id.id_circle_menu_item_text)).setText(texts[i]);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.itemClick(v, pos);
                }
            });
            addView(item);
        }
    }

    /**
     * 点击菜单项回调 itemClick, 点击菜单项以外(中心)回调 itemCenterClick
     */
    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mListener = listener;
        // Item views consume their own taps, so this listener only receives taps on the layout
        // outside every item, such as the centre.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.itemCenterClick(v);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // When the height is UNSPECIFIED, for example inside a scrolling parent, the width alone
        // sets the side. An 800×600 space gives a side of 600 and items of 150.
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
        setMeasuredDimension(size, size);
        // 每项最多占直径的四分之一
        int itemSize = size / 4;
        for (int i = 0; i < getChildCount(); i++) {
            // Each item is exactly a quarter of the side wide and at most a quarter high.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        float center = getMeasuredWidth() / 2f;
        // The radius is 3/8 of the side. With a side of 600, the centre is 300 and the radius 225,
        // so the top item's centre sits 75 from the edge. A 150-wide item then just touches the
        // border and stays inside it.
        float radius = center - getMeasuredWidth() / 8f;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // The −90 degree offset puts item 0 at the top. With 4 items, the angles are −90, 0,
            // 90 and 180 degrees: top, right, bottom, left. With no children, the loop does not
            // run.
            double angle = Math.toRadians(360.0 * i / count - 90);
            int x = (int) (center + radius * Math.cos(angle)) - child.getMeasuredWidth() / 2;
            int y = (int) (center + radius * Math.sin(angle)) - child.getMeasuredHeight() / 2;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    public interface OnMenuItemClickListener {
        void itemClick(View view, int pos);

        void itemCenterClick(View view);
    }
}
