/*
 * Hands out a SimpleModelLoader for every model type, passing the model type through as the layout
 * key.
 */
package com.motorola.brapps.panelloader.modelloader;

import android.content.Context;

public class FactoryModelLoader {

    public static BaseModelLoader getModelLoader(Context context, int contentModel,
            boolean isContentPreloaded, String contentBasePath, String carrierName) {
        return new SimpleModelLoader(context, contentModel, isContentPreloaded, contentBasePath,
                carrierName);
    }
}
