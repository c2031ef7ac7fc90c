/*
 * Runs DownloadService against a local StaticServer that serves stubs/server, and checks both
 * outcomes of an APK download. A successful download shows a toast and starts APKInstallerActivity
 * with the package and file name. That activity in turn starts ACTION_VIEW on a FileProvider
 * content Uri. A failed download shows the failure toast and starts nothing. After each test the
 * services stop before the server closes.
 */
package com.motorola.brapps.contentdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.motorola.brapps.R;
import com.motorola.brapps.ui.APKInstallerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import host.AndroidHost;
import host.StaticServer;

/** B6: an APK download asked of DownloadService, handed to the package installer. */
@RunWith(RobolectricTestRunner.class)
public class CarrierApkDownloadTest {

    private StaticServer mServer;
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        mServer = new StaticServer(new File("stubs/server"));
    }

    @After
    public void tearDown() {
        AndroidHost.stopServices();
        mServer.close();
    }

    /**
     * Builds the URL from the server base, carrier/ and the file name. The settle lets the service
     * finish the download before the test asserts.
     */
    private void download(String file) {
        mApp.startService(DownloadService.buildStartDownloadIntent(mApp, mServer.url() + "carrier/" + file,
                "com.example.apps.one"));
        AndroidHost.settle();
    }

    @Test
    public void theDownloadedApkGoesToThePackageInstaller() {
        download("sample.apk");

        // On success the last toast is still the downloading one, so success adds no toast of its
        // own.
        assertEquals(mApp.getString(R.string.toast_downloading), ShadowToast.getTextOfLatestToast());
        Intent installer = shadowOf(mApp).getNextStartedActivity();
        assertEquals(APKInstallerActivity.class.getName(), installer.getComponent().getClassName());
        assertEquals("com.example.apps.one", installer.getStringExtra("package_name"));
        String apk = installer.getStringExtra("file_path");
        // file_path is relative to getExternalFilesDir(null), the same folder APKInstallerActivity
        // resolves it against.
        assertTrue(new File(mApp.getExternalFilesDir(null), apk).isFile());

        APKInstallerActivity activity = Robolectric.buildActivity(APKInstallerActivity.class, installer).setup().get();
        // The installer intent was already taken off the queue above, so this one is the intent
        // APKInstallerActivity started.
        Intent install = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The authority is the package name plus .fileprovider, as APKInstallerActivity builds it,
        // and the Uri ends with the downloaded file's name.
        assertEquals("content://com.motorola.brapps.fileprovider/apk/" + apk, install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedDownloadIsReportedAndNothingInstalled() {
        download("missing.apk");

        assertEquals(mApp.getString(R.string.toast_download_failed), ShadowToast.getTextOfLatestToast());
        // Null means no activity at all was started, so the installer never opened.
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }
}
