package com.motorola.cbs.support;

@SuppressWarnings("unused")
public final class R {
    private R() {

    }
}
