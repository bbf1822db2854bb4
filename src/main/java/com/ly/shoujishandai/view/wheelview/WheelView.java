/*
 * Draws the adapter's texts straight onto the canvas, one row per mItemHeight, centred on
 * mCurrentItem, with no offset between steps, so the picture moves a whole item at a time. Touch
 * input adds finger travel to mDragged and turns each full row of travel into one setCurrentItem
 * step. That method changes the item only for a new in-range index and notifies listeners in the
 * order they were added.
 */
package com.ly.shoujishandai.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker. It shows the current item in the middle with its neighbours around it;
 * dragging by one item's height moves to the next or previous item and tells the changing
 * listeners.
 */
public class WheelView extends View {
    private ArrayWheelAdapter<?> mAdapter;
    /**
     * Number of rows drawn: with 5, offsets -2 to 2 around the current item.
     */
    private int mVisibleItems = 5;
    private int mCurrentItem = 0;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCurrentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 40 dp converted to pixels once at construction, so a density of 2.0 gives 80 px rows.
     */
    private final int mItemHeight;
    private float mLastY;
    /**
     * Finger travel, in pixels, not yet turned into a step; it is positive when the finger moved
     * up.
     */
    private float mDragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mItemHeight = (int) (40 * density);
        mPaint.setTextSize(16 * density);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // mCurrentPaint copies the size, alignment and antialiasing of mPaint and differs only in
        // its black colour.
        mCurrentPaint.set(mPaint);
        mCurrentPaint.setColor(Color.BLACK);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        // Resets to the first item without notifying listeners, because it does not go through
        // setCurrentItem.
        mCurrentItem = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    private void setCurrentItem(int index) {
        // Out-of-range indices and the current index are ignored, so a drag past either end stops
        // at the first or last item and listeners hear only real changes.
        if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount() || index == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        for (OnWheelChangedListener listener : mChangingListeners) {
            // Each listener gets the previous and the new index before the redraw request.
            listener.onChanged(this, old, mCurrentItem);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The requested height is one row per visible item, for example 5 × 80 px = 400 px, but
        // resolveSize lets an exact or smaller parent limit win.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * mVisibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAdapter == null) {
            return;
        }
        int middle = getHeight() / 2;
        for (int offset = -mVisibleItems / 2; offset <= mVisibleItems / 2; offset++) {
            int index = mCurrentItem + offset;
            // Rows before the first item or after the last are left blank near the ends.
            if (index < 0 || index >= mAdapter.getItemsCount()) {
                continue;
            }
            // The text baseline is the middle plus offset rows, moved down by a third of the text
            // size. With a 400 px view, 80 px rows and 32 px text, offset -1 draws at 200 - 80 +
            // 10.67 ≈ 130.7.
            float y = middle + offset * mItemHeight + mPaint.getTextSize() / 3;
            canvas.drawText(mAdapter.getItemText(index).toString(), getWidth() / 2f, y,
                    offset == 0 ? mCurrentPaint : mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mDragged = 0;
                // Stops a parent, such as a ScrollView, from taking over the gesture once the
                // wheel is touched.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging up adds to mDragged and moves to later items; dragging down moves to
                // earlier ones.
                mDragged += mLastY - event.getY();
                mLastY = event.getY();
                // One event can cover several rows. The loop steps once per full row and keeps the
                // remainder, so 170 px with 80 px rows makes two steps and leaves 10.
                while (Math.abs(mDragged) >= mItemHeight) {
                    int step = mDragged > 0 ? 1 : -1;
                    mDragged -= step * mItemHeight;
                    setCurrentItem(mCurrentItem + step);
                }
                break;
            default:
                // A release drops the unfinished remainder; the wheel neither snaps nor flings.
                mDragged = 0;
                break;
        }
        // Returning true claims every event, so MOVE and UP keep arriving after DOWN.
        return true;
    }
}
