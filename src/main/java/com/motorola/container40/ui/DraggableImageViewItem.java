/*
 * Draws one menu cell as a single bitmap. A builder collects the label, image path, lock,
 * mandatory and visibility flags and cell size, and the private constructor allocates the cell
 * bitmap. updateSettingsItem then paints the background, centred image, optional lock icon, bottom
 * subtitle strip with centred label and a grey border, and shows the bitmap at full or half alpha.
 * The index passed to build is kept as the item's menu position.
 */
package com.motorola.container40.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

import com.motorola.brapps.R;
import com.motorola.container40.exception.ResourceNotFoundException;
import com.motorola.container40.model.MenuItem;
import com.motorola.container40.resource.ResourceManager;
import com.motorola.container40.util.Util;

public class DraggableImageViewItem extends ImageView {

    /**
     * Used by updateSettingsItem: 127 for items marked not visible, 255 for visible ones.
     */
    private static final int ALPHA_TRANSPARENT = 127;
    private static final int ALPHA_OPAQUE = 255;
    private static final String COLOR_BORDER = "#B9B9B9";

    private Bitmap mBitmapCell;
    private Paint mPaint;

    private String mText;
    private String mImagePath;
    private int mIndex;
    private boolean mIsVisible;
    private boolean mIsMandatory;
    private boolean mIsLocked;

    private static final int DEFAULT_CELL_SIZE_WIDTH = 81;
    private static final int DEFAULT_CELL_SIZE_HEIGHT = 74;

    /**
     * The isMandatory and isLocked defaults are always replaced, since the only constructor sets
     * them; visibility and cell size keep their defaults unless the setters are called.
     */
    public static class Builder {
        private String text = "";
        private String imgPath = "";
        private int cellSizeWidth = DEFAULT_CELL_SIZE_WIDTH;
        private int cellSizeHeight = DEFAULT_CELL_SIZE_HEIGHT;
        private boolean isVisibilityEnable = true;
        private boolean isMandatory = true;
        private boolean isLocked = false;
        private Context context;

        public Builder(String text, String imgPath, Context context, boolean isMandatory, boolean isLocked) {
            this.text = text;
            this.imgPath = imgPath;
            this.context = context;
            this.isMandatory = isMandatory;
            this.isLocked = isLocked;
        }

        public DraggableImageViewItem build(int index) {
            return new DraggableImageViewItem(context, this, index);
        }

        public Builder isVisibilityEnable(boolean val) {
            this.isVisibilityEnable = val;
            return this;
        }

        public Builder cellSizeWidth(int cellWidth) {
            this.cellSizeWidth = cellWidth;
            return this;
        }

        public Builder cellSizeHeight(int cellHeight) {
            this.cellSizeHeight = cellHeight;
            return this;
        }
    };

    private DraggableImageViewItem(Context context, Builder builder, int index) {

        super(context);

        this.mText = builder.text;
        this.mImagePath = builder.imgPath;
        this.mIsVisible = builder.isVisibilityEnable;
        this.mIsMandatory = builder.isMandatory;
        this.mIsLocked = builder.isLocked;
        this.mIndex = index;
        // The cell bitmap is created once with the builder's size; each updateSettingsItem call
        // paints over this same bitmap.
        this.mBitmapCell = Bitmap.createBitmap(builder.cellSizeWidth, builder.cellSizeHeight, Bitmap.Config.ARGB_4444);

        updateSettingsItem(builder.context);
    }

    /**
     * Can be called again to repaint the cell, for example after setVisibilityEnable, which by
     * itself does not change the alpha.
     */
    public void updateSettingsItem(Context context) {
        mPaint = new Paint();
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);

        float settingsSubtitleHeight = getResources().getDimension(R.dimen.settings_subtitle_bg_height);

        // Load image depending on path.
        Bitmap image = null;

        try {
            image = ResourceManager.getInstance(context).getImageBitmap(mImagePath);
        } catch (ResourceNotFoundException e) {
            e.printStackTrace();
        }

        // Create an empty bitmap if no image was loaded.
        if (image == null) {
            // When loading fails, a blank 81 by 74 bitmap is drawn instead, so the steps below
            // need no null check.
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            image = Bitmap.createBitmap(DEFAULT_CELL_SIZE_WIDTH, DEFAULT_CELL_SIZE_HEIGHT, config);
        }

        // Load bitmap
        Bitmap lockImage = BitmapFactory.decodeResource(getResources(), R.drawable.lock);

        Canvas c = new Canvas(mBitmapCell);

        // Set image depending on position.
        float xPosImage = (mBitmapCell.getWidth() - image.getWidth()) / 2;
        float yPosImage = (mBitmapCell.getHeight() - image.getHeight() - settingsSubtitleHeight) / 2f;

        // Draws background and image.
        c.drawColor(Util.getColor(MenuItem.sColorBgIcon));
        c.drawBitmap(image, xPosImage, yPosImage, mPaint);

        // Set lock position.
        if (mIsLocked) {
            // The lock icon sits at the left edge, vertically centred in the same area as the
            // image.
            float xPosIcon = 0;
            float yPosIcon = (mBitmapCell.getHeight() - lockImage.getHeight() - settingsSubtitleHeight) / 2f;

            c.drawBitmap(lockImage, xPosIcon, yPosIcon, mPaint);
        }

        // Draw text background.
        Paint paintBgText = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The strip spans the full width and the bottom settingsSubtitleHeight pixels of the cell,
        // drawn over the image.
        paintBgText.setColor(Util.getColor(MenuItem.sColorBgText));
        c.drawRect(0, mBitmapCell.getHeight() - settingsSubtitleHeight, mBitmapCell.getWidth(), mBitmapCell.getHeight(),
                paintBgText);

        // Draw the subtitle
        Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setColor(Util.getColor(MenuItem.sColorText));
        paintText.setTextSize(getResources().getDimensionPixelSize(R.dimen.settings_subtitle_text_size));

        Rect bounds = new Rect();
        mPaint.getTextBounds(mText, 0, mText.length(), bounds);

        float extraAlignText = getResources().getDimension(R.dimen.settings_subtitle_aling_extra_space);

        // The label is centred horizontally using the text paint's measured width, and its
        // baseline sits extraAlignText above the bottom edge.
        c.drawText(mText, (mBitmapCell.getWidth() - paintText.measureText(mText)) / 2,
                mBitmapCell.getHeight() - extraAlignText, paintText);

        // Draw Border.

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor(COLOR_BORDER));
        paint.setStrokeWidth(2f);
        paint.setAntiAlias(true);
        c.drawRect(new Rect(0, 0, mBitmapCell.getWidth(), mBitmapCell.getHeight()), paint);

        this.setImageBitmap(mBitmapCell);

        // mIsVisible only changes the whole view's alpha; the cell is drawn the same either way.
        if (mIsVisible) {
            this.setAlpha(ALPHA_OPAQUE);
        } else {
            this.setAlpha(ALPHA_TRANSPARENT);
        }

        // Its pixels are already drawn into the cell bitmap, so it is released here.
        image.recycle();

    }

    public boolean isVisibilityEnable() {
        return mIsVisible;
    }

    public void setVisibilityEnable(boolean isVisibilityEnable) {
        this.mIsVisible = isVisibilityEnable;
    }

    public String getImgPath() {
        return mImagePath;
    }

    public int getIndexMenu() {
        return mIndex;
    }

    public boolean isMandatory() {
        return mIsMandatory;
    }

}
