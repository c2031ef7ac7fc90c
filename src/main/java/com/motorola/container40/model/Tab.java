/*
 * Java serialization writes every field, so the List holding the lines and each Line in it must
 * also be serializable, or writing a Tab fails. The title is fixed at construction. The layout ID
 * defaults to 0 and the lines to null until they are set.
 */
package com.motorola.container40.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable model of one tab: its title, the layout ID it is inflated from and its lines.
 */
public final class Tab implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mTitle;
	private int mLayoutID;
	private List<Line> mLines;

	public Tab(String title) {
		this.mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setLayoutID(int layoutID) {
		this.mLayoutID = layoutID;
	}

	public int getLayoutID() {
		return mLayoutID;
	}

	public List<Line> getLines() {
		return mLines;
	}

	public void setLines(List<Line> lines) {
		this.mLines = lines;
	}
}
