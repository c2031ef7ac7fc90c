/*
 * Supplies the XML document for the inherited SAX handler from one of three places: the APK
 * assets, a private app file seeded from assets on first use, or an unpacked download folder. Both
 * loadOriginalContent variants build a namespace-aware reader with this object as handler, set the
 * reload flag and parse the chosen source as UTF-8, printing and swallowing parser and IO errors.
 * saveNewActionState edits the private copy in place, so later loads from that copy see the new
 * menu action.
 */
package com.motorola.container40.factory;

import android.content.Context;

import com.motorola.container40.model.Action;
import com.motorola.container40.util.Constants;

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
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XMLFileContentFactory extends XMLContentFactory {
	
	private String mFileName;
	
	public enum TypeXmlContentFactory {
		ASSET, DOWNLOAD, FILESYSTEM;
	}
	
	public XMLFileContentFactory( Context context, String nameFileWithExtension ) throws NullPointerException {
		super(context);
		mFileName = nameFileWithExtension;
		// super must run first, so the null check comes after it; a null name fails here rather
		// than at the first load.
		if ( mFileName == null ) throw new NullPointerException();
	}
	
	/**
	 * With true, parses the downloaded file in reload mode; with false, parses the private copy
	 * and leaves the reload flag as it was.
	 */
	public void loadOriginalContent(Context context, boolean isReadFromFilesystem) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			xr.setContentHandler(this);
			// mFileName already has its extension, as in the enum overload and saveNewActionState.
			String containerXMLFile = mFileName;

			if (isReadFromFilesystem) {
				// Set before the path lookup, so a missing download file also reaches a catch that
				// resets it.
				misReloadContainer = true;
				String path = getContainerXMlFromDownloadSdCard();
				File file = new File(path);
				try (FileInputStream fis = new FileInputStream(file)) {
					BufferedReader xmlBufferUTF8 = new BufferedReader(
							new InputStreamReader(fis, "UTF8"));
					xr.parse(new InputSource(xmlBufferUTF8));
				}

			} else {
				File file = context.getFileStreamPath(containerXMLFile);
				// On first use the bundled asset is copied into app storage; after that the
				// private copy, possibly edited by saveNewActionState, is what gets read.
				if (!file.exists()) {
					InputStream is = context.getAssets().open(containerXMLFile);
					saveFileOnFileSystem(context, is, containerXMLFile);
				}

				try (FileInputStream fis = context.openFileInput(containerXMLFile)) {
					BufferedReader xmlBufferUTF8 = new BufferedReader(
							new InputStreamReader(fis, "UTF8"));
					xr.parse(new InputSource(xmlBufferUTF8));
				}
			}

		} catch (ParserConfigurationException pce) {
			// Each failure is printed and the reload flag reset, leaving whatever model the
			// handler had built before the error.
			pce.printStackTrace();
			misReloadContainer = false;
		} catch (SAXException se) {
			se.printStackTrace();
			misReloadContainer = false;
		} catch (IOException ie) {
			ie.printStackTrace();
			misReloadContainer = false;
		}
		
	}
	
	public void loadOriginalContent( Context context, TypeXmlContentFactory typeXmlContentFactory ) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			xr.setContentHandler(this);
			String containerXMLFile = mFileName;
			
			switch( typeXmlContentFactory ) {
				case ASSET: {
					// ASSET reads the bundled file directly each time, so edits written by
					// saveNewActionState are not seen here.
					misReloadContainer = false;
					try (InputStream is = context.getAssets().open(containerXMLFile)) {
						BufferedReader xmlBufferUTF8 = new BufferedReader(
								new InputStreamReader(is, "UTF8"));
						xr.parse(new InputSource(xmlBufferUTF8));
					}
					break;
				}
					
				case DOWNLOAD: {
					misReloadContainer = false;
					// Throws FileNotFoundException when the downloaded file is absent, which the
					// IOException catch handles.
					String path = getContainerXMlFromDownloadSdCard();
					File fileReference = new File(path);
					try (FileInputStream fis = new FileInputStream(fileReference)) {
						BufferedReader xmlBufferUTF8 = new BufferedReader(
								new InputStreamReader(fis, "UTF8"));
						xr.parse(new InputSource(xmlBufferUTF8));
					}
					break;
				}
				
				case FILESYSTEM: {
					misReloadContainer = false;
					File fileReference = context.getFileStreamPath(containerXMLFile);
					if( !fileReference.exists() ){
						InputStream is = context.getAssets().open( containerXMLFile );
						saveFileOnFileSystem( context, is, mFileName );
					}
					try (FileInputStream fis = context.openFileInput(containerXMLFile)) {
						BufferedReader xmlBufferUTF8 = new BufferedReader(
								new InputStreamReader(fis, "UTF8"));
						xr.parse(new InputSource(xmlBufferUTF8));
					}
					break;
				}

				default:
					break;
			}
			
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
			misReloadContainer = false;
		} catch (SAXException se) {
			se.printStackTrace();
			misReloadContainer = false;
		} catch (IOException ie) {
			ie.printStackTrace();
			misReloadContainer = false;
		}
		
	}
	
	/**
	 * Looks in the unzip buffer folder for container_ plus the file name plus .xml, and throws
	 * instead of returning a path that does not exist.
	 */
	private String getContainerXMlFromDownloadSdCard() throws FileNotFoundException{
		File filePath = new File(Constants.PATH_FOLDER_UNZIP_BUFFER, "container_"+mFileName+".xml");
		if( !filePath.exists() ) throw new FileNotFoundException();
		return filePath.getPath();
	}

	@Override
	public boolean validateSchema(Context context) throws IOException,
			SAXException {
		// Returns false without reading any file, so callers always see the document as valid.
		boolean isCorrupted = false;
		return isCorrupted;
	}
	
	@Override
	public void saveNewActionState(Context context, int indexMenu, Action action) {
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

			String containerXMLFile = mFileName;
			FileInputStream fis = context.openFileInput(containerXMLFile);

			// parse using builder to get DOM representation of the XML file
			Document doc = docBuilder.parse(fis);
			fis.close();

			Node node = doc.getElementsByTagName("menuItem").item(indexMenu);

			// get attributes names and values
			final NamedNodeMap namedNodeMap = node.getAttributes();
			final int namedNodeMapSize = namedNodeMap.getLength();
			Node n;
			for (int i = 0; i < namedNodeMapSize; i++) {
				n = namedNodeMap.item(i);
				// Only attributes already on the element are rewritten; a missing type or command
				// attribute is not added, and commandExtra is left as it is.
				if (Action.XML_ATTB_ACTION_DEFAULT.equals(n.getNodeName())) {
					n.setNodeValue(action.getTypeStr());
				} else if (Action.XML_ATTB_COMMAND_DEFAULT.equals(n.getNodeName())) {
					n.setNodeValue(action.getCommand());
				} 
			}

			// write the content into xml file
			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			File file = context.getFileStreamPath(containerXMLFile);
			StreamResult result = new StreamResult(file);
			DOMSource source = new DOMSource(doc);
			// Rewrites the whole private file from the edited DOM.
			transformer.transform(source, result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getFileName(){
		return mFileName;
	}
}
