package com.motorola.brapps.mods;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.motorola.brapps.model.Action;
import com.motorola.brapps.util.BoxLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Provides the data of a Mod content, parsed from the xml embedded in the app resources
 */
public class ModResources {

    private static final String TAG = "ModResources";
    /**
     * Joins language and region the way Android resource qualifiers do, so en_US becomes "en-rUS".
     */
    protected static final String REGION_SEPARATOR = "-r";

    protected Context mContext = null;

    protected ModContent mModContent = null;

    protected String mContentKey = null;

    /**
     * Content is parsed in the constructor. A subclass that overrides loadModContent runs before
     * its own fields are initialized.
     */
    ModResources(Context context, String contentKey) {
        mContext = context;
        mContentKey = contentKey;
        mModContent = loadModContent();
    }

    public String getString(String key) {
        if (TextUtils.isEmpty(key) || mModContent == null) {
            return null;
        }

        return mModContent.getString(key, getCurrentLanguage());
    }

    /*
     * Get the action to be performed when the user clicks on the mod panel
     */
    public Action getAction() {
        if (mModContent == null) {
            return null;
        }

        return mModContent.getAction();
    }

    /**
     * Validate ModContent class
     *
     * @return true if the mod content was loaded
     */
    public boolean isContentValid() {
        return mModContent != null;
    }

    /**
     * @return mod content key
     */
    public String getContentKey() {
        return mContentKey;
    }

    ModContent getModContent() {
        return mModContent;
    }

    boolean hasModContent() {
        return mModContent != null;
    }

    /**
     * Get the drawable for the current orientation
     *
     * @param srcDrawable The filename key id of the drawable
     * @return Bitmap drawable resource
     */
    Bitmap getDrawable(String srcDrawable) {
        return getDrawableInternal(srcDrawable, getCurrentScreenOrientation(), false);
    }

    /**
     * Get the background color value for the given orientation
     *
     * @param orientation Screen orientation as defined in Configuration.Orientation
     * @return String color value
     */
    String getBackgroundColor(int orientation) {

        // Only portrait and landscape map to a name. Any other orientation gives null, and then no
        // color is returned.
        String orientationString = parseString(orientation);

        if (mModContent != null && !TextUtils.isEmpty(orientationString)) {
            return mModContent.getBackgroundColor(orientationString);
        }

        return null;
    }

    Bitmap getDrawable(String srcDrawable, boolean mutable) {
        return getDrawableInternal(srcDrawable, getCurrentScreenOrientation(), mutable);
    }

    /**
     * Get the drawable for the given orientation
     *
     * @param srcDrawable The filename key id of the drawable
     * @param orientation Screen orientation as defined in Configuration.Orientation
     * @return Bitmap drawable resource
     */
    Bitmap getDrawable(String srcDrawable, int orientation) {
        return getDrawableInternal(srcDrawable, parseString(orientation), false);
    }

    /**
     * Verify if stored package has a drawable for the given orientation
     *
     * @param srcDrawable The filename key id of the drawable
     * @param orientation Screen orientation as defined in Configuration.Orientation
     * @return true if orientation is found for the drawable
     */
    boolean hasDrawable(String srcDrawable, int orientation) {

        if (TextUtils.isEmpty(srcDrawable) || mModContent == null) {
            return false;
        }

        String orientationString = parseString(orientation);

        if (TextUtils.isEmpty(orientationString)) {
            return false;
        }

        return mModContent.getImage(srcDrawable, orientationString) != null;
    }

    /**
     * Returns null when there is no content, the key is empty, or the orientation is unsupported.
     * It also returns null when the content has no image for that key and orientation.
     */
    protected Bitmap getDrawableInternal(String srcDrawable, String orientationString,
            boolean mutable) {

        if (mModContent == null
                || TextUtils.isEmpty(srcDrawable)
                || TextUtils.isEmpty(orientationString)) {
            return null;
        }

        String imgFilename = mModContent.getImage(srcDrawable, orientationString);

        return loadBitmapFromResources(imgFilename, mutable);
    }

    /**
     * The content key is looked up as a raw resource name. If it is missing, the id is 0 and null
     * XML goes to the parser.
     */
    protected String getContentXml() {
        int contentXmlResourceId = getModContentResourceId(mContentKey, ModConstants.RAW_TYPE);
        String contentXml = getResourceXml(mContext, contentXmlResourceId);

        BoxLog.v(TAG, "ModContent: " + mContentKey + ":\n" + contentXml);

        return contentXml;
    }

    private String getCurrentLanguage() {
        // Only the first locale of the configuration's list is used.
        Locale currentLocale = mContext.getResources().getConfiguration().getLocales().get(0);

        BoxLog.v(TAG, "Configuration Locale: " + currentLocale.toString());

        // Locale.ROOT keeps the uppercasing independent of the device's default locale.
        String country = currentLocale.getCountry().toUpperCase(Locale.ROOT);
        String lang = currentLocale.getLanguage();

        // If the locale has no country, the tag is the bare language, for example "pt" rather than
        // "pt-rBR".
        if (!TextUtils.isEmpty(country)) {
            lang = lang + REGION_SEPARATOR + country;
        }

        BoxLog.v(TAG, "Resource Language Tag: " + lang);
        return lang;
    }

    /**
     * Get the current screen orientation
     *
     * @return resource current screen orientation resource name
     *         ("portrait" or "landscape" string values)
     */
    private String getCurrentScreenOrientation() {
        int orientation = mContext.getResources().getConfiguration().orientation;

        // Anything other than landscape, including undefined, is treated as portrait. parseString
        // instead returns null for such values.
        return (orientation == Configuration.ORIENTATION_LANDSCAPE) ? ModConstants.ORIENTATION_LANDSCAPE : ModConstants.ORIENTATION_PORTRAIT;
    }

    /**
     * Load a drawable of the app resources as a bitmap
     *
     * @param imgFilename The filename of the drawable resource
     * @return Bitmap drawable resource
     */
    private Bitmap loadBitmapFromResources(String imgFilename, boolean inMutable) {
        if (TextUtils.isEmpty(imgFilename)) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A mutable bitmap lets callers draw on or change the decoded image.
        options.inMutable = inMutable;

        int resId = getImageResourceId(imgFilename, ModConstants.DRAWABLE_TYPE);
        return BitmapFactory.decodeResource(mContext.getResources(), resId, options);
    }

    /**
     * Method to get the resource id of an image from resource manager
     *
     * @param imgFilename The filename of resource
     * @param type The type from resource manager
     * @return The resource id for the given resource
     */
    private int getImageResourceId(String imgFilename, String type) {
        String packageName = mContext.getPackageName();
        String filename = null;

        if (!TextUtils.isEmpty(imgFilename)) {
            // Any directory part is dropped, because resource lookup takes a bare name:
            // "a/b/banner" becomes "banner".
            filename = new File(imgFilename).getName();
        }

        int resId = 0;
        if (!TextUtils.isEmpty(filename)) {
            Resources resources = mContext.getResources();
            resId = resources.getIdentifier(filename, type, packageName);
        }
        // Stays 0 when the name is empty or getIdentifier finds no match.
        return resId;
    }

    protected ModContent loadModContent() {
        // Every accessor checks for null content, so a null parse result leaves the object usable
        // but not valid.
        return new XmlModContentParser(getContentXml()).parse();
    }

    /**
     * Method to get the resource id of a file from resource manager
     *
     * @param filename The filename of resource
     * @param type The type from resource manager
     * @return The resource id for the given resource filename
     */
    private int getModContentResourceId(String filename, String type) {
        String packageName = mContext.getPackageName();
        String fileName = null;

        if (!TextUtils.isEmpty(filename)) {
            // Same path stripping as for images: only the last path segment is used as the raw
            // resource name.
            fileName = new File(filename).getName();
        }

        int resId = 0;
        if (!TextUtils.isEmpty(fileName)) {
            Resources resources = mContext.getResources();
            resId = resources.getIdentifier(fileName, type, packageName);
        }
        return resId;
    }

    private static InputStream getInputStreamFromRaw(Context ctx, int id) {
        // An id of 0 means the resource was not found, so no stream is opened.
        if (id > 0) {
            return ctx.getResources().openRawResource(id);
        } else {
            return null;
        }
    }

    /**
     * Method to get the xml embedded into the resources
     *
     * @param ctx The application context
     * @param resId The resource id
     * @return The xml as a string
     */
    static String getResourceXml(Context ctx, int resId) {
        InputStream is = getInputStreamFromRaw(ctx, resId);
        if (is == null) {
            return null;
        }

        String xml = null;
        try {
            // The whole resource is read into a buffer sized by available() and decoded as UTF-8.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);

            xml = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            BoxLog.e(TAG, "IOException reading embedded version.xml");
        }
        // The stream is closed whether or not the read failed. After a read failure the result is
        // null.
        try {
            is.close();
        } catch (IOException e) {
            BoxLog.e(TAG, "IOException reading embedded version.xml");
        }
        return xml;
    }

    /**
     * Maps Configuration orientation constants to the names used as keys in the mod content. Any
     * other value gives null.
     */
    private String parseString(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return ModConstants.ORIENTATION_PORTRAIT;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return ModConstants.ORIENTATION_LANDSCAPE;
        }

        return null;
    }

    /**
     * Always true here. The factory creates this class only for the preloaded case.
     */
    public boolean isPreloaded() {

        return true;
    }
}
