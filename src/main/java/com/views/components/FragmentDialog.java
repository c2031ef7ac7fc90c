// The app's update dialog: a support DialogFragment asking whether to download the new content
// once the version file says it is newer. Yes starts com.motorola.downloadfile.DownloadService
// with ACTION_DOWNLOAD_RESOURCES; no (or back) discards the downloaded version file.
package com.views.components;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.motorola.brapps.R;
import com.motorola.container40.util.Util;
import com.motorola.downloadfile.DownloadService;

public class FragmentDialog extends DialogFragment {

    private static final String TAG = "FragmentDialog";

    /**
     * Uses the implicit no-argument constructor, which the FragmentManager also needs when it
     * recreates the dialog after a configuration change.
     */
    public static FragmentDialog newinstance() {
        return new FragmentDialog();
    }

    public void showDialog(FragmentManager fragmentManager) {
        // TAG is the fragment tag, so findFragmentByTag(TAG) locates the shown dialog.
        show(fragmentManager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The message resource formats the app name into its placeholder.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.new_update_title)
                .setMessage(getString(R.string.new_update_message, getString(R.string.app_name)))
                .setPositiveButton(R.string.new_update_ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes only starts the download. The AlertDialog then dismisses itself
                        // without cancelling, so onCancel does not run and the version file stays
                        // for the download to use.
                        Intent intent = new Intent(getActivity(), DownloadService.class);
                        intent.setAction(DownloadService.ACTION_DOWNLOAD_RESOURCES);
                        getActivity().startService(intent);
                    }
                })
                .setNegativeButton(R.string.new_update_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling rather than dismissing makes onCancel run and delete the temp
                        // version file. The back key and a touch outside take that same path.
                        dialog.cancel();
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Util.deleteSDCardTemp();
    }
}
