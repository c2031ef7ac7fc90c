/*
 * Converts a Mod content XML string into a ModContent by walking it with a pull parser. The top
 * level looks for mod_content elements and hands each one to readers for action, strings, drawable
 * and color children; any other element is passed to the inherited skip. Each reader starts with
 * require on its start tag and finishes on its own end tag. That keeps the enclosing "next() !=
 * END_TAG" loops in step, because each loop stops only at its own element's end. Any parse, IO or
 * number error is caught once at the top and logged, and whatever content was completed before it
 * is returned.
 */
package com.motorola.brapps.mods;

import android.os.Bundle;
import android.text.TextUtils;

import com.motorola.brapps.model.Action;
import com.motorola.brapps.model.ActionFactory;
import com.motorola.brapps.parser.XmlParser;
import com.motorola.brapps.util.BoxLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlModContentParser extends XmlParser {

    private static final String TAG = "XmlModContentParser";

    /**
     * Element names recognised inside the Mod content document.
     */
    private static final String MOD_CONTENT_TAG = "mod_content";
    private static final String ACTION_TAG = "action";
    private static final String STRINGS_TAG = "strings";
    private static final String STRING_TAG = "string";
    private static final String DRAWABLE_TAG = "drawable";
    private static final String COLOR_TAG = "color";
    private static final String BACKGROUND_TAG = "background";
    private static final String IMAGE_TAG = "image";

    /**
     * Attribute names read from those elements.
     */
    private static final String NAME_PROPERTY = "name";
    private static final String LANGUAGE_PROPERTY = "lang";
    private static final String VALUE_PROPERTY = "value";
    private static final String ACTION_DEFAULT_PROPERTY = "action_default";
    private static final String COMMAND_DEFAULT_PROPERTY = "command_default";
    private static final String PACKAGE_PROPERTY = "package";
    private static final String ORIENTATION_PROPERTY = "orientation";

    /**
     * Raw XML kept until parse is called; the constructor does no parsing.
     */
    private String mXmlModContent;

    public XmlModContentParser(String xmlModContent) {
        mXmlModContent = xmlModContent;
    }

    /**
     * Convert the Mod content xml string into ModContent model.
     *
     * @return the ModContent Parsed from the xml.
     */
    public ModContent parse() {
        // Each of the three early exits returns null after logging, before any content is built.
        if (mXmlModContent == null) {
            BoxLog.d(TAG, "xmlVersionMod string is null");
            return null;
        }

        InputStream in = convertToInputStream(mXmlModContent);
        if (in == null) {
            BoxLog.d(TAG, "converted InputStream is null");
            return null;
        }

        XmlPullParser xmlPullParser = convertToXmlParser(in);
        if (xmlPullParser == null) {
            BoxLog.d(TAG, "xmlPullParser is null");
            return null;
        }

        // Errors are handled inside parseModContent, so the stream is always closed here. A close
        // failure is only logged and does not change the result.
        ModContent modContent = parseModContent(xmlPullParser);

        try {
            in.close();
        } catch (IOException e) {
            BoxLog.e(TAG, "IOException", e);
        }

        return modContent;
    }

    /**
     * If several mod_content elements appear, each replaces the previous result, so the last
     * complete one is returned. An exception inside a later one leaves the earlier result in
     * place.
     */
    private ModContent parseModContent(XmlPullParser parser) {
        ModContent modContent = null;

        try {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {

                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                String name = parser.getName();
                if (MOD_CONTENT_TAG.equals(name)) {
                    modContent = readModContent(parser);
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

        return modContent;
    }

    private ModContent readModContent(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, MOD_CONTENT_TAG);

        ModContent modContent = new ModContent();

        // The first END_TAG seen here belongs to mod_content itself, because each child reader has
        // already consumed its own end tag.
        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (ACTION_TAG.equals(name)) {
                modContent.setAction(readAction(parser));
            } else if (STRINGS_TAG.equals(name)) {
                readStrings(parser, modContent);
            } else if (DRAWABLE_TAG.equals(name)) {
                readDrawable(parser, modContent);
            } else if (COLOR_TAG.equals(name)) {
                readColor(parser, modContent);
            } else {
                skip(parser);
            }
        }

        parser.require(XmlPullParser.END_TAG, null, MOD_CONTENT_TAG);

        return modContent;
    }

    private void readStrings(XmlPullParser parser, ModContent modContent)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, STRINGS_TAG);

        // The language is read once from the strings element and applied to every string child; it
        // is null when the attribute is absent.
        String lang = parser.getAttributeValue(null, LANGUAGE_PROPERTY);

        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();

            if (STRING_TAG.equals(name)) {
                Map.Entry<String, String> entry = readString(parser);
                // Each entry is stored under the enclosing element's language, using the string's
                // name attribute as key and its inner markup as value.
                modContent.addString(lang, entry.getKey(), entry.getValue());
            } else {
                skip(parser);
            }
        }

        parser.require(XmlPullParser.END_TAG, null, STRINGS_TAG);
    }

    private void readDrawable(XmlPullParser parser, ModContent modContent)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, DRAWABLE_TAG);

        // The orientation attribute of the drawable element applies to every image inside it and
        // is null when absent.
        String orientation = parser.getAttributeValue(null, ORIENTATION_PROPERTY);

        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (IMAGE_TAG.equals(name)) {
                Map.Entry<String, String> entry = readImage(parser);
                modContent.addImage(orientation, entry.getKey(), entry.getValue());
            } else {
                skip(parser);
            }
        }

        parser.require(XmlPullParser.END_TAG, null, DRAWABLE_TAG);
    }

    private void readColor(XmlPullParser parser, ModContent modContent)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, COLOR_TAG);

        // The same orientation rule as for drawables applies here, to each background child.
        String orientation = parser.getAttributeValue(null, ORIENTATION_PROPERTY);

        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (BACKGROUND_TAG.equals(name)) {
                modContent.addBackgroundColor(orientation, readBackground(parser));
            } else {
                skip(parser);
            }
        }

        parser.require(XmlPullParser.END_TAG, null, COLOR_TAG);
    }

    /**
     * Background must be an empty element. nextTag expects the next non-whitespace event to be the
     * end tag, so text or a child element inside throws XmlPullParserException.
     */
    private String readBackground(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, BACKGROUND_TAG);

        String color = parser.getAttributeValue(null, VALUE_PROPERTY);

        parser.nextTag();
        parser.require(XmlPullParser.END_TAG, null, BACKGROUND_TAG);

        return color;
    }

    /**
     * Returns the image name attribute paired with its inner content as rebuilt by readText.
     */
    private Map.Entry<String, String> readImage(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, IMAGE_TAG);

        String name = parser.getAttributeValue(null, NAME_PROPERTY);
        String text = readText(parser);

        parser.require(XmlPullParser.END_TAG, null, IMAGE_TAG);
        return new AbstractMap.SimpleEntry<String, String>(name, text);
    }

    /**
     * Like background, the action element must be empty. Its name and package attributes go into
     * extras under the keys "name" and "package", while action_default and command_default select
     * the Action through ActionFactory.
     */
    private Action readAction(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, ACTION_TAG);
        String tag = parser.getName();

        Action action = null;
        String name = parser.getAttributeValue(null, NAME_PROPERTY);
        String actionName = parser.getAttributeValue(null, ACTION_DEFAULT_PROPERTY);
        String command = parser.getAttributeValue(null, COMMAND_DEFAULT_PROPERTY);
        String packageName = parser.getAttributeValue(null, PACKAGE_PROPERTY);

        parser.nextTag();
        parser.require(XmlPullParser.END_TAG, null, tag);

        Bundle extras = new Bundle();
        extras.putString(NAME_PROPERTY, name);
        extras.putString(PACKAGE_PROPERTY, packageName);

        action = ActionFactory.getAction(actionName, command, extras);
        return action;
    }

    private Map.Entry<String, String> readString(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, STRING_TAG);
        String key = parser.getAttributeValue(null, NAME_PROPERTY);
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, STRING_TAG);
        return new AbstractMap.SimpleEntry<String, String>(key, title);
    }

    /**
     * Must be called on a start tag, which counts as depth 1. It returns everything up to the
     * matching end tag, rebuilding nested elements as markup, and leaves the parser on that end
     * tag for the caller's require. Example: for `<string name="t">Hi <b>there</b></string>`, "Hi
     * " is appended, `<b>` raises depth to 2, "there" is appended, `</b>` brings depth back to 1
     * and is appended, and `</string>` reaches 0. The result is "Hi <b>there</b>".
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        StringBuilder result = new StringBuilder();
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    // Skipping the append at depth 0 keeps the element's own closing tag out of
                    // the result.
                    if (depth > 0) {
                        result.append("</" + parser.getName() + ">");
                    }
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    StringBuilder atts = new StringBuilder();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        // Attributes are written as name="value" separated by single spaces, with
                        // values inserted exactly as the parser returns them.
                        atts.append((i > 0 ? " " : "") + parser.getAttributeName(i) + "=\""
                                + parser.getAttributeValue(i) + "\"");
                    }
                    result.append("<" + parser.getName());
                    // Without attributes the tag is written bare, for example `<b>`, with no
                    // trailing space.
                    if (!TextUtils.isEmpty(atts.toString())) {
                        result.append(" " + atts.toString());
                    }
                    result.append(">");
                    break;

                default:
                    // Text arrives with entities already resolved and is appended without
                    // re-escaping, so &lt; in the source comes back as a bare <.
                    result.append(parser.getText());
                    break;
            }
        }
        return result.toString();
    }
}
