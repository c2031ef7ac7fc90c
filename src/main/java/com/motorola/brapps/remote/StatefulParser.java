/*
 * Lets a parser report the outcome of its latest remote request.
 */
package com.motorola.brapps.remote;

public interface StatefulParser {
    State getState();
}
