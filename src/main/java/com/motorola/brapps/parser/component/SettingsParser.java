package com.motorola.brapps.parser.component;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.motorola.brapps.R;
import com.motorola.brapps.shortcut.ComponentSettings;
import com.motorola.brapps.util.BoxLog;
import com.motorola.cbs.launcher.model.ComponentInfo;
import com.motorola.cbs.launcher.model.ShortcutInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser class to get component settings from our configurations.xml
 */
public class SettingsParser implements ComponentSettingsParser {
    private final static String TAG = "SettingsParser";

    /**
     * Bundled XML that parse() reads; it is compiled into the app, so changes ship only with a new
     * build.
     */
    private final static int SETTINGS_RESOURCE = R.xml.configurations;
    private final static String SETTINGS_TAG = "settings";
    private final static String CARRIER_TAG = "carrier";
    private final static String PROPERTY_CHANNEL = "operatorID";
    private final static String PROPERTY_SIM_CARD_SPN = "spn";
    private final static String PROPERTY_SIM_CARD_PLMN = "plmn";
    private final static String PROPERTY_SIM_CARD_GID = "gid";

    private final static String COMPONENT_TAG = "component";
    private final static String SHORTCUT_TAG = "shortcut";
    private final static String DEPRECATED_PROPERTY_VALUE = "deprecated";

    private final static String PROPERTY_COMPONENT_NAME = "classname";
    private final static String PROPERTY_COMPONENT_ENABLED = "enabled";
    private final static String PROPERTY_SHORTCUT_CELL_X = "x";
    private final static String PROPERTY_SHORTCUT_CELL_Y = "y";
    private final static String PROPERTY_SHORTCUT_SCREEN = "screen";
    private final static String PROPERTY_SHORTCUT_REPLACE = "replace";

    private Context mContext;

    /**
     * Class constructor
     * @param context   Context to get resources
     */
    public SettingsParser(Context context) {
        mContext = context;
    }

    @Override
    public String getName() {
        return "XML internal";
    }

    /**
     * Call parser method to get a {@link com.motorola.brapps.shortcut.ComponentSettings} object
     * @return A ComponentSettings object to configure components
     */
    @Override
    public ComponentSettings parse() {
        // Always reads the bundled resource; parseInternal is kept separate so any XmlPullParser
        // can be fed in.
        try (XmlResourceParser parser = mContext.getResources().getXml(SETTINGS_RESOURCE)) {
            return parseInternal(parser);
        }
    }

    /**
     * Parser method. It parses the XML file and returns a
     * {@link com.motorola.brapps.shortcut.ComponentSettings} object
     * @param xmlPullParser The XML parser to get info
     * @return The object with all configurations parsed
     */
    protected ComponentSettings parseInternal (XmlPullParser xmlPullParser) {
        // A null parser gives null, the same result as a document with no settings tag.
        if (xmlPullParser == null) {
            BoxLog.d(TAG, "XML Pull Parser is null");
            return null;
        }

        // Stays null unless a settings element is read in full. If there are several, the last one
        // wins. Any error inside one discards that whole block.
        ComponentSettings settings = null;
        try {
            // Only top-level elements are checked. skip() consumes a non-matching element with all
            // its children, so a settings tag nested inside another element is never found.
            while (xmlPullParser.next() != XmlPullParser.END_DOCUMENT) {
                if (xmlPullParser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                String tagName = xmlPullParser.getName();

                if (SETTINGS_TAG.equals(tagName)) {
                    settings = readSettings(xmlPullParser);
                }
                else {
                    skip(xmlPullParser);
                }
            }
        }
        catch (XmlPullParserException | IOException err) {
            BoxLog.e(TAG, "Fail to parse configurations: " + err.getLocalizedMessage());
        }

        return settings;
    }

    /**
     * Get settings tag values
     * @param parser The XML Parser to parse configurations
     * @return A {@link com.motorola.brapps.shortcut.ComponentSettings} object
     */
    private ComponentSettings readSettings(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, SETTINGS_TAG);

        ComponentSettings componentSettingsObj = new ComponentSettings();

        // Ends at settings' own END_TAG, because every child element is fully consumed by
        // readCarrier or skip.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            if (CARRIER_TAG.equals(name)) {
                // Carriers are kept in document order.
                componentSettingsObj.carriers.add(readCarrier(parser));
            }
            else {
                skip(parser);
            }

        }

        parser.require(XmlPullParser.END_TAG, null, SETTINGS_TAG);

        return componentSettingsObj;
    }

    /**
     * Get carrier tag values
     * @param parser The XML Parser to parse carrier item
     * @return A {@link com.motorola.brapps.shortcut.ComponentSettings.Carrier} object
     */
    private ComponentSettings.Carrier readCarrier(XmlPullParser parser)
            throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, null, CARRIER_TAG);

        // Carrier object
        ComponentSettings.Carrier carrier = new ComponentSettings.Carrier();
        // Attributes must be read while the parser still sits on the carrier START_TAG; after
        // next() they belong to another event.
        carrier.setChannel(getStringValue(parser, PROPERTY_CHANNEL));
        carrier.setSpn(getStringValue(parser, PROPERTY_SIM_CARD_SPN));
        carrier.setPlmn(getStringValue(parser, PROPERTY_SIM_CARD_PLMN));
        carrier.setGid(getStringValue(parser, PROPERTY_SIM_CARD_GID));

        // At least one of the four identifiers must be non-empty. Otherwise the exception aborts
        // the whole settings parse, not just this carrier.
        if(!isCarrierValid(carrier)){
            throw new XmlPullParserException("Carrier tag without fields");
        }
        try {
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();

                if (COMPONENT_TAG.equals(name)) {
                    carrier.componentsInfo.add(readComponent(parser));
                }
                else {
                    skip(parser);
                }
            }
        }
        catch (XmlPullParserException err){
            throw new XmlPullParserException(
                    "Exception in " + carrier.toTitleString() + " : "+ err.getMessage());
        }

        parser.require(XmlPullParser.END_TAG, null, CARRIER_TAG);

        return carrier;
    }

    /**
     * Get component properties from XML
     * @param parser The XML parser to parse component configurations
     * @return A {@link com.motorola.cbs.launcher.model.ComponentInfo} object
     */
    private ComponentInfo readComponent(XmlPullParser parser) throws
            IOException, XmlPullParserException{

        parser.require(XmlPullParser.START_TAG, null, COMPONENT_TAG);

        ComponentInfo componentInfo = new ComponentInfo();

        // classname is mandatory; a component without it fails the enclosing carrier.
        componentInfo.className = getStringValueWithThrow(parser, PROPERTY_COMPONENT_NAME);

        // The enabled attribute doubles as a deprecation marker: "deprecated", in any case, sets
        // deprecated and leaves enabled at its ComponentInfo default.
        String componentDeprecated = getStringValue(parser,PROPERTY_COMPONENT_ENABLED);

        if (DEPRECATED_PROPERTY_VALUE.equalsIgnoreCase(componentDeprecated)) {
            componentInfo.deprecated = true;
        }
        else {
            // Missing means true. Any value other than "true" (case-insensitive) means false, so
            // "yes" or "1" disables the component.
            componentInfo.enabled = getBooleanValue(parser,
                    PROPERTY_COMPONENT_ENABLED,
                    true);
        }

        try {
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                // Starts by looking for a shortcut tag
                if (SHORTCUT_TAG.equals(name)) {
                    // With several shortcut children, the last one wins.
                    componentInfo.shortcut = readShortcut(parser);
                } else {
                    skip(parser);
                }
            }
        }
        catch (XmlPullParserException err){
            throw new XmlPullParserException("Component: " + componentInfo.className +
                                                    ", " + err.getMessage());
        }

        parser.require(XmlPullParser.END_TAG, null, COMPONENT_TAG);

        return componentInfo;
    }

    /**
     * Get shortcut properties fro XML
     * @param parser The XML parser to get shortcut configurations
     * @return ShortcutInfo
     */
    private ShortcutInfo readShortcut(XmlPullParser parser)
            throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, null, SHORTCUT_TAG);

        ShortcutInfo shortcutInfo;
        try {
            // x, y and screen are required integers, evaluated left to right, so the first missing
            // or bad one is reported. replace defaults to false.
            shortcutInfo = new ShortcutInfo(
                    getIntValueWithThrow(parser, PROPERTY_SHORTCUT_CELL_X),
                    getIntValueWithThrow(parser, PROPERTY_SHORTCUT_CELL_Y),
                    getIntValueWithThrow(parser, PROPERTY_SHORTCUT_SCREEN),
                    getBooleanValue(parser,
                            PROPERTY_SHORTCUT_REPLACE,
                            false)
            );
        }
        catch (XmlPullParserException err){
            throw new XmlPullParserException("Invalid shortcut: " + err.getMessage());
        }

        // The shortcut element must be empty. A child element makes require() throw, and that
        // error lacks the "Invalid shortcut" prefix because it is outside the try.
        parser.nextTag();
        parser.require(XmlPullParser.END_TAG, null, SHORTCUT_TAG);

        return shortcutInfo;
    }

    /**
     * Get XML attribute content as an int
     * @param parser XML parser to look for key
     * @param key    XML attribute
     * @return Integer value of attribute
     * @throws XmlPullParserException Thrown if attribute does not exist or it is not an integer
     */
    private int getIntValueWithThrow(XmlPullParser parser, String key) throws XmlPullParserException{
        // Integer.parseInt does not trim. "3" gives 3, while " 3", "3.0" or a value beyond int
        // range gives "Invalid value".
        String value = getStringValue(parser, key);

        if (value == null) {
            throw new XmlPullParserException("Not found: " + key);
        }

        try {
            return Integer.parseInt(value);
        }
        catch (NumberFormatException ignore){
            throw new XmlPullParserException("Invalid value: " + key);
        }
    }

    /**
     * Get XML attribute content as boolean. If attribute is not found, default value is returned
     * @param parser              XML parser to look for key
     * @param key                 XML attribute to read
     * @param defaultValue        Default value to return if attribute is missing
     * @return boolean            Value read from XML or default value in case of missing attribute
     */
    private boolean getBooleanValue(XmlPullParser parser, String key, boolean defaultValue)
            throws XmlPullParserException{
        String value = getStringValue(parser, key);

        if (value != null) {
            return Boolean.parseBoolean(value);
        }

        return defaultValue;
    }

    /**
     * Get XML attribute content as String. If attribute is not found, null is returned
     * @param parser              XML parser to look for key
     * @param key                 XML attribute to read
     * @return String             Value read from XML
     */
    private String getStringValue(XmlPullParser parser, String key) {
        // A null namespace matches the attribute by name only. Returns null when the attribute is
        // absent.
        return parser.getAttributeValue(null, key);
    }

    /**
     * Get XML attribute content as String. If attribute is not found, exception is thrown
     * @param parser              XML parser to look for key
     * @param key                 XML attribute to read
     * @return String             Value read from XML
     * @throws XmlPullParserException Thrown if attribute does not exist
     */
    private String getStringValueWithThrow(XmlPullParser parser, String key) throws XmlPullParserException{
        String value = parser.getAttributeValue(null, key);

        if (value == null) {
            throw new XmlPullParserException("Not found: " + key);
        }

        return value;
    }

    /**
     * Check if carrier is valid
     * @param carrier ComponentSettings.Carrier
     * @return true if it is valid false otherwise
     */
    private boolean isCarrierValid(ComponentSettings.Carrier carrier){
        // An empty string counts the same as a missing attribute.
        if(    !TextUtils.isEmpty(carrier.getChannel()) ||
               !TextUtils.isEmpty(carrier.getPlmn()) ||
               !TextUtils.isEmpty(carrier.getSpn()) ||
               !TextUtils.isEmpty(carrier.getGid())
           ){
            return true;
        }

        return false;
    }

    /**
     * Skip parser to next tag. If we have start of a tag, with skip to its END
     * @param parser XML Parser to start skipping
     * @throws XmlPullParserException
     * @throws IOException
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // IllegalStateException is unchecked and is not caught by parseInternal. Every caller
        // invokes skip only right after confirming START_TAG.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Counts nesting so the loop stops on the matching END_TAG. For <a><b/></a>, depth goes
        // 1→2→1→0 and stops at </a>.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

}
