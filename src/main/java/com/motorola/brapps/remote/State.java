/*
 * Outcome of a remote settings request: succeeded, failed, or not yet attempted.
 */
package com.motorola.brapps.remote;

public enum State {
    SUCCESS,
    FAIL,
    NOT_RUNNING
}
