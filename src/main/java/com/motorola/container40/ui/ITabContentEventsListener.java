/*
 * Receives Action objects from tab content for handling by the listener.
 */
package com.motorola.container40.ui;

import com.motorola.container40.model.Action;

public interface ITabContentEventsListener {

	public void processContentEvents(Action action);
}
