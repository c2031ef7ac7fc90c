package com.motorola.cbs.event;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * An IntentService that dispatches each incoming Intent by its action to the matching
 * ActionCallback. Intents are handled one at a time on the worker thread.
 */
public abstract class BaseConfigurationService extends IntentService {
    private Map<String, ActionCallback> mActionCallbackMap = new HashMap<>();

    protected abstract String getTag();
    protected abstract void logDebug(String tag, String msg);

    public BaseConfigurationService(String name) {
        super(name);
        // If the process dies before onHandleIntent returns, the system redelivers the Intent, so
        // a callback may see the same Intent twice.
        setIntentRedelivery(true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            logDebug(getTag(), "Intent Action: " + action);
            // A null or unknown action never finds a callback, because registration rejects empty
            // keys.
            final ActionCallback callback = mActionCallbackMap.get(action);
            if (callback != null) {
                callback.onActionHandle(intent);
            } else {
                logDebug(getTag(), "Unregistered callback for: " + action);
            }
        }
    }

    /**
     * Registers a callback to be triggered when an Intent with the given action is handled.
     * @param action the Intent action the callback responds to.
     * @param callback the implemented callback to trigger when an Intent with the action is handled.
     */
    public final void registerActionCallback(final String action, final ActionCallback callback) {
        // An empty action or a null callback is ignored. Registering the same action again
        // replaces the earlier callback.
        if (!TextUtils.isEmpty(action) && callback != null) {
            mActionCallbackMap.put(action, callback);
        }
    }

    public final void unregisterActionCallback(final String action) {
        // Unregistering an action that was never registered does nothing.
        if (!TextUtils.isEmpty(action) && mActionCallbackMap.containsKey(action)) {
            mActionCallbackMap.remove(action);
        }
    }

}
