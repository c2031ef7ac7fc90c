/*
 * Models one item's content: its image name, its Action and its Info, and it is serializable.
 * setImage also records the image under "image" in mImages. isModelValid checks only the image,
 * which must be non-empty and resolve through ResourceManager.
 */
package com.motorola.container40.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.motorola.container40.exception.ResourceNotFoundException;
import com.motorola.container40.resource.ResourceManager;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Content of an item.
 */
public final class Content implements Serializable, IModel {

    private static final long serialVersionUID = 3L;
    public static final String XML_TAG_CONTENT = "content";
    public static final String XML_ATTB_IMAGE = "image";

    private String mImage;
    private Action mAction;
    private Info mInfo;
    /**
     * Maps the attribute name to the image value; setImage is its only writer.
     */
    private HashMap<String, String> mImages = new HashMap<String, String>();

    /**
     * @return the mAction
     */
    public Action getAction() {
        return mAction;
    }

    /**
     * @param mAction the action to set
     */
    public void setAction(Action mAction) {
        this.mAction = mAction;
    }

    /**
     * @return the mImage
     */
    public String getImage() {
        return mImage;
    }

    /**
     * @param image the image to set
     */
    public void setImage(String image) {
        this.mImage = image;
        // Keeps mImages in step with mImage.
        addImage(XML_ATTB_IMAGE, image);
    }

    /**
     * @return the mInfo
     */
    public Info getInfo() {
        return mInfo;
    }

    /**
     * @param mInfo the info to set
     */
    public void setInfo(Info mInfo) {
        this.mInfo = mInfo;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isModelValid(Context context) {
        Drawable mImageDrawable = null;
        try {
            mImageDrawable =
                    ResourceManager.getInstance(context).getImageDrawableFromExternalSd(mImage);
        } catch (ResourceNotFoundException e) {
            // A missing image is printed and left as null, which the check below treats as
            // invalid.
            e.printStackTrace();
        }

        // Reduces to "invalid when the image is empty or did not resolve". Example: "a.png" that
        // resolves gives true, and "" gives false.
        if ((!mImage.equals("") && mImageDrawable == null) || mImage.equals("")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows attributes.
     */
    @Override
    public String toString() {
        return "\nAtributos: Imagem = " + mImage;
    }

    /**
     * @return the images
     */
    public HashMap<String, String> getImages() {
        return mImages;
    }

    /**
     * Adds an image for Content Model Object.
     *
     * @param key
     * @param value
     */
    private void addImage(String key, String value) {
        mImages.remove(key);
        // Replaces any earlier value for the key.
        mImages.put(key, value);
    }

}
