/*
 * Callbacks the header fragment calls on its host activity for each button.
 */
package com.motorola.container40.ui;

public interface IHead {

	public void onClickSettings();
	public void onClickHome();
	public void onClickAbout();
}
