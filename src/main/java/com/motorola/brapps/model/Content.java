/*
 * Pairs an Action with an image source and carries both across a Parcel. The Parcel constructor
 * reads the fields in the order writeToParcel writes them, action first and then image. CREATOR is
 * what Android calls to rebuild it.
 */
package com.motorola.brapps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One panel item: the action run on a tap and the image shown for it.
 */
public class Content implements Parcelable {

	/**
	 * Written with writeParcelable, so it may be null, and on reading it comes back as its
	 * concrete subclass.
	 */
	private Action mAction;
	private String mImageSource;

	public Content(Action action, String imageSource) {
		mAction = action;
		mImageSource = imageSource;
	}

	public Action getAction() {
		return mAction;
	}

	public String getImageSource() {
		return mImageSource;
	}

	Content(Parcel in) {
		// Action's class loader resolves the stored subclass name.
		mAction = in.readParcelable(Action.class.getClassLoader());
		mImageSource = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The concrete action class is written along with it, so reading restores the subclass.
		dest.writeParcelable(mAction, flags);
		dest.writeString(mImageSource);
	}

	/**
	 * Parcelable requires this. newArray only allocates, so every slot of the returned array is
	 * null.
	 */
	public static final Creator<Content> CREATOR = new Creator<Content>() {
		@Override
		public Content createFromParcel(Parcel in) {
			return new Content(in);
		}

		@Override
		public Content[] newArray(int size) {
			return new Content[size];
		}
	};
}
