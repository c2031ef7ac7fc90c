package com.motorola.container40.model;

/**
 * Widget with a background, top-right and bottom-right action/command pairs, and at most two
 * content entries.
 */
public final class Widget {
	
	public static final String XML_TAG_WIDGET = "widget";
	public static final String XML_ATTB_BACKGROUND = "background";
	public static final String XML_ATTB_ACTION_TOP_RIGHT = "actionTopRight";
	public static final String XML_ATTB_COMMAND_TOP_RIGHT = "commandTopRight";
	public static final String XML_ATTB_ACTION_BOTTOM_RIGHT = "actionBottomRight";
	public static final String XML_ATTB_COMMAND_BOTTOM_RIGHT = "commandBottomRight";
	
	public static final String XML_TAG_BUTTON = "button";
	
	/**
	 * Slot the next addWidgetContent call writes to. It is reset to 0 once it reaches the array
	 * size.
	 */
	private int mIndex;
	/**
	 * Fixed capacity of the content array.
	 */
	private static final int SIZE_WIDGET_CONTENT_ARRAY = 2;
	
	private String mActionTopRight;
	private String mCommandTopRight;
	private String mActionBottomRight;
	private String mCommandBottomRight;
	private String mBackground;
	
	private WidgetContent[] mWidgetContent = new WidgetContent[SIZE_WIDGET_CONTENT_ARRAY];
	
	/**
	 * @return the action
	 */
	public String getActionTopRight() {
		return mActionTopRight;
	}
	/**
	 * @param actionTopRight the actionTopRight to set
	 */
	public void setActionTopRight(String actionTopRight) {
		this.mActionTopRight = actionTopRight;
	}
	/**
	 * @return the command
	 */
	public String getCommandTopRight() {
		return mCommandTopRight;
	}
	/**
	 * @param commandTopRight the commandTopRight to set
	 */
	public void setCommandTopRight(String commandTopRight) {
		this.mCommandTopRight = commandTopRight;
	}
	
	/**
	 * @return the actionBottomRight
	 */
	public String getActionBottomRight() {
		return mActionBottomRight;
	}
	/**
	 * @param actionBottomRight the actionBottomRight to set
	 */
	public void setActionBottomRight(String actionBottomRight) {
		this.mActionBottomRight = actionBottomRight;
	}
	/**
	 * @return the commandBottomRight
	 */
	public String getCommandBottomRight() {
		return mCommandBottomRight;
	}
	/**
	 * @param commandBottomRight the commandBottomRight to set
	 */
	public void setCommandBottomRight(String commandBottomRight) {
		this.mCommandBottomRight = commandBottomRight;
	}
	/**
	 * @return the background
	 */
	public String getBackground() {
		return mBackground;
	}
	/**
	 * @param background the background to set
	 */
	public void setBackground(String background) {
		this.mBackground = background;
	}
	
	/**
	 * Returns the internal array itself, so caller changes affect this widget. Slots not yet
	 * filled are null.
	 */
	public WidgetContent[] getWidgetContent() {
		return mWidgetContent;
	}

	/**
	 * A third call overwrites slot 0: adding A, B, C leaves [C, B], and a fourth call replaces B.
	 */
	public void addWidgetContent(WidgetContent widgetContent) {
		// Wrap around once the array is full
		if(mIndex >= SIZE_WIDGET_CONTENT_ARRAY){
			mIndex = 0;
		}
		
		mWidgetContent[mIndex] = widgetContent;
		mIndex ++;
	}

}
