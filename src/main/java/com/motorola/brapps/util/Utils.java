/*
 * Static helpers for the app: filtering downloaded XML files by carrier and SIM identifiers,
 * finding content images by extension, opening Google Play pages, checking connectivity and the
 * app's version name, showing a no-network dialog, and starting WorkManager once. The version flow
 * has two steps. readEmbeddedVersionXml parses the bundled version resource into a content-version
 * model. updateSharedPreferenceContent then stores that model's URL and per-carrier versions in
 * shared preferences, and it accepts a null model. The class holds only constants, so it keeps no
 * state between calls.
 */
package com.motorola.brapps.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.motorola.brapps.R;
import com.motorola.brapps.contentmanager.DeviceInfo;
import com.motorola.brapps.model.AppBoxCarrier;
import com.motorola.brapps.model.AppBoxContentVersion;
import com.motorola.brapps.parser.XmlCarriersContentVersionParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

public class Utils {

    private static final String TAG = "Utils";

    public static final String UNDERSCORE = "_";
    public static final String EXTENSION_SEPARATOR = ".";

    public static final String URL_SEPARATOR = "|";

    public static final String ID_PARAM = "id";

    public static final int INVALID_RESOURCE_ID = 0;

    private static final String GOOGLE_PLAY_URL_WEB = "play.google.com";
    private static final String GOOGLE_PLAY_DETAILS_BASE = "market://details";
    public static final String VERSION_URL_REPLACEMENT_TAG = "TAG";

    public static final String PNG_EXTENSION = "png";
    public static final String WEBP_EXTENSION = "webp";
    public static final String JPG_EXTENSION = "jpg";
    public static final String XML_EXTENSION = "xml";

    public static final String EMPTY_STRING = "";

    public static final String BRAZILIAN_APPS = "https://help.vendor.example/hc/apps/brapps/redirect.php";
    public static final String ECOMOTO = "com.motorola.ecomoto.ui";

    public static final String CARRIER_NAME = "carrier_name";
    public static final String MOD_CONTENT_NAME = "mod_content_name";
    public static final String VERSION = "version";
    public static final String XML_URL = "xml_url";
    public static final String CONTENT_URL = "content_url";

    /**
     * Builds a filter that accepts an existing file whose name contains carrierName and ends in
     * ".xml". When CustomCarrierResources.isMVNOCarrier reports true, the name must also contain
     * the SIM's SPN or GID. The exception is when both are empty: then any matching XML passes.
     * For example, with SPN empty and GID "A1", "foo_carrier_A1.xml" passes and "foo_carrier.xml"
     * does not. SPN and GID are read again on each accept call.
     */
    public static FileFilter getXmlFileFilter(final Context context, final String carrierName) {
        return new FileFilter() {

            @Override
            public boolean accept(File file) {
                boolean isValid = false;
                if (file != null && file.exists() && !TextUtils.isEmpty(file.getName()) &&
                        file.getName().contains(carrierName) &&
                        file.getName().endsWith(EXTENSION_SEPARATOR + XML_EXTENSION)) {
                    if (CustomCarrierResources.isMVNOCarrier(context, carrierName)) {
                        String spn = TelephonyManagerWrapper.getSPN(context);
                        String gid = TelephonyManagerWrapper.getGID(context);
                        isValid = (!TextUtils.isEmpty(spn)
                                && file.getName().contains(spn))
                                || (!TextUtils.isEmpty(gid)
                                && file.getName().contains(gid))
                                || (TextUtils.isEmpty(spn)
                                && TextUtils.isEmpty(gid));
                    } else {
                        isValid = true;
                    }
                }
                return isValid;
            }
        };
    }

    /**
     * Check if a file is existing and readable
     *
     * @param file
     * @return true if the file is readable
     */
    public static boolean isFileReadable(File file) {
        return file != null && file.exists() && file.isFile() && file.canRead();
    }

    public static String getFileNameFromUrl(String xmlUrl) {
        String fileName = null;
        try {
            fileName = new URI(xmlUrl).getPath();
            fileName = fileName.substring(fileName.lastIndexOf(File.separatorChar) + 1);
        } catch (URISyntaxException e) {
            fileName = null;
        }
        return fileName;
    }

    public static void launchGooglePlayAppPage(Context context, String id) {
        if (id != null) {
            Uri uri = Uri.parse(GOOGLE_PLAY_DETAILS_BASE)
                    .buildUpon()
                    .appendQueryParameter(ID_PARAM, id)
                    .build();
            startGooglePlayActivity(context, uri);
        }
    }

    /**
     * Unlike launchGooglePlayAppPage, the query is inserted already encoded, so the caller must
     * pass it whole, for example "id=pkg&hl=pt".
     */
    public static void launchGooglePlayAppPageQuery(Context context, String query) {
        if (query != null) {
            Uri uri = Uri.parse(GOOGLE_PLAY_DETAILS_BASE)
                    .buildUpon()
                    .encodedQuery(query)
                    .build();
            startGooglePlayActivity(context, uri);
        }
    }

    private static void startGooglePlayActivity(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets this start from a non-activity context, such as an application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            BoxLog.e(TAG, "Google Play not found");
        }
    }

    /**
     * Either the web host or the market details prefix appearing anywhere in the text makes it
     * count as a Play link.
     */
    public static boolean isGooglePlayLink(String linkValue) {
        return !TextUtils.isEmpty(linkValue) && (linkValue.contains(GOOGLE_PLAY_URL_WEB) ||
                linkValue.contains(GOOGLE_PLAY_DETAILS_BASE));
    }

    /**
     * Returns true only for an active, connected network. With onlyMobile set, that network must
     * also be of mobile type, so a Wi-Fi connection gives false.
     */
    public static boolean isNetworkAvailable(Context context, boolean onlyMobile) {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (onlyMobile) {
                return networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Looks up this app's own package. If the lookup fails, the result is an empty string rather
     * than null.
     */
    public static String getAppVersion(Context context) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            BoxLog.e(TAG, e.getMessage());
        }
        return (pInfo != null) ? pInfo.versionName : "";
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * A null context is ignored, and the OK button only dismisses the dialog.
     */
    public static void showNoNetworkDialog(Context context) {
        if (context == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(R.string.no_network_ok_button,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }
        ).setTitle(context.getResources().getString(R.string.no_network_title))
                .setMessage(context.getResources().getString(R.string.no_network_message));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Builds <modName>.<extension> inside contentPath and checks that it exists as a readable
     * regular file.
     */
    private static boolean isValidImage(File contentPath, String modName, String imageExtension) {
        String imageName = modName.concat(EXTENSION_SEPARATOR).concat(imageExtension);
        File image = new File(contentPath, imageName);
        return isFileReadable(image);
    }

    private static boolean checkPngImage(File contentPath, String modName) {
        return isValidImage(contentPath, modName, PNG_EXTENSION);
    }

    private static boolean checkWebpImage(File contentPath, String modName) {
        return isValidImage(contentPath, modName, WEBP_EXTENSION);
    }

    private static boolean checkJpgImage(File contentPath, String modName) {
        return isValidImage(contentPath, modName, JPG_EXTENSION);
    }

    /**
     * True if the png, webp or jpg variant of modName is readable; the checks run in that order
     * and stop at the first hit.
     */
    public static boolean checkImage(File contentPath, String modName) {
        return checkPngImage(contentPath, modName) ||
                checkWebpImage(contentPath, modName) ||
                checkJpgImage(contentPath, modName);
    }

    public static String getImagePath(File contentPath, String modName) {
        // Cuts at the first dot, so "banner.v2.png" becomes "banner" before the extension checks.
        if (modName.contains(EXTENSION_SEPARATOR)) {
            modName = modName.substring(0, modName.indexOf(EXTENSION_SEPARATOR));
        }

        // The first readable format wins, in png, webp, jpg order. The result is a file name
        // relative to contentPath, or null when no variant is readable.
        if (checkPngImage(contentPath, modName)) {
            return modName.concat(EXTENSION_SEPARATOR).concat(PNG_EXTENSION);
        } else if (checkWebpImage(contentPath, modName)) {
            return modName.concat(EXTENSION_SEPARATOR).concat(WEBP_EXTENSION);
        } else if (checkJpgImage(contentPath, modName)) {
            return modName.concat(EXTENSION_SEPARATOR).concat(JPG_EXTENSION);
        }
        return null;
    }

    /**
     * Reads the raw version resource as UTF-8, line by line, and rejoins the lines with newlines.
     * The text then goes to the content-version parser. An I/O error gives null, and so does a
     * parser result of null.
     */
    public static AppBoxContentVersion readEmbeddedVersionXml(Context context) {
        BufferedReader is = null;
        InputStreamReader ir = null;
        InputStream isRaw = null;
        StringBuilder answer = null;

        try {
            isRaw = context.getResources().openRawResource(R.raw.version);
            ir = new InputStreamReader(isRaw, StandardCharsets.UTF_8);
            is = new BufferedReader(ir);

            answer = new StringBuilder();
            String line;

            while ((line = is.readLine()) != null) {
                answer.append(line).append('\n');
            }
        } catch (IOException e) {
            BoxLog.e(TAG, "IOException reading embedded version.xml");
            answer = null;
        } finally {
            // Closes the reader chain from the outermost stream inward. Close errors are dropped
            // because the text has already been collected or discarded by this point.
            try {
                if (is != null) {
                    is.close();
                }
                if (ir != null) {
                    ir.close();
                }
                if (isRaw != null) {
                    isRaw.close();
                }
            } catch (IOException e) {
                // closing errors are ignored
            }
        }

        AppBoxContentVersion contentVersion = null;
        if (answer != null) {
            XmlCarriersContentVersionParser parser =
                    new XmlCarriersContentVersionParser(answer.toString());
            contentVersion = parser.parse();

            if (contentVersion != null) {
                BoxLog.d(TAG, "Success reading embedded version.xml");
            }
        }
        return contentVersion;
    }

    /**
     * Saves the version URL with every "TAG" in the link replaced by the device model. For
     * example, ".../TAG/version.xml" with model "xt123" becomes ".../xt123/version.xml". It then
     * saves each carrier's version under that carrier's name in lower case. A null model only
     * logs.
     */
    public static void updateSharedPreferenceContent(Context context,
                                                     AppBoxContentVersion versionTag) {
        if (versionTag != null) {
            String currentDevice = DeviceInfo.getDeviceModel(context);

            String xmlFile = versionTag.getLink().replace(VERSION_URL_REPLACEMENT_TAG, currentDevice);

            SharedPreferencesHelper sharedPref = new SharedPreferencesHelper(context);
            sharedPref.saveVersionUrl(xmlFile);
            for (AppBoxCarrier carrier : versionTag.getCarriers()) {
                // Null carriers and carriers without a name are skipped, so no entry is saved
                // under an empty key.
                if (carrier != null && !TextUtils.isEmpty(carrier.getName())) {
                    // Locale.ROOT keeps the keys the same whatever the device language, so for
                    // example a Turkish locale does not change how "I" is lower-cased.
                    sharedPref.saveContentVersion(
                            carrier.getName().toLowerCase(Locale.ROOT), carrier.getVersion());
                }
            }
        } else {
            BoxLog.d(TAG, "Error reading embedded version.xml");
        }
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.size() <= 0;
    }

    /**
     * Initializes WorkManager with INFO-level logging only if it is not set up yet, because
     * calling WorkManager.initialize a second time throws.
     */
    public static void initializeWorkManager(Context context) {
        if (!WorkManager.isInitialized()) {
            BoxLog.i(TAG, "Starting WorkManager Manually");
            Configuration config = new Configuration.Builder()
                    .setMinimumLoggingLevel(Log.INFO)
                    .build();

            //Initialize WorkManager
            WorkManager.initialize(context, config);
        } else {
            BoxLog.i(TAG, "WorkManager already initialized");
        }
    }
}
