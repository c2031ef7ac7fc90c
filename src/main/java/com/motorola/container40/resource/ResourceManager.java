/*
 * Supplies images and text to the app by trying several places in a fixed order, and throws
 * ResourceNotFoundException when none of them yields anything. Images come first from a stored
 * file that the database maps to the requested name and whose path must contain the MD5 of its
 * current content, and then from the app's drawable resources by the last segment of the name.
 * Text comes first from the carriers folder in storage and then from assets. The buffer methods
 * look in a folder on external storage first and then fall back to the same image chain. One
 * shared instance holds the Context used for every lookup.
 */
package com.motorola.container40.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.motorola.container40.controller.ControllerDatabase;
import com.motorola.container40.exception.ResourceNotFoundException;
import com.motorola.container40.model.FileContent;
import com.motorola.container40.security.SecurityMD5;
import com.motorola.container40.util.Constants;
import com.motorola.container40.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

/**
* Central piece for the Container App to get its resources,
* it knows all the places where resources can reside
*
*/
public class ResourceManager implements IResource {
    /**
     * Created by the first getInstance call and reused by every later call.
     */
    private static ResourceManager sInstance;
    private Context mContext;

    private ResourceManager() {
    }
    
    private ResourceManager(Context contextApp) {
    	mContext = contextApp;
    }
    
    /**
     * Only the context passed on the first call is kept, and the shared instance holds it for as
     * long as it lives; later ctx arguments are ignored.
     */
    public static ResourceManager getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new ResourceManager(ctx);
        }
        return sInstance;
    }

    /**
     * A storage miss arrives as FileNotFoundException and switches to the drawable resources. A
     * stored file that exists but does not decode comes back as null without that exception, so it
     * does not fall back and ends in ResourceNotFoundException.
     */
    public Drawable getImageDrawable(String imageName) throws ResourceNotFoundException {
        Bitmap bmp;
        try {
            bmp = getImageFromStorage(imageName);
        } catch (FileNotFoundException e) {
            bmp = getImageFromResources(imageName);
        }
        if (bmp == null) {
            throw new ResourceNotFoundException();
        }
        return new BitmapDrawable(mContext.getResources(), bmp);
    }

    @Override
    public String getStringResource(String stringWithExtension) throws ResourceNotFoundException {
        String ret;
        try {
            ret = getStringFromSdCard(stringWithExtension);
        } catch (Exception e) {
            ret = getStringFromAssets(stringWithExtension);
        }
        if (ret == null) {
            throw new ResourceNotFoundException();
        }
        return ret;
    }

    /**
     * Follows the same storage-then-resources order as getImageDrawable, but returns the raw
     * Bitmap.
     */
    public Bitmap getImageBitmap(String imageName) throws ResourceNotFoundException {
        Bitmap bmp;
        try {
            bmp = getImageFromStorage(imageName);
        } catch (FileNotFoundException e) {
            bmp = getImageFromResources(imageName);
        }
        if (bmp == null) {
            throw new ResourceNotFoundException();
        }
        return bmp;
    }

    /**
     * Reads from the external buffer folder first; an empty name yields null there and so
     * ResourceNotFoundException here.
     */
    public Drawable getImageDrawableFromBuffer(String imageName) throws ResourceNotFoundException {
        Bitmap bmp = getImageBitmapFromExternalSd(imageName);
        if (bmp == null) {
            throw new ResourceNotFoundException();
        }
        return new BitmapDrawable(mContext.getResources(), bmp);
    }
    
    /**
     * Returns null instead of throwing on any failure, such as a missing asset, so
     * getStringResource can turn it into ResourceNotFoundException.
     */
    private String getStringFromAssets(String stringWithExtension) {
        BufferedReader reader = null;
        String ret = null;
        try {
            InputStream is = mContext.getAssets().open(stringWithExtension);
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String mLine;
            StringBuilder bufferSb = new StringBuilder();
            while ((mLine = reader.readLine()) != null) {
                bufferSb.append(mLine);
                bufferSb.append("\n");
            }
            ret = bufferSb.toString();
        } catch (Exception e) {
            ret = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return ret;
    }

    private String getStringFromSdCard(String nameWithExtesion) throws Exception {
        BufferedReader reader = null;
        File file = null;
        String ret = null;
        // The path is PATH_FOLDER_DATA_CONTAINER, then PATH_FOLDER_CARRIERS, then the name exactly
        // as given, extension included.
        file = new File(Constants.PATH_FOLDER_DATA_CONTAINER + File.separatorChar + Constants.PATH_FOLDER_CARRIERS +  File.separator + nameWithExtesion);
        try{
            if(file.exists()){
                StringBuilder sb = new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                String mLine;
                while ((mLine = reader.readLine()) != null) {
                    sb.append(mLine);
                    sb.append("\n");
                }
                ret = sb.toString();
            }else{
                throw new ResourceNotFoundException();
            }
        }catch(Exception ex){
            // Every failure, a missing file included, leaves as a plain Exception, which
            // getStringResource uses only as the signal to try assets.
            throw new Exception();
        }finally{
            if (reader != null) {
                reader.close();
            }
        }  
        return ret;
    }
    
    private Bitmap getImageFromStorage(String imageName) throws FileNotFoundException {
        SecurityMD5 security = new SecurityMD5();
        ControllerDatabase database = new ControllerDatabase(mContext);
        FileInputStream fis = null;
        Bitmap result = null;
        try {
            FileContent file = new FileContent(imageName);
            // The database maps the requested name to the path of the stored file; no record
            // counts as a miss.
            file = database.getFileByRelativePath(file);
            if (file == null) {
                throw new FileNotFoundException();
            }
            String pathImage = file.getPathImage();
            // the stored file name must contain the MD5 of the file content
            String checkMD5 = security.generateHashbyFileName(file.getPathImage());
            // If getPathImage is null, the hash call fails internally and returns null, so every
            // bad case here ends as FileNotFoundException and the caller tries resources. The
            // expected hash is the name ResourceMD5 gave the file, so a file whose content changed
            // after the rename no longer matches and is refused.
            if (pathImage == null || checkMD5 == null || checkMD5.equals("") || !pathImage.contains(checkMD5)) {
                throw new FileNotFoundException();
            }
            fis = new FileInputStream(new File(file.getPathImage()));
            // decodeStream returns null for data it cannot decode, and that null is returned as is
            // rather than treated as a miss.
            result = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            throw new FileNotFoundException();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (result == null) {
            Log.d("could not find the resource " + imageName + " in filesystem");
        }
        return result;
    }
    
    /**
     * Returns the text after the last "/": "carriers/logo" gives "logo". StringTokenizer skips
     * empty tokens, so "a/b/" gives "b", and input with no tokens, such as "" or "/", is returned
     * unchanged.
     */
    private String getResourceName(String pathName) {
        String returnValue = pathName;
        StringTokenizer st = new StringTokenizer(pathName, "/");
        st.countTokens();
        for (; st.hasMoreElements();) {
            returnValue = st.nextToken();
        }
        return returnValue;
    }
    
    private Bitmap getImageFromResources(String pathName) {
        Bitmap result = null;
        try {
            // Looks the bare name up as a drawable in this app's package. Any exception from the
            // lookup or the decode is printed and null is returned, which the public callers
            // report as ResourceNotFoundException.
            int id = mContext.getResources().getIdentifier(getResourceName(pathName), "drawable", mContext.getPackageName());
            result = BitmapFactory.decodeResource(mContext.getResources(), id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Loads <external storage>/container/buffer/drawable/<name>.png. If that file is absent or
     * cannot be decoded, it falls back to getImageBitmap on the shared instance, whose
     * ResourceNotFoundException propagates. An empty name skips both steps and returns null.
     */
    private Bitmap getImageBitmapFromExternalSd(String imageName) throws ResourceNotFoundException {
        Bitmap bmp = null;
        if(!imageName.equals("")){
            Log.d("File from "+imageName+"is in "+Environment.getExternalStorageDirectory().getAbsolutePath()+"/container/buffer/drawable/"+imageName+".png");
            bmp = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath()+"/container/buffer/drawable/"+imageName+".png");
            if(bmp==null){
                bmp = ResourceManager.getInstance(mContext).getImageBitmap(imageName);
            }   
        }
        return bmp;
    }
    
    /**
     * Gives the same result as getImageDrawableFromBuffer: buffer folder first, then the storage
     * and resource chain.
     */
    public Drawable getImageDrawableFromExternalSd(String imageName) throws ResourceNotFoundException{
        Bitmap bmp = getImageBitmapFromExternalSd(imageName);
        if (bmp == null) {
            throw new ResourceNotFoundException();
        }
        return new BitmapDrawable(mContext.getResources(), bmp);
    }
      
}
