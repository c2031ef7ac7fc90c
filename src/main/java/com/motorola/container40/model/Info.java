/*
 * Holds the info tag's image name, title and message for a content item, and it is serializable.
 * isModelValid requires all three to be non-empty and the image to resolve through
 * ResourceManager.
 */
package com.motorola.container40.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.motorola.container40.exception.ResourceNotFoundException;
import com.motorola.container40.resource.ResourceManager;

import java.io.Serializable;

/**
 * Information from content's object corresponds to XML info tag.
 */
public final class Info implements Serializable, IModel {

    private static final long serialVersionUID = 5L;
    public static final String XML_TAG_INFO = "info";
    public static final String XML_ATTB_MESSAGE = "message";
    public static final String XML_ATTB_IMAGE = "image";
    public static final String XML_ATTB_TITLE = "title";

    /**
     * Unlike Content and Header, the image here is not recorded in any image map.
     */
    private String mImage;
    private String mTitle;
    private String mMessage;

    /**
     * @return the imagem
     */
    public String getImage() {
        return mImage;
    }

    /**
     * @param image the image to set
     */
    public void setImage(String image) {
        this.mImage = image;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return mMessage;
    }

    /**
     * @param message the message to set
     */
    public void setMessage(String message) {
        this.mMessage = message;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isModelValid(Context context) {

        // A lookup failure is printed and leaves the drawable null, which then fails the check
        // below.
        Drawable mDrawableImage = null;
        try {
            mDrawableImage =
                    ResourceManager.getInstance(context).getImageDrawableFromExternalSd(mImage);
        } catch (ResourceNotFoundException e) {
            e.printStackTrace();
        }

        // Example: image "i.png" that resolves, with a title and a message, gives true; an empty
        // title gives false even when the image resolves.
        if ((!mImage.equals("") && mDrawableImage == null) || mImage.equals("") || mTitle.equals("")
                || mMessage.equals("")) {
            return false;
        } else {
            return true;
        }
    }

}
