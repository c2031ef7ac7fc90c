/*
 * Keeps one shared factory that parses the container XML with itself as the SAX content handler,
 * and can rewrite one menuItem's action attributes in the stored copy. The constructor parses at
 * once from app-private storage, so getInstance hands out an already loaded factory.
 * getContainerXMLFile picks the file name, and both the load and save paths use it, so they touch
 * the same file. Loading from the unzip buffer sets misReloadContainer, and every parse failure
 * clears it. destroyFactory drops the shared instance, so the next getInstance builds a new
 * factory and parses again.
 */
package com.motorola.container40.factory;

import android.content.Context;

import com.motorola.container40.model.Action;
import com.motorola.container40.util.Constants;
import com.motorola.container40.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Used to access and modify 'Singleton' container.xml file.
 *
 * @see ParseVersion
 */
public class XMLSingletonContentFactory extends XMLContentFactory {

    /**
     * Private so only getInstance creates the factory; the parse always reads the internal copy
     * here, never the unzip buffer.
     */
    private XMLSingletonContentFactory(Context context) {
        super(context);
        loadOriginalContent(context, false);
    }

    /**
     * Shared by every caller until destroyFactory sets it back to null.
     */
    private static XMLSingletonContentFactory sInstance;

    /**
     * Gets an instance of {@link XMLSingletonContentFactory} class.
     *
     * @param context Current application context.
     * @return An instance of this class.
     */
    public static XMLSingletonContentFactory getInstance(Context context) {

        // Only the first call's context builds the instance; contexts passed on later calls are
        // ignored until destroyFactory runs.
        if (sInstance == null) {
            sInstance = new XMLSingletonContentFactory(context);
        }
        return sInstance;
    }

    /**
     * Reads from the unzip buffer when isReadFromFilesystem is true, otherwise from the private
     * files directory, seeding that copy from assets first. Exceptions are printed and swallowed,
     * so callers learn of failure only through misReloadContainer.
     */
    @Override
    public void loadOriginalContent(final Context context, boolean isReadFromFilesystem) {

        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();

            XMLReader xr = sp.getXMLReader();

            // SAX callbacks go to this factory, so parsed data lands in state held by the handler
            // it inherits.
            xr.setContentHandler(this);

            // Resolved before branching and may throw FileNotFoundException, which the IOException
            // handler below catches, clearing the flag.
            String containerXMLFile = getContainerXMLFile(context);

            if (isReadFromFilesystem) {
                // Set before parsing so it stays true only if the parse completes; each catch
                // block resets it.
                misReloadContainer = true;
                String path = getContainerXMlFromSdCard(context);
                File file = new File(path);
                try (FileInputStream fis = new FileInputStream(file)) {
                    // force the buffer to read using UTF8 format
                    BufferedReader xmlBufferUTF8 = new BufferedReader(new InputStreamReader(fis,
                            "UTF8"));

                    // Passing a Reader makes the parser use the UTF-8 decoding above instead of
                    // guessing the encoding from the bytes.
                    xr.parse(new InputSource(xmlBufferUTF8));
                }

            } else {
                File file = context.getFileStreamPath(containerXMLFile);
                // First run: the private copy is created from the asset of the same name; if the
                // asset is missing, open throws and the parse is skipped.
                if (!file.exists()) {
                    // If the target file does not exist, copies one
                    InputStream is = context.getAssets().open(containerXMLFile);
                    saveFileOnFileSystem(context, is, getContainerXMLFile(context));
                }

                // openFileInput reads the same private directory that getFileStreamPath checked
                // above.
                try (FileInputStream fis = context.openFileInput(containerXMLFile)) {
                    // force the buffer to read using UTF8 format
                    BufferedReader xmlBufferUTF8 = new BufferedReader(new InputStreamReader(fis,
                            "UTF8"));

                    xr.parse(new InputSource(xmlBufferUTF8));
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            misReloadContainer = false;
        } catch (SAXException e) {
            e.printStackTrace();
            misReloadContainer = false;
        } catch (IOException e) {
            e.printStackTrace();
            misReloadContainer = false;
        }
    }

    /**
     * Builds the buffer path from the carrier name, e.g. carrier "xyz" gives "container_xyz.xml",
     * and throws FileNotFoundException when that file is absent.
     */
    private String getContainerXMlFromSdCard(Context context) throws FileNotFoundException {
        ParseVersion parseVersion = new ParseVersion(context, ParseVersion.TypeVersion.LOCAL);
        File filePath = new File(
                Constants.PATH_FOLDER_UNZIP_BUFFER, "container_" + parseVersion.getCarrierName()
                        + ".xml");
        if (!filePath.exists()) {
            throw new FileNotFoundException();
        }
        return filePath.getPath();
    }

    /**
     * Gets the name of the container XML file to use, falling back to the retail one.
     */
    protected String getContainerXMLFile(Context context) throws FileNotFoundException {

        // A build-specific name such as "b1" gives "container_b1.xml", used if it exists in the
        // files directory or in assets; without a build name, the carrier file is used only if it
        // exists in the files directory. Every other case falls back to the retail file name.
        String containerFile;
        String containerBuildNoRetail = Util.getFileNameContainerByBuild(context);
        if (containerBuildNoRetail != null) {
            containerBuildNoRetail = "container_" + containerBuildNoRetail + ".xml";
            File containerRetail = new File(context.getFilesDir(), containerBuildNoRetail);
            if (containerRetail.exists() || Util.isFileExistsOnAssets(context, containerBuildNoRetail)) {
                containerFile = containerBuildNoRetail;
            } else {
                containerFile = Constants.FILENAME_CONTAINER_RETAIL;
            }
        } else {
            ParseVersion parseVersion = new ParseVersion(context, ParseVersion.TypeVersion.LOCAL);
            String containerCarrier = "container_" + parseVersion.getCarrierName() + ".xml";

            File fileContainerCarrier = new File(context.getFilesDir(), containerCarrier);
            if (fileContainerCarrier.exists()) {
                // getName returns only the file name, which equals containerCarrier, so callers
                // can resolve it against the files directory.
                containerFile = fileContainerCarrier.getName();
            } else {
                containerFile = Constants.FILENAME_CONTAINER_RETAIL;
            }
        }

        return containerFile;
    }

    /**
     * Parses the private copy into a DOM, edits the indexMenu-th menuItem and writes the whole
     * document back over the same file. Every exception is printed and swallowed, so the method
     * fails silently.
     */
    @Override
    public void saveNewActionState(Context context, int indexMenu, Action action) {

        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            String containerXMLFile = getContainerXMLFile(context);
            // Always edits the private copy, even when the loaded content came from the unzip
            // buffer.
            FileInputStream fis = context.openFileInput(containerXMLFile);

            Document doc = docBuilder.parse(fis);
            // Closed before the transform below rewrites this same file.
            fis.close();
            // Matches menuItem elements at any depth in document order, so index 2 means the third
            // menuItem in the whole file.
            NodeList elementsByTagName = doc.getElementsByTagName("menuItem");// menuItem

            // item returns null when indexMenu is out of range; the resulting exception ends up in
            // the catch block.
            Node node = elementsByTagName.item(indexMenu);
            NamedNodeMap namedNodeMap = node.getAttributes();

            int namedNodeMapSize = namedNodeMap.getLength();

            // Only attributes already present are overwritten; a menuItem missing actionDefault or
            // commandDefault does not gain it.
            for (int i = 0; i < namedNodeMapSize; i++) {
                Node n = namedNodeMap.item(i);
                if (Action.XML_ATTB_ACTION_DEFAULT.equals(n.getNodeName())) {
                    n.setNodeValue(action.getTypeStr());
                } else if (Action.XML_ATTB_COMMAND_DEFAULT.equals(n.getNodeName())) {
                    n.setNodeValue(action.getCommand());
                }
            }

            // A Transformer with no stylesheet copies the DOM unchanged, so only the two edited
            // values differ in the output.
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();

            File file = context.getFileStreamPath(containerXMLFile);
            StreamResult result = new StreamResult(file);
            DOMSource source = new DOMSource(doc);
            transformer.transform(source, result);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @return Always returns false
     */
    @Override
    public boolean validateSchema(Context context) throws IOException, SAXException {
        // Does no schema check at all.
        return false;
    }

    /**
     * After this, the next getInstance builds a new factory and parses the file again.
     */
    public void destroyFactory() {
        sInstance = null;
    }

}
