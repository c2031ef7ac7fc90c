/*
 * Main screen shared by per-carrier subclasses, which supply a carrier name and a panel loader.
 * onCreate decides whether this is a custom carrier, themes the screen, optionally shows a welcome
 * image, and renders ContentManager's content as either a web fragment or a panel fragment. While
 * resumed, a local broadcast receiver filtered by carrier category handles new-version and
 * content-updated actions, prompting for a download or reporting failure. A service binding made
 * in onStart and released in onStop reports whether a download is running, which drives the
 * spinning loading icon. Two flags keep the update prompt from stacking or returning after a
 * refusal.
 */
package com.motorola.brapps.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.motorola.brapps.R;
import com.motorola.brapps.contentdownloader.DownloadAppBoxContentBinder;
import com.motorola.brapps.contentdownloader.DownloadAppBoxContentIntentService;
import com.motorola.brapps.contentmanager.ContentManager;
import com.motorola.brapps.contentmanager.ContentUpdateReceiver;
import com.motorola.brapps.contentmanager.DeviceInfo;
import com.motorola.brapps.model.CarrierContent;
import com.motorola.brapps.panelloader.PanelLoader;
import com.motorola.brapps.util.BoxLog;
import com.motorola.brapps.util.ChannelInfo;
import com.motorola.brapps.util.CustomCarrierResources;

import java.util.List;
import java.util.Objects;

/**
 * Main activity that displays the default content for brapps app . Activities extends this class must perform custom
 * operations if needed.
 */
public abstract class BaseActivity extends Activity implements WebViewFragment.IRetryCallback {

    private static final String TAG = "BaseActivity";

    /**
     * Intent extra key for the carrier name given to the About and Licenses screens;
     * onOptionsItemSelected puts it only when isCustomCarrier() is true.
     */
    public static final String CARRIER_NAME = "carrier_name";

    private ImageView mWelcomeImageView;
    private LinearLayout mTargetLayout;
    private ImageView mImageViewLoading;
    private ImageView mImageViewLoadingBackground;
    private Animation mLoadingAnimation;
    private ContentManager mContentManager;
    private UIContentUpdateReceiver mContentUpdateReceiver;
    private IntentFilter mIntentFilter;
    private DownloadServiceConnection mDownloadServiceConnection;
    private AlertDialog mFailAlertDialog;
    private AlertDialog mNewVersionAlertDialog;
    /**
     * Last content rendered; onResume compares it with ContentManager's current content to decide
     * whether to rebuild the screen.
     */
    private CarrierContent mCarrierContent;
    /**
     * Set when the user cancels the update dialog; from then on this activity instance no longer
     * calls verifyContentUpdate, neither on resume nor on welcome-image tap, as nothing resets it.
     */
    private boolean mAlreadyRefusedUpdate = false;
    /**
     * True while the update dialog is on screen so a second new-version broadcast does not open
     * another one; cleared by the positive button, by cancel and by dismiss.
     */
    private boolean mIsShowingUpdateBanner = false;
    /**
     * Computed once in onCreate; getCarrierName and the About/Licenses extras branch on it.
     */
    private boolean mIsCustomCarrier = false;


    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Finish when the current task already holds other activities
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningTaskInfo> taskList = null;
            try {
                // Asks only for the top task; a SecurityException leaves taskList null and the
                // check is skipped.
                taskList = am.getRunningTasks(1);
            } catch (SecurityException ex) {
                BoxLog.e(TAG, "Error get running tasks.");
            }

            if (taskList != null && !taskList.isEmpty()) {
                ActivityManager.RunningTaskInfo task = taskList.get(0);
                if (task != null && task.numActivities > 1) {
                    // finish() only schedules the close, so the rest of onCreate still runs and
                    // builds the UI.
                    finish();
                }
            }
        }

        // get deviceInfo
        DeviceInfo.init(this);

        // Must be set before any getCarrierName or getCustomOrDeviceCarrierName call below,
        // because both branch on it.
        mIsCustomCarrier = CustomCarrierResources.isCustomCarrier(this,
                ChannelInfo.getChannelInfo(BaseActivity.this));
        // With null as default, a non-custom carrier passes null here; a custom one passes the
        // channel-info name.
        boolean isWelcomeImageVisible = CustomCarrierResources.showWelcomeImage(this,
                getCarrierName(null));

        setTheme(CustomCarrierResources.getStyleForScreen(this, getCustomCarrierName()));

        // The action bar stays hidden while the welcome image covers the screen; hideWelcomeImage
        // shows it again.
        if (isWelcomeImageVisible && getActionBar() != null) {
            getActionBar().hide();
        }

        setContentView(R.layout.activity_main);

        mTargetLayout = findViewById(R.id.targetLayout);
        mImageViewLoading = findViewById(R.id.imageViewLoading);
        mImageViewLoadingBackground = findViewById(R.id.imageViewLoadingBackground);
        mWelcomeImageView = findViewById(R.id.imageViewWelcome);
        mLoadingAnimation =  AnimationUtils.loadAnimation(this,R.anim.rotate);
        mContentManager = new ContentManager(getApplicationContext(), getCustomOrDeviceCarrierName());

        mDownloadServiceConnection = new DownloadServiceConnection();

        // Only the two actions are accepted, and the category below makes intents carrying another
        // carrier's name as a category fail to match.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.motorola.brapps.action.CONTENT_UPDATED");
        mIntentFilter.addAction("com.motorola.brapps.action.NEW_CONTENT_VERSION");
        mIntentFilter.addCategory(getCustomOrDeviceCarrierName());

        // Created here but registered only between onResume and onPause.
        mContentUpdateReceiver = new UIContentUpdateReceiver();
        mCarrierContent = mContentManager.getContent();

        // While the image is visible onResume skips the update check, so the tap hides it and
        // performs the check instead, unless the user already refused an update.
        if(isWelcomeImageVisible) {
            mWelcomeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideWelcomeImage();
                    if (!mAlreadyRefusedUpdate) {
                        mContentManager.verifyContentUpdate(getCustomCarrierName());
                    }
                }
            });
            showWelcomeImage();
        }

        // Renders nothing when the stored content is null.
        updateUIWithCurrentContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onStart() {
        Intent serviceIntent = new Intent(this, DownloadAppBoxContentIntentService.class);
        try {
            // Flags of 0 omit BIND_AUTO_CREATE, so this connects only to a service that already
            // exists; the application context is used so onStop can unbind with the same context.
            getApplicationContext().bindService(serviceIntent,
                    mDownloadServiceConnection, 0);
        } catch (RuntimeException ex) {
            BoxLog.e(TAG, "Binding service failed.");
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        // The binding made in onStart stays registered whether or not the service ever connected,
        // so it is always released here.
        if (mDownloadServiceConnection != null) {
            try {
                getApplicationContext().unbindService(mDownloadServiceConnection);
            } catch (RuntimeException ex) {
                BoxLog.e(TAG, "Unbinding service failed.");
            }
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Broadcasts sent while paused are missed; the content comparison below catches updates
        // that arrived meanwhile.
        LocalBroadcastManager.getInstance(this).registerReceiver(mContentUpdateReceiver, mIntentFilter);

        // If there is a dialog when resuming (coming from panels) it should be removed
        if (mFailAlertDialog != null && mFailAlertDialog.isShowing()) {
            mFailAlertDialog.dismiss();
            mFailAlertDialog = null;
        }

        // Checks only once the welcome image is gone; while it is visible the tap handler does
        // this.
        if (!mAlreadyRefusedUpdate && mWelcomeImageView.getVisibility() != View.VISIBLE) {
            mContentManager.verifyContentUpdate(getCustomCarrierName());
        }

        // Update the UI if a new content is available
        if (!Objects.equals(mCarrierContent, mContentManager.getContent())) {
            mCarrierContent = mContentManager.getContent();
            updateUIWithCurrentContent();
        }

        String deviceCarrier = getCustomOrDeviceCarrierName();
        // Before the service connects this reports no download and hides the icon;
        // onServiceConnected corrects it later.
        if (mDownloadServiceConnection != null &&
                mDownloadServiceConnection.isDownloadRunning(deviceCarrier)) {
            showLoadingIcon();
        } else {
            hideLoadingIcon();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mContentUpdateReceiver);

        // Removes dialogs when leaving activity
        if (mFailAlertDialog != null && mFailAlertDialog.isShowing()) {
            mFailAlertDialog.dismiss();
            mFailAlertDialog = null;
        }
        // Dismissing fires the dialog's dismiss listener, not its cancel listener, so the banner
        // flag clears while mAlreadyRefusedUpdate stays false and the prompt can reappear.
        if (mNewVersionAlertDialog != null && mNewVersionAlertDialog.isShowing()) {
            mNewVersionAlertDialog.dismiss();
            mNewVersionAlertDialog = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up buttons, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_about) {
            Intent aboutScreenIntent = new Intent(BaseActivity.this, AboutScreenActivity.class);
            // For a non-custom carrier no extra is added, so the target screen reads a null
            // carrier name.
            if (isCustomCarrier()) {
                aboutScreenIntent.putExtra(CARRIER_NAME, getCustomCarrierName());
            }
            startActivity(aboutScreenIntent);

        } else if (id == R.id.action_licenses) {
            Intent licensesIntent = new Intent(BaseActivity.this, LicensesActivity.class);
            if (isCustomCarrier()) {
                licensesIntent.putExtra(CARRIER_NAME, getCustomCarrierName());
            }
            startActivity(licensesIntent);
        }

        return super.onOptionsItemSelected(item);
    }

    protected boolean isCustomCarrier() {
        return mIsCustomCarrier;
    }

    /**
     * Returns the device carrier name, or for a custom carrier the channel-info name mapped from
     * the subclass's constant; ContentManager and the receiver filter are keyed by this value.
     */
    private String getCustomOrDeviceCarrierName() {
        String carrier = DeviceInfo.getDeviceCarrierName(this);
        String carrierName = getCarrierName(carrier);
        BoxLog.d(TAG, "getCustomOrDeviceCarrierName: " + carrierName);
        return carrierName;
    }

    /**
     * Returns defaultCarrier unchanged for a non-custom carrier, so a null argument yields null; a
     * custom carrier always gets the mapped name and ignores the argument.
     */
    private String getCarrierName(String defaultCarrier) {
        String carrierName = defaultCarrier;
        if (isCustomCarrier()) {
            carrierName = DeviceInfo
                    .getCarrierNameForChannelInfo(getCustomCarrierName());
        }
        BoxLog.d(TAG, "getCarrierName: " + carrierName);
        return carrierName;
    }

    /**
     * Updates the main screen with the current Content
     */
    private void updateUIWithCurrentContent() {
        // Null content is only logged and the current screen is kept.
        if (mCarrierContent == null) {
            BoxLog.d(TAG, "Invalid content XML");
            return;
        }

        if (mTargetLayout != null && mTargetLayout.getChildCount() > 0) {
            mTargetLayout.removeAllViews();
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // A default action shows the Google Play web fragment; otherwise the panel fragment is
        // built with a fresh loader from the subclass. replace drops whichever fragment was there,
        // so calling this again rebuilds cleanly.
        if (mCarrierContent.hasDefaultAction()) {
            transaction.replace(R.id.base_main_layout,
                    WebViewGooglePlayFragment.newInstance(this,
                            mCarrierContent.getDefaultAction()
                                    .getCommandDefaultWithParameters(this),
                            getCustomCarrierName(), true), WebViewGooglePlayFragment.FRAGMENT_TAG);
        } else {
            // Replace layout with new content
            transaction.replace(R.id.base_main_layout,
                    PanelLoaderFragment.newInstance(mCarrierContent, getCustomCarrierName(),
                            getPanelLoader()), PanelLoaderFragment.FRAGMENT_TAG);
        }
        // commit is asynchronous; the fragment appears after the current message finishes.
        transaction.commit();
    }

    /**
     * Displays an Alert to the user asking if they want to update the content in background.
     * @param version New content's version
     * @param contentUrl New content's URL
     * @param xmlUrl New content's XML URL
     * @param carrierName Carrier the new content belongs to
     */
    private AlertDialog showUpdateContentDialog(final String version, final String contentUrl,
                                                final String xmlUrl, final String carrierName) {

        //Show update alert only if the alert banner is not already on and if content is not been downloading
        if (!mIsShowingUpdateBanner &&
                (mDownloadServiceConnection == null || !mDownloadServiceConnection.
                        isDownloadRunning(getCarrierName(getCustomOrDeviceCarrierName())))) {

            // A null custom name accepts any carrier; otherwise a broadcast for a different
            // carrier yields no dialog.
            String customCarrierName = getCustomCarrierName();

            // Verify carrier
            if (customCarrierName != null && !customCarrierName.equals(carrierName)) {
                // The null return is stored in mNewVersionAlertDialog, leaving onPause nothing to
                // dismiss.
                return null;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.new_update_title));
            builder.setMessage(getString(R.string.new_update_message, getString(R.string.app_name)))
                    .setPositiveButton(getString(R.string.new_update_ok_button),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Starts the download and shows the loading icon at once;
                                    // onContentUpdated hides it when the result arrives.
                                    mContentManager.downloadNewContent(version,
                                            contentUrl, xmlUrl);
                                    mIsShowingUpdateBanner = false;
                                    showLoadingIcon();
                                }
                            })
                    .setNegativeButton(getString(R.string.new_update_cancel_button),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // cancel() triggers the cancel listener, which records the
                                    // refusal.
                                    dialog.cancel();
                                }
                            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mIsShowingUpdateBanner = false;
                            mAlreadyRefusedUpdate = true;
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Runs on every close, including the dismiss in onPause, so the banner
                            // flag never stays set after the dialog is gone.
                            mIsShowingUpdateBanner = false;
                        }
                    });

            AlertDialog dialog = builder.create();
            // Set just before show so a broadcast arriving right after sees the dialog as open.
            mIsShowingUpdateBanner = true;
            dialog.show();

            BoxLog.d(TAG, "Asking for update to version: " + version + " url = " + contentUrl);
            return dialog;
        } else {
            BoxLog.d(TAG, "Showing banner or content is between downloaded");
            return null;
        }
    }

    /**
     * Displays an Alert to the user informing  the  content could not be updated.
     * @param errorMessage Error message that is logged
     */
    private AlertDialog showUpdateContentFailedDialog(String errorMessage) {
        // Returned to the caller so it is held in mFailAlertDialog and dismissed by onResume or
        // onPause.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        BoxLog.d(TAG, "Update content failed: " + errorMessage);

        builder.setTitle(getString(R.string.update_failed_title))
                .setMessage(getString(R.string.update_failed_message))
                .setPositiveButton(R.string.update_failed_ok_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    private void showLoadingIcon() {
        // The background image is chosen per carrier each time the icon is shown.
        mImageViewLoadingBackground.setImageDrawable(getApplicationContext().getDrawable(CustomCarrierResources.
                getBackgroundLoadingImage(this, getCarrierName(null))));

        mImageViewLoading.setVisibility(View.VISIBLE);
        mImageViewLoadingBackground.setVisibility(View.VISIBLE);
        // Uses the rotate animation loaded in onCreate; hideLoadingIcon clears it.
        mImageViewLoading.startAnimation(mLoadingAnimation);

    }

    private void hideLoadingIcon() {
        mImageViewLoading.setVisibility(View.INVISIBLE);
        mImageViewLoadingBackground.setVisibility(View.INVISIBLE);
        mImageViewLoading.clearAnimation();
    }

    private void hideWelcomeImage() {
        CustomCarrierResources.disableWelcomeImage(this, getCarrierName(null));

        if (getActionBar() != null) {
            getActionBar().show();
        }

        // GONE makes onResume's visibility check pass, so later resumes run the update check.
        mWelcomeImageView.setVisibility(View.GONE);
    }

    private void showWelcomeImage() {
        mWelcomeImageView.setImageDrawable(getApplicationContext()
                .getDrawable(CustomCarrierResources.getWelcomeImage(this, getCarrierName(null))));
        mWelcomeImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void retry() {
        // Called by the web fragment on retry; rebuilds from the stored content without refetching
        // it.
        updateUIWithCurrentContent();
    }

    /**
     * Called each time the panel fragment is built; the shown subclasses return a new loader on
     * every call.
     */
    protected abstract PanelLoader getPanelLoader();

    /**
     * Method to be implemented for every carrier extending this activity
     *
     * @return Constant that represents this carrier
     * */
    protected abstract String getCustomCarrierName();

    /**
     * Service Connection class to handle to communication with the service started
     * to download Content for carriers
     *
     */
    private class DownloadServiceConnection implements ServiceConnection {
        /**
         * Null until a connection with the expected binder type and again after an unexpected
         * disconnect.
         */
        private DownloadAppBoxContentBinder mBinder;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BoxLog.d(TAG, "onServiceConnected to: " + name + ", carrier: "
                    + getCustomCarrierName());

            // A binder of another type leaves mBinder as it was.
            if (service instanceof DownloadAppBoxContentBinder) {
                mBinder = (DownloadAppBoxContentBinder) service;
            }

            // Syncs the icon on connect, since onResume may have run before the binding completed.
            if (mBinder != null && mBinder.isProcessing(getCustomOrDeviceCarrierName())) {
                showLoadingIcon();
            } else {
                hideLoadingIcon();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // This method is only called when the connection to the service is unexpectedly
            // disconnected.
            BoxLog.d(TAG, "onServiceDisconnected from: " + name + ", carrier: "
                    + getCustomCarrierName());
            // After this, isServiceConnected is false; onStop still unbinds.
            mBinder = null;
        }

        public boolean isServiceConnected() {
            return mBinder != null && mBinder.isConnected();
        }

        public boolean isDownloadRunning(String carrier) {
            // isServiceConnected short-circuits first, so mBinder is never dereferenced when null.
            return isServiceConnected() && mBinder.isProcessing(carrier);
        }
    }

    /**
     * A Receiver to handle the Broadcast messages that are sent when a new content is available
     * to be downloaded or when the content was updated.
     */
    private class UIContentUpdateReceiver extends ContentUpdateReceiver {

        @Override
        protected void onNewContentVersion(String newVersion, String newVersionUrl,
                                           String xmlUrl, String carrierName) {
            // Stored even when null so onPause only dismisses a dialog that was really shown.
            mNewVersionAlertDialog = showUpdateContentDialog(newVersion, newVersionUrl, xmlUrl, carrierName);
        }

        @Override
        protected void onContentUpdated(boolean isSuccess, String errorMessage) {
            if (isSuccess) {
                mCarrierContent = mContentManager.getContent();
                updateUIWithCurrentContent();
            } else {
                mFailAlertDialog = showUpdateContentFailedDialog(errorMessage);
                BoxLog.e(TAG, "Content could not be updated due to error: " + errorMessage);
            }
            // The icon is hidden on both success and failure.
            hideLoadingIcon();
        }
    }
}
