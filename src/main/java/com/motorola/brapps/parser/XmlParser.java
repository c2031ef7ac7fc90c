/*
 * Shared helpers for pull-parser subclasses: turning an XML string into a UTF-8 byte stream,
 * wrapping a stream in an XmlPullParser, and skipping the whole subtree of an element.
 */
package com.motorola.brapps.parser;

import com.motorola.brapps.util.BoxLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class XmlParser {

    public static final String TAG = "XmlParser";

    /**
     * Returns null if UTF-8 encoding is unsupported, so callers must check the result before use.
     */
    protected InputStream convertToInputStream(String xml) {
        InputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            BoxLog.e(TAG, "Fail to decoding the XML version string!");
        }
        return inputStream;
    }

    protected XmlPullParser convertToXmlParser(InputStream inputStream) {
        XmlPullParser parser = null;

        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            // Passing a null encoding lets the parser detect it from the stream; on failure the
            // method logs and returns null.
            parser.setInput(inputStream, null);
        } catch (NullPointerException | XmlPullParserException e) {
            BoxLog.e(TAG, "Fail to convert the inputStream: " + e.getMessage());
        }

        return parser;
    }

    /**
     * Consumes the current element with all its children and leaves the parser on the matching end
     * tag. For <a><b/></a>, depth goes 1, 2, 1, 0. Throws IllegalStateException unless the parser
     * sits on a start tag.
     */
    protected void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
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
