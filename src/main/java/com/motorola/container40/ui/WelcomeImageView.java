/*
 * Shows a welcome image until it is clicked, then hands over to the terms-of-use dialog when that
 * dialog is still wanted. The owner must call loadWelcomeScreen, which checks the show_welcome
 * preference. A click hides the view and calls disableWelcome(true), which schedules the next
 * update and stores show_welcome as false. When the welcome is already off, the view hides and
 * disableWelcome(false) only shows the terms dialog if it is pending. The terms can therefore
 * reappear on every load until they are accepted.
 */
package com.motorola.container40.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.motorola.brapps.R;
import com.motorola.container40.controller.ControllerDateUpdate;
import com.motorola.container40.util.ContainerPreferenceManager;

public class WelcomeImageView extends ImageView implements View.OnClickListener {
    private Context mContext;
    public static final String PREF_SHOW_WELCOME = "show_welcome";
    private TermUseDialog mTermUseDialog;

    public WelcomeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // One dialog is created up front and is the same instance each time disableWelcome shows
        // it.
        mTermUseDialog = new TermUseDialog(context);

    }

    public void loadWelcomeScreen() {
        if (shouldShowWelcome(mContext)) {
            setImageDrawable(mContext.getResources().getDrawable(R.drawable.welcome_screen));
            setOnClickListener(this);
        } else {
            setVisibility(View.GONE);
            disableWelcome(false);
        }
    }

    private void disableWelcome(boolean shouldConfigureNextUpdate) {
        // show returns at once, so the preference below is written whatever the user later answers
        // in the dialog.
        if (TermUseDialog.shouldShowTermUse(mContext)) {
            mTermUseDialog.show();
        }

        // Only a click on the welcome image schedules an update here; the already-disabled path
        // passes false.
        if (shouldConfigureNextUpdate) {
            ControllerDateUpdate controller = ControllerDateUpdate.getInstance(mContext);
            controller.configureUpdate();
        }
        ContainerPreferenceManager prefManager = ContainerPreferenceManager.getInstance(mContext);
        prefManager.addBooleanPreferences(PREF_SHOW_WELCOME, false);
    }

    public static boolean shouldShowWelcome(Context context) {
        ContainerPreferenceManager prefManager = ContainerPreferenceManager.getInstance(context);
        return prefManager.getBooleanPreferences(PREF_SHOW_WELCOME);
    }

    @Override
    public void onClick(View v) {
        setVisibility(View.GONE);
        disableWelcome(true);
    }
}
