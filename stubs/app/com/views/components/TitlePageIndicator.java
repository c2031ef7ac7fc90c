// Stand-in for the page indicator library's TitlePageIndicator (outside code that no registry
// serves): a bar over a ViewPager showing the adapter's page titles in a row, the current one
// centred in the selected colour and the others beside it in the text colour, above a footer line
// that is thicker under the current title. A tap on a title selects its page; page changes are
// passed on to the listener set with setOnPageChangeListener.
package com.views.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TitlePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFooter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mPadding;
    private final float mFooterHeight;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    private int mTextColor = Color.GRAY;
    private int mSelectedColor = Color.WHITE;

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mPaintText.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        mPadding = 10 * density;
        mFooterHeight = 2 * density;
        mPaintFooter.setColor(Color.WHITE);
    }

    /**
     * The stub does not check for an adapter. The library throws IllegalStateException when the
     * pager has none.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setFooterColor(int color) {
        mPaintFooter.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        invalidate();
    }

    public void setSelectedColor(int color) {
        mSelectedColor = color;
        invalidate();
    }

    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float height = mPaintText.descent() - mPaintText.ascent() + 2 * mPadding + 2 * mFooterHeight;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize((int) height, heightMeasureSpec));
    }

    private String getTitle(int page) {
        CharSequence title = mViewPager.getAdapter().getPageTitle(page);
        return title == null ? "" : title.toString();
    }

    /** Left edge of each title: the current one centred, the others a gap of 2 * padding apart. */
    private float[] getTitleLefts(int count) {
        float[] lefts = new float[count];
        lefts[mCurrentPage] = (getWidth() - mPaintText.measureText(getTitle(mCurrentPage))) / 2;
        for (int i = mCurrentPage - 1; i >= 0; i--) {
            lefts[i] = lefts[i + 1] - 2 * mPadding - mPaintText.measureText(getTitle(i));
        }
        for (int i = mCurrentPage + 1; i < count; i++) {
            lefts[i] = lefts[i - 1] + mPaintText.measureText(getTitle(i - 1)) + 2 * mPadding;
        }
        return lefts;
    }

    private int getCount() {
        return (mViewPager == null || mViewPager.getAdapter() == null) ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        float bottom = getHeight();
        canvas.drawRect(0, bottom - mFooterHeight, getWidth(), bottom, mPaintFooter);
        if (count == 0 || mCurrentPage >= count) {
            return;
        }
        float[] lefts = getTitleLefts(count);
        float baseline = mPadding - mPaintText.ascent();
        // Titles that run past the bar's edges are drawn cut off here. The library pins them to
        // the edges instead.
        for (int i = 0; i < count; i++) {
            mPaintText.setColor(i == mCurrentPage ? mSelectedColor : mTextColor);
            canvas.drawText(getTitle(i), lefts[i], baseline, mPaintText);
        }
        float right = lefts[mCurrentPage] + mPaintText.measureText(getTitle(mCurrentPage));
        canvas.drawRect(lefts[mCurrentPage] - mPadding, bottom - 2 * mFooterHeight, right + mPadding, bottom,
                mPaintFooter);
    }

    /**
     * A tap here selects the page whose title it hits. The library instead moves one page back or
     * forward for a tap in the bar's left or right part.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getCount();
        if (count == 0 || mCurrentPage >= count) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float[] lefts = getTitleLefts(count);
            float x = event.getX();
            for (int i = 0; i < count; i++) {
                if (x >= lefts[i] - mPadding && x < lefts[i] + mPaintText.measureText(getTitle(i)) + mPadding) {
                    setCurrentItem(i);
                }
            }
        }
        return true;
    }
}
