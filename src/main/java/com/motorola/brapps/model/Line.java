/*
 * One row of content: a model type, accepted only as "model1" or "model5" and stored as 1 or 5,
 * plus its Content items. It is parcelled as that int followed by the typed list.
 */
package com.motorola.brapps.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Line implements Parcelable {

	public static final String MODEL_TYPE_1_STRING = "model1";
	public static final String MODEL_TYPE_5_STRING = "model5";

	public static final int MODEL_TYPE_1 = 1;
	public static final int MODEL_TYPE_5 = 5;

	private int mModelType;

	private List<Content> mContentList;

	/**
	 * Any other string, including null, throws IllegalArgumentException, so callers parsing input
	 * must expect it.
	 */
	public Line(String modelType, List<Content> contentList) {
		mContentList = contentList;
		if (MODEL_TYPE_1_STRING.equals(modelType)) {
			mModelType = MODEL_TYPE_1;
		} else if (MODEL_TYPE_5_STRING.equals(modelType)) {
			mModelType = MODEL_TYPE_5;
		} else {
			throw new IllegalArgumentException("Invalid model type");
		}
	}

	public int getModelType() {
		return mModelType;
	}

	public List<Content> getContentList() {
		return mContentList;
	}

	/**
	 * Reads fields in writeToParcel order and takes the int as is, without the constructor's type
	 * check.
	 */
	Line(Parcel in) {
		mModelType = in.readInt();
		mContentList = new ArrayList<Content>();
		in.readTypedList(mContentList, Content.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mModelType);
		dest.writeTypedList(mContentList);
	}

	public static final Creator<Line> CREATOR = new Creator<Line>() {
		@Override
		public Line createFromParcel(Parcel in) {
			return new Line(in);
		}

		@Override
		public Line[] newArray(int size) {
			return new Line[size];
		}
	};

}
