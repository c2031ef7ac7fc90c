/*
 * Pairs a Content item with an int size, both fixed at construction.
 */
package com.motorola.brapps.model;

public class ValidContent {
    private Content mContent;
    private int mSize;

    public ValidContent(Content content, int size) {
        mContent = content;
        mSize = size;
    }

    public Content getContent() {
        return mContent;
    }

    public int getSize() {
        return mSize;
    }


}
