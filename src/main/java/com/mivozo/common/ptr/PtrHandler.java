package com.mivozo.common.ptr;

import android.view.View;

/**
 * Callback pair: checkCanDoRefresh gates whether a pull may start, and onRefreshBegin fires once
 * it does.
 */
public interface PtrHandler {

    /**
     * When refresh begin
     *
     */
    public void onRefreshBegin(final PtrFrameLayout frame);

    /**
     * Check can do refresh or not. For example the content is empty or the first child is in view.
     */
    public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

}
