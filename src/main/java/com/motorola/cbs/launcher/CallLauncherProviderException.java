package com.motorola.cbs.launcher;

/**
 * Thrown when we failed to execute a call to a Launcher Provider.
 */
public class CallLauncherProviderException extends Exception {

    /**
     * Package-private constructors mean only the launcher package raises this exception; callers
     * outside it can only catch it.
     */
    CallLauncherProviderException(String detailMessage) {
        super(detailMessage);
    }

    CallLauncherProviderException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
