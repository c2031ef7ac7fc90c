/*
 * Maps an action type string and its properties to a concrete Action. Mod content carrying a name
 * property is checked first, then the plain types, and any unknown type falls back to
 * InvalidAction.
 */
package com.motorola.brapps.model;

import android.os.Bundle;

import com.motorola.brapps.mods.ModContentAction;
import com.motorola.brapps.mods.ModUriContentAction;

public final class ActionFactory {

    private static final String ACTION_STUB_STRING = "stub";
    private static final String ACTION_URI_STRING = "uri";
    private static final String ACTION_URL_STRING = "url";
    private static final String ACTION_BLANK_STRING = "blank";

    private static final String PACKAGE_PROPERTY = "package";
    private static final String NAME_PROPERTY = "name";
    private static final String PATH_PROPERTY = "path";

    /**
     * props must not be null, because containsKey is called on it, while a null actionType matches
     * nothing and yields InvalidAction. For example, "url" with a name property gives a
     * ModContentAction, and "url" without one gives a UrlAction.
     */
    public static Action getAction(String actionType, String cmd, Bundle props) {

        // Mod content hands the action's name and package: its uri opens in the mod web view and
        // its url launches the package, else opens the url.
        if (props.containsKey(NAME_PROPERTY) && ACTION_URI_STRING.equals(actionType)) {
            return new ModUriContentAction(props.getString(NAME_PROPERTY), cmd);
        } else if (props.containsKey(NAME_PROPERTY) && ACTION_URL_STRING.equals(actionType)) {
            return new ModContentAction(props.getString(NAME_PROPERTY), cmd, props.getString(PACKAGE_PROPERTY));
        }

        // Type comparisons are case-sensitive, so "URL" becomes an InvalidAction.
        if (ACTION_STUB_STRING.equals(actionType)) {
            return new StubAction(cmd);
        } else if (ACTION_URI_STRING.equals(actionType)) {
            return new UriAction(cmd);
        } else if (ACTION_URL_STRING.equals(actionType)) {
            return new UrlAction(cmd);
        } else if (ACTION_BLANK_STRING.equals(actionType)) {
            return new Action(cmd);
        }

        return new InvalidAction(cmd);
    }
}
