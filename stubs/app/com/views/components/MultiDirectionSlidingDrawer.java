// Stand-in for the MultiDirectionSlidingDrawer library (outside code that no registry serves): a
// ViewGroup holding a handle and a content child, named by its handle and content attributes,
// that opens from the edge its direction attribute gives (topToBottom 0, bottomToTop 1,
// leftToRight 2, rightToLeft 3). Closed, only the handle shows, centred at that edge; open, the
// content fills the rest of the drawer with the handle beside it. A tap on the handle toggles the
// drawer when allowSingleTap is set, sliding the content when animateOnClick is set; the open and
// close listeners hear each change.
package com.views.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.motorola.brapps.R;

public class MultiDirectionSlidingDrawer extends ViewGroup {

    public static final int DIRECTION_TOP_TO_BOTTOM = 0;
    public static final int DIRECTION_BOTTOM_TO_TOP = 1;
    public static final int DIRECTION_LEFT_TO_RIGHT = 2;
    public static final int DIRECTION_RIGHT_TO_LEFT = 3;

    private final int mHandleId;
    private final int mContentId;
    private final int mDirection;
    private final boolean mAnimateOnClick;
    private final boolean mAllowSingleTap;
    private View mHandle;
    private View mContent;
    private boolean mExpanded;
    private OnDrawerOpenListener mOnDrawerOpenListener;
    private OnDrawerCloseListener mOnDrawerCloseListener;

    public interface OnDrawerOpenListener {
        void onDrawerOpened();
    }

    public interface OnDrawerCloseListener {
        void onDrawerClosed();
    }

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer);
        mHandleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
        mContentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
        // The library's topOffset and bottomOffset attributes are not read here, so the closed
        // handle always sits flush against its edge.
        mDirection = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, DIRECTION_BOTTOM_TO_TOP);
        mAnimateOnClick = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_animateOnClick, true);
        mAllowSingleTap = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_allowSingleTap, true);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHandle = findViewById(mHandleId);
        mContent = findViewById(mContentId);
        if (mHandle == null || mContent == null) {
            throw new IllegalArgumentException("The handle and content attributes must name children of the drawer");
        }
        mContent.setVisibility(GONE);
        // The handle here only takes taps. The library's drawer also opens and closes by following
        // a finger that drags its handle, which this stub does not do.
        mHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAllowSingleTap) {
                    setExpanded(!mExpanded, mAnimateOnClick);
                }
            }
        });
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
        mOnDrawerOpenListener = listener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
        mOnDrawerCloseListener = listener;
    }

    /**
     * The stub animates only on a tap of the handle. The library also gives code animateOpen,
     * animateClose and animateToggle, which this stub lacks.
     */
    public void open() {
        setExpanded(true, false);
    }

    public void close() {
        setExpanded(false, false);
    }

    public void toggle() {
        setExpanded(!mExpanded, false);
    }

    /**
     * The state and the listeners change at once; when animated, the content slides in from the
     * drawer's edge, or slides out and is hidden at the end.
     */
    private void setExpanded(boolean expanded, boolean animate) {
        if (expanded == mExpanded) {
            return;
        }
        mExpanded = expanded;
        mContent.setVisibility(expanded || animate ? VISIBLE : GONE);
        requestLayout();
        if (animate) {
            float x = mDirection == DIRECTION_LEFT_TO_RIGHT ? -mContent.getWidth()
                    : mDirection == DIRECTION_RIGHT_TO_LEFT ? mContent.getWidth() : 0;
            float y = mDirection == DIRECTION_TOP_TO_BOTTOM ? -mContent.getHeight()
                    : mDirection == DIRECTION_BOTTOM_TO_TOP ? mContent.getHeight() : 0;
            if (expanded) {
                mContent.setTranslationX(x);
                mContent.setTranslationY(y);
                x = 0;
                y = 0;
            }
            mContent.animate().translationX(x).translationY(y).withEndAction(new Runnable() {
                @Override
                public void run() {
                    mContent.setTranslationX(0);
                    mContent.setTranslationY(0);
                    mContent.setVisibility(mExpanded ? VISIBLE : GONE);
                }
            });
        }
        if (expanded && mOnDrawerOpenListener != null) {
            mOnDrawerOpenListener.onDrawerOpened();
        } else if (!expanded && mOnDrawerCloseListener != null) {
            mOnDrawerCloseListener.onDrawerClosed();
        }
    }

    private boolean isVertical() {
        return mDirection == DIRECTION_TOP_TO_BOTTOM || mDirection == DIRECTION_BOTTOM_TO_TOP;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
        if (isVertical()) {
            height -= mHandle.getMeasuredHeight();
        } else {
            width -= mHandle.getMeasuredWidth();
        }
        mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int handleWidth = mHandle.getMeasuredWidth();
        int handleHeight = mHandle.getMeasuredHeight();
        int handleLeft = (r - l - handleWidth) / 2;
        int handleTop = (b - t - handleHeight) / 2;
        int contentLeft = 0;
        int contentTop = 0;
        switch (mDirection) {
            case DIRECTION_TOP_TO_BOTTOM:
                handleTop = mExpanded ? mContent.getMeasuredHeight() : 0;
                break;
            case DIRECTION_BOTTOM_TO_TOP:
                handleTop = mExpanded ? 0 : b - t - handleHeight;
                contentTop = handleHeight;
                break;
            case DIRECTION_LEFT_TO_RIGHT:
                handleLeft = mExpanded ? mContent.getMeasuredWidth() : 0;
                break;
            default:
                handleLeft = mExpanded ? 0 : r - l - handleWidth;
                contentLeft = handleWidth;
                break;
        }
        mHandle.layout(handleLeft, handleTop, handleLeft + handleWidth, handleTop + handleHeight);
        mContent.layout(contentLeft, contentTop, contentLeft + mContent.getMeasuredWidth(),
                contentTop + mContent.getMeasuredHeight());
    }
}
