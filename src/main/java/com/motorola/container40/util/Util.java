package com.motorola.container40.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.motorola.brapps.MainActivity;
import com.motorola.brapps.R;
import com.motorola.brapps.util.SystemProperties;
import com.motorola.container40.factory.ParseVersion;
import com.motorola.container40.model.Action;
import com.motorola.container40.model.Carrier;
import com.motorola.container40.ui.TutorialImageView;
import com.motorola.container40.ui.WelcomeImageView;
import com.motorola.downloadfile.DownloadService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class Util {

	public static final String APP_PACKAGE = "com.motorola.updateService";

	public static final String CLASS_NAME_STK_LAUNCHER_ACTIVITY = "com.android.stk.StkLauncherActivity";

	public static final String ACTION_UPDATE_APP = "com.motorola.installService.action.UPDATE_APP";

	public static final String ACTION_UNINSTALL = "com.motorola.installService.action.UNINSTALL";

	public static final String START_UPDATE_SERVICE_ACTION = "com.motorola.updateService.action.START";

	public static final String EXTRA_FILE_PATH = "file_path";

	public static final String APP_FILENAME = "app.apk";

	public static final String UNINSTALL_COMMAND = "pm uninstall ";

	public static final String INSTALL_COMMAND = "pm install -r ";

	public static final String SUCESS = "Success";

	public static final String FAILURE = "Failure";

	public static final String EXTRA_RETURN_STATUS = "return_status";

	public static final String EXTRA_UNISTALL_RETURN_STATUS = "unistall_status";

	public static final String EXTRA_PACKAGE = "package";

	public static final String GOOGLE_PLAY_URL_WEB = "play.google.com";

	public static final String EXTRA_RETURN = "return";

	public static final String EXTRA_UNISTALL_RETURN = "return_unistall";

	public static final int REQUEST_CODE_WEB = 5;

	private static final int DEFAULT_RESOURCE_ICON_DOWNLOAD = android.R.drawable.stat_sys_download_done;

	private static final String EXTRA_DUPLICATE_SHORTCUT = "duplicate";

	private static final String ACTION_INSTALL_LAUNCHER_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	public static final String DEFAULT_STK_COMMAND = "com.android.stk";

	/**
	 * The value is 60 000 ms, which is one minute. getLastApplicationModified only counts APKs
	 * changed within that window.
	 */
	private static final int DELAY_MINUTES = 60 * 1000;

	public static int sNotificationID = 0;

	public static final int MIN_HEIGHT_HD_RESOLUTION = 888;

	public static final int MIN_WIDTH_HD_RESOLUTION = 540;

	public static final String[] validRoCarriers = { "retbr", "amxbr", "tefbr",
			"niibr", "timbr", "oibr" };

	private Util() {

	}

	public static String getFileExtensionFromUrl(String link) {
		return MimeTypeMap.getFileExtensionFromUrl(link);
	}

	/**
	 * @param arrayIndexStub
	 */
	public static void saveSharedPreferenceArrayIndexStub(Context ctx,
			Integer[] arrayIndexStub) {
		StringBuilder sb = new StringBuilder();
		// Each value gets a trailing comma, so {3, 1} is stored as "3,1,". String.split drops the
		// trailing empty entry when it is read back.
		for (int i : arrayIndexStub) {
			sb.append(i + ",");

		}
		Util.saveSharedPreference(ctx, Constants.PREF_ARRAY_INDEX_STUB,
				sb.toString());

	}

	/**
	 * @param arrayIndexMenu
	 */
	public static void saveSharedPreferenceArrayIndexMenu(Context ctx,
			int[] arrayIndexMenu) {
		StringBuilder sb = new StringBuilder();
		for (int i : arrayIndexMenu) {
			sb.append(i + ",");
		}
		Util.saveSharedPreference(ctx, Constants.PREF_ARRAY_INDEX_MENU,
				sb.toString());
	}

	/**
	 * This method clean up all preferences
	 * 
	 * @param ctx
	 */
	public static void clearSharedPreferences(Context ctx) {
		// Each change below is committed on its own. key_array_index_stub is not removed here.
		SharedPreferences myPreference = ContainerPreferenceManager.getInstance(
				ctx).getPrefs();
		// remove preference arrayIndexmenu
		myPreference.edit().remove(Constants.PREF_ARRAY_INDEX_MENU).commit();
		// remove preference arrayIndexvisibility
		myPreference.edit().remove(Constants.PREF_ARRAY_INDEX_VISIBILITY)
				.commit();
		// setting tutorial value to true again
		myPreference.edit().putBoolean(TutorialImageView.PREF_SHOW_TUTORIAL,
				true).commit();
		// setting welcome value to true again
		myPreference.edit().putBoolean(WelcomeImageView.PREF_SHOW_WELCOME,
				true).commit();
	}

	/**
	 * @param arrayIndexVisibility
	 */
	public static void saveSharedPreferenceArrayIndexVisibility(Context ctx,
			boolean[] arrayIndexVisibility) {
		StringBuilder sb = new StringBuilder();
		for (boolean i : arrayIndexVisibility) {
			sb.append(i + ",");
		}
		Util.saveSharedPreference(ctx, Constants.PREF_ARRAY_INDEX_VISIBILITY,
				sb.toString());
	}

	public static boolean isColorValid(String color) {
		boolean isColorValid;
		try {
			// Accepts "#RRGGBB", "#AARRGGBB" and the color names Color.parseColor knows. Null is
			// caught and reported as invalid.
			Color.parseColor(color);
			isColorValid = true;
		} catch (IllegalArgumentException | NullPointerException e) {
			isColorValid = false;
		}
		return isColorValid;
	}

	public static boolean[] getArrayIndexVisibility(Context ctx) {
		boolean[] arrayIndexVisibility = null;

		String arrayIndexVisibilityStr = ContainerPreferenceManager
				.getInstance(ctx).getPrefs()
				.getString(Constants.PREF_ARRAY_INDEX_VISIBILITY, null);

		// Null means the key was never saved, so callers must handle a null array.
		if (arrayIndexVisibilityStr != null) {
			String[] res = arrayIndexVisibilityStr.split(",");

			arrayIndexVisibility = new boolean[res.length];

			int arrayIndexVisibilityLength = arrayIndexVisibility.length;
			for (int i = 0; i < arrayIndexVisibilityLength; i++) {
				// Any text other than "true" (case ignored) reads as false.
				arrayIndexVisibility[i] = Boolean.valueOf(res[i]);
			}

		}

		return arrayIndexVisibility;
	}

	public static int[] getArrayIndexMenu(Context ctx) {
		int[] arrayIndexMenu = null;

		String arrayIndexMenuStr = ContainerPreferenceManager.getInstance(ctx)
				.getPrefs().getString(Constants.PREF_ARRAY_INDEX_MENU, null);

		if (arrayIndexMenuStr != null) {
			// "3,1," splits into two entries because the trailing comma adds nothing. A stored ""
			// (saved from an empty array) splits into one empty entry, which gives {0}.
			String[] res = arrayIndexMenuStr.split(",");

			arrayIndexMenu = new int[res.length];

			int arrayIndexMenuSize = arrayIndexMenu.length;
			for (int i = 0; i < arrayIndexMenuSize; i++) {

				// A skipped entry keeps the default 0. A non-numeric entry makes Integer.valueOf
				// throw NumberFormatException.
				if (!res[i].equals("")) {// not empty

					arrayIndexMenu[i] = Integer.valueOf(res[i]);
				}
			}

		}

		return arrayIndexMenu;
	}

	public static void addContainerShortcut(Context context) {

		Intent shortcutIntent = new Intent(context, MainActivity.class);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		Intent addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

		// Asks the launcher not to add a second shortcut when one with this name already exists.
		addIntent.putExtra(EXTRA_DUPLICATE_SHORTCUT, false);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources()
				.getString(R.string.app_name));

		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context,
						R.drawable.icon_app));

		addIntent.setAction(ACTION_INSTALL_LAUNCHER_SHORTCUT);
		context.sendBroadcast(addIntent);
	}

	/**
	 * Check if there is any connectivity
	 * 
	 * @param context
	 * @param onlyMobile
	 *            : check only mobile
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context, boolean onlyMobile) {

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

		boolean isConnected = false;

		if (activeNetwork != null && activeNetwork.isConnected()) {
			isConnected = true;

			// Only the active network is checked, so with Wi-Fi active this returns false even
			// when mobile data is also up.
			if (onlyMobile) {
				if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
					isConnected = true;
				} else {
					isConnected = false;
				}
			}
		}
		return isConnected;

	}

	/**
	 * Show to user your version By default is used versionName
	 * 
	 * @param c
	 * @return
	 */
	public static String getVersion(Context c) {

		PackageInfo pInfo = null;

		try {
			pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		// Returns an empty string when the package lookup fails.
		return (pInfo != null) ? pInfo.versionName : "";
	}

	/**
	 * This method has the objective persistence data.Use android means to
	 * persist data between reboot
	 * 
	 */
	private static void saveSharedPreference(Context ctx, String key,
			String value) {

		SharedPreferences preference = ContainerPreferenceManager.getInstance(
				ctx).getPrefs();
		SharedPreferences.Editor editor = preference.edit();
		// commit writes synchronously before returning.
		editor.putString(key, value);
		editor.commit();

	}

	/**
	 * This method has the objective persistence data.Use android means to
	 * persist data between reboot
	 * 
	 */
	private static void saveSharedPreference(Context ctx, String key,
			boolean value) {

		SharedPreferences preference = ContainerPreferenceManager.getInstance(
				ctx).getPrefs();
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(key, value);
		editor.commit();

	}

	private static boolean getSharedPreferences(Context context, String key) {

		SharedPreferences preferences = ContainerPreferenceManager.getInstance(
				context).getPrefs();
		// A key that was never saved reads as false, so getStateUpdateContainer starts out false.
		return preferences.getBoolean(key, false);

	}

	/**
	 * Store the state of when system is updating the lists
	 * 
	 * @param context
	 * @param isUpdating
	 */
	public static void saveStateContainer(Context context, boolean isUpdating) {
		saveSharedPreference(context,
				Constants.PREF_UPDATING_CONTAINER, isUpdating);

	}

	/**
	 * Check the updating state of the lists
	 * 
	 * @param context
	 */
	public static boolean getStateUpdateContainer(Context context) {
		return getSharedPreferences(context,
				Constants.PREF_UPDATING_CONTAINER);

	}

	/**
	 * check if device has HD resolution
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isHDResolution(Context context) {
		int widthDevice = context.getResources().getDisplayMetrics().widthPixels;
		int heightDevice = context.getResources().getDisplayMetrics().heightPixels;
		// Display metrics follow the current orientation. A 540x960 screen passes in portrait but
		// fails as 960x540 in landscape.
		return widthDevice >= Util.MIN_WIDTH_HD_RESOLUTION
				&& heightDevice >= Util.MIN_HEIGHT_HD_RESOLUTION;
	}

	/**
	 * Verify if the link is Google play link.
	 * 
	 * @return
	 **/
	public static boolean isGooglePlayLink(String url) {
		// market://details?id=
		return url != null
				&& !url.equals("")
				&& (url.contains(GOOGLE_PLAY_URL_WEB) || url
						.contains(Action.GOOGLE_PLAY_URL));
	}

	/**
	 * Get the package name of app for Google Play.Whether the package do not
	 * exist, this method returns empty string.
	 * 
	 * @return
	 **/
	public static String getPackageFromGooglePlayUrl(String url) {
		String packageApp = "";
		if (url != null && !url.equals("")) {
			// The empty string is returned only for null or empty input. A URL without an id
			// parameter gives null from getQueryParameter.
			packageApp = Uri.parse(url).getQueryParameter("id");
		}

		return packageApp;
	}

	public static boolean isNfcAvailable(Context context) {
		// Null only when the device has no NFC hardware. An adapter that is switched off still
		// counts as available.
		return NfcAdapter.getDefaultAdapter(context) != null;

	}

	/**
	 * This method has the objective return last application modified
	 * 
	 * @param contex
	 * @return package name of applicaion
	 */
	public static String getLastApplicationModified(Context context) {
		PackageManager pm = context.getPackageManager();

		List<ApplicationInfo> packages = pm
				.getInstalledApplications(PackageManager.GET_META_DATA);

		String packageName = "";
		// The starting threshold is now minus 60 000 ms. Only APKs modified after it count, and
		// the newest one wins. The result is an empty string when none qualify.
		Date lastApplicationInstalled = new Date(System.currentTimeMillis()
				- DELAY_MINUTES);
		Date bufferDate;

		for (ApplicationInfo packageInfo : packages) {
			String bufferPackageName = packageInfo.packageName;
			bufferDate = getLastFileModification(pm, bufferPackageName);

			if (bufferDate != null && bufferDate.after(lastApplicationInstalled)) {
				lastApplicationInstalled = bufferDate;
				packageName = bufferPackageName;
			}

		}

		return packageName;

	}

	/**
	 * This method has the objective return the application info.
	 * 
	 * @param context
	 * @param packageName
	 *            : name of package application
	 * @return
	 */
	public static ApplicationInfo getApplicationInfo(Context context,
			String packageName) {
		ApplicationInfo applicationInfo = null;
		PackageManager packageManager = context.getPackageManager();

		try {

			applicationInfo = packageManager.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return applicationInfo;
	}

	/**
	 * This method has the objective to return the date of modification of file
	 * .apk
	 * 
	 * @param packageManager
	 * @param packageName
	 * @return date of modification
	 */
	private static Date getLastFileModification(PackageManager packageManager,
			String packageName) {

		Date date = null;
		ApplicationInfo info;
		try {
			info = packageManager.getApplicationInfo(packageName, 0);
			File file = new File(info.sourceDir);
			if (file.exists()) {
				date = new Date(file.lastModified());
			}

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		return date;

	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		// A null drawable is not a BitmapDrawable, so it reaches getIntrinsicWidth and throws
		// NullPointerException.
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			// Drawables with no intrinsic size, such as color drawables, report -1. The size is
			// raised to 1 because Bitmap.createBitmap rejects sizes below 1.
			int width = drawable.getIntrinsicWidth();
			width = width > 0 ? width : 1;
			int height = drawable.getIntrinsicHeight();
			height = height > 0 ? height : 1;

			bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}

	/**
	 * This method has the objective of cancel last notification
	 * 
	 * @param context
	 */
	public static void cancelCurrentNotificationBar(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only the most recently shown notification id is cancelled; older notifications remain.
		notificationManager.cancel(sNotificationID);
	}

	/**
	 * Shows a notification with the default download icon
	 */
	public static void showNotification(Context context, Intent intent,
			String title, String subject) {
		showNotification(context, intent, title, subject,
				DEFAULT_RESOURCE_ICON_DOWNLOAD);
	}

	/**
	 * Shows a notification message on a notification bar
	 */

	public static void showNotification(Context context, Intent intent,
			String title, String subject, int icon) {

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification.Builder builder = new Notification.Builder(context);
		// The request code is the notification's id, so an earlier notification keeps its intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, sNotificationID + 1,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);

		builder.setContentTitle(title).setContentText(subject)
				.setSmallIcon(icon).setContentIntent(pendingIntent)
				.setAutoCancel(true);

		Notification notification = builder.getNotification();

		// The pre-increment makes the first id 1 and gives every call a new id. Earlier
		// notifications therefore stay visible instead of being replaced.
		notificationManager.notify(++sNotificationID, notification);

	}

	public static void showNotification(Context context, Intent intent,
			String title, String subject, Drawable icon) {

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification.Builder builder = new Notification.Builder(context);
		// The request code is the notification's id, so an earlier notification keeps its intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, sNotificationID + 1,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);

		Bitmap newIcon = drawableToBitmap(icon);

		builder.setContentTitle(title).setContentText(subject)
				.setLargeIcon(newIcon)
				.setSmallIcon(android.R.drawable.stat_sys_download_done)
				.setContentIntent(pendingIntent).setAutoCancel(true);

		Notification notification = builder.getNotification();

		notificationManager.notify(++sNotificationID, notification);

	}

	/**
	 * This method has the objective persist file to file system.You need pass
	 * the context.Because if tou not file persist, you don't access open file.
	 * In this case don't use MODE_WORLD_READABLE and MODE_WORLD_WRITEABLE for
	 * security reasons
	 * 
	 * @param ctx
	 * @param nameFile
	 * @param inputStream
	 * @return false when the copy failed
	 */
	public static boolean saveFileToFileSystem(Context ctx, String nameFile,
			InputStream inputStream) {
		// MODE_PRIVATE replaces any existing file of this name in getFilesDir(). inputStream
		// is not closed here, and errors are only logged.
		try (FileOutputStream fos = ctx.openFileOutput(nameFile,
				Context.MODE_PRIVATE)) {
			// Read to the end: available() and a single read may give less than the whole stream.
			byte[] data = new byte[8192];
			for (int count; (count = inputStream.read(data)) != -1; ) {
				fos.write(data, 0, count);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void deleteSDCardTemp() {
		File brAppsFolder = new File(Environment.getExternalStorageDirectory(),
				Constants.DEFAULT_DOWNLOAD_FOLDER_NAME);

		deleteRecursive(brAppsFolder);
	}

	/**
	 * This method has the objective delete files XML on file system internal
	 * storage
	 * 
	 * @param fileOrDirectory
	 */
	public static void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			// Children are deleted first because File.delete fails on a non-empty directory. A
			// missing path is not a directory, and deleting it just returns false.
			for (File child : fileOrDirectory.listFiles()) {
				deleteRecursive(child);
			}
		}

		fileOrDirectory.delete();
	}

	public static int getColor(String color) {
		// -1 is also opaque white (0xFFFFFFFF), so a result of -1 cannot tell "#FFFFFFFF" apart
		// from an invalid or null string. isColorValid separates the two cases.
		int colorInt = -1;
		try {
			colorInt = Color.parseColor(color);
		} catch (IllegalArgumentException iae) {

		} catch (NullPointerException npe) {

		}
		return colorInt;
	}

	public static void saveImageToInternalStorage(Context context,
			String pathExternalSdcard) {

		try {

			File image = new File(pathExternalSdcard);
			if (image.exists()) {
				// The stored name is the last path segment, so "/sdcard/x/pic.png" is saved as
				// "pic.png" in the app's private files directory. Any file of that name is
				// replaced, and a missing source does nothing.
				String[] bufferPath = pathExternalSdcard.split("/");
				String nameOfFile = bufferPath[bufferPath.length - 1];
				FileOutputStream file = context.openFileOutput(nameOfFile,
						Context.MODE_PRIVATE);

				FileInputStream fis = new FileInputStream(image);
				byte[] buffer = new byte[1024];
				int read;
				while ((read = fis.read(buffer)) != -1) {
					file.write(buffer, 0, read);
				}
				fis.close();
				file.flush();
				file.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isMotorolaDevice() {
		return Build.MANUFACTURER.equals("motorola");

	}

	/**
	 * This method has the objective get plmn application
	 * 
	 * @param context
	 * @return
	 */
	public static String getPlmnApplication(Context context) {
		String plmn = "";
		if (context != null) {

			TelephonyManager tel = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getSimOperator gives the SIM's MCC followed by its MNC. plmn stays "" when context
			// is null.
			plmn = tel.getSimOperator();

		}

		return plmn;

	}

	public static String getDateFormatedbyDate(Date date) {

		// hh is the 12-hour clock and a is the AM/PM marker in the default locale. getDateFormated
		// must keep the same pattern and locale to read these strings back.
		DateFormat dateFormat = new SimpleDateFormat(
				"dd/MM/yyyy hh:mm:ss a");
		return dateFormat.format(date);
	}

	public static Date getDateFormated(String date) throws ParseException {

		DateFormat dateFormat = new SimpleDateFormat(
				"dd/MM/yyyy hh:mm:ss a");

		return dateFormat.parse(date);

	}

	/**
	 * Judge if updater lists is out of date.
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isDateUpdateXml(Context context) throws Exception {

		ContainerPreferenceManager pref = ContainerPreferenceManager
				.getInstance(context);

		Date currentDate = new Date();
		Log.d("current date = " + currentDate);
		// A saved value that does not match the pattern throws ParseException to the caller.
		Date dateUpdate = getDateFormated((pref
				.getStringPreferences(Constants.PREF_DATE_UPDATE)));
		Log.d("date saved==> " + dateUpdate);

		// Returns true when the saved date is now or already past.
		return (currentDate.after(dateUpdate) || currentDate
				.equals(dateUpdate)) ? true : false;

	}

	/**
	 * This method has the objective copy all files and folder of source to file
	 * system ddestiny
	 * 
	 * @param directory
	 * @param destiny
	 * @throws Exception
	 */
	public static void copyFiles(File directory, String destiny)
			throws Exception {

		if (directory != null && directory.exists()) {

			File[] archives = directory.listFiles();

			for (int count = 0; archives != null && count < archives.length; count++) {
				File currentFile = archives[count];

				if (!currentFile.isDirectory()) {

					Util.saveFile(destiny, currentFile);

				}

				else {// is directory
					// Each subfolder is created under destiny before recursing, so saveFile finds
					// its target folder in place.
					String pathDestiny = Util.createFolder(destiny
							+ File.separator + currentFile.getName());
					Util.copyFiles(currentFile, pathDestiny);

				}

			}
		}

	}

	/**
	 * This method has objective rename a folder
	 * 
	 * @param from
	 *            : current folder name
	 * @param toDir
	 *            : rename the folder
	 * @return
	 */
	public static boolean renameDirectory(File from, String toDir) {
		boolean renameTo = false;
		// Returns false when from is missing, is not a directory, or renameTo fails.
		if (from.exists() && from.isDirectory()) {
			File to = new File(toDir);
			renameTo = from.renameTo(to);

		}

		return renameTo;
	}

	/**
	 * This method has objective save data (file to be copied) on
	 * destinypathfolder
	 * 
	 * @throws Exception
	 */
	public static void saveFile(String destinyPathFolder, File sourceFile)
			throws Exception {

		// sourceFile is copied under the same name into
		// destinyPathFolder, which must already exist or FileOutputStream throws
		// FileNotFoundException. An existing target file is truncated.
		File file = new File(destinyPathFolder, sourceFile.getName());
		try (FileInputStream inputStream = new FileInputStream(sourceFile);
				FileOutputStream fos = new FileOutputStream(file)) {

			byte[] data = new byte[inputStream.available()];

			inputStream.read(data);

			fos.write(data);
		}
	}

	private static String createFolder(String pathFolder) {

		File folder = new File(pathFolder);
		if (!folder.exists()) {
			// mkdirs also creates missing parents. The path is returned whether or not creation
			// succeeded.
			folder.mkdirs();
		}

		return folder.getPath();

	}

	/**
	 * This method has the objective move to file system internal file XML
	 * 
	 * @param directory
	 * @throws Exception
	 */
	public static void moveXMLFilesToFileSystem(Context ctx, File directory)
			throws Exception {

		if (directory != null && directory.exists()) {

			File[] archives = directory.listFiles();

			for (int count = 0; archives != null && count < archives.length; count++) {
				File currentFile = archives[count];

				// Only top-level files are handled, and the ".xml" match is case-sensitive. Each
				// file is copied into private storage, and deleted from its source folder only when
				// the copy succeeded.
				if (currentFile.getName().endsWith(Constants.EXTENSION_XML)) {

					try (FileInputStream inputStream = new FileInputStream(
							currentFile)) {
						if (Util.saveFileToFileSystem(ctx, currentFile.getName(),
								inputStream)) {
							currentFile.delete();// delete file xml of SDCARD
						}
					}
				}

			}
		}

	}

	/**
	 * This method verifies if file container carrier was copied for FileSystem.
	 * 
	 * @param context
	 * @return
	 */

	public static boolean existsFileCarrier(Context context) {
		boolean result = false;
		try {
			ParseVersion parseVersion = new ParseVersion(context,
					ParseVersion.TypeVersion.LOCAL);

			String containerCarrier = Constants.FILENAME_CONTAINER
					+ parseVersion.getCarrierName() + Constants.EXTENSION_XML;
			// The "brasil" carrier uses the retail file. Every other carrier maps to
			// container_<name>.xml, keeping the original case of the name.
			if (parseVersion.getCarrierName().toLowerCase()
					.equals(Constants.FILENAME_BRASIL)) {

				File container = new File(context.getFilesDir(),
						Constants.FILENAME_CONTAINER_RETAIL);

				result = container.exists() ? true : false;
			} else {
				File container = new File(context.getFilesDir(),
						containerCarrier);

				result = container.exists() ? true : false;
			}
		} catch (FileNotFoundException e) {
			// When ParseVersion cannot find its local file, this reports that no carrier file
			// exists.
			result = false;

		}
		return result;

	}

	/**
	 * Verify if file exists
	 * 
	 * @param context
	 * @param nameFileWithExtension
	 * @return
	 */
	public static boolean existsFileOnFileSystem(Context context,
			String nameFileWithExtension) {
		boolean result = false;
		try {
			// The name is appended with no separator added. If the file is missing there, opening
			// it from assets decides instead. Success on either path gives true.
			File file = new File(Constants.PATH_FOLDER_DATA_CONTAINER
					+ nameFileWithExtension);

			if (!file.exists()) {

				context.getAssets().open(nameFileWithExtension).close();
			}

			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * checking the status of Download Services.
	 * 
	 * @param Context
	 *            context
	 */
	public static boolean isDownloadServiceRunning(Context context)
			throws NullPointerException {
		// A null context is rejected up front rather than failing inside getSystemService.
		if (context == null) {
			throw new NullPointerException();
		}
		boolean running = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = activityManager
				.getRunningServices(Integer.MAX_VALUE);

		for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {

			if (DownloadService.class.getName().equals(
					runningServiceInfo.service.getClassName())) {
				running = true;
				break;
			}

		}

		return running;
	}

	/**
	 * Return the container file by build version
	 */
	public static String getFileNameContainerByBuild(Context context) {
		String containerName = null;

		String buildCarrier;
		// ro.carrier is used only when it is one of validRoCarriers. Otherwise the full build
		// version string is matched instead.
		if (isValidRoCarrier()) {
			buildCarrier = getRoCarrier();
		} else {
			buildCarrier = getSystemVersion();
		}
		Log.d("getFileNameContainerByBuild.Util"
				+ " ##Build==>" + buildCarrier);

		// Retail builds map to no carrier file, so null is returned for them.
		if (!buildCarrier.toLowerCase().contains("retail")) {

			try {
				ParseVersion parseLocal = new ParseVersion(context,
						ParseVersion.TypeVersion.LOCAL);

				List<Carrier> carriers = parseLocal.getCarriers();

				// Carriers are tried in list order and the first match wins. Within a carrier, its
				// name is checked before its build names. buildCarrier is lowercase and contains
				// is case-sensitive, so only lowercase names can match.
				for (Carrier carrier : carriers) {
					// search by carrier name
					if (buildCarrier != null
							&& buildCarrier.contains(carrier.getCarrierName())) {
						containerName = carrier.getCarrierName();
						break;

					} else {// search by build name
						for (com.motorola.container40.model.Build build : carrier
								.getBuilds()) {
							if (buildCarrier != null
									&& !build.getBuildName().equals("")
									&& buildCarrier.contains(build
											.getBuildName())) {
								return carrier.getCarrierName();
							}
						}
					}

				}

			} catch (FileNotFoundException e) {

				e.printStackTrace();
			}

		}

		return containerName;

	}

	/**
	 * This method has the objective verify if carrier of system is valid
	 * 
	 * @return true or false
	 */
	private static boolean isValidRoCarrier() {

		boolean result = false;
		// get the carrier of the system
		String systemRoCarrier = Util.getRoCarrier();

		for (String roCarrier : validRoCarriers) {
			// getRoCarrier lowercases its result, so the entries in validRoCarriers must stay
			// lowercase.
			if (systemRoCarrier.equals(roCarrier)) {
				result = true;
			}

		}

		return result;
	}

	/**
	 * This method return ro cariier of the phone, read through SystemProperties
	 * (empty when unset)
	 * 
	 * @return default return null
	 */
	private static String getRoCarrier() {
		String result;
		try {

			// The value is lowercased.
			result = SystemProperties.get("ro.carrier");
			if (result != null) {
				result = result.toLowerCase();

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			result = null;

		}

		return result;
	}

	/**
	 * This method return the full build version of the phone, read through
	 * SystemProperties ro.build.version.full (empty when unset)
	 * 
	 * @return default return null
	 */
	private static String getSystemVersion() {
		String result;
		try {

			result = SystemProperties.get("ro.build.version.full");
			if (result != null) {
				result = result.toLowerCase();

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			result = null;

		}

		return result;
	}

	public static String getFolderPath(String pathName) {
		StringBuffer stringBuild = new StringBuffer();

		String folderPath = "";
		try {
			// Drops the last path segment and keeps the trailing separator. "/a/b/c.xml" splits
			// into "", "a", "b", "c.xml" and yields "/a/b/". A name with no separator yields "",
			// and so does a null path through the catch.
			String[] buffers = pathName.split(File.separator);

			for (int count = 0; count < (buffers.length - 1); count++) {
				stringBuild.append(buffers[count] + File.separator);
			}

			folderPath = stringBuild.toString();

		} catch (Exception e) {

		}

		return folderPath;
	}

	public static void showToastWithShortTime(Context context, int idString) {

		if (context != null)

		{
			Toast.makeText(context, context.getString(idString),
					Toast.LENGTH_SHORT).show();
		}
	}

	public static void showToastWithLongTime(Context context, int idString) {

		if (context != null) {
			Toast.makeText(context, context.getString(idString),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 
	 * This method has the objective get the container files in path assets.
	 * 
	 * @return list container files in Asset
	 */
	public static List<String> getAllXMLPathOnAsset(Context context) {
		String[] filePaths;

		List<String> containerCarriers = new ArrayList<String>();
		String containerXMLFile;

		try {

			filePaths = context.getResources().getAssets().list("");
			int lenght = filePaths.length;
			for (int count = 0; count < lenght; count++) {

				containerXMLFile = filePaths[count];

				// Only the assets root is listed, and any name containing "container_" counts, not
				// just XML files. An IOException yields an empty list.
				if (containerXMLFile
						.contains(Constants.FILENAME_CONTAINER)) {
					containerCarriers.add(containerXMLFile);
				}

			}

		} catch (IOException e) {
			Log.e("copyAllContainerToFileSystem.MainActivity Error when copying the "
					+ Constants.FILENAME_CONTAINER + "* to fileSystem");

			e.printStackTrace();
		}

		return containerCarriers;
	}

	/**
	 * This method has the objective verify if file exist on asset
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static boolean isFileExistsOnAssets(Context context, String fileName) {

		boolean result = false;

		try {
			if (context != null) {
				String[] fileNames = context.getAssets().list("");
				for (int count = 0; count < fileNames.length; count++) {
					// This is a substring match, so "retail.xml" also matches
					// "container_retail.xml".
					if (fileNames[count].contains(fileName)) {
						result = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			result = false;
		}

		return result;
	}

}
