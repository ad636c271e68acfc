package com.mivozo.common.ptr;

import com.mivozo.common.ptr.indicator.PtrIndicator;

/**
 * A UI Handle to update UI when PTR status changes.
 */
public interface PtrUIHandler {

    /**
     * When the content view has reached top and refresh has been completed, view will be reset.
     *
     */
    public void onUIReset(PtrFrameLayout frame);

    /**
     * prepare for loading
     *
     */
    public void onUIRefreshPrepare(PtrFrameLayout frame);

    /**
     * perform refreshing UI
     */
    public void onUIRefreshBegin(PtrFrameLayout frame);

    /**
     * perform UI after refresh
     *
     */
    public void onUIRefreshComplete(PtrFrameLayout frame);


    /**
     * update position on UI
     *
     * @param isUnderTouch Whether the the touch is dragging.
     * @param status The refresh status right now
     * @param indicator The ptr indicator
     */
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator);

}
