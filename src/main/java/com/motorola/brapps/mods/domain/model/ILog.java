/*
 * Logging seam for the mod code. An implementation routes each tagged message to a level, and the
 * three-argument e and w overloads also carry a Throwable.
 */
package com.motorola.brapps.mods.domain.model;

/**
 * Logger handed to the mod classes; each call takes the caller's tag and the message.
 */
public interface ILog {
    void v(String tag, String message);

    void d(String tag, String message);

    void i(String tag, String message);

    void e(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message, Throwable throwable);

    void w(String tag, String message, Throwable throwable);
}
