/*
 * Models one network entry: an optional image path, MCC and MNC code strings, and an
 * action/command pair, all checked by isModelValid. When an image is set, validity first depends
 * on loading that image through ResourceManager. Without an image, action, command, MCC and MNC
 * must all be non-empty. The codes are then range-checked, and the command is checked against the
 * action type that Action derives from the action string. getNetworkOperator joins MCC and MNC for
 * matching, and the setters must run before validation because mMcc and mMnc are dereferenced
 * unconditionally.
 */
package com.motorola.container40.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.motorola.container40.exception.ResourceNotFoundException;
import com.motorola.container40.resource.ResourceManager;

import java.io.Serializable;

public final class Plmn implements Serializable, IModel {

	/* Attributes Names */
	public final static String XML_TAG_PLMN = "plmn";
	public final static String XML_ATTB_IMAGE = "image";
	public final static String XML_ATTB_MCC = "mcc";
	public final static String XML_ATTB_MNC = "mnc";
	public final static String XML_ATTB_ACTION = "action";
	public final static String XML_ATTB_COMMAND = "command";
	public final static String XML_ATTB_COMMAND_EXTRA = "commandExtra";

	/**
	 * Changing this value makes Plmn objects serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 3L;

	private String mImage;
	private String mMcc;
	private String mMnc;
	private String mAction;
	private String mCommand;
	private String mCommandExtra;
	
	public String getImage() {
		return mImage;
	}
	
	public void setImage(String image) {
		this.mImage = image;
	}
	
	public String getMcc() {
		return mMcc;
	}
	
	public void setMcc(String mcc) {
		this.mMcc = mcc;
	}
	
	public String getMnc() {
		return mMnc;
	}
	
	public void setMnc(String mnc) {
		this.mMnc = mnc;
	}
	
	public String getAction() {
		return mAction;
	}
	
	public void setAction(String action) {
		this.mAction = action;
	}
	
	public String getCommand() {
		return mCommand;
	}
	
	public void setCommand(String command) {
		this.mCommand = command;
	}
	
	public String getCommandExtra() {
		return mCommandExtra;
	}
	
	public void setCommandExtra(String commandExtra) {
		this.mCommandExtra = commandExtra;
	}

	/**
	 *  
	 * @return concatenation of the Mcc and Mnc String for sake of
	 * matching/comparison
	 *  
	 **/
	public String getNetworkOperator() {
		// For example, MCC "724" and MNC "05" give "72405". If either field is null, Java string
		// concatenation inserts the text "null", as in "724null".
		return mMcc + mMnc;
	}
	
	/**
	 * This method verifies if the information contained in the variable are valid.
	 * @param context The application context.
	 * @return True if the model is valid. False otherwise
	 */
	@Override
	public boolean isModelValid(Context context) {
		boolean result = true;
		Drawable image = null;
		
		// With an image present, only the image load decides this step, so empty action, command,
		// MCC or MNC are not rejected here.
		if(mImage != null && !mImage.equals("")){
			try{
				// A thrown ResourceNotFoundException is handled the same way as a null drawable:
				// both make the model invalid.
				image = ResourceManager.getInstance(context).getImageDrawableFromExternalSd(mImage);
			}catch(ResourceNotFoundException exception){
				image = null;
				exception.printStackTrace();
			}
			
			if(image == null){
				result = false;
			}
			
		}else if(mAction.equals("") || mCommand.equals("") 
		    	|| mMcc.equals("") || mMnc.equals("")){
				result = false;
		}
		
		// For example, "724" passes, "1000" and "-1" fail the range, and "abc" fails through
		// NumberFormatException. An empty MCC skips this check.
		if(!mMcc.equals("")){
			try{
				int mccInt = Integer.parseInt(mMcc);
				if ((mccInt < 0) || (mccInt >= 1000)){
					result = false;
				}
			}catch (NumberFormatException exception){
				exception.printStackTrace();
				result = false;
			}
		}
		
		// MNC must parse as an integer from 0 to 999.
		if(!mMnc.equals("")){
			try{
				// Leading zeros are dropped by parsing, so "05" and "5" both pass as 5.
				int mncInt = Integer.parseInt(mMnc);
				if ((mncInt < 0) || (mncInt >= 1000)){
					result = false;
				}
			}catch (NumberFormatException exception){
				exception.printStackTrace();
				result = false;

			}
		}
		
		// The Action is built only so that its getType maps the action string to an Action.Type
		// for the checks below.
		Action action = new Action();
		action.setType(mAction);
		action.setCommand(mCommand);
		action.setCommandExtra(mCommandExtra);
		
		if(      (action.getType() == Action.Type.URI      && !mCommand.equals("")       && !mCommand.toLowerCase().startsWith("http"))
			  || (action.getType() == Action.Type.STUB     && mCommandExtra != null 
			      && !mCommandExtra.equals("") && !mCommandExtra.toLowerCase().startsWith("http"))
			  || (action.getType() == Action.Type.STUB     && ((mCommand.equals("")) 
			      || (mCommand.toLowerCase().startsWith("http"))))
			  ||(action.getType() == Action.Type.APP       && ((mCommand.equals(""))
				  || (mCommand.toLowerCase().startsWith("http"))))){
			
			result = false;
			
		}
		
		return result;
	}

	/**
	 * @return Text with the value of the variable parameters:
	 * Image, Mcc, Mnc, Action, Command and CommandExtra.
	 */
	@Override
	public String toString() {
		String aux = "\n" + "Atributos: " +
					 "Image = " + mImage + ", " +
					 "Mcc = " + mMcc + ", " +
					 "Mnc = " + mMnc + ", " +
					 "Action = " + mAction + ", " +
					 "Command = " + mCommand + ", " +
					 "CommandExtra = " + mCommandExtra;
		 
		return aux;
	}


}
