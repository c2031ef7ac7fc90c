/*
 * Parses a version.xml document with SAX into a Version object holding carriers with their PLMNs
 * and builds, a term-of-use version, a direct-collection flag and an update link. The constructor
 * parses at once from one of three sources, so every getter reads state that is already complete.
 * The SAX callbacks share the current carrier, PLMN list, PLMN, build and term objects, so plmn
 * and build elements must sit inside a carrier element to attach to it. searchCarrier then picks
 * the carrier for this device by build name or SIM operator, falling back to the one named retail.
 */
package com.motorola.container40.factory;

import android.content.Context;
import android.os.Environment;

import com.motorola.container40.exception.ResourceNotFoundException;
import com.motorola.container40.model.Build;
import com.motorola.container40.model.Carrier;
import com.motorola.container40.model.Plmn;
import com.motorola.container40.model.TermUse;
import com.motorola.container40.model.Version;
import com.motorola.container40.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ParseVersion extends DefaultHandler implements IParserVersion {

	/**
	 * LOCAL reads an internal copy seeded from assets, DOWNLOAD reads external storage, and ASSETS
	 * reads the bundled asset directly.
	 */
	public enum TypeVersion {
		LOCAL, DOWNLOAD, ASSETS
	}

	// Empty until a document starts, so a file that cannot be read leaves no carriers.
	private Version mVersion = new Version();
	private Carrier mCarrier;
	private Plmn mPlmn;
	private TermUse mTermUse;
	private Build mBuild;

	private Context mContext;
	
	/**
	 * Collects the plmn elements of the carrier being parsed; a new list is made at each carrier
	 * start.
	 */
	private List<Plmn> mListPlmn;
	/**
	 * Searched by searchCarrier; each parsed carrier also goes into mVersion, which getCarriers
	 * reads instead.
	 */
	private List<Carrier> mListCarrier = new ArrayList<Carrier>();

	public static final String XML_LOCAL_VERSION_NAME = "version.xml";
	/**
	 * Resolved once when the class loads: version.xml inside the public external directory named
	 * container.
	 */
	public static final String XML_DIRECTORY_DOWNLOAD_VERSION_NAME = new File(
			Environment
			.getExternalStoragePublicDirectory("container"), XML_LOCAL_VERSION_NAME).getPath();

	/**
	 * Parse and read errors are printed rather than thrown, leaving whatever state was built
	 * before the failure.
	 */
	public ParseVersion(Context context, TypeVersion typeFileVersion)
			throws FileNotFoundException {
		mContext = context;
		loadXml(context, typeFileVersion);

	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// Reset at each document start so a second parse does not append to carriers from the
		// first.
		mListCarrier = new ArrayList<Carrier>();
		mVersion = new Version();
		mTermUse = null;
	};

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		// localName is filled because the factory is namespace aware; matching is case-sensitive.
		if (localName.equals("directcollection")) {
			loadVersionAttributes(attributes);
		} else if (localName.equals("carrier")) {
			mCarrier = new Carrier();
			// A fresh list per carrier keeps carriers from sharing PLMNs.
			mListPlmn = new ArrayList<Plmn>();
			loadCarrierAttributes(attributes);
		} else if (localName.equals("plmn")) {
			mPlmn = new Plmn();
			loadPlmnAttributes(attributes);
		} else if (localName.equals("build")) {
			mBuild = new Build();
			loadBuildAttributes(attributes);
		} else if (localName.equals("link")){
			loadLinkVersionAttributes(attributes);
		} else if (localName.equals("term")){
			mTermUse = new TermUse();
			loadTermUseAttributes(attributes);
		}
	}

	private void loadVersionAttributes(Attributes attributes) {

		mVersion.setDirectCollection(Boolean.parseBoolean(attributes.getValue("value")));
	}

	private void loadLinkVersionAttributes(Attributes att){
		
		// Writes into the link object that Version already holds, rather than creating one.
		mVersion.getLinkVersion().setLink(att.getValue("name"));
	}
	private void loadTermUseAttributes(Attributes attributes){
		
		mTermUse.setVersion(Float.parseFloat(attributes.getValue("version")));
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);

		if (localName.equals("plmn")) {
			// Appends to the list of the carrier currently open.
			mListPlmn.add(mPlmn);
		} else if (localName.equals("carrier")) {
			// The carrier is complete only here, so it is registered in both lists at its end tag.
			mCarrier.setPmns(mListPlmn);
			mListCarrier.add(mCarrier);
			mVersion.addCarriers(mCarrier);
		} else if (localName.equals("build")) {
			// Attaches to the carrier still open, then clears the build so it cannot be attached
			// twice.
			mCarrier.addBuild(mBuild);
			mBuild = null;
		} else if (localName.equals("term")){
			mVersion.setTermUse(mTermUse);
		}

	}
	

	public List<Carrier> getCarriers() {
		return mVersion.getCarriers();
	}
	
	public TermUse getTermUse() {
		return mVersion.getTermUse();
	}
	
	@Override
	public String getCarrierName() {
		String carrierName = null;
		try {
			// If no carrier is found, the call on null throws, the catch prints it, and null is
			// returned.
			carrierName = searchCarrier().getCarrierName().toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return carrierName;
	}

	@Override
	public String getURLResource() throws Exception {
		// Unlike the other getters this does not catch, so a missing carrier reaches the caller as
		// a NullPointerException.
		return searchCarrier().getPath();
	}

	@Override
	public float getVersion() {
		float result;
		try {
			result = searchCarrier().getVersion();
		} catch (Exception e) {
			e.printStackTrace();
			// -1 tells callers that no carrier version could be read.
			result = -1;
		}
		return result;
	}

	@Override
	public boolean getdirectCollection(){
		return mVersion.isDirectCollection();
	}
	
	private void loadBuildAttributes(Attributes attributes) {

		mBuild.setBuildName(attributes.getValue("name"));
	}

	private void loadPlmnAttributes(Attributes attributes) {

		mPlmn.setMcc(attributes.getValue("mcc"));

		mPlmn.setMnc(attributes.getValue("mnc"));
	}

	private void loadCarrierAttributes(Attributes attributes) {

		mCarrier.setVersion(Float.parseFloat(attributes.getValue("version")));

		mCarrier.setPath(attributes.getValue("path"));

		mCarrier.setCarrierName(attributes.getValue("name"));
	}

	private void loadXml(Context context, TypeVersion typeFileVersion)
			throws FileNotFoundException {

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Needed so startElement and endElement receive a non-empty localName to compare.
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setContentHandler(this);

			if (typeFileVersion == TypeVersion.LOCAL) {
				String path = XML_LOCAL_VERSION_NAME;
				// Resolves to the app's private files directory.
				File file = context.getFileStreamPath(path);

				// copy the bundled version file on first use
				if (!file.exists()) {
					// The asset is copied only when the internal file is missing, so an existing
					// internal copy is never replaced here.
					InputStream is = context.getAssets().open(path);
					Util.saveFileToFileSystem(context, path, is);
				}
				
				// try-with-resources closes the stream even when parsing fails; the text is
				// decoded as UTF-8.
				try (FileInputStream fis = new FileInputStream(file)) {
					BufferedReader xmlBufferUTF8 = new BufferedReader(
							new InputStreamReader(fis, "UTF8"));
					xr.parse(new InputSource(xmlBufferUTF8));
				}

			} else if (typeFileVersion == TypeVersion.DOWNLOAD) {
				File localFile = new File(XML_DIRECTORY_DOWNLOAD_VERSION_NAME);

				if (!localFile.exists()) {
					// FileNotFoundException is an IOException, so the catch below prints it and
					// the constructor returns normally with no carriers.
					throw new FileNotFoundException(
							"Version file don't  exists");
				} else {
					try (FileInputStream fis = new FileInputStream(new File(
							XML_DIRECTORY_DOWNLOAD_VERSION_NAME))) {
						BufferedReader xmlBufferUTF8 = new BufferedReader(
								new InputStreamReader(fis, "UTF8"));

						xr.parse(new InputSource(xmlBufferUTF8));
					}
				}

			} else if (typeFileVersion == TypeVersion.ASSETS) {

				String path = XML_LOCAL_VERSION_NAME;
				// Reads the bundled asset directly and ignores any internal copy.
				try (InputStream is = context.getAssets().open(path)) {
					BufferedReader xmlBufferUTF8 = new BufferedReader(
							new InputStreamReader(is, "UTF8"));
					xr.parse(new InputSource(xmlBufferUTF8));
				}
			}

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Finds the carrier by build name, or else by network operator;
	 * falls back to the "retail" carrier.
	 */
	private Carrier searchCarrier() {

		// A non-null build name selects the name search; otherwise matching falls to the SIM
		// operator.
		String buildName = Util.getFileNameContainerByBuild(mContext);
		String simOperator = Util.getPlmnApplication(mContext);
		Carrier defaultCarrier = null;
		Carrier carrier;
		if (buildName != null) {
			for (Iterator<Carrier> iterator = mListCarrier.iterator(); iterator.hasNext();) {
				carrier = iterator.next();
				// With carriers retail and vivo and build name vivo, vivo is returned; with build
				// name xyz, retail is returned; with no retail entry, null.
				if (carrier.getCarrierName().equals("retail")) {
					defaultCarrier = carrier;}
				else if (carrier.getCarrierName().equals(buildName)) {
					return carrier;}
			} 
			return defaultCarrier;
		}

		String carrierName;
		Plmn plmnBuffer;

		Iterator<Carrier> it1 = mListCarrier.iterator();
		while (it1.hasNext()) {
			carrier = it1.next();
			carrierName = carrier.getCarrierName();

			if (carrierName.equals("retail")) {
				defaultCarrier = carrier;
			}

			// The first carrier in document order with a PLMN whose network operator equals
			// simOperator wins; with no match, the retail carrier or null is returned.
			Iterator<Plmn> it2 = carrier.getPmns().iterator();
			while (it2.hasNext()) {
				plmnBuffer = it2.next();
				if (plmnBuffer.getNetworkOperator().equals(simOperator)) {
					return carrier;
				}
			}
		}
		return defaultCarrier;
	}
	@Override
	public String getLinkServerUpdate() throws ResourceNotFoundException {

		// Guards against a Version with no link object, reporting it as a missing resource.
		if (mVersion.getLinkVersion() == null){
			throw new ResourceNotFoundException();
		}
		return mVersion.getLinkVersion().getLink();
	}
}
