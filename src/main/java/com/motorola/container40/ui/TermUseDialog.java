/*
 * Non-cancelable terms-of-use dialog that reloads its text from the terms_use.txt resource each
 * time show() runs, on a dimmed, frameless window. Confirming schedules the next update through
 * ControllerDateUpdate and stores show_term_use as false, so shouldShowTermUse then returns false.
 * Declining broadcasts ACTION_NOTIFY_TERM_USE_DENIED and only dismisses, leaving the preference as
 * it was so the terms are asked for again. configDialog runs in the constructor and must finish
 * before the setTitle overrides can touch mTxtTitle.
 */
package com.motorola.container40.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.motorola.brapps.R;
import com.motorola.container40.controller.ControllerDateUpdate;
import com.motorola.container40.exception.ResourceNotFoundException;
import com.motorola.container40.resource.ResourceManager;
import com.motorola.container40.util.ContainerPreferenceManager;

public class TermUseDialog extends Dialog {

    private Button mButtonConfirm, mButtonCancel;
    private View mCustomView;
    private TextView mTxtTitle, mTxtDescription;
    /**
     * Action string of the broadcast sent on decline; receivers must register for this exact
     * value.
     */
    public static final String ACTION_NOTIFY_TERM_USE_DENIED = "ACTION_NOTIFY_TERM_USE_DENIED";
    private final Context mContext;
    /**
     * Preference key read by shouldShowTermUse; when it is absent it counts as false, so the
     * dialog is wanted only once true has been stored.
     */
    public static final String PREF_SHOW_TERM_USE = "show_term_use";

    public TermUseDialog(Context context) {
        super(context);
        mContext = context;
        configDialog();
        // Back and outside touches do not close the dialog, so only the two buttons dismiss it.
        setCancelable(false);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTxtTitle.setVisibility(View.VISIBLE);
        mTxtTitle.setText("");
        mTxtTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string resource through the dialog's context and reuses the CharSequence
        // overload, which also makes the title visible.
        setTitle(mContext.getString(titleId));
    }

    private void configDialog() {
        mCustomView = View.inflate(mContext, R.layout.layout_app_use_term_dialog, null);
        mTxtTitle = (TextView) mCustomView.findViewById(R.id.popup_title);
        mTxtDescription = (TextView) mCustomView.findViewById(R.id.txtTermUseDescription);
        mButtonConfirm = (Button) mCustomView.findViewById(R.id.buttonConfirm);
        mButtonCancel = (Button) mCustomView.findViewById(R.id.buttonCancel);

        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mCustomView);
        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = win.getAttributes();
        // Darkens the content behind at 0.7 on the dim scale, where 0 means no dimming and 1 means
        // fully black.
        params.dimAmount = 0.7f;
        win.setAttributes(params);
        // A transparent decor background lets only the inflated layout show, without the default
        // dialog frame.
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        mButtonConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControllerDateUpdate controller = ControllerDateUpdate.getInstance(mContext);
                // The next update is configured and the preference cleared before dismissing, so
                // acceptance is recorded even if nothing else reacts to the dismiss.
                controller.configureUpdate();
                disableTermUse();
                dismiss();
            }
        });

        mButtonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ACTION_NOTIFY_TERM_USE_DENIED);
                mContext.sendBroadcast(intent);
                dismiss();
            }
        });
    }

    public static boolean shouldShowTermUse(Context context) {
        SharedPreferences preferences = ContainerPreferenceManager.getInstance(context).getPrefs();
        return preferences.getBoolean(PREF_SHOW_TERM_USE, false);
    }

    private void disableTermUse() {
        ContainerPreferenceManager prefManager = ContainerPreferenceManager.getInstance(mContext);
        prefManager.addBooleanPreferences(PREF_SHOW_TERM_USE, false);
    }

    @Override
    public void show() {
        String txtDescription = "";

        try {
            // If the file is missing, the description stays an empty string and the dialog still
            // shows.
            txtDescription = ResourceManager.getInstance(mContext).getStringResource("terms_use.txt");
        } catch (ResourceNotFoundException e) {
            e.printStackTrace();
        }

        mTxtDescription.setText(txtDescription);
        super.show();
    }
}
