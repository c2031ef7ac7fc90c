/*
 * Models a menu action: a type, a command, an optional extra command and a PLMN list, and it is
 * serializable. setType(String) and getTypeStr convert between the XML strings and the Type enum.
 * isModelValid applies per-type rules on whether the commands look like http addresses. The
 * attribute names are shared with the factory, which writes getTypeStr and getCommand back into a
 * menuItem.
 */
package com.motorola.container40.model;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.List;

/**
 * Model Object for Content's action.
 */
public final class Action implements Serializable, IModel {

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 4L;
    public static final String XML_TAG_ACTION = "action";
    /**
     * These attribute names also select which menuItem attributes the factory overwrites when
     * saving.
     */
    public static final String XML_ATTB_ACTION_DEFAULT = "actionDefault";
    public static final String XML_ATTB_COMMAND_DEFAULT = "commandDefault";
    public static final String XML_ATTB_COMMAND_DEFAULT_EXTRA = "commandDefaultExtra";
    private static final String XML_VALUE_COLLECTION = "collection";
    private static final String XML_VALUE_STUB = "stub";
    private static final String XML_VALUE_URI = "uri";
    private static final String XML_VALUE_APP = "app";
    public static final String GOOGLE_PLAY_URL = "market://details?id=";
    public static final String COLLECTION_GOOGLE_PLAY_URL = "http://play.google.com/store/apps/collection/";
    public static final String COLLECTION_MARKET_GOOGLE_PLAY_URL = "market://apps/collection/";
    public static final String COLLECTION_GOOGLE_PLAY_PKG_NAME = "com.android.vending";
    public static final String COLLECTION_GOOGLE_CLASS_NAME = "com.google.android.finsky.activities.MainActivity";
    public static final int COLLECTION_GOOGLE_PLAY_FLAGS = Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP;
    /**
     * Compared against the lowercased command, so "HTTP" and "https" both match.
     */
    public static final String URI_STARTS_WITH_HTTP = "http";

    private Type mType;
    /**
     * Start empty rather than null so the equals checks in isModelValid work on an unset command.
     */
    private String mCommandDefault = "";
    private String mCommandDefaultExtra = "";
    private List<Plmn> mPlmnList;

    /**
     * Action supported values.
     */
    public static enum Type {
        /**
         * getType exposes these numeric codes, which are separate from ordinal().
         */
        APP(0), URI(1), STUB(2), COLLECTION(3);

        private int type;

        /**
         * Build an enum type.
         *
         * @param type
         */
        private Type(int type) {
            this.type = type;
        }

        /**
         * @return type of enumeration.
         */
        public int getType() {
            return this.type;
        }

    }

    /**
     * @return action's type.
     */
    public Type getType() {
        return mType;
    }

    /**
     * Sets the type of the action from its XML value (app, uri, stub or collection).
     * Unknown values leave the type unchanged.
     *
     * @param type action's type as XML_ATTB_ACTION_DEFAULT string.
     */
    public void setType(String type) {

        // Matching is exact and case-sensitive, so "App" leaves the type unchanged; a null
        // argument throws NullPointerException.
        if (type.equals(XML_VALUE_APP)) {
            setType(Type.APP);
        } else if (type.equals(XML_VALUE_URI)) {
            setType(Type.URI);
        } else if (type.equals(XML_VALUE_STUB)) {
            setType(Type.STUB);
        } else if (type.equals(XML_VALUE_COLLECTION)) {
            setType(Type.COLLECTION);
        }

    }

    /**
     * Sets the type of the action.
     *
     * @param type action's type.
     * @see Action#setType(String)
     */
    public void setType(Type type) {
        this.mType = type;
    }

    /**
     * Converts the type of the XML to string.
     *
     * @return corresponding string of type attribute.
     */
    public String getTypeStr() {
        // Inverse of setType(String): "uri" parsed and then converted gives "uri" again. It
        // returns null while no type has been set.
        String type = null;
        if (this.mType == Type.APP) {
            type = XML_VALUE_APP;
        } else if (this.mType == Type.URI) {
            type = XML_VALUE_URI;
        } else if (this.mType == Type.STUB) {
            type = XML_VALUE_STUB;
        } else if (this.mType == Type.COLLECTION) {
            type = XML_VALUE_COLLECTION;
        }

        return type;
    }

    /**
     * @return the mCommand
     */
    public String getCommand() {
        return mCommandDefault;
    }

    /**
     * Sets the command.
     *
     * @param mCommand the command to set
     */
    public void setCommand(String mCommand) {
        this.mCommandDefault = mCommand;
    }

    /**
     * @return the plmnList
     */
    public List<Plmn> getPlmnList() {
        return mPlmnList;
    }

    /**
     * @param plmnList the plmnList to set
     */
    public void setPlmnList(List<Plmn> plmnList) {
        this.mPlmnList = plmnList;
    }

    /**
     * @return the command extra
     */
    public String getCommandExtra() {
        return mCommandDefaultExtra;
    }

    /**
     * Sets the command extra.
     *
     * @param commandExtra the command extra to set
     */
    public void setCommandExtra(String commandExtra) {
        this.mCommandDefaultExtra = commandExtra;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isModelValid(Context context) {
        boolean isValid = true;

        if ((mType == Type.URI && !mCommandDefault.equals("") && !mCommandDefault.toLowerCase()
                .startsWith(URI_STARTS_WITH_HTTP))
                || (mType == Type.STUB && (mCommandDefaultExtra != null
                && !mCommandDefaultExtra.equals("") && !mCommandDefaultExtra.toLowerCase()
                .startsWith(URI_STARTS_WITH_HTTP)))
                || (mType == Type.STUB && (mCommandDefault.equals("") || (mCommandDefault
                .toLowerCase().startsWith(URI_STARTS_WITH_HTTP))))
                || (mType == Type.APP && (mCommandDefault.equals("") || (mCommandDefault
                .toLowerCase().startsWith(URI_STARTS_WITH_HTTP))))) {
            isValid = false;
        }

        return isValid;
    }

    /**
     * Shows attributes.
     */
    @Override
    public String toString() {
        return "\nAtributos: ActionDefault = " + getTypeStr() + ", CommandDefault = "
                + mCommandDefault + ", CommandDefaultExtra = " + mCommandDefaultExtra;

    }

}
