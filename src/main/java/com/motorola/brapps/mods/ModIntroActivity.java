/*
 * Full-screen intro for a mod's content, built from the intent's carrier mod info, content name,
 * preloaded flag and notification id. onCreate builds ModResources through ModResourcesFactory and
 * finishes at once when it has no content. Otherwise it may run the learn-more action, fixes the
 * screen orientation and cancels the notification. onResume fills the layout from those resources
 * and registers a local dismiss receiver, and onPause removes the listeners and the receiver
 * again. The dismiss button works in two steps: the first press only records in shared preferences
 * that the disable message is enabled, and a later press, with its second label, disables this
 * mod's notification.
 */
package com.motorola.brapps.mods;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.motorola.brapps.R;
import com.motorola.brapps.model.Action;
import com.motorola.brapps.mods.domain.model.CarrierModInfo;
import com.motorola.brapps.util.BoxLog;
import com.motorola.brapps.util.PackageManagerWrapper;

public class ModIntroActivity extends Activity {

    private final static String TAG = "ModIntroActivity";

    private ImageView background;
    private TextView mTitle;
    private TextView mDescription;
    private Button mDismissButton;
    private Button mActionButton;

    /**
     * Read from the intent; it keys the preference checks and supplies the channel passed to
     * executed actions.
     */
    private CarrierModInfo mCarrierModInfo;
    private ModResources mModResources;

    private ModSharedPreferencesHelper mSharedPreferencesHelper;

    /**
     * Holds INVALID_ID when the intent had no notification id, in which case no notification is
     * cancelled.
     */
    private int mNotificationId;
    /**
     * Configuration orientation used to pick the background color and image; stays 0 when no
     * background image exists for either orientation.
     */
    private int mScreenOrientation;
    /**
     * Non-null only while registered, which is between onResume and onPause.
     */
    private BroadcastReceiver mDismissReceiver;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        readModInformationFromIntent(intent);
        // Checked first because the later steps and onResume all read mModResources.
        if (!hasModContentValid()) {
            BoxLog.d(TAG, "mod content is null");
            super.finish();
            return;
        }
        String action = intent.getAction();
        BoxLog.d(TAG, "Action: " + action);
        // The learn-more action runs before the layout is set, and only for URI actions (see
        // isActionUriContent).
        if (ModConstants.SHOW_MOD_LEARN_MORE_ACTION.equals(action)) {
            BoxLog.d(TAG, "Show Mod Learn More Action");
            onShowLearMore();
        }

        setupScreenOrientation();
        dismissNotification();

        // Created after the early return; onResume returns before using it whenever content is
        // missing.
        mSharedPreferencesHelper = new ModSharedPreferencesHelper(this);
        setContentView(R.layout.mod_intro_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!hasModContentValid()) {
            return;
        }

        registerDismissBroadcastReceiver();

        String backgroundColor = mModResources.getBackgroundColor(mScreenOrientation);
        // The color string must be a format Color.parseColor accepts, for example "#RRGGBB".
        if (!TextUtils.isEmpty(backgroundColor)) {
            findViewById(R.id.parent_layout).setBackgroundColor(Color.parseColor(backgroundColor));
        }

        // Widgets
        Bitmap backgroundImage = mModResources.getDrawable(ModConstants.IMAGE_INTRO_BACKGROUND, mScreenOrientation);
        String title = mModResources.getString(ModConstants.STRING_INTRO_TITLE);
        String description = mModResources.getString(ModConstants.STRING_INTRO_DESCRIPTION);
        String actionDefault = mModResources.getString(ModConstants.STRING_INTRO_ACTION_BEFORE);
        Action action = mModResources.getAction();
        // The action label switches to the after text when PackageManagerWrapper reports the
        // action's default command as installed.
        if (action != null && PackageManagerWrapper.isAppInstalled(this, action.getCommandDefault())) {
            actionDefault = mModResources.getString(ModConstants.STRING_INTRO_ACTION_AFTER);
        }
        String dismiss = mModResources.getString(ModConstants.STRING_INTRO_DISMISS_FIRST);
        // Once the first dismiss has been recorded, the button shows the second text and its next
        // press disables the notification.
        if (mSharedPreferencesHelper.isDisableNotificationMessageEnabled(mCarrierModInfo)) {
            dismiss = mModResources.getString(ModConstants.STRING_INTRO_DISMISS_SECOND);
        }

        background = findViewById(R.id.intro_background);
        background.setImageBitmap(backgroundImage);

        mTitle = findViewById(R.id.intro_title);
        // FROM_HTML_OPTION_USE_CSS_COLORS lets inline CSS color styles in the content strings take
        // effect.
        mTitle.setText(Html.fromHtml(title, Html.FROM_HTML_OPTION_USE_CSS_COLORS));
        Bitmap titleImage = mModResources.getDrawable(ModConstants.IMAGE_INTRO_FOREGROUND);
        Drawable imageDrawable = new BitmapDrawable(getResources(), titleImage);
        // The foreground image is drawn to the left of the title text.
        mTitle.setCompoundDrawablesWithIntrinsicBounds(imageDrawable, null, null, null);

        mDescription = findViewById(R.id.intro_description);
        mDescription.setText(Html.fromHtml(description, Html.FROM_HTML_OPTION_USE_CSS_COLORS));

        mDismissButton = findViewById(R.id.dismiss_button);
        mDismissButton.setText(Html.fromHtml(dismiss, Html.FROM_HTML_OPTION_USE_CSS_COLORS));
        // Listeners are set again on each resume because onPause clears them.
        mDismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinishActivity();
            }
        });

        mActionButton = findViewById(R.id.action_button);
        mActionButton.setText(Html.fromHtml(actionDefault, Html.FROM_HTML_OPTION_USE_CSS_COLORS));
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is read again at click time rather than taken from onResume's local
                // copy.
                Action action = mModResources.getAction();
                if (action != null) {
                    executeModAction(action);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDismissButton.setOnClickListener(null);
        mActionButton.setOnClickListener(null);
        // Unregistering and clearing the field makes the next onResume build and register a fresh
        // receiver.
        if (mDismissReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mDismissReceiver);
            mDismissReceiver = null;
        }
    }

    private void onModDetach() {
        BoxLog.d(TAG, "Mod Detached");
        finish();
    }

    private void onShowLearMore() {
        Action action = mModResources.getAction();
        if (isActionUriContent(action)) {
            executeModAction(action);
        }
    }

    private void registerDismissBroadcastReceiver() {
        // The receiver is created only if none exists; a dismiss broadcast finishes the activity.
        if (mDismissReceiver == null) {
            mDismissReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && ModConstants.MOD_DISMISS_ACTION.equals(intent.getAction())) {
                        onModDetach();
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter(ModConstants.MOD_DISMISS_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mDismissReceiver, filter);

    }

    /**
     * False both when the factory gave no resources and when the resources hold no mod content.
     */
    private boolean hasModContentValid() {
        return (mModResources != null) && mModResources.hasModContent();
    }

    /**
     * Example: the first press finds the flag off and calls enableDisableNotificationMessage; on a
     * later showing the flag is on, so the press calls disableModNotification for this carrier
     * mod. Both paths then finish the activity.
     */
    private void onFinishActivity() {
        if (mSharedPreferencesHelper.isDisableNotificationMessageEnabled(mCarrierModInfo)) {
            mSharedPreferencesHelper.disableModNotification(mCarrierModInfo);
            BoxLog.d(TAG, "disabling Mod notification: " + mCarrierModInfo.toString());
        } else {
            mSharedPreferencesHelper.enableDisableNotificationMessage(mCarrierModInfo);
        }
        super.finish();
    }

    private void readModInformationFromIntent(Intent intent) {
        if (intent == null) {
            BoxLog.w(TAG, "Intent is ");
            return;
        }

        mCarrierModInfo = intent.getParcelableExtra(ModConstants.EXTRA_CARRIER_MOD_INFO);
        String contentName = intent.getStringExtra(ModConstants.EXTRA_MOD_CONTENT_NAME);
        // A missing extra means preloaded content.
        boolean preLoadedContent = intent.getBooleanExtra(ModConstants.EXTRA_IS_MOD_CONTENT_PRELOADED, true);

        ModResourcesFactory modResourcesFactory = new ModResourcesFactory(this);
        mModResources = modResourcesFactory.create(contentName, preLoadedContent);
        // Defaults to INVALID_ID so dismissNotification skips the cancel.
        mNotificationId = intent.getIntExtra(ModConstants.EXTRA_NOTIFICATION_ID, ModConstants.INVALID_ID);
        BoxLog.d(TAG, "Read CarrierModInfo: " + mCarrierModInfo);
    }

    /**
     * Locks orientation to the background images that exist. Both exist: keep the current one.
     * Only landscape: lock landscape. Only portrait: lock portrait. Neither: nothing is locked and
     * mScreenOrientation stays 0.
     */
    private void setupScreenOrientation() {
        boolean portraitImageAvailable =
                mModResources.hasDrawable(ModConstants.IMAGE_INTRO_BACKGROUND, Configuration.ORIENTATION_PORTRAIT);
        boolean landscapeImageAvailable =
                mModResources.hasDrawable(ModConstants.IMAGE_INTRO_BACKGROUND, Configuration.ORIENTATION_LANDSCAPE);

        if (portraitImageAvailable && landscapeImageAvailable) {
            mScreenOrientation = getResources().getConfiguration().orientation;
        } else if (landscapeImageAvailable) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mScreenOrientation = Configuration.ORIENTATION_LANDSCAPE;
        } else if (portraitImageAvailable) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mScreenOrientation = Configuration.ORIENTATION_PORTRAIT;
        }
    }

    private void dismissNotification() {
        if (mNotificationId == ModConstants.INVALID_ID) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(mNotificationId);
    }

    private boolean isActionUriContent(Action action) {
        // Only ModUriContentAction instances are run automatically by the learn-more path.
        return (action != null) && (action instanceof ModUriContentAction);
    }

    /**
     * Requires mCarrierModInfo to be non-null, since its channel is passed to the action.
     */
    private void executeModAction(Action action) {
        action.execute(this, mCarrierModInfo.getChannel());
    }
}
