/*
 * Holds the about screen's background image name and its title and description color strings.
 * setBackground also records the image under its XML attribute name in mImages. isModelValid
 * accepts the model only when the background resolves through ResourceManager and both colors pass
 * Util.isColorValid.
 */
package com.motorola.container40.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.motorola.container40.exception.ResourceNotFoundException;
import com.motorola.container40.resource.ResourceManager;
import com.motorola.container40.util.Util;

import java.util.HashMap;

/**
 * Content's About.
 */
public class About implements IModel {

    /**
     * Tag and attribute names from the container XML that map onto these fields.
     */
    public static final String XML_TAG_ABOUT = "about";
    public static final String XML_ATTB_BACKGROUND = "background";
    public static final String XML_ATTB_TITLE_COLOR = "textTitleColor";
    public static final String XML_ATTB_DESCRIPTION_COLOR = "textDescriptionColor";

    private String mBackground;
    private String mTextTitleColor;
    private String mTextDescriptionColor;
    /**
     * Maps the attribute name to the image value; setBackground is its only writer, so it holds at
     * most the "background" entry.
     */
    private HashMap<String, String> mImages = new HashMap<String, String>();

    /**
     * @return the background
     */
    public String getBackground() {
        return mBackground;
    }

    /**
     * @param background the background to set
     */
    public void setBackground(String background) {
        this.mBackground = background;
        // Keeps mImages in step with mBackground, so the map always holds the latest background.
        addImage(XML_ATTB_BACKGROUND, background);
    }

    /**
     * @return the textTitleColor
     */
    public String getTextTitleColor() {
        return mTextTitleColor;
    }

    /**
     * @param textTitleColor the textTitleColor to set
     */
    public void setTextTitleColor(String textTitleColor) {
        this.mTextTitleColor = textTitleColor;
    }

    /**
     * @return the textDescriptionColor
     */
    public String getTextDescriptionColor() {
        return mTextDescriptionColor;
    }

    /**
     * @param textDescriptionColor the textDescriptionColor to set
     */
    public void setTextDescriptionColor(String textDescriptionColor) {
        this.mTextDescriptionColor = textDescriptionColor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isModelValid(Context context) {
        Drawable background;

        try {
            background =
                    ResourceManager.getInstance(context).getImageDrawableFromExternalSd(mBackground);

            // Because mBackground must also be non-empty, the first clause reduces to background
            // != null. Example: "bg.png" that resolves with two valid colors gives true; an empty
            // background gives false even when the colors are valid.
            if ((mBackground.equals("") || background != null) && !mBackground.equals("")
                    && Util.isColorValid(mTextDescriptionColor)
                    && Util.isColorValid(mTextTitleColor)) {
                return true;
            } else {
                return false;
            }
        } catch (ResourceNotFoundException e) {
            return false;
        }
    }

    /**
     * Shows attributes.
     */
    @Override
    public String toString() {
        return "\nAtributos: Background = " + mBackground + ", TextDescriptionColor = "
                + mTextDescriptionColor + ", TextTitleColor = " + mTextTitleColor;
    }

    /**
     * @return the images
     */
    public HashMap<String, String> getImages() {
        return mImages;
    }

    /**
     * Adds an image for Container Model Object.
     *
     * @param key
     * @param value
     */
    private void addImage(String key, String value) {
        // Replaces any earlier value for the key, so each key keeps only its latest value.
        mImages.remove(key);
        mImages.put(key, value);
    }
}
