/*
 * Builds the carrier panel grid. A factory packs the carrier content, carrier name and a panel
 * loader into the fragment arguments, onCreate unpacks them into fields, and onCreateView inflates
 * the layout and hands its target LinearLayout to the loader to fill. Because the inputs live in
 * the arguments rather than in constructor parameters, they come back when the system recreates
 * the fragment. The loader is pointed at either the preloaded base path or the content directory,
 * depending on the content's preloaded flag.
 */
package com.motorola.brapps.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.motorola.brapps.R;
import com.motorola.brapps.model.CarrierContent;
import com.motorola.brapps.panelloader.PanelLoader;

/**
 * Fragment that holds logic to load the carrier panels to main grid.
 */
public class PanelLoaderFragment extends Fragment {
    private static final String ARG_CARRIER_CONTENT = "extra_carrier_content";
    private static final String ARG_CARRIER_NAME = "extra_carrier_name";
    private static final String ARG_PANEL_LOADER_CONTENT = "extra_panel_loader_content";
    public static final String FRAGMENT_TAG = "panel_loader";
    private CarrierContent mCarrierContent;
    private String mCarrierName;
    private PanelLoader mPanelLoader;

    /**
     * @param carrierContent Carrier related content.
     * @param carrierName Carrier Name
     * @param panelLoader PanelLoader object to handle specific panel initialiazation.
     * @return New fragment objects.
     */
    public static PanelLoaderFragment newInstance(CarrierContent carrierContent,
            String carrierName, PanelLoader panelLoader) {
        // Both CarrierContent and PanelLoader must be Parcelable to go into the Bundle. The name
        // is stored as a CharSequence and cast back to String in onCreate.
        Bundle args = new Bundle();
        args.putCharSequence(ARG_CARRIER_NAME, carrierName);
        args.putParcelable(ARG_CARRIER_CONTENT, carrierContent);
        args.putParcelable(ARG_PANEL_LOADER_CONTENT, panelLoader);
        PanelLoaderFragment fragment = new PanelLoaderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is not null-checked here, so the fragment must be built through
        // newInstance. onCreate runs before onCreateView, which reads these fields.
        mCarrierContent = getArguments().getParcelable(ARG_CARRIER_CONTENT);
        mCarrierName = (String) getArguments().getCharSequence(ARG_CARRIER_NAME);
        mPanelLoader = getArguments().getParcelable(ARG_PANEL_LOADER_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_panel_loader, container, false);
        LinearLayout carrierPanelLayout = rootView.findViewById(R.id.targetLayout);
        // With no carrier content the inflated layout is returned empty and no panels are loaded.
        if ((null != mCarrierContent)) {
            boolean isPreloaded = mCarrierContent.isPreloaded();
            // Preloaded content resolves its panels from getBasePreloadedPath(). Any other content
            // uses the path of getContentDir().
            String baseDirectory = isPreloaded?
                    (mCarrierContent.getBasePreloadedPath()):
                        mCarrierContent.getContentDir().getPath();
            // Clears views the target layout already holds, so the loader's panels are not
            // appended after them.
            if (null != carrierPanelLayout && carrierPanelLayout.getChildCount() > 0) {
                carrierPanelLayout.removeAllViews();
            }
            if (null != container.getContext()) {
                mPanelLoader.loadView(container.getContext()
                , mCarrierContent.getLineList()
                , carrierPanelLayout, isPreloaded
                , baseDirectory, mCarrierName);
            }
        }
        return rootView;
    }
}
