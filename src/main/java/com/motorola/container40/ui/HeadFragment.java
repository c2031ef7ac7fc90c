/*
 * Header bar fragment. When its view is created, it reads the Header model from the controller,
 * sets the logo and background images, and gives the home, settings and about buttons pressed and
 * normal images plus a click listener. Clicks are forwarded to the hosting activity through IHead,
 * so the host must implement that interface. The show, hide, enable and disable methods and
 * loadHeadBackground act on the views kept from onCreateView, so they must only be called after it
 * has run.
 */
package com.motorola.container40.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.motorola.brapps.R;
import com.motorola.container40.controller.ContainerController;
import com.motorola.container40.exception.ResourceNotFoundException;
import com.motorola.container40.model.Header;
import com.motorola.container40.resource.ResourceManager;

public class HeadFragment extends Fragment implements View.OnClickListener {

    private ImageView mLogo;
    private Header mHeader;
    private Button mBtnSettings;
    private Button mBtnHome;
    private Button mBtnAbout;

    private View mBackground;

    private IHead mIHead;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHeader = ContainerController.getInstance(getActivity()).getHeader();
        // Load the layout for this fragment.
        View view = inflater.inflate(R.layout.head, container, false);

        mLogo = (ImageView) view.findViewById(R.id.logo_head);
        //  need to be inside a try for the image nullPointerException 
        try {
            // The logo is loaded only when the header names one; an empty or null name keeps the
            // layout's logo. Null pointer failures here are caught and logged as well.
            if (mHeader.getLogo() != null && !mHeader.getLogo().equals("")) {
                Drawable logoHeadDrawable = ResourceManager.getInstance(getActivity()).getImageDrawable(mHeader.getLogo());
                mLogo.setImageDrawable(logoHeadDrawable);
            }
        } catch (ResourceNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        mBackground = view.findViewById(R.id.background_header);
        try {
            Drawable backgroundDrawable = ResourceManager.getInstance(getActivity()).getImageDrawable(mHeader.getBackground());
            mBackground.setBackgroundDrawable(backgroundDrawable);
        } catch (ResourceNotFoundException e) {
            e.printStackTrace();
        }

        mBtnHome = (Button) view.findViewById(R.id.btn_home);
        // Each button's background is a state list built from the header's icon names; see
        // getState.
        mBtnHome.setBackgroundDrawable(getState(R.id.btn_home));
        mBtnHome.setOnClickListener(this);

        mBtnSettings = (Button) view.findViewById(R.id.head_btn_settings);
        mBtnSettings.setBackgroundDrawable(getState(R.id.head_btn_settings));
        mBtnSettings.setOnClickListener(this);

        mBtnAbout = (Button) view.findViewById(R.id.head_btn_about);
        mBtnAbout.setBackgroundDrawable(getState(R.id.head_btn_about));
        mBtnAbout.setOnClickListener(this);

        // The cast fails with ClassCastException if the host activity does not implement IHead.
        mIHead = (IHead) getActivity();
        return view;
    }

    /**
     * Reloads logo and background from the Header read in onCreateView; the model is not fetched
     * again.
     */
    public void loadHeadBackground() {

        try {
            if (null != mHeader.getLogo() && !mHeader.getLogo().equals("")) {
                Drawable logoHeadDrawable = ResourceManager.getInstance(getActivity()).getImageDrawable(mHeader.getLogo());
                mLogo.setImageDrawable(logoHeadDrawable);
            }
        } catch (ResourceNotFoundException e) {
            e.printStackTrace();
        }

        try {
            Drawable backgroundDrawable = ResourceManager.getInstance(getActivity()).getImageDrawable(mHeader.getBackground());
            mBackground.setBackgroundDrawable(backgroundDrawable);
        } catch (ResourceNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The settings and about buttons are hidden with GONE, so they also take no space. The home
     * button is instead enabled or disabled, or hidden with the separate methods below.
     */
    public void disableBtnSettings() {
        mBtnSettings.setVisibility(View.GONE);
    }

    public void enableBtnSettings() {
        mBtnSettings.setVisibility(View.VISIBLE);
    }

    public void enableBtnHome() {
        mBtnHome.setEnabled(true);
    }

    public void disableBtnHome() {
        mBtnHome.setEnabled(false);
    }

    public void setInvisibleBtnHome() {
    	mBtnHome.setVisibility(View.GONE);;
    }

    public void setVisibleBtnHome() {
    	mBtnHome.setVisibility(View.VISIBLE);;
    }
    
    public void enableBtnAbout() {
        mBtnAbout.setVisibility(View.VISIBLE);
    }

    public void disableBtnAbout() {
        mBtnAbout.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * If either image can't be loaded, the error is logged and the drawable keeps whatever states
     * were added before the failure, possibly none.
     */
    private void addState(StateListDrawable states, String resourceIdPressed, String resourceIdNormal) {

        try {
            Drawable drawableStatePressed = ResourceManager.getInstance(getActivity()).getImageDrawable(resourceIdPressed);
            states.addState(new int[] { android.R.attr.state_pressed }, drawableStatePressed);

            Drawable drawableStateNormal = ResourceManager.getInstance(getActivity()).getImageDrawable(resourceIdNormal);
            // The empty state set matches every state, so it must be added after the pressed
            // entry. Added first, it would win and the pressed image would never show.
            states.addState(new int[] {}, drawableStateNormal);
        } catch (ResourceNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a button id to its icon pair; any other id returns an empty state list.
     */
    private StateListDrawable getState(int resID) {
        StateListDrawable states = new StateListDrawable();

        if (resID == R.id.head_btn_about) {
            addState(states, mHeader.getAboutIconPressed(), mHeader.getAboutIcon());
        } else if (resID == R.id.head_btn_settings) {
            addState(states, mHeader.getSettingsIconPressed(), mHeader.getSettingsIcon());
        } else if (resID == R.id.btn_home) {
            addState(states, mHeader.getHomeIconPressed(), mHeader.getHomeIcon());
        }
        return states;
    }

    @Override
    public void onClick(View v) {
        // Each button click calls the matching IHead method; other views are ignored.
        switch (v.getId()) {
        case R.id.head_btn_settings: {
            mIHead.onClickSettings();
        }
            break;
        case R.id.btn_home: {
            mIHead.onClickHome();
        }
            break;
        case R.id.head_btn_about: {
        	mIHead.onClickAbout();
        }
        	break;
        default:
            break;
        }
    }

}
