package com.motorola.container40.controller;

import android.content.Context;

import com.motorola.container40.factory.ParseVersion;
import com.motorola.container40.factory.XMLSingletonContentFactory;
import com.motorola.container40.util.Constants;
import com.motorola.container40.util.ContainerPreferenceManager;
import com.motorola.container40.util.Log;
import com.motorola.container40.util.Util;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.util.Date;

/**
 * Decides whether to start an XML update, using the connection, the saved next-update date and the
 * carrier saved with it.
 */
public class ControllerDateUpdate {

    private static ControllerDateUpdate sInstance;
    private Context mContext;


    /**
     * Private constructor for the singleton pattern
     *
     * @param context {@link Context}
     */
    private ControllerDateUpdate(Context context) {
        mContext = context;
    }

    public static ControllerDateUpdate getInstance(Context context) {

        if (sInstance == null) {
            sInstance = new ControllerDateUpdate(context);
        }

        return sInstance;
    }

    /**
     * No connection means nothing happens. An update starts when a build container file name
     * exists and either no date is saved or isDateUpdateXml is true. It is skipped when a carrier
     * file exists, the carrier is unchanged, a date is saved and isDateUpdateXml is false. Every
     * other case updates. Exceptions are only printed.
     */
    public void configureUpdate() {

        try {

            if (!Util.isNetworkAvailable(mContext, false)) {
                return;
            }

            if (Util.getFileNameContainerByBuild(mContext) != null
                    && ((!hasPreviousDateOnPreference()) || Util.isDateUpdateXml(mContext))) {
                Log.d("configureUpdate==> No Retail");
                configureUpdateXML();

            } else if ((Util.existsFileCarrier(mContext) && !isCarrierChanged() && hasPreviousDateOnPreference())
                    && !Util.isDateUpdateXml(mContext)) {
                Log.d("Don't need to be update");
                return;
            } else {
                Log.d("configureUpdate==> Retail");
                configureUpdateXML();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check if the carrier is different from the last used. Should verify with the Preferences
     * saved, that has the last carrier used.
     *
     * @return true if the carrier changed, false otherwise.
     * @throws Exception
     */
    private boolean isCarrierChanged() throws Exception {

        boolean result = false;

        // Defaults to "retail" when nothing is saved, so the current carrier is compared against
        // "retail".
        String previousCarrier = ContainerPreferenceManager.getInstance(mContext)
                .getStringPreferences(Constants.PREF_PREVIOUS_CARRIER,
                        Constants.DEFAULT_CARRIER);

        Log.d("ControllerDateUpdate.isCarrierChanged carrier saved ==>" + previousCarrier);

        if (previousCarrier != null && !previousCarrier.equals("")) {

            ParseVersion parseVersion = new ParseVersion(mContext,
                    ParseVersion.TypeVersion.LOCAL);

            String actualCarrier = parseVersion.getCarrierName();

            if (!actualCarrier.equals(previousCarrier)) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Only stop to verify when true, because don't know if the carrier has changed to retail again.
     *
     * @return true if there is any date, false otherwise.
     */
    private boolean hasPreviousDateOnPreference() {

        String value = ContainerPreferenceManager.getInstance(mContext).
                getStringPreferences(Constants.PREF_DATE_UPDATE);

        return (value != null && !value.equals("")) ? true : false;
    }

    /**
     * Resets the update controller and tries to update the container.
     */
    private void configureUpdateXML() {

        try {
            // The old controller is dropped first so getInstance binds a new one to this context
            // before the update is tried.
            ControllerUpdateXml.getInstance(mContext).destroyController();
            ControllerUpdateXml.getInstance(mContext).tryToUpdateContainer();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Register a future date to download the XML and restart the container.
     */
    public void configureNextUpdate(boolean reloadDelay) throws FileNotFoundException {

        XMLSingletonContentFactory xmlContainerLatam =
                XMLSingletonContentFactory.getInstance(mContext);
        ContainerPreferenceManager pref = ContainerPreferenceManager.getInstance(mContext);
        Date dateUpdate = new Date(System.currentTimeMillis() +
                xmlContainerLatam.getDelayUpdate(reloadDelay));

        Log.d("futureDate ==> " + dateUpdate);

        // We should save the date when application needs to be updated.
        pref.addStringPreferences(Constants.PREF_DATE_UPDATE,
                Util.getDateFormatedbyDate(dateUpdate));

        // We should save the carrier used. This Carrier can be Retail when it happens.
        pref.addStringPreferences(Constants.PREF_PREVIOUS_CARRIER,
                new ParseVersion(mContext,
                        ParseVersion.TypeVersion.LOCAL).getCarrierName());
    }

}
