/*
 * Grid layout manager that, while attached, replaces the requested span count with one whose
 * column width is closest to the screen width divided by that request. The request is kept in
 * spanCount through the overridden setSpanCount. Calculated counts go through super.setSpanCount
 * so they never overwrite the request. The RecyclerView is held weakly between attach and detach.
 * If it has no width yet, a one-shot global layout listener repeats the calculation after layout.
 */
package com.mivorio.dev623844.app721507;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager
{
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<>(null);
    protected int spanCount;

    public ColumnGridLayoutManager(Context context, int spanCount)
    {
        super(context, spanCount);
    }

    /**
     * Removes itself before recalculating, so each registration fires once; the older removal
     * method is used below Jelly Bean, where the newer name does not exist.
     */
    protected final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
    {
        private RecyclerView recyclerView;

        public GlobalLayoutListener(RecyclerView recyclerView)
        {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout()
        {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            else
            {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            ColumnGridLayoutManager.super.setSpanCount(calculateSpanCount(spanCount));
        }
    }

    /**
     * Returns origSpanCount unchanged when no view is attached, the view has no width yet, or
     * DisplayUtils says columns should not be adjusted.
     */
    protected final int calculateSpanCount(int origSpanCount)
    {
        RecyclerView recyclerView = recyclerRef.get();
        if(recyclerView == null) return origSpanCount;

        if (recyclerView.getWidth() == 0)
        {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(recyclerView));
            return origSpanCount;
        }

        Context context = recyclerView.getContext();
        if(!DisplayUtils.shouldAdjustColumns(context))
        {
            return origSpanCount;
        }

        // Tries counts from origSpanCount up to origSpanCount + 8, never fewer, and stops once the
        // difference starts growing. Example: screen 1080 and request 3 give a target of 360; a
        // 1440-wide list gives 480 (diff 120), 360 (diff 0), 288 (diff 72, larger than before,
        // stop), so 4 is chosen.
        int currentSpanCount = origSpanCount;
        int bestSpanCount = currentSpanCount;
        int bestColumnDifference = Integer.MAX_VALUE;
        int prevDifference = Integer.MAX_VALUE;

        int screenColumnWidth = DisplayUtils.getScreenWidth(context) / origSpanCount;
        while (currentSpanCount <= origSpanCount + 8)
        {
            int columnWidth = recyclerView.getWidth() / currentSpanCount;
            int difference = Math.abs(columnWidth - screenColumnWidth);
            if (difference < bestColumnDifference)
            {
                bestColumnDifference = difference;
                bestSpanCount = currentSpanCount;
            }
            else if(difference > prevDifference)
                break;

            prevDifference = difference;
            currentSpanCount++;
        }
        return bestSpanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view)
    {
        super.onAttachedToWindow(view);

        // The reference must be set before calculating, since calculateSpanCount reads it.
        recyclerRef = new WeakReference<>(view);
        super.setSpanCount(calculateSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler)
    {
        super.onDetachedFromWindow(view, recycler);

        // Clearing the reference makes later calculations fall back to the requested count.
        recyclerRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount)
    {
        super.setSpanCount(spanCount);

        // A span set from outside becomes the base for recalculation; the calculated spans are set
        // through super, so reattaching starts again from that base.
        this.spanCount = spanCount;
    }
}
