/*
 * A borderless dialog made from the layout_popup layout, with a title, a message area and an icon.
 * The constructor inflates and configures everything, so the setters can be used right after
 * construction. The window dims what lies behind it and has a transparent background.
 */
package com.motorola.container40.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.motorola.brapps.R;
import com.motorola.container40.exception.ContainerException;

/**
 * PopupDialog that shows a title, a message and an icon
 */
public class PopupDialog extends Dialog {

	/**
	 * Reused buffer for the multi-line description; cleared on each call.
	 */
	private StringBuilder content = new StringBuilder("");
	private TextView mTxtTitle;
	private TextView mTxtMessage;
	private ImageView mIcon;
	private final Context mContext;
	private View mCustomView;

	public PopupDialog(Context context) {
		super(context);
		mContext = context;
		configDialog();
	}

	@Override
	public void setTitle(CharSequence title) {
		// The title view is made visible whenever a title is set.
		mTxtTitle.setVisibility(View.VISIBLE);
		mTxtTitle.setText("");
		mTxtTitle.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(this.mContext.getString(titleId));
	}

	public void addDescription(CharSequence message) {
		this.mTxtMessage.setText("");
		this.mTxtMessage.setText(message);
	}

	/**
	 * Joins the lines with newlines, so {"a", "b"} becomes "a\nb" and an empty array clears the
	 * text. Any failure, such as a null array, is rethrown as ContainerException.
	 */
	public void addDescription(String[] messages) throws ContainerException {
		try {
			int sizeMessages = messages.length;
			this.content.delete(0, content.length());
			for (int count = 0; count < sizeMessages; count++) {
				if (count == 0) {
					this.content.append(messages[count]);
				} else {
					this.content.append("\n" + messages[count]);
				}
			}

			this.mTxtMessage.setText(this.content);

		} catch (Exception e) {
			throw new ContainerException();
		}
	}

	/**
	 * Sets the icon as the image view's background rather than its image source.
	 */
	public void setIcon(int id) {
		this.mIcon.setBackgroundResource(id);
	}

	private void configDialog() {
		mCustomView = View.inflate(mContext, R.layout.layout_popup, null);
		mTxtTitle = (TextView) mCustomView.findViewById(R.id.popup_title);
		mTxtMessage = (TextView) mCustomView
				.findViewById(R.id.popup_description);
		mIcon = (ImageView) mCustomView.findViewById(R.id.image_view_popup_icon);
		// Must run before setContentView, because Android rejects window feature requests after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(mCustomView);
		Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams params = win.getAttributes();
		// The area behind the dialog is dimmed to 70%.
		params.dimAmount = 0.7f;
		win.setAttributes(params);
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
	}

}
