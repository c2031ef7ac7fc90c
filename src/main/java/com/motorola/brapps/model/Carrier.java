/*
 * Abstract base that only keeps a carrier's name for subclasses.
 */
package com.motorola.brapps.model;

public abstract class Carrier {

	private String mName;

    public Carrier(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
