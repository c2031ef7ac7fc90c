/*
 * Reads component settings from an XML file on disk at the path given to the constructor, running
 * the inherited parseInternal over a pull parser built on that file. The factory creates it for
 * both the OEM and the product configuration paths.
 */
package com.motorola.brapps.parser.component;

import android.content.Context;
import android.text.TextUtils;

import com.motorola.brapps.shortcut.ComponentSettings;
import com.motorola.brapps.util.BoxLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * This class is used to parse the OEM and product configuration file.
 */
public class SettingsFileParser extends SettingsParser {

    private static final String TAG = "SettingsFileParser";

    private String mFilePath;

    public SettingsFileParser(Context context, String oemFilePath) {
        super(context);
        mFilePath = oemFilePath;
    }

    /**
     * Returns null in several cases: the path is null or empty, the file does not exist, or
     * opening or reading throws a SecurityException or IOException (logged). Otherwise it returns
     * whatever parseInternal produces.
     */
    @Override
    public ComponentSettings parse() {
        ComponentSettings componentSettings = null;

        if (TextUtils.isEmpty(mFilePath)) {
            BoxLog.d(TAG, "Configuration file path is null or empty.");
            return componentSettings;
        }

        File file = new File(mFilePath);
        if (file.exists()) {
            InputStream inputStream;
            try {
                inputStream = new FileInputStream(file);
                XmlPullParser parser = convertToXmlParser(inputStream);
                componentSettings = parseInternal(parser);
                inputStream.close();
            } catch (SecurityException | IOException e) {
                BoxLog.e(TAG, "Fail to parse the configuration file: " + e.getMessage());
            }
        } else {
            BoxLog.d(TAG, "Configuration file doesn't exist.");
            BoxLog.v(TAG, "Filename: " + mFilePath);
        }

        return componentSettings;
    }

    /**
     * A null encoding lets the parser detect it from the file. If the factory or setInput fails,
     * this returns null, and that null is passed on to parseInternal as is.
     */
    private XmlPullParser convertToXmlParser(InputStream inputStream) {
        XmlPullParser parser = null;

        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(inputStream, null);
        } catch (NullPointerException | XmlPullParserException e) {
            BoxLog.e(TAG, "Fail to convert the inputStream: " + e.getMessage());
        }

        return parser;
    }

    @Override
    public String getName() {
        return "OEM";
    }

}
