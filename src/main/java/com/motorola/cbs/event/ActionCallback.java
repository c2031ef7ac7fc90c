package com.motorola.cbs.event;

import android.content.Intent;

/**
 * Invoked by BaseConfigurationService on its worker thread for each Intent whose action this
 * callback was registered for.
 */
public interface ActionCallback {
    /**
     * Callback used to let Implementations know when an Action they respond to has happened.
     * @param intent the handled Intent. To retrieve its action, use <i>intent.getAction()</i>.
     */
    void onActionHandle(Intent intent);
}
