/*
 * Shows the libraries screen and sets up the shared header for it: settings and about are hidden,
 * and home stays enabled and closes this activity.
 */
package com.motorola.container40.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.motorola.brapps.R;

public class LibrariesActivity extends FragmentActivity implements IHead {

	public static final String KEY_URI = "uri";

	private TextView mTextViewUrlDraggableGridView;

	private TextView mTextViewUrlPageIndicator;

	private TextView mTextViewUrlMultiDirectionSlidingDrawer;

	private TextView mTextViewUrlXercesForAndroid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.libraries);

		mTextViewUrlDraggableGridView = (TextView) findViewById(R.id.textViewUrlDraggableGridView);
		mTextViewUrlPageIndicator = (TextView) findViewById(R.id.textViewUrlPageIndicator);
		mTextViewUrlMultiDirectionSlidingDrawer = (TextView) findViewById(R.id.textViewUrlMultiDirectionSlidingDrawer);
		mTextViewUrlXercesForAndroid = (TextView) findViewById(R.id.textViewUrlXercesForAndroid);

		// The header fragment comes from the inflated layout, so this lookup must follow
		// setContentView.
		HeadFragment head = (HeadFragment) getSupportFragmentManager().findFragmentById(
				R.id.headFragment);
		head.disableBtnSettings();
		head.enableBtnHome();
		head.disableBtnAbout();

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Focus is taken off the four link text views whenever the activity pauses.
		mTextViewUrlDraggableGridView.clearFocus();
		mTextViewUrlPageIndicator.clearFocus();
		mTextViewUrlMultiDirectionSlidingDrawer.clearFocus();
		mTextViewUrlXercesForAndroid.clearFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClickHome() {
		// Home returns to the previous screen by finishing this activity.
		finish();

	}

	/**
	 * Left empty, since the settings and about buttons are hidden on this screen.
	 */
	@Override
	public void onClickSettings() {

	}

	@Override
	public void onClickAbout() {

	}

}
