// Stand-in for the draggable grid library's DraggableGridView (outside code that no registry
// serves): a ViewGroup laying its children out in a grid of equal cells. A finger dragged from an
// item moves it into the slot where it is dropped; the items up to setLastPositionUndraggableItem
// neither move nor take a dropped item. A tap goes to OnRearrangeListener.onSingleTapEvent. Its
// children are the settings cells (DraggableImageViewItem), whose menu index and visibility
// getArrayIndex / getArrayVisibility return in slot order.
package com.views.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.motorola.container40.ui.DraggableImageViewItem;

public class DraggableGridView extends ViewGroup {

    private final int mTouchSlop;
    private OnRearrangeListener mOnRearrangeListener;
    private int mLastPositionUndraggableItem = -1;
    private int mColumns = 1;
    private int mCellWidth;
    private int mCellHeight;
    private int mSpacing;
    private boolean mTouching;
    private boolean mDragging;
    private int mTouched = -1;
    private float mDownX;
    private float mDownY;

    public DraggableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRearrangeListener(OnRearrangeListener listener) {
        mOnRearrangeListener = listener;
    }

    /** Slots 0..position are locked; -1 locks none. */
    public void setLastPositionUndraggableItem(int position) {
        mLastPositionUndraggableItem = position;
    }

    /** True from the moment a finger touches the grid until it is lifted. */
    public boolean isTouching() {
        return mTouching;
    }

    /** Menu index of the item in each slot. */
    public int[] getArrayIndex() {
        int[] array = new int[getChildCount()];
        for (int i = 0; i < array.length; i++) {
            array[i] = ((DraggableImageViewItem) getChildAt(i)).getIndexMenu();
        }
        return array;
    }

    /** Visibility of the item in each slot. */
    public boolean[] getArrayVisibility() {
        boolean[] array = new boolean[getChildCount()];
        for (int i = 0; i < array.length; i++) {
            array[i] = ((DraggableImageViewItem) getChildAt(i)).isVisibilityEnable();
        }
        return array;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        mCellWidth = 0;
        mCellHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            mCellWidth = Math.max(mCellWidth, child.getMeasuredWidth());
            mCellHeight = Math.max(mCellHeight, child.getMeasuredHeight());
        }
        mColumns = Math.max(1, width / Math.max(1, mCellWidth));
        mSpacing = Math.max(0, (width - mColumns * mCellWidth) / (mColumns + 1));
        int rows = (getChildCount() + mColumns - 1) / mColumns;
        setMeasuredDimension(width, resolveSize(rows * (mCellHeight + mSpacing) + mSpacing, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = mSpacing + (i % mColumns) * (mCellWidth + mSpacing);
            int top = mSpacing + (i / mColumns) * (mCellHeight + mSpacing);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                mDragging = false;
                mDownX = x;
                mDownY = y;
                mTouched = indexOfChildAt(x, y);
                if (mTouched > mLastPositionUndraggableItem) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouched != -1 && !mDragging && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
                    // A locked item does not move, and a finger moved away from it is no tap.
                    mDragging = mTouched > mLastPositionUndraggableItem;
                    mTouched = mDragging ? mTouched : -1;
                }
                if (mDragging) {
                    View child = getChildAt(mTouched);
                    child.setTranslationX(x - mDownX);
                    child.setTranslationY(y - mDownY);
                    child.setTranslationZ(1);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    drop(slotAt(x, y));
                } else if (mTouched != -1 && mOnRearrangeListener != null) {
                    mOnRearrangeListener.onSingleTapEvent(getChildAt(mTouched));
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    drop(mTouched);
                }
                endTouch();
                break;
        }
        return true;
    }

    private void endTouch() {
        mTouching = false;
        mDragging = false;
        mTouched = -1;
    }

    /** Puts the dragged item into the slot, the free slot nearest to it if that one is locked. */
    private void drop(int slot) {
        int target = Math.max(mLastPositionUndraggableItem + 1, Math.min(getChildCount() - 1, slot));
        View child = getChildAt(mTouched);
        child.setTranslationX(0);
        child.setTranslationY(0);
        child.setTranslationZ(0);
        if (target != mTouched) {
            removeViewAt(mTouched);
            addView(child, target);
            if (mOnRearrangeListener != null) {
                mOnRearrangeListener.onRearrange(mTouched, target);
            }
        }
    }

    private int indexOfChildAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    private int slotAt(float x, float y) {
        int column = (int) ((x - mSpacing / 2f) / (mCellWidth + mSpacing));
        int row = (int) ((y - mSpacing / 2f) / (mCellHeight + mSpacing));
        return Math.max(0, row) * mColumns + Math.max(0, Math.min(mColumns - 1, column));
    }
}
