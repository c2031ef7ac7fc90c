/*
 * Holds the image names for the header of the container and the store: logo, background, and the
 * normal, pressed and disabled variants of the home, settings and about icons. Each setter also
 * records its value in mImages under the matching XML attribute name, so the map mirrors every
 * field that has been set. isModelValid resolves all nine names through ResourceManager and
 * accepts the header only when every non-empty name resolves and every image except the logo is
 * present.
 */
package com.motorola.container40.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.motorola.container40.exception.ResourceNotFoundException;
import com.motorola.container40.resource.ResourceManager;

import java.util.HashMap;

/**
 * Header's Container and Store.
 */
public final class Header implements IModel {

    /**
     * Attribute names of the header tag; they double as the keys used in mImages.
     */
    public static final String XML_TAG_HEADER = "header";
    public static final String XML_ATTB_LOGO = "logo";
    public static final String XML_ATTB_BACKGROUND = "background";
    public static final String XML_ATTB_HOME_ICON = "home_icon";
    public static final String XML_ATTB_HOME_ICON_PRESSED = "home_icon_pressed";
    public static final String XML_ATTB_HOME_ICON_DISABLED = "home_icon_disabled";
    public static final String XML_ATTB_SETTINGS_ICON = "settings_icon";
    public static final String XML_ATTB_SETTINGS_ICON_PRESSED = "settings_icon_pressed";
    public static final String XML_ATTB_ABOUT_ICON = "about_icon";
    public static final String XML_ATTB_ABOUT_ICON_PRESSED = "about_icon_pressed";

    /**
     * Set from XML; isModelValid calls equals on each one, so all of them must be set before
     * validation.
     */
    private String mLogo;
    private String mBackground;
    private String mHomeIcon;
    private String mHomeIconPressed;
    private String mHomeIconDisabled;
    private String mSettingsIcon;
    private String mSettingsIconPressed;
    private String mAboutIcon;
    private String mAboutIconPressed;
    /**
     * Maps the attribute name to the image value and gains one entry per setter used.
     */
    private HashMap<String, String> mImages = new HashMap<String, String>();

    /**
     * @return the logo
     */
    public String getLogo() {
        return mLogo;
    }

    /**
     * @param logo the logo to set
     */
    public void setLogo(String logo) {
        this.mLogo = logo;
        // Every setter follows this pattern, so the field and its map entry always agree.
        addImage(XML_ATTB_LOGO, logo);
    }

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
        addImage(XML_ATTB_BACKGROUND, background);
    }

    /**
     * @return the homeIcon
     */
    public String getHomeIcon() {
        return mHomeIcon;
    }

    /**
     * @param homeIcon the homeIcon to set
     */
    public void setHomeIcon(String homeIcon) {
        this.mHomeIcon = homeIcon;
        addImage(XML_ATTB_HOME_ICON, homeIcon);
    }

    /**
     * @return the homeIconPressed
     */
    public String getHomeIconPressed() {
        return mHomeIconPressed;
    }

    /**
     * @param homeIconPressed the homeIconPressed to set
     */
    public void setHomeIconPressed(String homeIconPressed) {
        this.mHomeIconPressed = homeIconPressed;
        addImage(XML_ATTB_HOME_ICON_PRESSED, homeIconPressed);
    }

    /**
     * @return the homeIconDisabled
     */
    public String getHomeIconDisabled() {
        return mHomeIconDisabled;
    }

    /**
     * @param homeIconDisabled the homeIconDisabled to set
     */
    public void setHomeIconDisabled(String homeIconDisabled) {
        this.mHomeIconDisabled = homeIconDisabled;
        addImage(XML_ATTB_HOME_ICON_DISABLED, homeIconDisabled);
    }

    /**
     * @return the settingsIcon
     */
    public String getSettingsIcon() {
        return mSettingsIcon;
    }

    /**
     * @param settingsIcon the settingsIcon to set
     */
    public void setSettingsIcon(String settingsIcon) {
        this.mSettingsIcon = settingsIcon;
        addImage(XML_ATTB_SETTINGS_ICON, settingsIcon);
    }

    /**
     * @return the settingsIconPressed
     */
    public String getSettingsIconPressed() {
        return mSettingsIconPressed;
    }

    /**
     * @param settingsIconPressed the settingsIconPressed to set
     */
    public void setSettingsIconPressed(String settingsIconPressed) {
        this.mSettingsIconPressed = settingsIconPressed;
        addImage(XML_ATTB_SETTINGS_ICON_PRESSED, settingsIconPressed);
    }

    /**
     * @return the aboutIcon
     */
    public String getAboutIcon() {
        return mAboutIcon;
    }

    /**
     * @param aboutIcon the aboutIcon to set
     */
    public void setAboutIcon(String aboutIcon) {
        this.mAboutIcon = aboutIcon;
        addImage(XML_ATTB_ABOUT_ICON, aboutIcon);
    }

    /**
     * @return the aboutIconPressed
     */
    public String getAboutIconPressed() {
        return mAboutIconPressed;
    }

    /**
     * @param aboutIconPressed the aboutIconPressed to set
     */
    public void setAboutIconPressed(String aboutIconPressed) {
        this.mAboutIconPressed = aboutIconPressed;
        addImage(XML_ATTB_ABOUT_ICON_PRESSED, aboutIconPressed);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isModelValid(Context context) {
        // All nine names are resolved before any check; each failed lookup yields null.
        Drawable mLogoDrawable = getDrawable(mLogo, context);
        Drawable mBackgroundDrawable = getDrawable(mBackground, context);
        Drawable mHomeIconDrawable = getDrawable(mHomeIcon, context);
        Drawable mHomeIconPressedDrawable = getDrawable(mHomeIconPressed, context);
        Drawable mHomeIconDisabledDrawable = getDrawable(mHomeIconDisabled, context);
        Drawable mSettingsIconDrawable = getDrawable(mSettingsIcon, context);
        Drawable mSettingsIconPressedDrawable = getDrawable(mSettingsIconPressed, context);
        Drawable mAboutIconDrawable = getDrawable(mAboutIcon, context);
        Drawable mAboutIconPressedDrawable = getDrawable(mAboutIconPressed, context);

        // A non-empty name must resolve to a drawable, and every name except the logo must be
        // non-empty. Example: logo "" with the other eight resolving gives true; settings_icon ""
        // gives false.
        if ((!mLogo.equals("") && mLogoDrawable == null)
                || (!mBackground.equals("") && mBackgroundDrawable == null)
                || (!mHomeIcon.equals("") && mHomeIconDrawable == null)
                || (!mHomeIconPressed.equals("") && mHomeIconPressedDrawable == null)
                || (!mHomeIconDisabled.equals("") && mHomeIconDisabledDrawable == null)
                || (!mSettingsIcon.equals("") && mSettingsIconDrawable == null)
                || (!mSettingsIconPressed.equals("") && mSettingsIconPressedDrawable == null)
                || (!mAboutIcon.equals("") && mAboutIconDrawable == null)
                || (!mAboutIconPressed.equals("") && mAboutIconPressedDrawable == null)
                || mBackground.equals("") || mHomeIcon.equals("") || mHomeIconPressed.equals("")
                || mHomeIconDisabled.equals("") || mSettingsIcon.equals("")
                || mSettingsIconPressed.equals("") || mAboutIcon.equals("")
                || mAboutIconPressed.equals("")) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Gets a Drawable based on file path and context.
     *
     * @param value Path of a file.
     * @param context Application context.
     * @return A Drawable.
     */
    private Drawable getDrawable(String value, Context context) {
        // Returns null when ResourceManager throws ResourceNotFoundException, after printing it.
        Drawable mDrawable = null;

        try {
            mDrawable =
                    ResourceManager.getInstance(context).getImageDrawableFromExternalSd(value);
        } catch (ResourceNotFoundException e) {
            e.printStackTrace();
        }

        return mDrawable;
    }

    /**
     * Shows attributes.
     */
    @Override
    public String toString() {
        return "\nAtributos: Logo = " + mLogo + ", Background = " + mBackground + ", HomeIcon = "
                + mHomeIcon + ", HomeIconPressed = " + mHomeIconPressed + ", HomeIconDisabled = "
                + mHomeIconDisabled + ", SettingsIcon = " + mSettingsIcon
                + ", SettingsIconPressed = " + mSettingsIconPressed + ", AboutIcon = " + mAboutIcon
                + ", AboutIconPressed = " + mAboutIconPressed + ", ";
    }

    /**
     * @return the images
     */
    public HashMap<String, String> getImages() {
        // Returns the live map, so changes by callers affect this header.
        return mImages;
    }

    /**
     * Adds an image for Header Model Object.
     *
     * @param key
     * @param value
     */
    private void addImage(String key, String value) {
        // Replaces any earlier value for the key, so each attribute keeps only its latest image.
        mImages.remove(key);
        mImages.put(key, value);
    }

}
