package com.motorola.cbs.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

import com.motorola.cbs.launcher.model.GridSize;

/**
 *
 * Wrapper class to make it easy to call Launcher fixed Content Provider methods.
 *
 */
public abstract class LauncherWrapper {

    /**
     * Values for the itemType extra of createComponentShortcut. The launcher provider interprets
     * them.
     */
    public static final int ITEM_TYPE_APPLICATION = 0;
    public static final int ITEM_TYPE_SHORTCUT = 1;

    /**
     * Fallbacks used by getScreenRowsColumns only when a key is present but does not hold an int.
     */
    private static final int DEFAULT_COLUMNS_SIZE = 5;
    private static final int DEFAULT_ROWS_SIZE = 5;

    /**
     * Method names and extra keys are sent to the provider exactly as written, so they must match
     * the names the provider expects.
     */
    private static final String METHOD_CREATE_SHORTCUT = "create_shortcut";
    private static final String METHOD_CREATE_WIDGET = "create_widget";
    private static final String METHOD_CREATE_COMPONENT = "create_component";
    private static final String METHOD_FOLDER_ADD = "folder_add";
    private static final String METHOD_DELETE_SHORTCUT = "delete_shortcut";
    private static final String METHOD_DELETE_SHORTCUT_CERTAIN_REGION =
            "delete_shortcut_certain_region";
    private static final String METHOD_UPDATE_TO_APPLICATION_SHORTCUT =
            "update_shortcut_to_application";
    private static final String METHOD_UPDATE_SHORTCUT_ADD_TARGET = "update_shortcut_add_target";
    private static final String METHOD_GET_FIRST_LOAD_COMPLETE_STATUS = "get_first_load_complete_status";
    private static final String METHOD_GET_SCREEN_ROWS_COLUMNS = "get_home_screen_rows_columns";

    // key params of shortcut content provider
    private static final String PACKAGE_NAME = "package_name";
    private static final String CLASS_NAME = "class_name";
    private static final String SCREEN_INDEX = "screen";
    private static final String CELL_X = "cellX";
    private static final String CELL_Y = "cellY";
    private static final String SHORTCUT_REPLACE = "shortcut_replace";
    private static final String SPAN_X = "spanX";
    private static final String SPAN_Y = "spanY";
    private static final String TITLE = "title";
    private static final String ICON_PACKAGE = "iconPackage";
    private static final String ICON_RESOURCE = "iconResource";
    private static final String ITEM_TYPE = "itemType";
    private static final String FOLDER_ITEMS = "folder_items";
    private static final String TARGET_PACKAGE = "target_package";

    private static final String HOME_SCREEN_COLUMNS = "columns";
    private static final String HOME_SCREEN_ROWS = "rows";

    private static final String EXTRA_VALUE = "value";

    /**
     * Supplies the ContentResolver for every call and the PackageManager for icon lookup. A null
     * context makes every call fail with CallLauncherProviderException.
     */
    private Context mContext;

    protected LauncherWrapper(Context context) {
        mContext = context;
    }

    /**
     * Creates a shortcut to an App Box Widget on the Home Screen.
     *
     * @param packageName the package name the shortcut will target
     * @param cellX the X position on the current screen
     * @param cellY the Y position on the current screen
     * @param screenIndex if negative, the Launcher Provider will provide the next available left
     *            position on the current screen if any exists, otherwise will be shown on a new
     *            page. On a new page, the first free left position will be used.
     * @param shouldReplace true if this method should overwrite another shortcut if any is placed
     *            on the position provided.
     */
    public void createShortcut(String packageName, int cellX, int cellY, int screenIndex,
            boolean shouldReplace)
            throws CallLauncherProviderException {
        // No class name is sent here, unlike createComponentShortcut, so the provider picks the
        // target from the package alone.
        Bundle extras = new Bundle();
        extras.putString(PACKAGE_NAME, packageName);
        extras.putInt(CELL_X, cellX);
        extras.putInt(CELL_Y, cellY);
        extras.putInt(SCREEN_INDEX, screenIndex);
        extras.putBoolean(SHORTCUT_REPLACE, shouldReplace);
        callLauncherMethod(METHOD_CREATE_SHORTCUT, extras);
    }

    /**
     * Creates a shortcut to an App Box Widget on the Home Screen.
     *
     * @param packageName the package name the shortcut will target
     * @param className the class name the shortcut will target
     * @param cellX the X position on the current screen
     * @param cellY the Y position on the current screen
     * @param screenIndex if negative, the Launcher Provider will provide the next available left
     *            position on the current screen if any exists, otherwise will be shown on a new
     *            page. On a new page, the first free left position will be used.
     * @param shouldReplace true if this method should overwrite another shortcut if any is placed
     *            on the position provided.
     * @param itemType an ITEM_TYPE, used to indicate if this is an application or a shortcut
     */
    public void createComponentShortcut(String packageName, String className, int cellX, int cellY,
            int screenIndex, boolean shouldReplace, int itemType)
            throws CallLauncherProviderException {
        // The target package doubles as the icon package. The icon resource name is looked up here
        // and may be null, in which case null is still sent.
        createComponentShortcut(packageName, className, cellX, cellY, screenIndex, packageName,
                getIconResourceName(packageName, className), shouldReplace, itemType);
    }

    /**
     * Creates a shortcut to an App Box Widget on the Home Screen.
     *
     * @param packageName the package name the shortcut will target
     * @param className the class name the shortcut will target
     * @param cellX the X position on the current screen
     * @param cellY the Y position on the current screen
     * @param screenIndex if negative, the Launcher Provider will provide the next available left
     *            position on the current screen if any exists, otherwise will be shown on a new
     *            page. On a new page, the first free left position will be used.
     * @param shouldReplace true if this method should overwrite another shortcut if any is placed
     *            on the position provided.
     * @param itemType an ITEM_TYPE, used to indicate if this is an application or a shortcut
     */
    public void createComponentShortcut(String packageName, String className, int cellX, int cellY,
            int screenIndex, String targetPackageName, String targetResource,
            boolean shouldReplace, int itemType)
            throws CallLauncherProviderException {
        // ITEM_TYPE should be ITEM_TYPE_APPLICATION or ITEM_TYPE_SHORTCUT. No check is made here,
        // so any int reaches the provider.
        Bundle extras = new Bundle();
        extras.putString(PACKAGE_NAME, packageName);
        extras.putString(CLASS_NAME, className);
        extras.putInt(CELL_X, cellX);
        extras.putInt(CELL_Y, cellY);
        extras.putInt(SCREEN_INDEX, screenIndex);
        extras.putString(ICON_PACKAGE, targetPackageName);
        extras.putString(ICON_RESOURCE, targetResource);
        extras.putBoolean(SHORTCUT_REPLACE, shouldReplace);
        extras.putInt(ITEM_TYPE, itemType);
        callLauncherMethod(METHOD_CREATE_COMPONENT, extras);
    }

    /**
     * Creates a Widget on the Home Screen.
     *
     * @param packageName the package name the Widget will target
     * @param className the class name the Widget will target
     * @param cellX the X position on the current screen
     * @param cellY the Y position on the current screen
     * @param spanX width factor.
     * @param spanY length factor.
     * @param screenIndex if negative, the Launcher Provider will provide the next available left
     *            position on the current screen if any exists, otherwise will be shown on a new
     *            page. On a new page, the first free left position will be used.
     */
    public void createWidget(String packageName, String className, int cellX, int cellY, int spanX,
            int spanY, int screenIndex)
            throws CallLauncherProviderException {
        // Spans are passed through unchecked. Whether they fit the grid reported by
        // getScreenRowsColumns is left to the provider.
        Bundle extras = new Bundle();
        extras.putString(PACKAGE_NAME, packageName);
        extras.putString(CLASS_NAME, className);
        extras.putInt(CELL_X, cellX);
        extras.putInt(CELL_Y, cellY);
        extras.putInt(SPAN_X, spanX);
        extras.putInt(SPAN_Y, spanY);
        extras.putInt(SCREEN_INDEX, screenIndex);
        callLauncherMethod(METHOD_CREATE_WIDGET, extras);
    }

    /**
     * Creates a folder on the Home Screen.
     *
     * @param folderTitle the title for the folder.
     * @param cellX the X position on the current screen
     * @param cellY the Y position on the current screen
     * @param screenIndex if negative, the Launcher Provider will provide the next available left
     *            position on the current screen if any exists, otherwise will be shown on a new
     *            page. On a new page, the first free left position will be used.
     * @param folderItemsJson the items, applications or shortcuts to be added to the folder, in
     *            json string format.
     * @param shouldReplace true if this method should overwrite another shortcut if any is placed
     *            on the position provided.
     */
    public void createFolder(String folderTitle, int cellX, int cellY,
            int screenIndex, String folderItemsJson, boolean shouldReplace)
            throws CallLauncherProviderException {
        // The folder items JSON is not parsed or validated here. It reaches the provider as a
        // plain string.
        Bundle extras = new Bundle();
        extras.putString(TITLE, folderTitle);
        extras.putInt(CELL_X, cellX);
        extras.putInt(CELL_Y, cellY);
        extras.putInt(SCREEN_INDEX, screenIndex);
        extras.putString(FOLDER_ITEMS, folderItemsJson);
        extras.putBoolean(SHORTCUT_REPLACE, shouldReplace);
        callLauncherMethod(METHOD_FOLDER_ADD, extras);
    }

    /**
     * Deletes all shortcuts on the Home Screen.
     *
     * @param packageName the packages name the shortcuts will target
     * @param className the class name the shortcut will target
     */
    public void deleteShortcut(String packageName, String className)
            throws CallLauncherProviderException {
        // Matches by package and class only, so every such shortcut on any screen is removed. The
        // five-argument overload limits deletion to one cell.
        Bundle extras = new Bundle();
        extras.putString(PACKAGE_NAME, packageName);
        extras.putString(CLASS_NAME, className);
        callLauncherMethod(METHOD_DELETE_SHORTCUT, extras);
    }

    /**
     * Delete shortcut on specific position for the Home Screen.
     *
     * @param packageName the packages name the shortcuts will target
     * @param className the class name the shortcut will target
     * @param cellX the X position on current screen
     * @param cellY the Y position on current screen
     * @param screenIndex the absolute screen position in the Home Screen
     */
    public void deleteShortcut(String packageName, String className, int cellX, int cellY,
            int screenIndex)
            throws CallLauncherProviderException {
        // Here screenIndex is an absolute screen position, not the negative "next free" value used
        // by the create methods.
        Bundle extras = new Bundle();
        extras.putString(PACKAGE_NAME, packageName);
        extras.putString(CLASS_NAME, className);
        extras.putInt(CELL_X, cellX);
        extras.putInt(CELL_Y, cellY);
        extras.putInt(SCREEN_INDEX, screenIndex);
        callLauncherMethod(METHOD_DELETE_SHORTCUT_CERTAIN_REGION, extras);
    }

    /**
     * update App Box Shortcut in shortcuts folder to application shortcut on Home-screen
     *
     * @param packageName the package name the shortcut will target
     * @param className the class name the shortcut will target
     * @param targetPackageName shortcut activity package
     */
    public void updateShortcut(String packageName, String className, String targetPackageName)
            throws CallLauncherProviderException {
        // updateShortcut and addTargetPackage send the same three extras and differ only in the
        // provider method name.
        Bundle extras = new Bundle();
        extras.putString(PACKAGE_NAME, packageName);
        extras.putString(CLASS_NAME, className);
        extras.putString(TARGET_PACKAGE, targetPackageName);
        callLauncherMethod(METHOD_UPDATE_TO_APPLICATION_SHORTCUT, extras);
    }

    /**
     * add target activity package
     *
     * @param packageName shortcut package
     * @param className shortcut activity class name
     * @param targetPackageName target package
     */
    public void addTargetPackage(String packageName, String className, String targetPackageName)
            throws CallLauncherProviderException {
        Bundle extras = new Bundle();
        extras.putString(PACKAGE_NAME, packageName);
        extras.putString(CLASS_NAME, className);
        extras.putString(TARGET_PACKAGE, targetPackageName);
        callLauncherMethod(METHOD_UPDATE_SHORTCUT_ADD_TARGET, extras);
    }

    /**
     * Launcher first load completed status. Will return true if the Launcher app has already been
     * started up and was completely rendered at least once, (item list fetching, binding & UI
     * rendering, etc finished.)
     */
    public boolean hasLauncherFirstLoaded() throws CallLauncherProviderException {
        boolean status = false;
        // Query methods take no parameters, so extras is null.
        Bundle bundle = callLauncherMethod(METHOD_GET_FIRST_LOAD_COMPLETE_STATUS, null);
        // A null response or a missing key reads as "not loaded yet".
        if (bundle != null && bundle.containsKey(EXTRA_VALUE)) {
            status = bundle.getBoolean(EXTRA_VALUE);
        }
        return status;
    }

    /**
     * @return the rows and columns sizes of current grid.
     */
    public GridSize getScreenRowsColumns() throws CallLauncherProviderException {
        GridSize gridSize = null;
        Bundle bundle = callLauncherMethod(METHOD_GET_SCREEN_ROWS_COLUMNS, null);
        // Returns null unless both keys are present. The defaults then apply only to a value that
        // is not an int, since Bundle.getInt returns the default on a type mismatch. For example,
        // rows 4 with a String columns value gives GridSize(4, 5).
        if (bundle != null && bundle.containsKey(HOME_SCREEN_COLUMNS) &&
                bundle.containsKey(HOME_SCREEN_ROWS)) {
            int rows = bundle.getInt(HOME_SCREEN_ROWS, DEFAULT_ROWS_SIZE);
            int columns = bundle.getInt(HOME_SCREEN_COLUMNS, DEFAULT_COLUMNS_SIZE);
            gridSize = new GridSize(rows, columns);
        }
        return gridSize;
    }

    /**
     * @return the Content Provider call method response. May be null.
     */
    private Bundle callLauncherMethod(String method, Bundle extras)
            throws CallLauncherProviderException {
        // ContentResolver.call throws IllegalArgumentException when no provider serves the
        // authority, for example when that launcher is absent. Both runtime failures become the
        // checked exception, so every public method forces callers to handle them.
        try {
            return mContext.getContentResolver()
                    .call(getLauncherContentUri(), method, null, extras);
        } catch (IllegalArgumentException e) {
            throw new CallLauncherProviderException("Exception executing: " + method, e);
        } catch (NullPointerException e) {
            throw new CallLauncherProviderException(
                    "NullPointerException executing call to a Launcher Provider", e);
        }
    }

    protected abstract Uri getLauncherContentUri();

    /**
     * Returns the activity's icon as a "package:type/entry" resource name, or null when the
     * activity does not resolve or the name cannot be found.
     */
    private String getIconResourceName(String packageName, String className) {
        String resourceName = null;
        PackageManager packageManager = mContext.getPackageManager();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        ResolveInfo info = packageManager.resolveActivity(intent, 0);
        if (info != null) {
            try {
                // The icon id belongs to the activity's own package.
                Resources res = packageManager.getResourcesForApplication(info.activityInfo.applicationInfo);
                // getResourceName throws NotFoundException for an id that these Resources do not
                // hold; the name then stays null.
                resourceName = res.getResourceName(info.getIconResource());
            } catch (Resources.NotFoundException | PackageManager.NameNotFoundException ignored) {
                // cannot resolve resource
            }
        }
        return resourceName;
    }

}
