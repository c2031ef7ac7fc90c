/*
 * Shows the menu items in a draggable grid where the user can reorder them and toggle their
 * visibility. The order and visibility are restored from saved preferences when both arrays exist,
 * and are saved again in onPause. Items are built from ContainerController's menu list. The first
 * getUndraggableItensSize() grid positions are locked. Tapping an item that is not mandatory flips
 * its visibility both on the grid item and on the matching MenuItem. An about overlay opens from
 * the head bar and closes on a tap, the Back key or its own button.
 */
package com.motorola.container40.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.motorola.brapps.R;
import com.motorola.container40.controller.ContainerController;
import com.motorola.container40.model.MenuItem;
import com.motorola.container40.util.Util;
import com.views.components.DraggableGridView;
import com.views.components.OnRearrangeListener;

import java.util.List;

public class SettingsActivity extends FragmentActivity implements
		IHead, OnRearrangeListener {

	private DraggableGridView mDraggableGridView;
	private List<MenuItem> mMenuItemList;
	private AboutLayout mAboutLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configSettingActivity();
	}

	private void configSettingActivity() {
		int imageSettingsWidth = (int) getResources().getDimension(
				R.dimen.item_settings_width);
		int imageSettingsHeight = (int) getResources().getDimension(
				R.dimen.item_settings_height);

		setContentView(R.layout.settings_activity);

		HeadFragment head = (HeadFragment) getSupportFragmentManager()
				.findFragmentById(R.id.headFragment);

		head.disableBtnSettings();
		head.enableBtnHome();
		head.enableBtnAbout();

		mDraggableGridView = (DraggableGridView) findViewById(R.id.vgv);

		mMenuItemList = ContainerController.getInstance(this).getMenuItemList();

		int[] arrayMenu = Util.getArrayIndexMenu(this);

		boolean[] arrayVisibility = Util.getArrayIndexVisibility(this);

		int menuItemListSize = mMenuItemList.size();

		// A count of 2 gives 1, so grid positions 0 and 1 are locked; a count of 0 gives -1, so no
		// position is locked.
		int lastPositionUndraggableItem = ContainerController.getInstance(this)
				.getUndraggableItensSize() - 1;

		for (int i = 0; i < menuItemListSize; i++) {

			boolean isLocked = false;

			if (i <= lastPositionUndraggableItem) {
				isLocked = true;
			}

			final DraggableImageViewItem.Builder builder;

			// Without both saved arrays, the grid follows the list order and each item's own
			// visibility.
			if (arrayMenu == null || arrayVisibility == null) {

				MenuItem menuItem = mMenuItemList.get(i);

				builder = new DraggableImageViewItem.Builder(
						menuItem.getTitle(), menuItem.getIconPath(), this,
						menuItem.isMandatory(), isLocked)
						.cellSizeHeight(imageSettingsHeight)
						.cellSizeWidth(imageSettingsWidth)
						.isVisibilityEnable(menuItem.isVisible());

				DraggableImageViewItem tv = builder.build(i);
				mDraggableGridView.addView(tv);
				mDraggableGridView.setOnRearrangeListener(this);

			} else {

				// arrayMenu[i] holds the list index of the item shown in grid slot i. It is passed
				// to build, so getIndexMenu in onSingleTapEvent maps back to the same MenuItem.
				MenuItem menuItem = mMenuItemList.get(arrayMenu[i]);

				builder = new DraggableImageViewItem.Builder(
						menuItem.getTitle(), menuItem.getIconPath(), this,
						menuItem.isMandatory(), isLocked)
						.cellSizeHeight(imageSettingsHeight)
						.cellSizeWidth(imageSettingsWidth)
						.isVisibilityEnable(arrayVisibility[i]);

				DraggableImageViewItem tv = builder.build(arrayMenu[i]);
				mDraggableGridView.addView(tv);
				mDraggableGridView.setOnRearrangeListener(this);
			}
		}

		mDraggableGridView.setLastPositionUndraggableItem(lastPositionUndraggableItem);

		mAboutLayout = (AboutLayout) findViewById(R.id.aboutLayout);

		mAboutLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAboutLayout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The grid's current order and visibility are saved on every pause; SlidingFragment reads
		// these same preferences when it builds its menu.
		Util.saveSharedPreferenceArrayIndexMenu(this,
				mDraggableGridView.getArrayIndex());

		Util.saveSharedPreferenceArrayIndexVisibility(this,
				mDraggableGridView.getArrayVisibility());
	}

	@Override
	public void onClickHome() {
		// Returns RESULT_OK to the caller before closing.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClickSettings() {
	}

	@Override
	public void onRearrange(int oldIndex, int newIndex) {
	}

	@Override
	public void onSingleTapEvent(View view) {

		if (view instanceof DraggableImageViewItem) {

			DraggableImageViewItem draggableImageViewItem = (DraggableImageViewItem) view;

			// Mandatory items ignore taps and always keep their visibility.
			if (!draggableImageViewItem.isMandatory()) {

				draggableImageViewItem
						.setVisibilityEnable(!draggableImageViewItem
								.isVisibilityEnable());

				if (draggableImageViewItem.isVisibilityEnable()) {
					// Visible items are fully opaque; hidden ones are drawn at 127 of 255, about
					// half transparent.
					draggableImageViewItem.setAlpha(255);
				} else {
					draggableImageViewItem.setAlpha(127);
				}

				mMenuItemList.get(draggableImageViewItem.getIndexMenu())
						.setVisibility(
								draggableImageViewItem.isVisibilityEnable());
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back closes the about overlay first and leaves the activity only when no overlay is
		// showing.
		if (mAboutLayout.getVisibility() == View.VISIBLE){
			mAboutLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		mDraggableGridView = null;
		mMenuItemList = null;
		super.onDestroy();
	}

	@Override
	public void onClickAbout() {
		// The overlay does not open while a drag or touch is in progress on the grid.
		if (!mDraggableGridView.isTouching()){
			mAboutLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The button of the about overlay (about_screen's onClick) closes the overlay.
	 */
	public void finishActivity(View view) {
		mAboutLayout.setVisibility(View.GONE);
	}
}
