package com.motorola.container40.model;

import android.content.Context;

import com.motorola.container40.util.Util;

/**
 * Page indicator colours, stored as strings and checked by isModelValid.
 */
public class PageIndicator implements IModel{

	/* Attributes Names */
	public final static String XML_TAG_PAGE_INDICATOR = "pageIndicator";
	public static final String XML_ATTB_BACKGROUND_COLOR = "backgroundColor";
	public static final String XML_ATTB_FOOT_INDICATOR_LINE_COLOR = "footIndicatorLineColor";
	public static final String XML_ATTB_FOOT_INDICATOR_UNDER_LINE_COLOR = "footIndicatorUnderlineColor";
	public static final String XML_ATTB_TITLE_COLOR = "titleColor";
	public static final String XML_ATTB_TITLE_COLOR_SELECTED = "titleColorSelected";
	
	private String mBackgroundColor;
	private String mFootIndicatorLineColor;
	private String mFootIndicatorUnderlineColor;
	private String mTitleColor;
	private String mTitleColorSelected;

	/**
	 * @return the backgroundColor
	 */
	public String getBackgroundColor() {
		return mBackgroundColor;
	}

	/**
	 * @param backgroundColor
	 *            the backgroundColor to set
	 */
	public void setBackgroundColor(String backgroundColor) {
		this.mBackgroundColor = backgroundColor;
	}

	/**
	 * @return the titleColor
	 */
	public String getTitleColor() {
		return mTitleColor;
	}

	/**
	 * @param titleColor
	 *            the titleColor to set
	 */
	public void setTitleColor(String titleColor) {
		this.mTitleColor = titleColor;
	}

	/**
	 * @return the titleColorSelected
	 */
	public String getTitleColorSelected() {
		return mTitleColorSelected;
	}

	/**
	 * @param titleColorSelected
	 *            the titleColorSelected to set
	 */
	public void setTitleColorSelected(String titleColorSelected) {
		this.mTitleColorSelected = titleColorSelected;
	}

	/**
	 * @return the footIndicatorLineColor
	 */
	public String getFootIndicatorLineColor() {
		return mFootIndicatorLineColor;
	}

	/**
	 * @param footIndicatorLineColor
	 *            the footIndicatorLineColor to set
	 */
	public void setFootIndicatorLineColor(String footIndicatorLineColor) {
		this.mFootIndicatorLineColor = footIndicatorLineColor;
	}

	/**
	 * @return the footIndicatorUnderlineColor
	 */
	public String getFootIndicatorUnderlineColor() {
		return mFootIndicatorUnderlineColor;
	}

	/**
	 * @param footIndicatorUnderlineColor
	 *            the footIndicatorUnderlineColor to set
	 */
	public void setFootIndicatorUnderlineColor(
			String footIndicatorUnderlineColor) {
		this.mFootIndicatorUnderlineColor = footIndicatorUnderlineColor;
	}

	/**
	 * This method verifies if the information contained in the variable are valid.
	 * @param context The application context.
	 * @return True if the model is valid. False otherwise
	 */
	@Override
	public boolean isModelValid(Context context) {
		boolean result = true;
		
		// The underline colour is optional: null or empty passes, and any other value must be a
		// valid colour. The other four colours must always pass Util.isColorValid.
		if(!Util.isColorValid(mBackgroundColor)
				|| !Util.isColorValid(mFootIndicatorLineColor)
				|| (mFootIndicatorUnderlineColor != null
					&& !mFootIndicatorUnderlineColor.equals("")
					&& !Util.isColorValid(mFootIndicatorUnderlineColor))
				||!Util.isColorValid(mTitleColor)
				|| !Util.isColorValid(mTitleColorSelected)){
			result = false;
		}
		
		return result;
	}

	/**
	 * @return Text with the value of the variable parameters:
	 * FootIndicatorLineColor, FootIndicatorUnderlineColor, TitleColor and TitleColorSelected.
	 */
	@Override
	public String toString() {
		// Starts with a newline and a label. The background colour is left out.
		String aux = "\n" + "Atributos: " +
					 "FootIndicatorLineColor = " + mFootIndicatorLineColor + ", " +
					 "FootIndicatorUnderlineColor = " + mFootIndicatorUnderlineColor + ", " +
					 "TitleColor = " + mTitleColor + ", " +
					 "TitleColorSelected = " + mTitleColorSelected;

		return aux;
	}

}
