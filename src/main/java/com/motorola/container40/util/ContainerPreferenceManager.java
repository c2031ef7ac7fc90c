package com.motorola.container40.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.preference.PreferenceManager;

import com.motorola.brapps.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Singleton over the default shared preferences. On first creation it seeds the preferences file
 * from a raw resource.
 */
public class ContainerPreferenceManager {
    
    /**
     * Static and overwritten by every getInstance call, so getPrefs always uses the latest
     * context.
     */
    private static Context mContext;
    private static ContainerPreferenceManager mInstance;
    private final static int BUFFER_SIZE = 1024;
    
    /**
     * Private constructor
     */
    private ContainerPreferenceManager(){
        File custom_prefs = new File(getSharedPreferencePath());

        // Copies only when the file is absent, so stored values are never overwritten by the
        // defaults.
        if (!custom_prefs.exists()) {
            loadFromResources();
        }
    }
    
    /**
     * 
     * @param context
     * @return The only instance of the class.
     */
    public static ContainerPreferenceManager getInstance(Context context){
        // Updated on every call, even when the instance already exists.
        mContext = context;
        if(mInstance == null)
            mInstance = new ContainerPreferenceManager();
        return mInstance;
    }
    public String getCommand() {
        // Keyed by the device's board name.
        String command = getPrefs().getString(Build.BOARD, null);
        if (command == null) {
            // Fallback used when no value is stored for this board.
            command = Util.DEFAULT_STK_COMMAND;
        }
        return command;
    }
    public boolean isDualSimBoard() {
        // True exactly when a value is stored under the board name, the same key getCommand reads.
        return getPrefs().getString(Build.BOARD, null) != null;
    }
    /**
     * 
     * @return The SharedPreference object for use by classes outside of the PreferenceManager.
     */
    public SharedPreferences getPrefs() {
        
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }
    
    /**
     * Method used to recover a String preference
     * @return the corresponding value of the preference
     */
    public String getStringPreferences(String key){
        return getStringPreferences(key, "");
    }
    
    public String getStringPreferences(String key, String defValue){
        return getPrefs().getString(key, defValue);
    }

    /**
     * Method used to recover a boolean preference
     * @return the corresponding value of the preference
     */
    public boolean getBooleanPreferences(String key){
        // A missing key reads as true, not false.
        return getPrefs().getBoolean(key, true);
    }
    
    /**
     * Method used to recover a float preference
     * @return the corresponding value of the preference
     */
    public float getFloatPreferences(String key){
        // A missing key reads as -1.
        return getPrefs().getFloat(key, -1);
    }
    
    /**
     * Method used to recover a long preference
     * @return the corresponding value of the preference
     */
    public long getLongPreferences(String key){
        // A missing key reads as 0.
        return getPrefs().getLong(key, 0);
    }
    
    public void addLongPreferences(String key, long value){
        
        SharedPreferences sharedPref = getPrefs();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(key, value);
        // commit writes synchronously before returning.
        editor.commit();
    }
    
    /**
     * Method used to add a String preference
     */
    public void addStringPreferences(String key, String value){
        
        SharedPreferences sharedPref = getPrefs();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.commit();
    }
    
    /**
     * Method used to add a Boolean preference
     */
    public void addBooleanPreferences(String key, boolean value){
        
        SharedPreferences sharedPref = getPrefs();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    
    /**
     * Method used to add a Float preference
     */
    public void addFloatPreferences(String key, float value){
        
        SharedPreferences sharedPref = getPrefs();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putFloat(key, value);
        editor.commit();
    }
    
    /**
     * Copies the raw preferences resource into the default shared preferences file.
     */
    private void loadFromResources(){

        InputStream is = null;
        FileOutputStream fos = null;

        // Any IOException ends the copy and keeps whatever bytes were already written.
        try {
            is = mContext.getResources().openRawResource(R.raw.preferences);
            fos = new FileOutputStream(new File(getSharedPreferencePath()));
            
            byte buffer[] = new byte[BUFFER_SIZE];
            int numberOfBytes = 0;
            
            if (is != null && fos != null) {
                // read returns -1 at end of stream, which ends the loop.
                while ((numberOfBytes = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, numberOfBytes);
                }
            }
        } catch (IOException e) {
            // Copy failures are ignored; the streams are closed below
        } finally {
            try {
                if (fos != null)
                    fos.close();

                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Creates the shared_prefs folder in the application data directory if needed
     * @return the path of the default preferences file
     */
    private String getSharedPreferencePath(){
        ApplicationInfo ai = mContext.getApplicationInfo();
        String fileName = ai.packageName;
        String prefPath = ai.dataDir + "/shared_prefs/" + fileName;
        File sharedFolder = new File(prefPath);

        if (!sharedFolder.exists()) {
            sharedFolder.mkdirs();
        }
        
        // Gives <dataDir>/shared_prefs/<package>_preferences.xml, the file name the default shared
        // preferences use.
        return prefPath + "_preferences.xml";
    }
}
