/*
 * Mutable row holder whose setters do no checking. The no-argument constructor leaves every field
 * unset, and the one-argument constructor sets only the relative path. The id stays 0 and the
 * image path stays null until their setters are called.
 */
package com.motorola.container40.model;

/**
 * Row of the files and buffer_files tables: the relative path of a resource as the
 * container names it and the path of the stored file, whose name holds its MD5.
 */
public class FileContent {

	private int mId;
	private String mRelativePath;
	private String mPathImage;

	public FileContent() {

	}

	public FileContent(String relativePath) {
		mRelativePath = relativePath;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public String getRelativePath() {
		return mRelativePath;
	}

	public void setRelativePath(String relativePath) {
		this.mRelativePath = relativePath;
	}

	public String getPathImage() {
		return mPathImage;
	}

	public void setPathImage(String pathImage) {
		this.mPathImage = pathImage;
	}
}
