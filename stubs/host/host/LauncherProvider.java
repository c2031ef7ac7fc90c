/*
 * Stand-in for the home-screen launcher's settings provider (content://com.motorola.launcher3.settings),
 * which ships with the phone's launcher app. It answers the call() methods the app uses: the
 * first-load status (loaded, until a host says the launcher is still loading), the home-screen grid (5 rows, 4 columns), create_component (the
 * shortcut is kept) and delete_shortcut (the package's shortcuts of that class are removed).
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LauncherProvider extends ContentProvider {

    public static final String PACKAGE = "com.motorola.launcher3";
    public static final String AUTHORITY = "com.motorola.launcher3.settings";

    /** The shortcuts placed on the home screen, as the extras of their create_component calls. */
    public final List<Bundle> shortcuts = Collections.synchronizedList(new ArrayList<>());

    /** Whether the launcher has finished its first load. */
    public volatile boolean loaded = true;

    /** Installs the launcher app and registers its provider, as the phone's image does. */
    public static LauncherProvider install() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return Robolectric.buildContentProvider(LauncherProvider.class).create(AUTHORITY).get();
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        switch (method) {
            case "get_first_load_complete_status":
                result.putBoolean("value", loaded);
                break;
            case "get_home_screen_rows_columns":
                result.putInt("rows", 5);
                result.putInt("columns", 4);
                break;
            case "create_component":
                shortcuts.add(extras);
                break;
            case "delete_shortcut":
                shortcuts.removeIf(s -> s.getString("package_name").equals(extras.getString("package_name"))
                        && s.getString("class_name").equals(extras.getString("class_name")));
                break;
            default:
                throw new IllegalArgumentException("Unknown method " + method);
        }
        return result;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
