/*
 * Turns an XML string into an AppBoxContentVersion by running a SAX reader over it, with this
 * object as the content handler. parse() encodes the string, configures the reader and starts it.
 * The callbacks then fill the shared mTemp fields and lists as elements open and close: build and
 * plmn values collect into lists for the enclosing carrier, and each finished carrier joins the
 * carrier list. Closing the root element bundles the silent-update flag, the link and the carrier
 * list into the result. startDocument resets all of this state, so calling parse again on the same
 * instance starts from scratch.
 */
package com.motorola.brapps.parser;

import android.text.TextUtils;

import com.motorola.brapps.model.AppBoxCarrier;
import com.motorola.brapps.model.AppBoxContentVersion;
import com.motorola.brapps.model.Plmn;
import com.motorola.brapps.util.BoxLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parser for carriers version XML.
 */
public class XmlCarriersContentVersionParser extends DefaultHandler {

    private static final String TAG = "XMLCarriersContentVersionParser";

    private final String mVersionXml;

    // xml file
    private static final String XML_TAG_ROOT = "main";

    // root
    private static final String XML_TAG_SILENT_UPDATE = "silentUpdate";

    private static final String XML_TAG_LINK = "link";

    private static final String XML_TAG_CARRIER = "carrier";

    // carrier
    private static final String XML_TAG_BUILD = "build";

    private static final String XML_TAG_PLMN = "plmn";

    // carrier, link and build attributes
    private static final String XML_ATTR_NAME = "name";

    private static final String XML_ATTR_PATH = "path";

    private static final String XML_ATTR_VERSION = "version";

    // silent update attributes
    private static final String XML_ATTR_VALUE = "value";

    // plmn attributes
    private static final String XML_ATTR_MCC = "mcc";

    private static final String XML_ATTR_MNC = "mnc";

    // app objects used to store current xml section elements
    private AppBoxContentVersion mTempAppBoxContentVersion;

    /**
     * Reset at each plmn start tag, so a plmn lacking mcc or mnc is dropped rather than the
     * previous Plmn being added again.
     */
    private Plmn mTempPlmn;

    /**
     * Holds the name attribute of the build element currently open and is consumed at its end tag.
     */
    private String mTempBuild;

    /**
     * Reset at each carrier start tag, so a carrier missing name, path or version is skipped
     * instead of the previous carrier being appended a second time.
     */
    private AppBoxCarrier mTempCarrier;

    // app variables used to store root elements
    private boolean mTempIsSilenceUpdate;

    private String mTempLink;

    // app variables used to store carrier elements
    private String mTempCarrierName;

    private String mTempCarrierPath;

    private String mTempCarrierVersion;

    // app variables used to store plmn elements
    private String mTempMcc;

    private String mTempMnc;

    // app vars used to group elements, such as carrier and plmn
    private List<AppBoxCarrier> mTempCarrierList;

    /**
     * Replaced by a new list at every carrier start tag, so each AppBoxCarrier receives its own
     * build list.
     */
    private List<String> mTempBuildList;

    /**
     * Also replaced at every carrier start tag, giving each carrier its own PLMN list.
     */
    private List<Plmn> mTempPlmnList;

    public XmlCarriersContentVersionParser(String versionXml) {
        mVersionXml = versionXml;
    }

    /**
     * Returns the parsed content version, or null in three cases: the encoding fails, the reader
     * throws (logged and not rethrown), or the root closes without a link. The result is read only
     * after xmlReader.parse returns normally.
     */
    public AppBoxContentVersion parse() {
        AppBoxContentVersion parsedCarriersContentVersion = null;

        InputStream inputStream = null;

        // convert string to UTF-8 inputStream
        try {
            // If UTF-8 is unsupported, the exception leaves inputStream null, and parse() skips
            // parsing and returns null.
            inputStream = new ByteArrayInputStream(mVersionXml.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            BoxLog.e(TAG, "Fail to decoding the XML version string!");
        }

        if (inputStream != null) {
            // parse
            InputSource inputSource = new InputSource(inputStream);

            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setValidating(false);
            // Namespace awareness is required because the callbacks match on localName, which SAX
            // may leave empty when namespace processing is off.
            spf.setNamespaceAware(true);

            try {
                SAXParser saxParser = spf.newSAXParser();
                XMLReader xmlReader = saxParser.getXMLReader();
                // external entities are never loaded
                xmlReader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                // Registering this instance routes startDocument, startElement and endElement
                // here, and all intermediate state lives in this object's fields.
                xmlReader.setContentHandler(this);
                xmlReader.parse(inputSource);

                if (mTempAppBoxContentVersion != null) {
                    parsedCarriersContentVersion = mTempAppBoxContentVersion;
                }

            } catch (ParserConfigurationException ex) {
                BoxLog.e(TAG, "ParserConfigurationException", ex);
            } catch (SAXException ex) {
                BoxLog.e(TAG, "SAXException", ex);
            } catch (IOException ex) {
                BoxLog.e(TAG, "IOException", ex);
            }
        }

        return parsedCarriersContentVersion;
    }

    @Override
    public void startDocument() throws SAXException {
        BoxLog.d(TAG, "Start Document");

        // init vars
        mTempPlmn = null;
        mTempPlmnList = new ArrayList<Plmn>();
        mTempBuild = null;
        mTempBuildList = new ArrayList<String>();
        mTempCarrier = null;
        mTempCarrierList = new ArrayList<AppBoxCarrier>();
        mTempLink = null;
        mTempIsSilenceUpdate = false;

        mTempAppBoxContentVersion = null;

        mTempCarrierName = null;
        mTempCarrierPath = null;
        mTempCarrierVersion = null;
        mTempMcc = null;
        mTempMnc = null;
    }

    @Override
    public void endDocument() {
        BoxLog.d(TAG, "End Document");
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName,
            Attributes atts) throws SAXException {
        // A root start clears the carrier list, the link and the flag, so a root element seen
        // again discards everything gathered before it.
        if (XML_TAG_ROOT.equals(localName)) {
            mTempAppBoxContentVersion = null;

            if (mTempCarrierList == null) {
                mTempCarrierList = new ArrayList<AppBoxCarrier>();
            }

            mTempCarrierList.clear();
            mTempLink = null;
            mTempIsSilenceUpdate = false;
        } else if (XML_TAG_SILENT_UPDATE.equals(localName)) {
            // parseBoolean yields true only for "true" in any letter case, so value="TRUE" gives
            // true, while value="yes" or a missing attribute gives false.
            mTempIsSilenceUpdate = Boolean.parseBoolean(atts.getValue(XML_ATTR_VALUE));
        } else if (XML_TAG_LINK.equals(localName)) {
            // Stays null if the name attribute is absent, and a null link later suppresses the
            // whole result.
            mTempLink = atts.getValue(XML_ATTR_NAME);
        } else if (XML_TAG_CARRIER.equals(localName)) {
            mTempCarrier = null;
            mTempBuildList = new ArrayList<String>();
            mTempPlmnList = new ArrayList<Plmn>();
            // Missing attributes come back as null here and are checked only when the carrier
            // closes.
            mTempCarrierName = atts.getValue(XML_ATTR_NAME);
            mTempCarrierPath = atts.getValue(XML_ATTR_PATH);
            mTempCarrierVersion = atts.getValue(XML_ATTR_VERSION);
        } else if (XML_TAG_BUILD.equals(localName)) {
            mTempBuild = null;
            mTempBuild = atts.getValue(XML_ATTR_NAME);
        } else if (XML_TAG_PLMN.equals(localName)) {
            mTempPlmn = null;
            mTempMcc = atts.getValue(XML_ATTR_MCC);
            mTempMnc = atts.getValue(XML_ATTR_MNC);
        } else {
            BoxLog.d(TAG, "Unused tag: " + localName);
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        if (XML_TAG_ROOT.equals(localName)) {
            // For example, <main><carrier .../></main> with no link element never builds the
            // result, so parse() returns null.
            if (mTempLink != null && mTempCarrierList != null) {
                mTempAppBoxContentVersion = new AppBoxContentVersion(
                        mTempIsSilenceUpdate,
                        mTempLink,
                        mTempCarrierList);
            }
        } else if (XML_TAG_SILENT_UPDATE.equals(localName)) {
            // nothing to do
        } else if (XML_TAG_LINK.equals(localName)) {
            // nothing to do
        } else if (XML_TAG_CARRIER.equals(localName)) {
            // All three attributes must be non-empty. For example, a carrier with name and path
            // but no version is not built, mTempCarrier stays null from its start tag, and nothing
            // is added to the list.
            if (!TextUtils.isEmpty(mTempCarrierName)
                    && !TextUtils.isEmpty(mTempCarrierPath)
                    && !TextUtils.isEmpty(mTempCarrierVersion)
                    && mTempBuildList != null
                    && mTempPlmnList != null) {
                mTempCarrier = new AppBoxCarrier(mTempCarrierName,
                        mTempCarrierPath,
                        mTempCarrierVersion,
                        mTempBuildList,
                        mTempPlmnList);
            }

            if (mTempCarrier != null && mTempCarrierList != null) {
                mTempCarrierList.add(mTempCarrier);
            }
        } else if (XML_TAG_BUILD.equals(localName)) {
            // A build whose name is missing or empty is dropped; the others are appended in
            // document order.
            if (!TextUtils.isEmpty(mTempBuild)
                    && mTempBuildList != null) {
                mTempBuildList.add(mTempBuild);
            }
        } else if (XML_TAG_PLMN.equals(localName)) {
            // Both mcc and mnc must be non-empty for a Plmn to be created and appended to the
            // current carrier's list.
            if (!TextUtils.isEmpty(mTempMcc) && !TextUtils.isEmpty(mTempMnc)) {
                mTempPlmn = new Plmn(mTempMcc, mTempMnc);
            }

            if (mTempPlmn != null && mTempPlmnList != null) {
                mTempPlmnList.add(mTempPlmn);
            }
        } else {
            BoxLog.d(TAG, "Unused tag: " + localName);
        }
    }
}
