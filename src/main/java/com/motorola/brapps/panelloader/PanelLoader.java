/*
 * Turns a list of Line models into views appended to a caller-supplied ViewGroup, one child per
 * line that loads. It holds no state, so the Parcelable methods write nothing and recreate a plain
 * instance, and subclasses can reshape the line list before calling loadView.
 */
package com.motorola.brapps.panelloader;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;

import com.motorola.brapps.model.Line;
import com.motorola.brapps.panelloader.modelloader.FactoryModelLoader;
import com.motorola.brapps.util.BoxLog;

import java.util.List;

public class PanelLoader implements Parcelable {

    private static final String TAG = "PanelLoader";

    /**
     *
     * @param context Context
     * @param lineList List of lines
     * @param viewGroup ViewGroup empty which will be populated.
     */
    public void loadView(Context context, List<Line> lineList, ViewGroup viewGroup,
            boolean isContentPreloaded, String contentBasePath, String carrierName) {
        // A new model loader is made for each line from that line's model type, so lines with
        // different models in one list are each inflated with their own layout.
        for (Line line : lineList) {
            ViewGroup lineViewGroup = FactoryModelLoader
                    .getModelLoader(context, line.getModelType(), isContentPreloaded,
                            contentBasePath, carrierName)
                    .loadView(line);
            // A null view means the line could not be laid out; it is logged and skipped, so the
            // panel shows the remaining lines in their original order.
            if (lineViewGroup != null) {
                viewGroup.addView(lineViewGroup);
            } else {
                BoxLog.e(TAG, "Error load view group for the line!");
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<PanelLoader> CREATOR = new Creator<PanelLoader>() {
        @Override
        public PanelLoader createFromParcel(Parcel source) {
            return new PanelLoader();
        }

        @Override
        public PanelLoader[] newArray(int size) {
            return new PanelLoader[size];
        }
    };
}
