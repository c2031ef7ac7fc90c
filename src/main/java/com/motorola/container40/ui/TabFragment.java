/*
 * Builds one tab's screen from a Tab model. It inflates the tab layout, then for each Line it
 * inflates that line's row layout into main_layout and binds each Content item to the ImageView at
 * the same child position. Each image comes from ResourceManager and can be replaced by a PLMN
 * image when ContainerController.checkPlmn accepts that PLMN. A click turns the item's Action into
 * an Intent through loadAction and starts it from the hosting activity. Items with info reveal a
 * tagged info icon that opens the shared PopupDialog. The model must be supplied through
 * setTabFragment or the saved bundle before the view is created.
 */
package com.motorola.container40.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.motorola.brapps.R;
import com.motorola.container40.controller.ContainerController;
import com.motorola.container40.exception.ContainerException;
import com.motorola.container40.exception.ContainerNetworkException;
import com.motorola.container40.exception.ResourceNotFoundException;
import com.motorola.container40.model.Action;
import com.motorola.container40.model.Content;
import com.motorola.container40.model.Line;
import com.motorola.container40.model.Plmn;
import com.motorola.container40.model.Tab;
import com.motorola.container40.resource.ResourceManager;
import com.motorola.container40.util.Util;

import java.util.List;

/**
 * Keeps the Tab model across recreation by serialising it in onSaveInstanceState and reading it
 * back in onCreateView; mDialog is a single PopupDialog shared by every click handler of the
 * current view.
 */
public class TabFragment extends Fragment {

    private static final String TAG_INFO = "INFO";
    /**
     * Bundle key used by both onSaveInstanceState and onCreateView, so the two must agree on it.
     */
    private static final String EXTRA_TAB_MODEL = "tab_model";
    private Tab mTabModel;
    private PopupDialog mDialog;

    /**
     * On a fresh fragment this must run before onCreateView, which dereferences mTabModel without
     * a null check when there is no saved state.
     */
    public void setTabFragment(Tab model) {
        mTabModel = model;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = getActivity();
        // After recreation the saved model replaces anything set through setTabFragment.
        if (savedInstanceState != null) {
            mTabModel = (Tab) savedInstanceState.getSerializable(EXTRA_TAB_MODEL);
        }
        final View view = inflater.inflate(mTabModel.getLayoutID(), container, false);
        // A new dialog is made for each created view and reused by all listeners attached below.
        mDialog = new PopupDialog(getActivity());

        if (mTabModel.getLines() != null) {
            LinearLayout linearMain = (LinearLayout) view.findViewById(R.id.main_layout);

            int linesSize = mTabModel.getLines().size();
            int infoCount = 0;
            for (int i = 0; i < linesSize; i++) {
                final Line line = mTabModel.getLines().get(i);
                linearMain.addView(inflater.inflate(line.getLayoutID(), container, false));
                // The row just added is read back by index i, so main_layout must start with no
                // children; any existing child would shift every row and bind items to the wrong
                // row.
                final ViewGroup layoutLine = (ViewGroup) linearMain.getChildAt(i);

                int lineItemsSize = line.getItems().size();
                for (int j = 0; j < lineItemsSize; j++) {
                    // Items past the number of child views in the row layout are skipped, so the
                    // row layout caps how many items appear; 4 items in a row with 3 children show
                    // only the first 3.
                    if (j < layoutLine.getChildCount()) {
                        final Content item = line.getItems().get(j);
                        // infoCount numbers the bound items of the current row from 1, so the
                        // first item's info icon must carry the tag INFO_1 and the second INFO_2;
                        // it is reset to 0 after each row.
                        infoCount++;
                        final ImageView imgView = (ImageView) layoutLine.getChildAt(j);
                        Drawable drawable;
                        
                        // A missing image only logs a stack trace, and the ImageView keeps the
                        // drawable it got from the layout.
                        try {
                            ResourceManager resourceManager = ResourceManager.getInstance(context);
                            drawable = resourceManager.getImageDrawable(item.getImage());
                            imgView.setImageDrawable(drawable);
                        } catch (ResourceNotFoundException e) {
                            e.printStackTrace();
                        }

                        // An ImageView that already has a tag from the layout gets no PLMN image
                        // and no click listener.
                        if (imgView.getTag() == null) {
                            final Action action = item.getAction();

                            if (action != null) {
                                final List<Plmn> listPlmn = item.getAction().getPlmnList();

                                // Each accepted PLMN that has an image overwrites the drawable, so
                                // when several match, the last one in list order is the one shown.
                                for (Plmn plmn : listPlmn) {
                                    try {
                                        ContainerController controller = ContainerController.getInstance(context);
                                        
                                        if (controller.checkPlmn(context, plmn)) {
                                            if (plmn.getImage() != null) {
                                                Drawable plmnImageDrawable;
                                                
                                                try {
                                                    ResourceManager resourceManager = ResourceManager.getInstance(context);
                                                    plmnImageDrawable = resourceManager.getImageDrawable(plmn.getImage());    
                                                    imgView.setImageDrawable(plmnImageDrawable);
                                                } catch (ResourceNotFoundException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    } catch (ContainerException e) {
                                        // A ContainerException shows its message as a toast and
                                        // the loop moves on to the next PLMN; a
                                        // ContainerNetworkException during binding is only logged.
                                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                        e.printStackTrace();
                                    } catch (ContainerNetworkException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            
                            imgView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The action is read again at click time from the item
                                    // captured by the listener.
                                    Action action = item.getAction();
                                    try {
                                        ContainerController controller = ContainerController.getInstance(getActivity());
                                        Intent intent = controller.loadAction(getActivity(), action);
                                        
                                        // A null Intent from loadAction means nothing is started.
                                        if (intent != null) {
                                            // Started from the activity with REQUEST_CODE_WEB, so
                                            // the result is delivered to the activity's
                                            // onActivityResult.
                                            getActivity().startActivityForResult(intent, Util.REQUEST_CODE_WEB);
                                        }
                                    } catch (ContainerException ce) {
                                        Toast.makeText(getActivity(), ce.getMessage(), Toast.LENGTH_SHORT).show();
                                        ce.printStackTrace();
                                    } catch (ContainerNetworkException cne) {
                                        // Unlike during binding, a network failure on click is
                                        // shown to the user in the shared warning dialog.
                                        cne.printStackTrace();
                                        mDialog.setIcon(R.drawable.alert_icon);
                                        mDialog.setTitle(R.string.dialog_title_warning);
                                        mDialog.addDescription(cne.getMessage());
                                        mDialog.show();
                                    }
                                }
                            });
                        }

                        if (item.getInfo() != null) {
                            // findViewWithTag searches the whole row subtree; when no view has the
                            // tag, the info icon is skipped.
                            ImageView imgInfo = (ImageView) layoutLine.findViewWithTag(TAG_INFO + "_" + infoCount);
                            if (imgInfo != null) {
                                imgInfo.setVisibility(View.VISIBLE);
                                imgInfo.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        mDialog.setIcon(R.drawable.popup_icon);
                                        mDialog.setTitle(item.getInfo().getTitle());
                                        mDialog.addDescription(item.getInfo().getMessage());
                                        mDialog.show();
                                    }
                                });
                            }

                        }
                    }
                }
                // Resets the count so that the info tags in the next row start again at INFO_1.
                infoCount = 0;
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // The shared dialog is dismissed if it is showing, so it is not left on screen after the
        // fragment is destroyed.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public Tab getTabModel() {
        return mTabModel;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Tab must be Serializable for this to work, and it is restored under the same key in
        // onCreateView.
        outState.putSerializable(EXTRA_TAB_MODEL, mTabModel);
        super.onSaveInstanceState(outState);
    }
}
