/*
 * Checks a container descriptor XML in two ways: against a bundled XSD schema, and by turning each
 * recognized element into a model object whose isModelValid result is recorded. The class is its
 * own SAX content handler. On first getInstance, the constructor parses the internal-storage copy
 * of the descriptor, first copying it from assets if it is missing. Each start tag is sent to a
 * loader, and any failing model clears mIsAllModelsValid. validateResources separately runs schema
 * validation over the same internal copies. MenuItem color settings are written to MenuItem static
 * fields, which every MenuItem shares.
 */
package com.motorola.container40.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.motorola.container40.exception.ContentIncorrectException;
import com.motorola.container40.exception.ModelParseException;
import com.motorola.container40.factory.IValidateResources;
import com.motorola.container40.model.About;
import com.motorola.container40.model.Action;
import com.motorola.container40.model.Content;
import com.motorola.container40.model.Header;
import com.motorola.container40.model.Info;
import com.motorola.container40.model.MenuItem;
import com.motorola.container40.model.PageIndicator;
import com.motorola.container40.model.Plmn;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import mf.javax.xml.transform.Source;
import mf.javax.xml.transform.stream.StreamSource;
import mf.javax.xml.validation.Schema;
import mf.javax.xml.validation.SchemaFactory;
import mf.javax.xml.validation.Validator;
import mf.org.apache.xerces.jaxp.validation.XMLSchemaFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XMLValidateResources extends DefaultHandler implements IValidateResources {

    /**
     * The same name is used for the asset, for the internal-storage copy, and for the file under
     * container/buffer on external storage.
     */
    public static final String XML_DESCRIPTOR_FILE_NAME = "container_latam.xml";
    /**
     * Copied from assets to an internal file of the same name before the schema is compiled.
     */
    public static final String XML_SCHEMA_FILE_NAME = "schema_validator.xsd";

    /**
     * Set true by startDocument and cleared by any failed model check or parse error. A parse that
     * fails before startDocument leaves the earlier value untouched.
     */
    public boolean mIsAllModelsValid = true;
    /**
     * Created on the first getInstance call; later calls return this instance and ignore their
     * context argument.
     */
    private static XMLValidateResources sInstance;
    /**
     * Kept from construction and passed to every isModelValid call, so model checks use this
     * context, not the one given to validateResources.
     */
    private Context mContext;

    private XMLValidateResources(Context context) {
        this.mContext = context;
        // Parsing runs inside the constructor, so mIsAllModelsValid already holds the result for
        // the stored descriptor when getInstance returns.
        loadOriginalContent(context);
    }

    public static XMLValidateResources getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new XMLValidateResources(context);
        }
        return sInstance;
    }

    @Override
    public void startDocument() throws SAXException {
        // Starts every document as valid, so a failure from an earlier parse does not carry into
        // this one.
        mIsAllModelsValid = true;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Dispatch uses localName, which is filled in because the parser factory is
        // namespace-aware; unlisted tags are ignored. A loader throws ModelParseException when its
        // model fails. The exception is logged and the flag cleared, but parsing goes on, so one
        // pass reports every invalid element.
        if (localName.equals(MenuItem.XML_TAG_MENU_ITEMS)) {
            try {
                loadStaticAttrMenuItem(attributes);
            } catch (ModelParseException e) {
                e.printStackTrace();
                mIsAllModelsValid = false;
            }
        } else if (localName.equals(MenuItem.XML_TAG_MENU_ITEM_UNDRAGGABLE)) {
            try {
                loadAttrMenuItem(attributes);
            } catch (ModelParseException e) {
                e.printStackTrace();
                mIsAllModelsValid = false;
            }
        } else if (localName.equals(MenuItem.XML_TAG_MENU_ITEM)) {
            try {
                loadAttrMenuItem(attributes);
            } catch (ModelParseException e) {
                e.printStackTrace();
                mIsAllModelsValid = false;
            }
        } else if (localName.equals(Header.XML_TAG_HEADER)) {
            try {
                loadAttrHead(attributes);
            } catch (ModelParseException e) {
                e.printStackTrace();
                mIsAllModelsValid = false;
            }
        } else if (localName.equals(PageIndicator.XML_TAG_PAGE_INDICATOR)) {
            try {
                loadAttrPageIndicator(attributes);
            } catch (ModelParseException e) {
                e.printStackTrace();
                mIsAllModelsValid = false;
            }
        } else if (localName.equals(Content.XML_TAG_CONTENT)) {
            try {
                loadAttrContent(attributes);
            } catch (ModelParseException e) {
                e.printStackTrace();
                mIsAllModelsValid = false;
            }
        } else if (localName.equals(Info.XML_TAG_INFO)) {
            // loadAttrInfo declares no ModelParseException, so an info element never clears the
            // flag.
            loadAttrInfo(attributes);
        } else if (localName.equals(Action.XML_TAG_ACTION)) {
            try {
                loadAttrAction(attributes);
            } catch (ModelParseException e) {
                e.printStackTrace();
                mIsAllModelsValid = false;
            }
        } else if (localName.equals(Plmn.XML_TAG_PLMN)) {
            try {
                loadAttrPlmn(attributes);
            } catch (ModelParseException e) {
                e.printStackTrace();
                mIsAllModelsValid = false;
            }
        } else if (localName.equals(About.XML_TAG_ABOUT)) {
            try {
                loadAttrAbout(attributes);
            } catch (ModelParseException e) {
                e.printStackTrace();
                mIsAllModelsValid = false;
            }
        }
    }

    /**
     * Copies image, message and title into a new Info with no validity check. The object is
     * dropped when the method returns.
     */
    private void loadAttrInfo(Attributes attributes) {
        Info info = new Info();
        info.setImage(attributes.getValue(Info.XML_ATTB_IMAGE));
        info.setMessage(attributes.getValue(Info.XML_ATTB_MESSAGE));
        info.setTitle(attributes.getValue(Info.XML_ATTB_TITLE));
    }

    /**
     * Same pattern as the other loaders: make a fresh model, copy attributes (getValue gives null
     * for an absent one), check it with the stored context, then discard it. Only the thrown
     * exception has an effect.
     */
    private void loadAttrAbout(Attributes attributes) throws ModelParseException {
        About about = new About();
        about.setBackground(attributes.getValue(About.XML_ATTB_BACKGROUND));
        about.setTextTitleColor(attributes.getValue(About.XML_ATTB_TITLE_COLOR));
        about.setTextDescriptionColor(attributes.getValue(About.XML_ATTB_DESCRIPTION_COLOR));

        if (!about.isModelValid(mContext)) {
            throw new ModelParseException("Erro ao carregar o About: " + about.toString());
        }
    }

    /**
     * All checks happen on start tags, so closing tags need no work.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
    }

    private void loadAttrContent(Attributes attributes) throws ModelParseException {
        Content content = new Content();
        String value = attributes.getValue(Content.XML_ATTB_IMAGE);
        content.setImage(value);
        if (!content.isModelValid(mContext)) {
            throw new ModelParseException("Erro ao carregar o Content: " + content.toString());
        }
    }

    private void loadAttrAction(Attributes attributes) throws ModelParseException {
        Action action = new Action();
        action.setType(attributes.getValue(Action.XML_ATTB_ACTION_DEFAULT));
        action.setCommand(attributes.getValue(Action.XML_ATTB_COMMAND_DEFAULT));
        action.setCommandExtra(attributes.getValue(Action.XML_ATTB_COMMAND_DEFAULT_EXTRA));

        if (!action.isModelValid(mContext)) {
            throw new ModelParseException("Erro ao carregar o Action: " + action.toString());
        }
    }

    private void loadAttrPlmn(Attributes attributes) throws ModelParseException {
        Plmn plmn = new Plmn();
        plmn.setImage(attributes.getValue(Plmn.XML_ATTB_IMAGE));
        plmn.setAction(attributes.getValue(Plmn.XML_ATTB_ACTION));
        plmn.setCommand(attributes.getValue(Plmn.XML_ATTB_COMMAND));
        plmn.setCommandExtra(attributes.getValue(Plmn.XML_ATTB_COMMAND_EXTRA));
        plmn.setMcc(attributes.getValue(Plmn.XML_ATTB_MCC));
        plmn.setMnc(attributes.getValue(Plmn.XML_ATTB_MNC));

        if (!plmn.isModelValid(mContext)) {
            throw new ModelParseException("Erro ao carregar o Plmn: " + plmn.toString());
        }
    }

    private void loadAttrPageIndicator(Attributes attributes) throws ModelParseException {
        // Read before the model is built so the setter can be skipped when the attribute is
        // absent, leaving the model's own default. The other attributes are passed through even
        // when null.
        String footIndicatorUnderlineColor = attributes.getValue(PageIndicator.XML_ATTB_FOOT_INDICATOR_UNDER_LINE_COLOR);
        PageIndicator pageIndicator = new PageIndicator();
        pageIndicator.setBackgroundColor(attributes.getValue(PageIndicator.XML_ATTB_BACKGROUND_COLOR));
        pageIndicator.setFootIndicatorLineColor(attributes.getValue(PageIndicator.XML_ATTB_FOOT_INDICATOR_LINE_COLOR));
        if (footIndicatorUnderlineColor != null) {
            pageIndicator.setFootIndicatorUnderlineColor(footIndicatorUnderlineColor);
        }
        pageIndicator.setTitleColor(attributes.getValue(PageIndicator.XML_ATTB_TITLE_COLOR));
        pageIndicator.setTitleColorSelected(attributes.getValue(PageIndicator.XML_ATTB_TITLE_COLOR_SELECTED));

        if (!pageIndicator.isModelValid(mContext)) {
            throw new ModelParseException("Erro ao carregar o PageIndicator: " + pageIndicator.toString());
        }
    }

    private void loadAttrHead(Attributes attributes) throws ModelParseException {
        Header header = new Header();
        String value = attributes.getValue(Header.XML_ATTB_BACKGROUND);
        header.setBackground(value);
        value = attributes.getValue(Header.XML_ATTB_LOGO);
        header.setLogo(value);
        value = attributes.getValue(Header.XML_ATTB_HOME_ICON);
        header.setHomeIcon(value);
        value = attributes.getValue(Header.XML_ATTB_HOME_ICON_PRESSED);
        header.setHomeIconPressed(value);
        value = attributes.getValue(Header.XML_ATTB_HOME_ICON_DISABLED);
        header.setHomeIconDisabled(value);
        value = attributes.getValue(Header.XML_ATTB_SETTINGS_ICON);
        header.setSettingsIcon(value);
        value = attributes.getValue(Header.XML_ATTB_SETTINGS_ICON_PRESSED);
        header.setSettingsIconPressed(value);
        value = attributes.getValue(Header.XML_ATTB_ABOUT_ICON);
        header.setAboutIcon(value);
        value = attributes.getValue(Header.XML_ATTB_ABOUT_ICON_PRESSED);
        header.setAboutIconPressed(value);

        if (!header.isModelValid(mContext)) {
            throw new ModelParseException("Erro ao carregar o Header: " + header.toString());
        }
    }

    private void loadStaticAttrMenuItem(Attributes attributes) throws ModelParseException {
        // These are static fields shared by all MenuItem objects. Each menu-items element
        // overwrites them, with null for any missing attribute, and the values stay after the
        // parse ends.
        MenuItem.sColorText = attributes.getValue(MenuItem.XML_ATTB_COLOR_TEXT);
        MenuItem.sColorBgText = attributes.getValue(MenuItem.XML_ATTB_COLOR_BG_TEXT);
        MenuItem.sColorBgIcon = attributes.getValue(MenuItem.XML_ATTB_COLOR_BG_ICON);

        // The check covers only the three static values just set, not any menu item.
        if (!MenuItem.isStaticAttributesValid()) {
            throw new ModelParseException("Erro ao carregar os atributos est\ufffdticos do MenuItem: " + MenuItem.getStaticAttributes());
        }
    }

    private void loadAttrMenuItem(Attributes attributes) throws ModelParseException {
        MenuItem menuItem = new MenuItem();
        menuItem.setTitle(attributes.getValue(MenuItem.XML_ATTB_TITLE));
        menuItem.setDescription(attributes.getValue(MenuItem.XML_ATTB_DESCRIPTION));
        menuItem.setIconPath(attributes.getValue(MenuItem.XML_ATTB_ICON));

        // For each boolean flag, only the exact text "true" sets true. Any other present value
        // sets false, so "TRUE" gives false. An absent attribute leaves the model default.
        String isMandatory = attributes.getValue(MenuItem.XML_ATTB_MANDATORY);
        if (isMandatory != null) {
            menuItem.setMandatory(isMandatory.equals(Boolean.toString(true)));
        }

        String isShowHD = attributes.getValue(MenuItem.XML_ATTB_SHOW_IN_HD);
        if (isShowHD != null) {
            menuItem.setShowInHD(isShowHD.equals(Boolean.toString(true)));
        }

        String isShowLowResolution = attributes.getValue(MenuItem.XML_ATTB_SHOW_IN_LOW_RESOLUTION);
        if (isShowLowResolution != null) {
            menuItem.setShowInLowResolution(isShowLowResolution.equals(Boolean.toString(true)));
        }

        String isNFCRequired = attributes.getValue(MenuItem.XML_ATTB_NFC_REQUIRED);
        if (isNFCRequired != null) {
            menuItem.setNFCRequired(isNFCRequired.equals(Boolean.toString(true)));
        }

        if (!menuItem.isModelValid(mContext)) {
            throw new ModelParseException("Erro ao carregar o MenuItem: " + menuItem.toString());
        }
    }

    /**
     * Parses the descriptor under external storage at container/buffer with this same handler. It
     * throws ContentIncorrectException if parser setup fails, parsing or I/O fails, or any model
     * check failed.
     */
    private void validateContents(Context context) throws ContentIncorrectException {
        boolean isParseWorking = true;

        try {
            /* Get a SAXParser from the SAXPArserFactory. */
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Without namespace awareness localName may be empty, and no tag in startElement would
            // match.
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();

            /* Get the XMLReader of the SAXParser we created. */
            XMLReader xr = sp.getXMLReader();

            /* Create a new ContentHandler and apply it to the XML-Reader */
            xr.setContentHandler(this);

            File sdCard = Environment.getExternalStorageDirectory();
            // Example: the resulting path is the external storage root followed by
            // container/buffer/container_latam.xml.
            File file = new File(sdCard, "container/buffer" + File.separatorChar + XML_DESCRIPTOR_FILE_NAME);

            /* Parse the xml-data from the file. */
            FileInputStream fis = new FileInputStream(file);
            xr.parse(new InputSource(fis));

        } catch (ParserConfigurationException e) {
            isParseWorking = false;
            e.printStackTrace();
        } catch (SAXException e) {
            isParseWorking = false;
            e.printStackTrace();
        } catch (IOException e) {
            isParseWorking = false;
            e.printStackTrace();
        }

        // Both conditions are needed: a parse error may occur before any element is checked, and a
        // clean parse can still contain invalid models.
        if (!mIsAllModelsValid || !isParseWorking) {
            throw new ContentIncorrectException();
        }
    }

    /**
     * Failures are logged and recorded in mIsAllModelsValid instead of thrown, so the constructor
     * always completes.
     */
    public void loadOriginalContent(Context context) {
        try {
            /* Get a SAXParser from the SAXPArserFactory. */
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();

            /* Get the XMLReader of the SAXParser we created. */
            XMLReader xr = sp.getXMLReader();

            /* Create a new ContentHandler and apply it to the XML-Reader */
            xr.setContentHandler(this);

            File file = context.getFileStreamPath(XML_DESCRIPTOR_FILE_NAME);
            // The asset is copied only when no internal file exists, so an existing internal copy
            // always takes precedence over the asset.
            if (!file.exists()) {
                AssetManager am = context.getAssets();
                InputStream is = am.open(XML_DESCRIPTOR_FILE_NAME);
                saveFileTmp(context, is);
            }

            /* Parse the xml-data from the internal copy of the descriptor. */
            try (FileInputStream fis = context.openFileInput(XML_DESCRIPTOR_FILE_NAME)) {
                xr.parse(new InputSource(fis));
            }

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            mIsAllModelsValid = false;
        } catch (SAXException e) {
            e.printStackTrace();
            mIsAllModelsValid = false;
        } catch (IOException e) {
            e.printStackTrace();
            mIsAllModelsValid = false;
        }
    }

    /**
     * Returns true only if the schema compiles and the descriptor validates. A SAXException from
     * either step gives false, while IOException from copying or opening files propagates to the
     * caller.
     */
    private boolean validateSchema(Context context) throws IOException, SAXException {
        boolean isValid = false;
        // The Xerces schema factory is created directly instead of being looked up through
        // SchemaFactory.newInstance.
        SchemaFactory factory = new XMLSchemaFactory();

        File file = context.getFileStreamPath(XML_SCHEMA_FILE_NAME);
        // Schema and descriptor are each copied from assets only when missing, so both internal
        // files exist before the streams are opened.
        if (!file.exists()) {
            AssetManager am = context.getAssets();
            InputStream is = am.open(XML_SCHEMA_FILE_NAME);
            saveFileTmp(context, is, XML_SCHEMA_FILE_NAME);
        }
        file = context.getFileStreamPath(XML_DESCRIPTOR_FILE_NAME);
        if (!file.exists()) {
            AssetManager am = context.getAssets();
            InputStream is = am.open(XML_DESCRIPTOR_FILE_NAME);
            saveFileTmp(context, is);
        }
        // Both streams are closed when the block exits, whether validation succeeds or throws.
        try (InputStream schemaStream = context.openFileInput(XML_SCHEMA_FILE_NAME);
                InputStream descriptorStream = context.openFileInput(XML_DESCRIPTOR_FILE_NAME)) {
            Source schemaFile = new StreamSource(schemaStream);
            Source descriptorFile = new StreamSource(descriptorStream);
            // A schema that cannot be compiled throws SAXException here and also gives false.
            Schema schema = factory.newSchema(schemaFile);
            Validator validator = schema.newValidator();

            validator.validate(descriptorFile);
            // Reached only when validate returned without throwing.
            isValid = true;
        } catch (SAXException e) {
            e.printStackTrace();
            isValid = false;
        }

        return isValid;
    }

    /**
     * Copies to the descriptor's file name, the common case.
     */
    private void saveFileTmp(Context ctx, InputStream is) {
        saveFileTmp(ctx, is, XML_DESCRIPTOR_FILE_NAME);
    }

    /**
     * Copy errors are logged and swallowed. If no file was written, the later openFileInput call
     * throws instead. The try-with-resources closes the asset stream whether or not the copy
     * succeeds.
     */
    private void saveFileTmp(Context ctx, InputStream is, String xmlFileName) {
        // The asset stream is closed once it is copied.
        try (InputStream in = is) {
            Util.saveFileToFileSystem(ctx, xmlFileName, in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean validateResources(Context context) {
        boolean isValid = true;

        try {
            isValid = validateSchema(context);
        } catch (IOException e) {
            isValid = false;
            e.printStackTrace();
        } catch (SAXException e) {
            isValid = false;
            e.printStackTrace();
        }

        return isValid;
    }
}
