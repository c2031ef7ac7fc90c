package com.motorola.container40.model;

import android.content.Context;

/**
 * Glue method for Model Objects.
 */
public interface IModel {

    /**
     * Each implementation of this method should validate model data.
     *
     * @param context Application context.
     * @return True if is Model supported its properties, false otherwise.
     */
    public boolean isModelValid(Context context);

}
