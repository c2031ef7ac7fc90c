package com.motorola.container40.controller;

import android.content.Context;
import android.content.Intent;

import com.motorola.container40.exception.ContainerException;
import com.motorola.container40.exception.ContainerNetworkException;
import com.motorola.container40.model.Action;
import com.motorola.container40.model.Plmn;
import com.motorola.container40.model.WidgetAction;

/**
 * Interface to the Action Manager.
 */
public interface IActionManager {
    
    /**
     * Method to load an action.
     * 
     * Intent responsible for loading the specific action for each case.
     *
     * @param action {@link Action}
     * @return {@link Intent} in defined action.
     * @throws ContainerException if action is from type URI and has no data to show.
     * @throws ContainerNetworkException if action is from type URI and has no connection.
     */
   public Intent loadAction(Context context, Action action) throws ContainerException,
           ContainerNetworkException;
   

    /**
     * Generic method to change the action of applications after installed. - At Home from Stub to App
     *
     * @param c {@link Context}
     * @param packageNameInstall Application that has been installed.
     * @param convertTo Type to convert
     */
    public void changeActionApplication(Context c, String packageNameInstall, Action.Type convertTo);
    
    /**
     * Return an {@link Intent} from a {@link WidgetAction}
     *
     * @param widgetAction {@link WidgetAction} 
     * @param context {@link Context}
     * @return Intent with defined action
     */
    public Intent getIntent(WidgetAction widgetAction, Context context);


    /**
     * @return true if the SIM operator matches the MCC and MNC of the given {@link Plmn}
     */
    public boolean checkPLMN(Context context, Plmn plmn);
   
}
