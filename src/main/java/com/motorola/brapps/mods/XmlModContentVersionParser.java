/*
 * Converts the Mod version XML into a ModContentVersion: a config element holding a link and a
 * list of carriers, each carrier holding a list of Mods. The readers nest in the same order as the
 * document, config to carrier to mod. Each reader checks its start tag with require, reads
 * attributes, consumes children and checks its own end tag. Any parse or number error is caught
 * once at the top, so a malformed config yields null unless an earlier config completed. Missing
 * attributes become null, except the two boolean flags, which have defaults.
 */
package com.motorola.brapps.mods;

import android.text.TextUtils;

import com.motorola.brapps.parser.XmlParser;
import com.motorola.brapps.util.BoxLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlModContentVersionParser extends XmlParser {

    public String TAG = "XmlModContentVersionParser";
    private String mXmlVersionMod;

    /**
     * Element names of the version document.
     */
    private static final String CONFIG_TAG = "config";

    private static final String LINK_TAG = "link";

    private static final String CARRIER_TAG = "carrier";
    private static final String MOD_TAG = "mod";

    /**
     * Attribute names read from link, carrier and mod elements.
     */
    private static final String VERSION_PROPERTY = "version";
    private static final String PATH_PROPERTY = "path";
    private static final String NAME_PROPERTY = "name";

    private static final String CHANNEL_PROPERTY = "channel";
    private static final String PLMN_PROPERTY = "plmn";
    private static final String SPN_PROPERTY = "spn";
    private static final String GID_PROPERTY = "gid";
    private static final String URL_PROPERTY = "url";
    private static final String COMPONENT_PROPERTY = "component";
    private static final String PID_PROPERTY = "pid";
    private static final String VID_PROPERTY = "vid";
    private static final String SHOW_NOTIFICATION_PROPERTY = "show_notification";
    private static final String IS_PERSISTENT_PROPERTY = "persistent";

    public XmlModContentVersionParser(String xmlVersionMod) {
        mXmlVersionMod = xmlVersionMod;
    }

    /**
     * Convert the xml content version into ModContentVersion model
     *
     * @return the ModContentVersion parsed from xml.
     */
    public ModContentVersion parse() {
        // Each early exit logs and returns null without reading anything.
        if (mXmlVersionMod == null) {
            BoxLog.d(TAG, "xmlVersionMod string is null");
            return null;
        }

        InputStream in = convertToInputStream(mXmlVersionMod);
        if (in == null) {
            BoxLog.d(TAG, "converted InputStream is null");
            return null;
        }

        XmlPullParser xmlPullParser = convertToXmlParser(in);
        if (xmlPullParser == null) {
            BoxLog.d(TAG, "xmlPullParser is null");
            return null;
        }

        // Errors are handled inside readModContentVersion, so the stream is always closed; a close
        // failure is only logged.
        ModContentVersion modContentVersion = readModContentVersion(xmlPullParser);

        try {
            in.close();
        } catch (IOException e) {
            BoxLog.e(TAG, "IOException", e);
        }

        return modContentVersion;
    }

    /**
     * A later config element replaces an earlier result. NumberFormatException from pid or vid is
     * caught here, which discards the config being read.
     */
    private ModContentVersion readModContentVersion(XmlPullParser parser) {
        ModContentVersion modContentVersion = null;

        try {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {

                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                String name = parser.getName();
                if (CONFIG_TAG.equals(name)) {
                    modContentVersion = readConfig(parser);
                } else {
                    skip(parser);
                }
            }
        } catch (XmlPullParserException e) {
            BoxLog.e(TAG, "XmlPullParserException: " + e.getMessage());
        } catch (IOException e) {
            BoxLog.e(TAG, "IOException: " + e.getMessage());
        } catch (NumberFormatException e) {
            BoxLog.e(TAG, "NumberFormatException: " + e.getMessage());
        }

        return modContentVersion;
    }

    private ModContentVersion readConfig(XmlPullParser parser) throws XmlPullParserException,
            IOException, NumberFormatException {
        parser.require(XmlPullParser.START_TAG, null, CONFIG_TAG);

        // Stays empty if the config has no link element; carriers are kept in document order, and
        // a config with no carriers gives an empty list.
        String link = "";
        List<ModCarrier> carriers = new ArrayList<ModCarrier>();

        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (LINK_TAG.equals(name)) {
                link = readLink(parser);
            } else if (CARRIER_TAG.equals(name)) {
                carriers.add(readCarrier(parser));
            } else {
                skip(parser);
            }
        }

        parser.require(XmlPullParser.END_TAG, null, CONFIG_TAG);

        return new ModContentVersion(link, carriers);
    }

    private ModCarrier readCarrier(XmlPullParser parser) throws XmlPullParserException, IOException,
            NumberFormatException {
        parser.require(XmlPullParser.START_TAG, null, CARRIER_TAG);

        // Carrier match fields come straight from the attributes, so any absent one is null in the
        // ModCarrier.
        String channel = parser.getAttributeValue(null, CHANNEL_PROPERTY);
        String plmn = parser.getAttributeValue(null, PLMN_PROPERTY);
        String spn = parser.getAttributeValue(null, SPN_PROPERTY);
        String gid = parser.getAttributeValue(null, GID_PROPERTY);
        List<Mod> mods = new ArrayList<Mod>();

        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (MOD_TAG.equals(name)) {
                mods.add(readMod(parser));
            } else {
                skip(parser);
            }
        }

        parser.require(XmlPullParser.END_TAG, null, CARRIER_TAG);
        return new ModCarrier(channel, plmn, spn, gid, mods);
    }

    private Mod readMod(XmlPullParser parser) throws XmlPullParserException, IOException,
            NumberFormatException {
        parser.require(XmlPullParser.START_TAG, null, MOD_TAG);

        String name = parser.getAttributeValue(null, NAME_PROPERTY);
        String path = parser.getAttributeValue(null, PATH_PROPERTY);
        // The version is kept as text; the version check later parses it as a float.
        String version = parser.getAttributeValue(null, VERSION_PROPERTY);
        // pid and vid are required: Integer.parseInt throws NumberFormatException for a missing or
        // non-numeric value.
        int pid = Integer.parseInt(parser.getAttributeValue(null, PID_PROPERTY));
        int vid = Integer.parseInt(parser.getAttributeValue(null, VID_PROPERTY));
        String url = parser.getAttributeValue(null, URL_PROPERTY);
        String showNotificationString = parser.getAttributeValue(null, SHOW_NOTIFICATION_PROPERTY);
        // Notification defaults to true when the attribute is missing or empty. parseBoolean gives
        // true only for "true" in any case, so "yes" means false.
        boolean showNotification = !TextUtils.isEmpty(showNotificationString) ? Boolean
                .parseBoolean(showNotificationString) : true;
        String component = parser.getAttributeValue(null, COMPONENT_PROPERTY);
        String isPersistentString = parser.getAttributeValue(null, IS_PERSISTENT_PROPERTY);
        // Persistence defaults to false when the attribute is missing or empty.
        boolean isPersistent = !TextUtils.isEmpty(isPersistentString) ? Boolean
                .parseBoolean(isPersistentString) : false;

        // A plain next(), not nextTag(), is used here. The mod element must be self-closing or
        // have nothing, not even whitespace, between its tags, or require throws.
        parser.next();
        parser.require(XmlPullParser.END_TAG, null, MOD_TAG);

        return new Mod(name, path, version, pid, vid, showNotification, url, component, isPersistent);
    }

    /**
     * The link comes from the name attribute; the element must be empty, though nextTag tolerates
     * whitespace inside it.
     */
    private String readLink(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, LINK_TAG);
        String link = parser.getAttributeValue(null, NAME_PROPERTY);
        parser.nextTag();
        parser.require(XmlPullParser.END_TAG, null, LINK_TAG);

        return link;
    }

}
