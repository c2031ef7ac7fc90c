package com.motorola.container40.model;

/**
 * Action of a widget content entry: a type, either app or URI, plus a command string.
 */
public class WidgetAction {

	/**
	 * Constant representing the name of the tag or type attribute uri.
	 */
	private static final String XML_VALUE_URI = "uri";
	
	/**
	 * Constant representing the name of the tag or type attribute app.
	 */
	private static final String XML_VALUE_APP = "app";

	/**
	 * Possible values for the types
	 */
	public enum Type {
		  /**
		   * getType exposes these numeric codes: APP is 0 and URI is 1.
		   */
		  APP(0),
		  URI(1);
		  
		  private int type;
		   
		  Type(int t){
			  type = t;
		  }
		  
		  public int getType(){
			  return type;
		  }
	}
	
	private Type mType;
	
	private String command;

	/**
	 * @return the type
	 */
	public Type getType() {
		return mType;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(Type type) {
		this.mType = type;
	}

	/**
	 * @return the command
	 */
	public String getCommand() {
		return command;
	}

	/**
	 * @param command
	 *            the command to set
	 */
	public void setCommand(String command) {
		this.command = command;
	}
	
	/**
	 * @param type
	 *            the type to set as String.
	 */
	public void setType(String type){
		
		// Matching is exact and case-sensitive. Any other value leaves the type unchanged, which
		// is null if it was never set. A null argument throws NullPointerException.
		if(type.equals(XML_VALUE_APP)){
			setType(Type.APP);
		}else if(type.equals(XML_VALUE_URI)){
			setType(Type.URI);
		}
	}
	
}
