/*
 * Turns menu and widget actions into launched activities or intents. loadAction first checks the
 * action's PLMN entries against the SIM operator through checkPLMN, and acts on a temporary Action
 * built from the first match. With no PLMN entries it dispatches the action's own type to
 * loadStub, loadApp, loadUri or loadCollection. Only the URI path returns an Intent, which the
 * caller must start; the other paths start activities themselves and return null. When a stub's
 * package is found installed, loadStub asks ContainerController to rewrite matching menu items to
 * APP, which comes back into changeActionApplication and the stub index list kept in shared
 * preferences.
 */
package com.motorola.container40.controller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.motorola.brapps.R;
import com.motorola.container40.exception.ContainerException;
import com.motorola.container40.exception.ContainerNetworkException;
import com.motorola.container40.model.Action;
import com.motorola.container40.model.MenuItem;
import com.motorola.container40.model.Plmn;
import com.motorola.container40.model.WidgetAction;
import com.motorola.container40.ui.WebViewActivity;
import com.motorola.container40.util.Constants;
import com.motorola.container40.util.ContainerPreferenceManager;
import com.motorola.container40.util.Log;
import com.motorola.container40.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of IActionManager
 */
public class ActionManager implements IActionManager {

    /**
     * Variable that indicates if the activity comes from widget click.
     */
    public static final String EXTRA_IS_WIDGET = "iswidget";
    /**
     * Created on the first getInstance call; nothing in this class clears it, so every caller
     * shares one instance.
     */
    private static ActionManager sInstance;

    /**
     * private constructor for singleton pattern.
     */
    private ActionManager() {
    }

    /**
     * @return Singleton instance of ActionManager
     */
    public static ActionManager getInstance() {

        if (sInstance == null) {
            sInstance = new ActionManager();
        }

        return sInstance;
    }

    /**
     * Only URI actions return an intent, aimed at WebViewActivity. STUB, APP and COLLECTION start
     * their activity here and return null, and any other type does nothing and returns null. A
     * non-empty PLMN list overrides the action's own type and command. If no PLMN is accepted, the
     * service-not-available error is thrown instead of falling back to the action.
     */
    @Override
    public Intent loadAction(Context context, Action action) throws ContainerException,
            ContainerNetworkException {

        Intent intent = null;
        List<Plmn> plmnList = action.getPlmnList();
        String commandExtra = action.getCommandExtra();

        if (plmnList != null && (plmnList.size() > 0)) {
            boolean isPlmnMatch = false;
            for (Plmn plmn : plmnList) {
                // PLMNs whose MCC and MNC differ from the SIM operator are skipped; the first
                // accepted one ends the loop.
                if (!checkPLMN(context, plmn)) {
                    continue;
                }
                String plmnCommand = plmn.getCommand();
                String plmnCommandExtra = plmn.getCommandExtra();
                // A matching PLMN with a null or empty command means the operator is listed but
                // has no target, so a different message (service not yet available) is thrown.
                if (plmnCommand == null || plmn.getCommand().equals("")) {
                    String msg = context.getResources().getString(R.string.service_not_yet_available);
                    throw new ContainerException(msg);
                }

                // A throwaway Action carries the PLMN's type, command and extra so the same load
                // helpers can be reused; the original action is not modified.
                Action plmnAction = new Action();
                plmnAction.setType(plmn.getAction());
                plmnAction.setCommand(plmn.getCommand());
                plmnAction.setCommandExtra(plmn.getCommandExtra());

                Action.Type type = plmnAction.getType();
                if (type == Action.Type.STUB) {
                    loadStub(context, plmnAction);
                } else if (type == Action.Type.APP) {
                    loadApp(context, plmnAction.getCommand());
                } else if (type == Action.Type.URI) {

                    // The extra URI wins only when it is non-empty and the screen is HD
                    // resolution; otherwise the main command is opened.
                    if ((plmnCommandExtra != null) && !plmnCommandExtra.isEmpty()
                            && Util.isHDResolution(context)) {
                        intent = loadUri(context, plmnAction.getCommandExtra());
                    } else {
                        intent = loadUri(context, plmnAction.getCommand());
                    }
                } else if (type == Action.Type.COLLECTION) {
                    loadCollection(context, plmnAction.getCommand());
                }
                // Set only after the dispatch returns, so an exception from a helper propagates as
                // is instead of becoming the not-available error.
                isPlmnMatch = true;
                break;
            }
            if(!isPlmnMatch){
                throw new ContainerException(
                        context.getResources().getString(R.string.service_not_available));
            }
        }else {

            // Without PLMN entries the action's own type decides, with the same HD rule for
            // choosing between the extra and the main URI.
            Action.Type type = action.getType();
            if (type == Action.Type.STUB) {
                loadStub(context, action);
            } else if (type == Action.Type.APP) {
                loadApp(context, action.getCommand());
            } else if (type == Action.Type.URI) {

                if ((commandExtra != null) && !commandExtra.isEmpty()
                        && Util.isHDResolution(context)) {
                    intent = loadUri(context, action.getCommandExtra());
                } else {
                    intent = loadUri(context, action.getCommand());
                }
            } else if (type == Action.Type.COLLECTION) {
                loadCollection(context, action.getCommand());
            }
        }
        return intent;
    }

    /**
     * Load an activity if the {@link Action.Type} is collection, using the market protocol.
     * If no activity handles it, the action is performed in {@link #loadCollectionInHttp}.
     *
     * @param context {@link Context}
     * @param command String
     * @throws ContainerNetworkException if the device has no connection.
     */
    public void loadCollection(Context context, String command) throws ContainerNetworkException {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(Action.COLLECTION_MARKET_GOOGLE_PLAY_URL + command));

        try {

            // The network check sits inside the try, but ContainerNetworkException is not an
            // ActivityNotFoundException, so it reaches the caller instead of triggering the HTTP
            // fallback.
            if (!Util.isNetworkAvailable(context, false)) {
                String msg = context.getResources().getString(R.string.dialog_msg_error_no_connection);
                throw new ContainerNetworkException(msg);
            }

            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            Log.d("COULD NOT OPEN IN MARKET PROTOCOL: "
                    + "COMMAND market://apps/collection/" + command);
            // Reached only when no installed activity handles the market URI.
            loadCollectionInHttp(context, command);
        }
    }

    /**
     * Load an activity to open Google Play Store through an HTTP link if the {@link Action.Type}
     * is collection. Falls back to any activity that handles the link.
     *
     * @param context {@link Context}
     * @param command String
     */
    public void loadCollectionInHttp(Context context, String command) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(Action.COLLECTION_GOOGLE_PLAY_URL + command));
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);

        // The Play Store activity is targeted explicitly first. Any failure to start it, not just
        // a missing activity, retries below with an implicit intent that any handler of the link
        // can take. That second start is not wrapped in a try.
        intent.setClassName(Action.COLLECTION_GOOGLE_PLAY_PKG_NAME, Action.COLLECTION_GOOGLE_CLASS_NAME);

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(Action.COLLECTION_GOOGLE_PLAY_URL + command));

            context.startActivity(intent);
        }
    }

    /**
     * The stub index list in preferences is built only on the first call. It records which menu
     * positions were STUB at that time, and later calls check only those positions against the
     * installed package name. For example, a saved value "2,5" limits the check to menu items 2
     * and 5.
     */
    @Override
    public void changeActionApplication(Context c, String packageNameInstall, Action.Type convertTo) {
        int[] arrayIndexStub = getArrayIndexStub(c);

        if (arrayIndexStub != null) { // Already been executed
            // Check if application over arrayIndexStub
            for (int index : arrayIndexStub) {
                MenuItem menuItem = ContainerController.getInstance(c).getMenuItemList().get(index);
                Action action = menuItem.getAction();

                // If any action is installed, it should be updated
                if (action != null && action.getCommand().equals(packageNameInstall)) {
                    convertActionApplication(c, index, convertTo);
                }
            }
        } else { // No execution yet

            // Map that stores Key : index of menuitem | Value : that menuitem
            Map<Integer, MenuItem> menuStubList = getMenuStubList(c);

            for (Map.Entry<Integer, MenuItem> entry : menuStubList.entrySet()) {
                Action action;
                action = entry.getValue().getAction();

                // If any action is installed, it should be updated
                if (action != null && action.getCommand().equals(packageNameInstall)) {
                    convertActionApplication(c, entry.getKey(), convertTo);
                }
            }

            // Store in preferences a String line that has arrayIndexStub values separated by comma
            Integer[] stubArrayIndex = menuStubList.keySet().toArray(new Integer[menuStubList.keySet().size()]);
            // Once saved, the list is read back by getArrayIndexStub, so later calls take the
            // first branch above.
            Util.saveSharedPreferenceArrayIndexStub(c ,stubArrayIndex);

        }
    }

    /**
     * Returns null when the command is empty or the type is neither URI nor APP. URI opens the
     * command in WebViewActivity as a new task with EXTRA_IS_WIDGET set to true.
     */
    @Override
    public Intent getIntent(WidgetAction widgetAction, Context context) {
        Intent intent = null;

        if (!widgetAction.getCommand().equals("")
                && widgetAction.getType() == WidgetAction.Type.URI) {
            intent = new Intent(context, WebViewActivity.class);
            intent.putExtra(WebViewActivity.KEY_URI, widgetAction.getCommand());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_IS_WIDGET, true);
        } else if (!widgetAction.getCommand().equals("")
                && widgetAction.getType() == WidgetAction.Type.APP) {
            intent = context.getPackageManager().getLaunchIntentForPackage(widgetAction.getCommand());
            // A package that is not installed has no launch intent: its main intent is kept.
            if (intent == null) {
                intent = new Intent(Intent.ACTION_MAIN).setPackage(widgetAction.getCommand());
            }
            // addFlags keeps any flags already present on a launch intent, whereas the URI branch
            // uses setFlags on a fresh intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }

        return intent;
    }

    /**
     * An installed package is opened directly after every matching menu item has been converted to
     * APP, so the conversion stands even if the launch then fails. An uninstalled package needs a
     * network connection. It then opens either the extra URI in WebViewActivity or the Play Store
     * page for the package. A missing handling activity becomes ContainerException with the
     * application-not-found message.
     */
    private void loadStub(Context ctx, Action action) throws ContainerException,
            ContainerNetworkException {
        String msg = ctx.getResources().getString(R.string.application_not_found);

        try {
            String packageName = action.getCommand();
            Intent it;

            if (isAppInstalled(packageName, ctx)) {
                // Routes back through the controller into changeActionApplication of this class.
                ContainerController.getInstance(ctx).changeActionApplication(ctx, packageName,
                        Action.Type.APP);
                it = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
                // An installed package without a launcher activity cannot be opened.
                if (it == null) {
                    throw new ContainerException(msg);
                }
                it.addCategory(Intent.CATEGORY_LAUNCHER);
                ctx.startActivity(it);

            } else {

                if (!Util.isNetworkAvailable(ctx, false)) {
                    msg = ctx.getResources().getString(R.string.dialog_msg_error_no_connection);
                    throw new ContainerNetworkException(msg);
                }

                String commandExtra = action.getCommandExtra();

                if ((commandExtra != null) && !commandExtra.isEmpty()) {
                    it = loadUri(ctx, commandExtra);
                } else {
                    it = new Intent(Intent.ACTION_VIEW, Uri.parse(Action.GOOGLE_PLAY_URL
                            + packageName));
                }
                ctx.startActivity(it);
            }

        } catch (android.content.ActivityNotFoundException e) {
            throw new ContainerException(msg);
        }
    }

    /**
     * An empty command, a missing launch intent (addCategory then fails) or any failure to start
     * ends in ContainerException with the application-not-found message, because the catch wraps
     * every Exception, including those from the dual-SIM path.
     */
    private void loadApp(Context ctx, String command) throws ContainerException {
        String msg = ctx.getResources().getString(R.string.application_not_found);
        try {
            if (command.equals("")) {
                throw new ContainerException(msg);
            }
            ContainerPreferenceManager preferences = ContainerPreferenceManager.getInstance(ctx);

            // Check if the action is SIM Toolkit and if the device is a DualSIM
            if (command.equals("com.android.stk")
                    && preferences.isDualSimBoard()) {

                proceedActionForDualSim(ctx);

            } else {

                Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(command);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ctx.startActivity(intent);
            }
        } catch (Exception e) {
            throw new ContainerException(msg);
        }
    }

    /**
     * If the action is for SIM Toolkit and the device is DualSIM, the intent is replaced by the
     * command saved in the preferences, or by the SIM Toolkit launcher when none is saved.
     *
     * @param context {@link Context}
     */
    private void proceedActionForDualSim(Context context) {
        ContainerPreferenceManager pref = ContainerPreferenceManager.getInstance(context);
        String commandNew = pref.getCommand();

        Intent intent;

        if (commandNew.equalsIgnoreCase("")) {
            intent = new Intent();
            intent.setClassName("com.android.stk",
                    "com.android.stk.StkLauncherActivity");
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(commandNew);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        context.startActivity(intent);
    }

    /**
     * Only builds the intent; the caller decides when to start it. The network check comes first,
     * so no intent is returned while offline.
     */
    private Intent loadUri(Context context, String command) throws ContainerNetworkException {
        if (!Util.isNetworkAvailable(context, false)) {
            String msg = context.getResources().getString(R.string.dialog_msg_error_no_connection);
            throw new ContainerNetworkException(msg);
        }

        Intent it = new Intent(context, WebViewActivity.class);
        it.putExtra(WebViewActivity.KEY_URI, command);

        return it;

    }

    /**
     * Splits the SIM operator string into a three-digit MCC and the remaining digits as MNC, and
     * compares both numerically with the PLMN's values, so leading zeros don't matter. Operator
     * "12345" gives MCC 123 and MNC 45, which matches a PLMN with MCC "123" and MNC "045". A null
     * or empty operator, or any non-numeric part, gives false.
     */
    @Override
    public boolean checkPLMN(Context context, Plmn plmn)  {
        boolean result = false;


        String simOperator = Util.getPlmnApplication(context);
        if (simOperator != null && !simOperator.equals("")) {
            int mcc;
            int mnc;
            try {
                mcc = Integer.parseInt(simOperator.substring(0, 3));
                mnc = Integer.parseInt(simOperator.substring(3));

                if (simOperator != null
                        && (Integer.parseInt(plmn.getMcc()) == mcc)
                        && (Integer.parseInt(plmn.getMnc()) == mnc)) {
                    result = true;
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
                result = false;
            }

        }

        return result;
    }

    /**
     * @param uri Uri of package
     * @param ctx {@link Context}
     * @return If the specified package name is application, then return true
     */
    private boolean isAppInstalled(String uri, Context ctx) {
        // A package counts as installed when the package manager knows its name, even without a
        // launcher activity; NameNotFoundException yields false.
        PackageManager pm = ctx.getPackageManager();
        boolean isAppInstalled = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_META_DATA);
            isAppInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing
        }
        return isAppInstalled;
    }

    /**
     * The index is a position in the controller's menu item list; the controller sets the new type
     * there and saves the action state.
     */
    private void convertActionApplication(Context c, int index, Action.Type convertTo) {
        ContainerController.getInstance(c).updateActionTypeToAPP(c, index, convertTo);
    }

    // Returns an integer array that has all indexes of stubs menuItem
    private int[] getArrayIndexStub(Context ctx) {
        int[] arrayIndexStub = null;
        ContainerPreferenceManager preferenceManager = ContainerPreferenceManager.getInstance(ctx);
        String arrayIndexStubStr = preferenceManager.getPrefs().getString(Constants.PREF_ARRAY_INDEX_STUB, null);

        // A missing or empty preference returns null, which changeActionApplication treats as
        // meaning the stub scan has not run yet. A value of "2,5,7" yields {2, 5, 7}.
        if (arrayIndexStubStr != null && !arrayIndexStubStr.equals("")) {
            String[] indexStrings = arrayIndexStubStr.split(",");

            arrayIndexStub = new int[indexStrings.length];
            int arrayIndexStubLength = arrayIndexStub.length;
            for (int i = 0; i < arrayIndexStubLength; i++) {
                arrayIndexStub[i] = Integer.valueOf(indexStrings[i]);
            }
        }

        return arrayIndexStub;
    }

    // Return Map where key is index of menuItem in MenuItemList and
    // value is that menuItem
    private Map<Integer, MenuItem> getMenuStubList(Context c) {
        // Keys keep each stub's position in the full menu list so it can be passed on to
        // updateActionTypeToAPP; HashMap keeps no key order.
        Map<Integer, MenuItem> menuStubList = new HashMap<Integer, MenuItem>();
        List<MenuItem> menuItemList = ContainerController.getInstance(c).getMenuItemList();

        int menuItemListSize = menuItemList.size();
        for (int i = 0; i < menuItemListSize; i++) {
            MenuItem item = menuItemList.get(i);

            Action.Type actionType = item.getAction().getType();
            if (actionType == Action.Type.STUB) {
                menuStubList.put(i, item);
            }
        }
        return menuStubList;
    }

}
