/*
 * Shows a three-entry menu: entry 0 checks for an application update, and entries 1 and 2 open
 * other screens. An update check moves through four steps. It starts the container update, shows a
 * progress dialog, registers a receiver for the version-downloaded broadcast and schedules a
 * 15-second timeout message. The check ends in one of three ways: the broadcast arrives, the
 * timeout fires, or the user presses Back on the dialog. Each way removes the pending timeout,
 * unregisters the receiver, dismisses the dialog and clears searchingAppUpdate so another check
 * can begin.
 */
package com.motorola.container40.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.motorola.brapps.R;
import com.motorola.container40.controller.ControllerUpdateXml;
import com.motorola.container40.util.Util;
import com.motorola.downloadfile.DownloadService;
import com.views.components.FragmentDialog;

import java.net.MalformedURLException;

/**
 * Display the menu: application update, open source licenses and about the apps.
 */
public class MenuList extends FragmentActivity implements IHead, AdapterView.OnItemClickListener {

    /**
     * Created in setView and registered only while an update check is pending.
     */
    private BroadcastReceiver mVersionReceiver;
    private ProgressDialog mProgressDialog;
    /**
     * Created in setView on the thread running onCreate, so timeout messages are handled on the
     * main thread.
     */
    private Handler mHandleProgress;
    /**
     * Guards against starting a second update check while one is already in flight.
     */
    private boolean searchingAppUpdate = false;

    private static final int MESSAGE_TIMEOUT_GET_CONTENT = 0;
    /**
     * Delay in milliseconds (15 * 1000 = 15000) before a pending check gives up.
     */
    private static final int TIMEOUT_GET_CONTENT = 15 * 1000;
    /**
     * These positions must match the order of the entries in the array_menu_list resource.
     */
    private static final int POSITION_APPLICATION_UPDATE = 0;
    private static final int POSITION_OPENSOURCE_LICENSE = 1;
    private static final int POSITION_ABOUT_APPS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_list);
        setView();
    }

    /**
     * The head bar's Home button behaves like the Back key here.
     */
    public void onClickHome() {
        super.onBackPressed();
    }

    /**
     * Required by IHead; the settings button is disabled in setView, and the about action has
     * nothing to do on this screen.
     */
    public void onClickSettings() {
    }

    public void onClickAbout() {
    }

    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        try {
            // Position 1 opens LibrariesActivity and position 2 opens OpenSourceActivity; any
            // other position is ignored.
            switch (position) {
                case POSITION_APPLICATION_UPDATE:
                    handlePositionApplicationUpdate();
                    break;
                case POSITION_OPENSOURCE_LICENSE:
                    Intent actionLibrariesActivity = new Intent(this, LibrariesActivity.class);
                    startActivity(actionLibrariesActivity);
                    break;
                case POSITION_ABOUT_APPS:
                    Intent actionOpenSourceActivity = new Intent(this, OpenSourceActivity.class);
                    startActivity(actionOpenSourceActivity);
                    break;

                default:
                    break;
            }
        } catch (Exception ex) {
            // Failures to start an activity are logged and the menu stays usable.
            ex.printStackTrace();
        }

    }

    /**
     * Starts an update check only if none is running and the network is up. Otherwise the flag is
     * reset so the user can tap again.
     */
    private void handlePositionApplicationUpdate() {
        if (!searchingAppUpdate) {
            searchingAppUpdate = true;
            if (Util.isNetworkAvailable(this, false)) {
                try {
                    ControllerUpdateXml.getInstance(this).tryToUpdateContainer();
                    configureProgress();
                    registerVersionBroadcast();
                    configureMessageTimeout();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // A malformed update URL aborts before any dialog or receiver is set up, so
                    // only the flag needs resetting.
                    searchingAppUpdate = false;
                }
            } else {
                Util.showToastWithShortTime(this, R.string.dialog_no_internet_available);
                searchingAppUpdate = false;
            }
        }

    }

    /**
     * Messages with what = 0 are the only ones the handler reacts to; the back-key and broadcast
     * paths remove them with removeMessages.
     */
    private void configureMessageTimeout() {
        Message message = new Message();
        message.what = MESSAGE_TIMEOUT_GET_CONTENT;
        mHandleProgress.sendMessageDelayed(message, TIMEOUT_GET_CONTENT);
    }

    /**
     * Touching outside the dialog does not close it; only Back, the broadcast or the timeout can
     * end the wait.
     */
    private void configureProgress() {
        this.mProgressDialog = new ProgressDialog(this, 0);
        this.mProgressDialog.setCanceledOnTouchOutside(false);
        this.mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
                boolean result = false;
                if (KeyEvent.KEYCODE_BACK == keyCode && mProgressDialog != null
                        && mProgressDialog.isShowing()) {
                    Util.showToastWithShortTime(MenuList.this,
                            R.string.dialog_operation_canceled);
                    mHandleProgress.removeMessages(MESSAGE_TIMEOUT_GET_CONTENT);
                    unregisteVersionBroadcast();
                    cancelDialog(mProgressDialog);
                    searchingAppUpdate = false;
                    // Returning true consumes the Back key so the dialog's own cancel handling
                    // does not also run.
                    result = true;
                }
                return result;
            }
        });
        this.mProgressDialog.setMessage(getString(R.string.dialog_loading_content));
        this.mProgressDialog.show();
    }

    /**
     * Registering can throw, for example if the receiver is already registered; the error is
     * ignored and the timeout still ends the wait.
     */
    private void registerVersionBroadcast() {
        try {
            registerReceiver(this.mVersionReceiver, new IntentFilter(
                    DownloadService.ACTION_NOTIFY_VERSION_FILE_DOWNLOADED));
        } catch (Exception e) {
            ; // nothing to do
        }
    }

    /**
     * Android throws IllegalArgumentException when unregistering a receiver that is not
     * registered; swallowing it lets every exit path, including onDestroy, call this more than
     * once.
     */
    private void unregisteVersionBroadcast() {
        try {
            if (null != this.mVersionReceiver) {
                unregisterReceiver(this.mVersionReceiver);
            }
        } catch (Exception e) {
            ; // nothing to do
        }
    }

    /**
     * The head fragment must already exist in the menu_list layout, because its buttons are
     * configured right after setContentView.
     */
    private void setView() {

        HeadFragment head = (HeadFragment) getSupportFragmentManager().findFragmentById(
                R.id.head);
        head.disableBtnSettings();
        head.enableBtnHome();
        head.loadHeadBackground();

        final ListView listview = (ListView) findViewById(R.id.listview);

        String[] choiceMenu = this.getResources().getStringArray(R.array.array_menu_list);

        ItemMenuAdapter menuAdapter = new ItemMenuAdapter(this, choiceMenu);

        listview.setAdapter(menuAdapter);
        listview.setOnItemClickListener(this);

        mHandleProgress = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The timeout path tells the user no update is available, the same message shown
                // when the broadcast reports no update.
                if (msg.what == MESSAGE_TIMEOUT_GET_CONTENT) {
                    unregisteVersionBroadcast();
                    cancelDialog(mProgressDialog);
                    Util.showToastWithShortTime(MenuList.this,
                            R.string.dialog_no_update_available);
                    searchingAppUpdate = false;
                }
            }
        };

        this.mVersionReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(DownloadService.ACTION_NOTIFY_VERSION_FILE_DOWNLOADED)) {
                    mHandleProgress.removeMessages(MESSAGE_TIMEOUT_GET_CONTENT);
                    unregisteVersionBroadcast();
                    cancelDialog(mProgressDialog);
                    searchingAppUpdate = false;
                    // getBoolean returns false when the extra is absent, which shows the "no
                    // update" toast.
                    boolean needToBeUpdate = intent.getExtras().getBoolean(
                            DownloadService.EXTRA_SHOULD_DOWNLOAD_VERSION);
                    if (needToBeUpdate) {
                        handleFileVersionDownload();
                    } else {
                        Util.showToastWithShortTime(MenuList.this,
                                R.string.dialog_no_update_available);
                    }
                }

            }
        };

    }

    @Override
    protected void onDestroy() {
        // Dismissing here stops a showing progress dialog from outliving the activity's window.
        super.onDestroy();
        cancelDialog(this.mProgressDialog);
        unregisteVersionBroadcast();
    }

    /**
     * Shows the update dialog; if showing it fails, the temporary files on the SD card are
     * deleted.
     */
    private void handleFileVersionDownload() {
        try {
            FragmentDialog dialog = FragmentDialog.newinstance();
            dialog.showDialog(getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
            Util.deleteSDCardTemp();
        }
    }

    /**
     * Null-safe and only dismisses a showing dialog; any exception from dismiss is only logged.
     */
    private void cancelDialog(ProgressDialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Binds each menu string to android.R.id.text1 inside the menu_list_item layout; getView
     * returns the default view unchanged.
     */
    private class ItemMenuAdapter extends ArrayAdapter<String> {

        public ItemMenuAdapter(Context context, String[] objects) {
            super(context, R.layout.menu_list_item, android.R.id.text1, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view = super.getView(position, convertView, parent);
            return view;
        }
    }

}
