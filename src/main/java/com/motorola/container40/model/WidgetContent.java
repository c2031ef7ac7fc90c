package com.motorola.container40.model;

/**
 * One content entry of a widget: an image, a description and its WidgetAction.
 */
public class WidgetContent {
	
	public static final String XML_TAG_CONTENT_WIDGET = "contentWidget";
	public static final String XML_ATTB_IMAGE = "image";
	public static final String XML_ATTB_DESCRIPTION = "description";
	public static final String XML_ATTB_ACTION = "action";
	public static final String XML_ATTB_COMMAND = "command";
		
	private String mImage;
	private String mDescription;
	private WidgetAction mWidgetAction;
	
	/**
	 * @return the image
	 */
	public String getImage() {
		return mImage;
	}
	/**
	 * @param image the image to set
	 */
	public void setImage(String image) {
		this.mImage = image;
	}
	/**
	 * @return the description
	 */
	public String getDescription() {
		return mDescription;
	}
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.mDescription = description;
	}
	/**
	 * @return the widgetAction
	 */
	public WidgetAction getAction() {
		return mWidgetAction;
	}
	/**
	 * @param action the widgetAction to set
	 */
	public void setAction(WidgetAction action) {
		// The action is kept by reference, so changes to it after this call show up here.
		this.mWidgetAction = action;
	}
}
