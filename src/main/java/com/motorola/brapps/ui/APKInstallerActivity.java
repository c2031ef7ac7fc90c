/*
 * Opens the system install screen for a downloaded APK and shows no UI of its own. onCreate reads
 * the file name from the launch intent, builds a content Uri for that file under the external
 * files dir, starts the installer and finishes at once.
 */
package com.motorola.brapps.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.motorola.brapps.util.BoxLog;

import java.io.File;

/**
 * Hands an APK downloaded by DownloadService to the system package installer, then finishes.
 * file_path is the file name inside the external files dir, where DownloadService saves it.
 */
public class APKInstallerActivity extends Activity {

    private static final String TAG = "APKInstallerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String filePath = intent.getStringExtra("file_path");
        // package_name is only logged. The file to install comes from file_path alone.
        BoxLog.d(TAG, "Installing " + intent.getStringExtra("package_name") + " from " + filePath);

        // The authority must match a FileProvider declared for this package, and the file must lie
        // under one of its configured paths, or getUriForFile throws.
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // A content Uri from the app's FileProvider: a file Uri would throw FileUriExposedException
        installIntent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider",
                new File(getExternalFilesDir(null), filePath)),
                WebViewFragment.MIME_TYPE_APK_FILE);
        // NEW_TASK lets the installer run in its own task after this activity has finished. The
        // read grant lets it open the content Uri.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(installIntent);
        finish();
    }
}
