/*
 * Inflates the layout picked for a line's model and binds each content to the ImageView at the
 * same child index. For each bound slot it attaches a click listener that runs the content's
 * action and starts a background image load. A line whose content count differs from the layout's
 * child count is rejected with null.
 */
package com.motorola.brapps.panelloader.modelloader;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.motorola.brapps.model.Action;
import com.motorola.brapps.model.Content;
import com.motorola.brapps.model.Line;
import com.motorola.brapps.util.BoxLog;

import java.util.List;

public class SimpleModelLoader extends BaseModelLoader {

    private static final String TAG = "SimpleModelLoader";

    public SimpleModelLoader(Context context, int layoutModel,
            boolean isContentPreloaded, String contentBasePath, String carrierName) {
        super(context, layoutModel, isContentPreloaded, contentBasePath, carrierName);
    }

    /**
     * Inflate one model layout and load its images on background
     *
     * @param line
     * @return ViewGroup with the Model Layout
     */
    @Override
    public ViewGroup loadView(Line line) {
        ViewGroup lineViewGroup = (ViewGroup) mLayoutInflater
                .inflate(getLayoutResourceForModel(), null);
        List<Content> contentList = line.getContentList();
        // Contents map to children by position, so the two counts must match exactly; on a null
        // return the caller logs the failure and skips the line.
        if (contentList.size() != lineViewGroup.getChildCount()) {
            BoxLog.e(TAG, "There are more content images then ImageViews!");
            return null;
        }
        for (int i = 0; i < contentList.size(); i++) {
            // Slots with no action or no image, such as the Content(null, null) padding added by
            // the custom carrier loader, keep the layout's default look and get no click handler.
            if (contentList.get(i).getAction() != null
                    && contentList.get(i).getImageSource() != null) {
                // Every child used here is cast to ImageView, so the model layouts must hold only
                // ImageViews.
                ImageView imageView = (ImageView) lineViewGroup.getChildAt(i);
                imageView.setOnClickListener(new ContentImageViewOnClickListener(
                                contentList.get(i).getAction(),
                                mCarrierName));
                loadImagesAsynchronously(imageView, contentList.get(i).getImageSource());
                //Set default view color.
                imageView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        return lineViewGroup;
    }

    /**
     * Class wrapper to capture click listener from one ImageView
     */
    private class ContentImageViewOnClickListener implements View.OnClickListener {

        private final Action mAction;
        private final String mCarrierName;

        public ContentImageViewOnClickListener(Action action, String carrierName) {
            mCarrierName = carrierName;
            mAction = action;
        }

        /**
         * Process click, and send the event to the Action.
         *
         * @param view View clicked
         */
        @Override
        public void onClick(View view) {
            // The loader's own context and the carrier name captured at construction are handed to
            // the action.
            mAction.execute(mContext, mCarrierName);
        }
    }
}
