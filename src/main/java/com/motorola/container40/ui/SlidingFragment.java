/*
 * Provides a sliding-drawer menu whose handle image changes when the drawer opens or closes. The
 * rows are rebuilt from ContainerController's menu list on every resume and on every drawer open.
 * The saved order and visibility arrays are applied when both exist, and the saved visibility is
 * written back into each MenuItem. Only visible items get a row. Each row's tag holds the list
 * index of its item, so a click looks that item up and forwards its action to the registered
 * listener.
 */
package com.motorola.container40.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.motorola.brapps.R;
import com.motorola.container40.controller.ContainerController;
import com.motorola.container40.exception.ResourceNotFoundException;
import com.motorola.container40.model.MenuItem;
import com.motorola.container40.resource.ResourceManager;
import com.motorola.container40.util.Util;
import com.views.components.MultiDirectionSlidingDrawer;

import java.util.List;

/**
 * This fragment is responsible for creating the menu of a SlidingDrawer.
 */
public class SlidingFragment extends Fragment implements
		View.OnClickListener, MultiDirectionSlidingDrawer.OnDrawerCloseListener,
		MultiDirectionSlidingDrawer.OnDrawerOpenListener {

	private LayoutInflater mLayoutInflater;
	private MultiDirectionSlidingDrawer mMultiDirectionSlidingDrawer;
	private LinearLayout mSlidingDrawerLayout;
	private View mView;
	private List<MenuItem> mList;
	/**
	 * When unset, clicks on items do nothing.
	 */
	private ITabContentEventsListener mTabContentEventsListener;
	private ImageView mImageHandle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mLayoutInflater = inflater;

		// Must run before createSlidingDrawerMenu, which looks up the row container in mView.
		mView = mLayoutInflater.inflate(R.layout.sliding_drawer, null);

		mImageHandle = (ImageView) mView.findViewById(R.id.handle);
		mImageHandle.setBackgroundResource(R.drawable.closed_sidebar);

		mMultiDirectionSlidingDrawer = (MultiDirectionSlidingDrawer) mView
				.findViewById(R.id.drawer);

		mMultiDirectionSlidingDrawer.setOnDrawerOpenListener(this);
		mMultiDirectionSlidingDrawer.setOnDrawerCloseListener(this);

		return mView;
	}

	private void createSlidingDrawerMenu() {

		mSlidingDrawerLayout = ((LinearLayout) mView
				.findViewById(R.id.slidingDrawerLayout));

		// Clearing the container first keeps repeated rebuilds from duplicating rows.
		mSlidingDrawerLayout.removeAllViews();

		ImageView imgViewMenu;
		TextView textViewTitle;
		TextView descriptionText;
		ResourceManager rs;

		Drawable dMenuItem;

		mList = ContainerController.getInstance(getActivity()).getMenuItemList();

		int[] arrayMenu = Util.getArrayIndexMenu(getActivity());

		boolean[] arrayVisibility = Util.getArrayIndexVisibility(getActivity());

		// An empty list hides the whole drawer.
		if (mList.size() == 0) {
			mMultiDirectionSlidingDrawer.setVisibility(View.GONE);
		}

		LinearLayout slidingDrawerItem;

		int listIndex = 0;

		int listSize = mList.size();
		for (; listIndex < listSize; listIndex++) {

			slidingDrawerItem = ((LinearLayout) mLayoutInflater.inflate(
					R.layout.item_menu_sliding_drawer, null));

			imgViewMenu = (ImageView) slidingDrawerItem
					.findViewById(R.id.imageViewMenu);

			MenuItem menuItem = mList.get(listIndex);

			slidingDrawerItem.setTag(Integer.valueOf(listIndex));

			// Saved order and visibility take precedence over the default list
			if (arrayMenu != null && arrayVisibility != null) {

				// With saved arrays, row slot listIndex shows mList[arrayMenu[listIndex]]. For
				// arrayMenu {2, 0, 1}, the first row shows item 2 and its tag is 2.
				menuItem = mList.get(arrayMenu[listIndex]);

				menuItem.setVisibility(arrayVisibility[listIndex]);

				slidingDrawerItem.setTag(Integer.valueOf(listIndex));

				// The last tag set wins, so onClick receives the list index, not the row slot.
				slidingDrawerItem.setTag(Integer.valueOf(arrayMenu[listIndex]));
			}

			// Hidden items are inflated but never added, so only visible items appear in the
			// drawer.
			if (menuItem.isVisible()) {

				try {
					rs = ResourceManager.getInstance(getActivity());
					dMenuItem = rs.getImageDrawable(menuItem.getIconPath());

					imgViewMenu.setImageDrawable(dMenuItem);
				} catch (ResourceNotFoundException e) {
					e.printStackTrace();
				}

				textViewTitle = ((TextView) slidingDrawerItem
						.findViewById(R.id.titleMenuItem));

				textViewTitle.setText(menuItem.getTitle());

				descriptionText = ((TextView) slidingDrawerItem
						.findViewById(R.id.descriptionMenuItem));
				descriptionText.setText(menuItem.getDescription());
				// A single-line, horizontally scrolling text that is selected runs a one-time
				// marquee for long descriptions; without setSelected(true) the marquee would not
				// start.
				descriptionText.setSingleLine();
				descriptionText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				descriptionText.setMarqueeRepeatLimit(1);
				descriptionText.setHorizontallyScrolling(true);
				descriptionText.setFocusableInTouchMode(true);
				descriptionText.setSelected(true);

				slidingDrawerItem.setOnClickListener(this);

				mSlidingDrawerLayout.addView(slidingDrawerItem);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		createSlidingDrawerMenu();
	}

	@Override
	public void onClick(View v) {
		// The tag is the list index set in createSlidingDrawerMenu, unboxed here to pick the same
		// MenuItem.
		MenuItem menuItem = mList.get((Integer) v.getTag());
		if (mTabContentEventsListener != null) {
			mTabContentEventsListener.processContentEvents(menuItem
					.getAction());
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDrawerOpened() {
		mImageHandle.setBackgroundResource(R.drawable.open_side_bar_cut);
		mImageHandle.invalidate();
		// The menu is rebuilt on each open, so order and visibility changes saved elsewhere show
		// up without a resume.
		createSlidingDrawerMenu();
	}

	@Override
	public void onDrawerClosed() {
		mImageHandle.setBackgroundResource(R.drawable.closed_sidebar);
		mImageHandle.invalidate();
	}

	public void setTabContentEventsListener(
			ITabContentEventsListener tabContentEventsListener) {
		this.mTabContentEventsListener = tabContentEventsListener;
	}

	/**
	 * Requires onCreateView to have run, since the drawer reference is set there.
	 */
	public void closeSlidingFragment() {
		mMultiDirectionSlidingDrawer.close();
	}

}
