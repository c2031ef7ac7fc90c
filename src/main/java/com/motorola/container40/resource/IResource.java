package com.motorola.container40.resource;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.motorola.container40.exception.ResourceNotFoundException;

/**
* All actions to provide necessary resources of the App
* are specified here.
*
*/
public interface IResource {

	 /**
     * Load an image resource from storage or try to
     * load it from the app resources if it is not found in storage
     * @param imageName name of the resource
     * @return Bitmap of the resource
     * @throws ResourceNotFoundException if the resource is not found
     */
    Bitmap getImageBitmap(String imageName) throws ResourceNotFoundException;

    /**
     * Load an image resource from storage or try to
     * load it from the app resources if it is not found in storage
     * @param imageName name of the resource
     * @return Drawable of the resource
     * @throws ResourceNotFoundException if the resource is not found
     */
    Drawable getImageDrawable(String imageName) throws ResourceNotFoundException;

    /**
     * Load a text resource from storage or from assets
     * @param imageName name of the resource, with extension
     * @return content of the resource
     * @throws ResourceNotFoundException if the resource is not found
     */
    String getStringResource(String imageName) throws ResourceNotFoundException;
    
}
