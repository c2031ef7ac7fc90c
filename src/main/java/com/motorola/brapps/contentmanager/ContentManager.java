package com.motorola.brapps.contentmanager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.motorola.brapps.contentdownloader.DownloadAppBoxContentIntentService;
import com.motorola.brapps.contentdownloader.UpdateAppBoxVersion;
import com.motorola.brapps.model.AppBoxContentVersion;
import com.motorola.brapps.model.CarrierContent;
import com.motorola.brapps.parser.XmlCarrierContentParser;
import com.motorola.brapps.util.BoxLog;
import com.motorola.brapps.util.CustomCarrierResources;
import com.motorola.brapps.util.SharedPreferencesHelper;
import com.motorola.brapps.util.TelephonyManagerWrapper;
import com.motorola.brapps.util.Utils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Resolves carrier content for one carrier name. It prefers downloaded files in internal storage
 * over XML resources bundled with the app.
 */
public class ContentManager {
	
    private static final String BASE_XML_PARAM_TO_APPEND = "_PARAM";
    private static final String PARAM_REPLACEMENT_TAG = "PARAM";
    private static final String CARRIER_NAME_REPLACEMENT_TAG = "CARRIER";
    private static final String TAG = "ContentManager";
    private static final String BASE_CARRIER_XML_NAME = "raw/container_CARRIER";


    private String mCarrierName;
    private Context mContext;
    private SharedPreferencesHelper mSharedPreferencesHelper;

	/**
	 * Throws IllegalArgumentException for a null or empty carrier name.
	 */
	public ContentManager(Context context, String carrierName) {
		mContext = context;
        if (TextUtils.isEmpty(carrierName)) {
            throw new IllegalArgumentException("CarrierName must not be empty");
        } else {
            mCarrierName = carrierName;
        }
		mSharedPreferencesHelper = new SharedPreferencesHelper(context);
		
		// Must run after mSharedPreferencesHelper is assigned, because the check reads the version
		// URL and downloaded version from it.
		loadCarrierContentPreloadedVersion();
	}
	
	/**
	 * Get the downloaded content, if exist, otherwise, the preloaded content
	 * @return the CarrierContent from downloaded xml
	 * if it's not available, it returns the CarrierContent from preloaded xml
	 */
	public CarrierContent getContent() {
	    // Never returns null. When neither source parses, an empty CarrierContent flagged as
	    // preloaded is returned.
	    CarrierContent content = getDownloadedContent();
	    if (content == null){
	        content = getPreloadedContent();
	        if (content != null) {
	            content.setIsPreloaded(true);
            } else {
                content = new CarrierContent();
                content.setIsPreloaded(true);

            }
	        return content;
        } else
            content.setIsPreloaded(false);

        return content;
	}
	
	/**
	 * Check for a new version of content for the CarrierContent linked.
	 * It will run the verification in a worker thread.
	 */
	public void verifyContentUpdate(String customCarrierName) {
		URL versionURL;
		try {
			// With no saved URL, getVersionUrl returns null and new URL(null) throws
			// MalformedURLException, so no thread is started.
			versionURL = new URL(getVersionUrl());
			// Each call starts its own thread, so repeated calls run independent checks.
			Thread downloadCheckVersion =  new Thread (new UpdateAppBoxVersion(mContext, versionURL, mCarrierName,customCarrierName));
			downloadCheckVersion.start();
		} catch (MalformedURLException e) {
			BoxLog.e(TAG, "Version link URL is malformed: "+getVersionUrl());
		}
		
	}
	
	public void downloadNewContent(String version, String contentUrl, String xmlUrl) {
		Intent contentDownloadIntent = new Intent(mContext, DownloadAppBoxContentIntentService.class);
		contentDownloadIntent.putExtra("content_url", contentUrl);
		contentDownloadIntent.putExtra("version", version);
		contentDownloadIntent.putExtra("xml_url", xmlUrl);
		// Same extra keys as the new-version intent, plus carrier_name.
		contentDownloadIntent.putExtra("carrier_name", mCarrierName);
		mContext.startService(contentDownloadIntent);
	}
		
	/**
	 * If neither a version URL nor a downloaded version is stored yet,
	 * read the embedded version.xml and update sharedPreferences with it
	 */
	private void loadCarrierContentPreloadedVersion() {
		//If readEmbeddedVersionXml was called before, should have entries in the sharedpreferences
		//if not, it should be the first time and we have to read it first and add to sharedpreferences
		if (TextUtils.isEmpty(getVersionUrl()) && TextUtils.isEmpty(getDownloadedVersion())) {
			AppBoxContentVersion version = Utils.readEmbeddedVersionXml(mContext);
			Utils.updateSharedPreferenceContent(mContext, version);
		}
	}

	/**
	 * Support for MVNO case
	 *
	 * If Carrier is an MVNO carrier, tries to find a base xml file named as raw/container_$(CARRIERNAME)_$(SPN)
	 * or raw/container_$(CARRIERNAME)_$(GID) if there's no SPN match.
	 * If there's none, try to find raw/container_$(CARRIERNAME).
	 *
	 * If Carrier is not an MVNO carrier, just tries to find a base xml file named as raw/container_$(CARRIERNAME)
	 *
	 * @return the resource id, or 0 if none is found
	 */
	private int getXmlResourceId(String carrierName) {
		// Example: carrier "abc" with SPN "def" yields "raw/container_abc", then
		// "raw/container_abc_PARAM", then "raw/container_abc_def". getIdentifier with a null type
		// accepts the "type/name" form and returns 0 when nothing matches.
		String xmlNameToReplace = BASE_CARRIER_XML_NAME.replace(CARRIER_NAME_REPLACEMENT_TAG, carrierName);
		int xmlResId = 0;
		if (CustomCarrierResources.isMVNOCarrier(mContext, carrierName)) {
			String xmlNameWithParam = xmlNameToReplace+BASE_XML_PARAM_TO_APPEND;
			String xmlParamName = TelephonyManagerWrapper.getSPN(mContext);
			if (!TextUtils.isEmpty(xmlParamName)) {
				xmlParamName =  xmlNameWithParam.replace(PARAM_REPLACEMENT_TAG, xmlParamName);
				xmlResId = mContext.getResources().getIdentifier(xmlParamName, null, mContext.getPackageName());
			}
			// Reached when the SPN is empty or has no matching resource. The GID is tried next.
			if (xmlResId == 0) {
				if (!TextUtils.isEmpty(TelephonyManagerWrapper.getGID(mContext))) {
					xmlParamName =  xmlNameWithParam.replace(PARAM_REPLACEMENT_TAG, TelephonyManagerWrapper.getGID(mContext));
					xmlResId = mContext.getResources().getIdentifier(xmlParamName, null, mContext.getPackageName());
				}
			}
		}
		//Check if return from MVNO input is null
		if (xmlResId == 0) {
			xmlResId = mContext.getResources().getIdentifier(xmlNameToReplace, null, mContext.getPackageName());
		}
		return xmlResId;
	}

	/**
	 * Get content from preloaded XML files
	 * @return the parsed preloaded content
	 */
	private CarrierContent getPreloadedContent() {
        // Lowercased with Locale.ROOT, so resource and folder names do not depend on the device
        // locale.
        String carrierName = mCarrierName.toLowerCase(Locale.ROOT);
        String contentVersion = mSharedPreferencesHelper.getContentVersion(carrierName);
		int contentXmlId = getXmlResourceId(carrierName);
		// Reads from the resource id and passes no file. getDownloadedContent does the reverse.
		XmlCarrierContentParser parser = new XmlCarrierContentParser(mContext, carrierName, contentVersion, contentXmlId, null);
		return parser.parse();
	}

	/**
	 * Return the downloaded content from the carrier folder in internal storage, if it is valid
	 * @return the parsed content, or null
	 */
	private CarrierContent getDownloadedContent() {
        String carrierName = mCarrierName.toLowerCase(Locale.ROOT);
        String contentVersion = mSharedPreferencesHelper.getContentVersion(carrierName);
        File appBoxBaseFolder = new File(mContext.getFilesDir(), carrierName);
        // The folder is named after the lowercased carrier and is parsed only after
        // ContentValidator accepts it.
        if(ContentValidator.validateContent(mContext, appBoxBaseFolder, carrierName)) {
            File[] contentXmlList = appBoxBaseFolder.listFiles(Utils.getXmlFileFilter(mContext,carrierName));
            File xmlFile = TelephonyManagerWrapper.getMoreSpecificFile(mContext, contentXmlList, carrierName);
            if (Utils.isFileReadable(xmlFile)) {
                XmlCarrierContentParser parser = new XmlCarrierContentParser(mContext, carrierName, contentVersion, 0, xmlFile);
                return parser.parse();
            }
        }
        return null;
    }

	/**
	 * Get VersionUrl saved on SharedPreferences, with the device model in place of the TAG marker
	 * @return the version URL, or null if none is saved
	 */
	private String getVersionUrl() {
		String versionUrl = mSharedPreferencesHelper.getVersionUrl();
		if (!TextUtils.isEmpty(versionUrl)) {
			// Every "TAG" occurrence is replaced with Build.MODEL.
			if (versionUrl.contains("TAG")) {
				versionUrl = versionUrl.replace("TAG", DeviceInfo.getDeviceModel(mContext));
			}
		} else
			versionUrl = null;
		return versionUrl;
	}

	private String getDownloadedVersion() {
        String carrierName = mCarrierName.toLowerCase(Locale.ROOT);
        String contentVersion = mSharedPreferencesHelper.getContentVersion(carrierName);
		// An empty stored version is reported as null, so callers test for a single "absent"
		// value.
		if (TextUtils.isEmpty(contentVersion)) {
			contentVersion = null;
		}
		return contentVersion;
	}
}
