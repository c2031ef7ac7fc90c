package com.motorola.container40.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.motorola.container40.exception.ResourceNotFoundException;
import com.motorola.container40.resource.ResourceManager;
import com.motorola.container40.util.Util;

/**
 * Model of one menu entry: icon path, title, description, action and flags. The three colour
 * fields are static and shared by every menu item.
 */
public final class MenuItem implements IModel {

	public static final String XML_TAG_MENU_ITEMS = "menuItems";
	public static final String XML_TAG_MENU_ITEM_UNDRAGGABLE = "menuItemUndraggable";
	public static final String XML_TAG_MENU_ITEM = "menuItem";
	public static final String XML_ATTB_COLOR_TEXT = "colorText";
	public static final String XML_ATTB_COLOR_BG_TEXT = "colorBgText";
	public static final String XML_ATTB_COLOR_BG_ICON = "colorBgIcon";
	public static final String XML_ATTB_ICON = "icon";
	public static final String XML_ATTB_TITLE = "title";
	public static final String XML_ATTB_DESCRIPTION = "description";
	public static final String XML_ATTB_MANDATORY = "mandatory";
	public static final String XML_ATTB_SHOW_IN_HD = "showInHD";
	public static final String XML_ATTB_SHOW_IN_LOW_RESOLUTION = "showInLowResolution";
	
	public static final String XML_ATTB_NFC_REQUIRED = "nfcRequired";

	private String mIconPath;
	private String mTitle;
	private String mDescription;
	private Action mAction;
	private boolean mIsVisible = true;
	private boolean mIsMandatory = true;
	
	/**
	 * Static, so the last value written applies to all menu items. These start empty, which makes
	 * isModelValid return false until all three are set.
	 */
	public static String sColorText = "";
	public static String sColorBgText = "";
	public static String sColorBgIcon = "";
	
	private boolean mIsShowInHD = true;
	private boolean mIsShowInLowResolution = true;
	
	private boolean mIsNFCRequired = false;
	
	public MenuItem() {
		super();
	}

	/**
	 * @return the mIsShowInHD
	 */
	public boolean isShowInHD() {
		return mIsShowInHD;
	}

	/**
	 * @param pIsShowInHD
	 *            the mIsShowInHD to set
	 */
	public void setShowInHD(boolean pIsShowInHD) {
		this.mIsShowInHD = pIsShowInHD;
	}

	/**
	 * @return the mIsShowInLowResolution
	 */
	public boolean isShowInLowResolution() {
		return mIsShowInLowResolution;
	}

	/**
	 * @param pIsShowInLowResolution
	 *            the mIsShowInLowResolution to set
	 */
	public void setShowInLowResolution(boolean pIsShowInLowResolution) {
		this.mIsShowInLowResolution = pIsShowInLowResolution;
	}

	/**
	 * @return the action
	 */
	public Action getAction() {
		return mAction;
	}

	/**
	 * @param action
	 *            the action to set
	 */
	public void setAction(Action action) {
		this.mAction = action;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return mDescription;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.mDescription = description;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return mTitle;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.mTitle = title;
	}

	/**
	 * @return the icon
	 */
	public String getIconPath() {
		return mIconPath;
	}

	/**
	 * @param icon
	 *            the icon to set
	 */
	public void setIconPath(String icon) {
		this.mIconPath = icon;
	}

	public boolean isVisible() {
		return mIsVisible;
	}

	public void setVisibility(boolean isVisibility) {
		this.mIsVisible = isVisibility;
	}

	public boolean isMandatory() {
		return mIsMandatory;
	}

	public void setMandatory(boolean isMandatory) {
		this.mIsMandatory = isMandatory;
	}

	public boolean isNFCRequired() {
		return mIsNFCRequired;
	}

	public void setNFCRequired(boolean isNFCRequired) {
		this.mIsNFCRequired = isNFCRequired;
	}
	
	/**
	 * This method verifies if the information contained in the variable are valid.
	 * @param context The application context.
	 * @return True if the model is valid. False otherwise
	 */
	@Override
	public boolean isModelValid(Context context){
		// mIconPath, mTitle and mDescription must be non-null, because equals is called on each of
		// them below.
		boolean result = true;

		Drawable icon = null;
		try 
        {
        	// The lookup runs even for an empty path. A missing resource is caught and treated the
        	// same as a null drawable.
        	icon = ResourceManager.getInstance(context).getImageDrawableFromExternalSd(mIconPath);
        } 
        catch (ResourceNotFoundException e) 
        {
           icon = null;
           e.printStackTrace();
        }
		
        
		// A non-empty path whose image cannot be loaded fails first. Otherwise any empty colour,
		// icon path, title or description fails, so an empty icon path is never valid.
		if((!mIconPath.equals(""))&&(icon == null))
		{	
			result = false;
		}else if(sColorText.equals("") || sColorBgText.equals("")
				 || sColorBgIcon.equals("") || mIconPath.equals("")
				 || mTitle.equals("") || mDescription.equals("")){	
			result = false;
		}	
		return result;
	}

	/**
	 * @return True case the colors has valid format. False otherwise
	 */
	public static boolean isStaticAttributesValid(){
		// Only checks the format of the shared colours. isModelValid checks only that they are
		// non-empty.
		boolean result = true;
		
		if(!Util.isColorValid(sColorText) 
			|| !Util.isColorValid(sColorBgIcon) 
			|| !Util.isColorValid(sColorBgText)){
			result = false;
		}
		
		return result;
	}
	
	/**
	 * @return Text with the value of the variable parameters:
	 * sColorText, sColorBgIcon and sColorBgText.
	 */
	public static String getStaticAttributes(){
		String aux = "ColorText = " + sColorText + ", " +
					 "ColorBgIcon = " + sColorBgIcon + 
					 ", ColorBgText = " + sColorBgText;
					
		return aux;
	}
	
	
	@Override
	public String toString() {
		// Lists the per-item fields only. Visibility, the action and the shared colours are left
		// out.
		String aux = "Icon = " + mIconPath + 
					", Title = " + mTitle +
					", Description = " + mDescription +
					", Mandatory = " + mIsMandatory +
					", ShowInHD = " + mIsShowInHD +
					", ShowInLowResolution = " + mIsShowInLowResolution + 
					", NFCRequired = " + mIsNFCRequired;
					
		return aux;
	}	
}
