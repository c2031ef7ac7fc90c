/*
 * Reads the carrier content XML with a SAX handler that builds the model bottom up, taking the
 * file when one is given and otherwise a raw resource. Content elements become Content objects in
 * the current model's list, and line elements wrap that list into a Line added to the tab's list.
 * Closing the main element packs everything into a CarrierContent. The handler keeps its progress
 * in shared temporary fields that startDocument resets, so the nesting main, tab, line, model1 or
 * model5, content must hold. parse returns the finished CarrierContent, or null when the source
 * cannot be read or parsing fails.
 */
package com.motorola.brapps.parser;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.motorola.brapps.model.Action;
import com.motorola.brapps.model.ActionFactory;
import com.motorola.brapps.model.CarrierContent;
import com.motorola.brapps.model.Content;
import com.motorola.brapps.model.InvalidAction;
import com.motorola.brapps.model.Line;
import com.motorola.brapps.util.BoxLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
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

public class XmlCarrierContentParser extends DefaultHandler implements ICarrierContentParser {

    private static final String TAG = "XmlCarrierContentParser";
    private static final String XML_ROOT_TAG = "main";
    private static final String XML_TAG_DELAY_UPDATE = "delayUpdate";
    private static final String XML_TAG_DIRECT_COLLECTION = "directcollection";
    private static final String XML_TAG_TAB = "tab";
    private static final String XML_TAG_DEFAULT = "default";
    private static final String XML_TAG_LINE = "line";
    private static final String XML_TAG_MODEL1 = "model1";
    private static final String XML_TAG_MODEL5 = "model5";
    private static final String XML_TAG_CONTENT = "content";
    private static final String XML_TAG_ACTION = "action";
    private static final String XML_ATTRIBUTE_VALUE = "value";
    private static final String XML_ATTRIBUTE_ACTION_DEFAULT = "actionDefault";
    private static final String XML_ATTRIBUTE_COMMAND_DEFAULT = "commandDefault";
    private static final String XML_ATTRIBUTE_PATH_DEFAULT = "path";
    private static final String XML_ATTRIBUTE_IMAGE = "image";
    private final File mFile;
    private final int mPreloadedResourceId;
    private final Context mContext;
    private final String mCarrierName;
    private final String mCarrierVersion;

    // Store temporary data through parsing
    private Action mTempActionDefault;
    private long mTempDelayUpdate;
    private boolean mTempDirectCollection;
    private List<Line> mTempLineList;
    private Line mTempLine;
    private String mTempLineModel;
    private List<Content> mTempContentList;
    private Action mTempAction;
    private String mTempContentImage;
    private Content mTempContent;
    private CarrierContent mTempCarrierContent;
    //The distro content dir
    private File mContentDir = null;

    /**
     * The file's parent directory becomes the content directory only if it exists as a directory;
     * otherwise, and whenever no file is given, it stays null.
     */
    public XmlCarrierContentParser(Context context, String carrierName, String carrierVersion,
            int preloadedResourceId, File file) {
        mFile = file;
        mPreloadedResourceId = preloadedResourceId;
        mContext = context;
        mCarrierName = carrierName;
        mCarrierVersion = carrierVersion;
        if (mFile != null) {
            final File parentDirectory = mFile.getParentFile();
            if (parentDirectory != null && parentDirectory.exists() && parentDirectory
                    .isDirectory()) {
                mContentDir = parentDirectory;
            }
        }
    }

    /**
     * @see ICarrierContentParser#parse()
     */
    @Override
    public CarrierContent parse() {
        final InputSource inputSource = loadXmlSource();
        final SAXParserFactory factory = SAXParserFactory.newInstance();
        // The handler compares localName, which SAX parsers may leave empty unless namespace
        // processing is on.
        factory.setNamespaceAware(true);
        CarrierContent content = null;
        try {
            final SAXParser saxParser = factory.newSAXParser();
            final XMLReader reader = saxParser.getXMLReader();
            // Do not resolve external entities from the document
            try {
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities",
                        false);
            } catch (SAXException ex) {
                BoxLog.e(TAG, "External entities could not be disabled");
            }
            // Attach this parser to handle callbacks
            // from the XML/SAX processor
            reader.setContentHandler(this);
            // Parse the input XML document.
            if (inputSource != null) {
                // When neither the file nor the resource could be opened, nothing is parsed.
                reader.parse(inputSource);
            }
            // mTempCarrierContent is only set when the closing main element is reached, so a
            // document without one leaves content null.
            if (mTempCarrierContent != null) {
                content = mTempCarrierContent;
            }
        } catch (ParserConfigurationException ex) {
            BoxLog.e(TAG, "ParserConfigurationException", ex);
        } catch (SAXException | NumberFormatException ex) {
            BoxLog.e(TAG, "SAXException", ex);
        } catch (IOException ex) {
            BoxLog.e(TAG, "IOException", ex);
        } finally {
            if (inputSource != null) {
                try {
                    // Both sources wrap an InputStream, so the byte stream is the one opened by
                    // loadXmlSource and is closed here whatever the outcome.
                    inputSource.getByteStream().close();
                } catch (IOException ex) {
                    BoxLog.e(TAG, "IOException", ex);
                }
            }
        }
        return content;
    }

    /**
     * @see DefaultHandler#startDocument()
     */
    @Override
    public void startDocument() throws SAXException {
        BoxLog.d(TAG, "Start Document");
        // Resetting every temporary field keeps state from an earlier parse on the same instance
        // out of this document.
        mTempAction = mTempActionDefault = null;
        mTempContent = null;
        mTempContentList = null;
        mTempContentImage = null;
        mTempLine = null;
        mTempLineModel = null;
        mTempLineList = null;
        mTempCarrierContent = null;
        mTempDelayUpdate = 0;
        mTempDirectCollection = false;
    }

    /**
     * @see DefaultHandler#startElement(String, String, String, Attributes)
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts)
            throws SAXException {
        if (XML_ROOT_TAG.equals(localName)) {
            mTempCarrierContent = null;
        } else if (XML_TAG_DELAY_UPDATE.equals(localName)) {
            // A missing or non-numeric value throws NumberFormatException, and parse returns null.
            mTempDelayUpdate = Long.parseLong(atts.getValue(XML_ATTRIBUTE_VALUE));
        } else if (XML_TAG_DIRECT_COLLECTION.equals(localName)) {
            // Boolean.parseBoolean gives true only for the text true in any letter case; a missing
            // or different value means false.
            mTempDirectCollection = Boolean.parseBoolean(atts.getValue(XML_ATTRIBUTE_VALUE));
        } else if (XML_TAG_DEFAULT.equals(localName)) {
            String actionName = atts.getValue(XML_ATTRIBUTE_ACTION_DEFAULT);
            String action = atts.getValue(XML_ATTRIBUTE_COMMAND_DEFAULT);
            String path = atts.getValue(XML_ATTRIBUTE_PATH_DEFAULT);
            Bundle bundle = new Bundle();
            bundle.putString(XML_ATTRIBUTE_PATH_DEFAULT, path);
            // The path attribute is passed to ActionFactory in a Bundle under the key path, next
            // to the action name and command.
            mTempActionDefault = ActionFactory.getAction(actionName, action, bundle);
        } else if (XML_TAG_TAB.equals(localName)) {
            // Each tab starts a fresh list, so when several tab elements appear only the lines of
            // the last one reach the CarrierContent, and lines before any tab are dropped.
            mTempLineList = new ArrayList<Line>();
        } else if (XML_TAG_LINE.equals(localName)) {
            // A new line forgets the previous model and content list; the list only exists once a
            // model1 or model5 element opens, so contents outside one are discarded.
            mTempLineModel = null;
            mTempContentList = null;
        } else if (XML_TAG_MODEL1.equals(localName) || XML_TAG_MODEL5.equals(localName)) {
            // The model tag name itself, model1 or model5, is what the Line receives as its model.
            mTempLineModel = localName;
            mTempContentList = new ArrayList<Content>();
        } else if (XML_TAG_CONTENT.equals(localName)) {
            // The image is read when the content starts. The action comes from a nested action
            // element, and the Content is built when the content ends. An action left by an
            // earlier content that was not built is dropped.
            mTempAction = null;
            mTempContentImage = atts.getValue(XML_ATTRIBUTE_IMAGE);
        } else if (XML_TAG_ACTION.equals(localName)) {
            String actionName = atts.getValue(XML_ATTRIBUTE_ACTION_DEFAULT);
            String action = atts.getValue(XML_ATTRIBUTE_COMMAND_DEFAULT);
            String path = atts.getValue(XML_ATTRIBUTE_PATH_DEFAULT);
            Bundle bundle = new Bundle();
            bundle.putString(XML_ATTRIBUTE_PATH_DEFAULT, path);
            // The parsed action is held until the enclosing content closes; a later action element
            // within the same content replaces it.
            mTempAction = ActionFactory.getAction(actionName, action, bundle);
        }
    }

    /**
     * @see DefaultHandler#endElement(String, String, String)
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws
            SAXException {
        if (XML_ROOT_TAG.equals(localName)) {
            // This flag is true whenever a resource id was supplied, even if the file was what got
            // parsed, since loadXmlSource prefers the file.
            boolean preloadedOrDataSet = mPreloadedResourceId != 0;
            mTempCarrierContent = new CarrierContent(mTempDelayUpdate, mTempDirectCollection,
                    mCarrierName, mCarrierVersion, null, mContentDir,
                    mTempLineList, preloadedOrDataSet);
            // Set the temp default action as CarrierContent default action
            if (mTempActionDefault != null && !isActionInvalid(mTempActionDefault)) {
                mTempCarrierContent.setDefaultAction(mTempActionDefault);
                mTempActionDefault = null;
            }
        } else if (XML_TAG_LINE.equals(localName)) {
            // A line with no model element inside is not built, and its leftovers are cleared only
            // when the next line starts.
            if (mTempLineModel != null && mTempContentList != null) {
                mTempLine = new Line(mTempLineModel, mTempContentList);
                if (mTempLineList != null) {
                    mTempLineList.add(mTempLine);
                }
                // Clear values for use next to line element
                mTempLineModel = null;
                mTempContentList = null;
                mTempLine = null;
            }
        } else if (XML_TAG_CONTENT.equals(localName)) {
            // each content element must have one action and one image
            if (mTempAction != null && mTempContentImage != null
                    && !isActionInvalid(mTempAction)) {
                // A content missing its action or image, or whose action is an InvalidAction, is
                // skipped without any error.
                mTempContent = new Content(mTempAction, mTempContentImage);
                // Clear values for use next to content element
                mTempAction = null;
                mTempContentImage = null;
                // Without an open model element there is no list, and the built content is lost.
                if (mTempContentList != null) {
                    mTempContentList.add(mTempContent);
                }
            }
        }
    }

    /**
     * @see DefaultHandler#endDocument()
     */
    @Override
    public void endDocument() {
        // Nothing is finalised here; the result is already assembled when the main element closes.
        BoxLog.d(TAG, "End Document");
    }

    /**
     * The file takes priority over the resource id; a missing file, a missing resource or neither
     * source yields null, which parse treats as nothing to read.
     */
    private InputSource loadXmlSource() {
        InputSource inputSource = null;
        if (mFile != null) {
            try {
                FileInputStream fileInputStream = new FileInputStream(mFile);
                inputSource = new InputSource(fileInputStream);
            } catch (FileNotFoundException e) {
                BoxLog.e(TAG, "Fail to open file.");
            }
        } else if (mPreloadedResourceId != 0) {
            try {
                InputStream inputStream = mContext.getResources()
                        .openRawResource(mPreloadedResourceId);
                inputSource = new InputSource(inputStream);
            } catch (Resources.NotFoundException e) {
                BoxLog.e(TAG, "XML Raw resource not found!");
            }
        }
        return inputSource;
    }

    /**
     * instanceof is false for null, so callers check for null on their own before this.
     */
    private boolean isActionInvalid(Action action) {
        return action instanceof InvalidAction;
    }
}
