/*
 * Decides whether a downloaded carrier content folder can be used. The folder must exist and hold
 * exactly one XML file accepted by Utils.getXmlFileFilter. That file must parse, and every image
 * it references must pass Utils.checkImage against the folder. validateContent runs these checks
 * in order, logs the first one that fails, and returns true only when all pass.
 */
package com.motorola.brapps.contentmanager;

import android.content.Context;
import android.text.TextUtils;

import com.motorola.brapps.model.CarrierContent;
import com.motorola.brapps.model.Content;
import com.motorola.brapps.model.Line;
import com.motorola.brapps.parser.XmlCarrierContentParser;
import com.motorola.brapps.util.BoxLog;
import com.motorola.brapps.util.CustomCarrierResources;
import com.motorola.brapps.util.TelephonyManagerWrapper;
import com.motorola.brapps.util.Utils;

import java.io.File;

/**
 * Static helpers only; the private constructor blocks instantiation.
 */
public class ContentValidator {

	private static final String TAG = "ContentValidator";

	private ContentValidator() {
	}

	/**
	 * Argument checks come first, in order, so only the first failing condition is logged.
	 */
	public static boolean validateContent(Context context, File baseFolder, String carrierName) {
		if (context == null) {
			BoxLog.e(TAG, "Invalid context");
		} else if (baseFolder == null) {
			BoxLog.e(TAG, "Directory is null");
		} else if (!baseFolder.exists()) {
			BoxLog.e(TAG, "Directory doesn't exist");
		} else if (!baseFolder.isDirectory()) {
			BoxLog.e(TAG, "Directory is not a directory");
		} else if (TextUtils.isEmpty(carrierName)) {
			BoxLog.e(TAG, "Carrier name is null or empty");
		} else {
			File xmlFile = validateCarrierContentDirectory(context, baseFolder, carrierName);
			if (xmlFile == null) {
				BoxLog.e(TAG, "Directory is invalid or it doesn't one, and only one XML file");
			} else {
				// The empty version string and resource id 0 make the parser read from the given
				// file rather than a packaged resource.
				XmlCarrierContentParser parser = new XmlCarrierContentParser(context, carrierName, "", 0, xmlFile);
				CarrierContent carrierContent = parser.parse();

				// The parser's null result covers empty, malformed and invalid XML alike.
				if (carrierContent == null) {
					BoxLog.e(TAG, "Empty, bad formatted, or invalid XML content: " + xmlFile.getName());
				} else if (validateImages(carrierContent, baseFolder)) {
					BoxLog.d(TAG, "Content is valid");
					return true;
				} else {
					BoxLog.e(TAG, "One or more images are invalid");
				}
			}
		}
		return false;
	}

	/**
	 * Validates the directory, structure, xml and number of xml files
	 * @param context
	 * @param baseFolder
	 * @param carrierName
	 * @return the XML file when the directory holds one, and only one, readable XML file. Otherwise, return null.
	 */
	private static File validateCarrierContentDirectory(Context context, File baseFolder, String carrierName) {
		File contentXmlList[] = baseFolder.listFiles(Utils.getXmlFileFilter(context, carrierName));
		// MVNO carriers log an empty listing separately. For other carriers an empty or null
		// listing falls through to the final null.
		if (CustomCarrierResources.isMVNOCarrier(context,carrierName)
				&& (contentXmlList == null || contentXmlList.length <= 0)) {
			BoxLog.d(TAG, "None XML file");
			return null;
		}
		if (contentXmlList != null && contentXmlList.length == 1) {
			// Even with one file, getMoreSpecificFile chooses from the one-element array, and its
			// result must still be readable.
			File xmlFile = TelephonyManagerWrapper.getMoreSpecificFile(context, contentXmlList, carrierName);
			if (Utils.isFileReadable(xmlFile)) {
				return xmlFile;
			}
			BoxLog.d(TAG, "Invalid XML file");
			return null;
		}
		BoxLog.d(TAG, "None, or More then one XML file");
		return null;
	}

	private static boolean validateImages(CarrierContent content, File baseFolder) {
		boolean isImagesValid = true;
		for (Line line : content.getLineList()) {
			for (Content tempContent : line.getContentList()) {
				// The && short-circuits, so after the first failing image the later ones are not
				// checked. Content with no lines or no items counts as valid.
				isImagesValid = isImagesValid && Utils.checkImage(baseFolder, tempContent.getImageSource());
			}
		}
		return isImagesValid;
	}


}
