package com.motorola.brapps.panelloader;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;

import com.motorola.brapps.model.Content;
import com.motorola.brapps.model.Line;
import com.motorola.brapps.model.ValidContent;
import com.motorola.brapps.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reorders line contents before handing them to PanelLoader. Nothing is written to the parcel, so
 * a recreated instance behaves the same as the original.
 */
public class CustomCarrierPanelLoader extends PanelLoader implements Parcelable {

    /**
     * Rearranges the contents of the lines before loading them.
     *
     * @see PanelLoader#loadView(Context, List, ViewGroup, boolean, String, String)
     */
    @Override
    public void loadView(Context context, List<Line> lineList, ViewGroup viewGroup,
            boolean isContentPreloaded, String contentBasePath, String carrierName) {
        super.loadView(context, getRearrangedLines(lineList), viewGroup, isContentPreloaded,
                contentBasePath, carrierName);
    }

    /**
     * Refills every line with the valid contents taken from lines of the same size, dropping
     * the lines which end up empty.
     *
     * @param lineList List of lines with the icons
     * @return a new array with lines rearranged
     */
    private List<Line> getRearrangedLines(List<Line> lineList) {
        // Lines that end up empty are left out, so the result can be shorter than lineList.
        List<Line> rearrangedLines = new ArrayList<Line>();
        // The pool is built from every line before any line is cleared. It still holds the
        // original contents after getRearrangedLine empties each list.
        List<ValidContent> validContents = getValidContents(lineList);
        for (Line line : lineList) {
            // Lines are refilled in list order, so earlier lines get first pick of matching
            // contents.
            Line newLine = getRearrangedLine(line, validContents);
            if (newLine != null)
                rearrangedLines.add(newLine);
        }
        return rearrangedLines;
    }

    private List<ValidContent> getValidContents(List<Line> lineList) {
        List<ValidContent> validContents = new ArrayList<ValidContent>();
        for (Line line : lineList) {
            for (Content content : line.getContentList()) {
                if (isValidContent(content))
                    validContents.add(new ValidContent(content, line.getContentList().size()));
            }
        }
        return validContents;
    }

    private boolean isValidContent(Content content) {
        // Contents pointing to the eco app or to the help page are left out
        return !content.getAction().getCommandDefault()
                .equals(Utils.ECOMOTO) && !content.getAction().getCommandDefault()
                .equals("https://help.example/hc/apps/brapps/redirect.php");
    }

    /**
     * Changes the given line in place and returns it, or returns null when nothing matched. Used
     * contents are removed from the shared pool.
     */
    private Line getRearrangedLine(Line line, List<ValidContent> validContents) {
        // We want to maintain the number of icons on the page
        int numOfIcons = line.getContentList().size();
        List<ValidContent> usedContents = new ArrayList<ValidContent>();
        // Clearing is done before refilling because the refill may bring back this line's own
        // contents.
        line.getContentList().clear();
        // Search for contents coming from lines with the same number of icons
        for (ValidContent validContent : validContents) {
            if (numOfIcons == validContent.getSize()) {
                line.getContentList().add(validContent.getContent());
                usedContents.add(validContent);
                // Stops once the original icon count is reached, so a line never grows.
                if (line.getContentList().size() == numOfIcons) {
                    break;
                }
            }
        }
        // We removed the used contents, to not use the same content twice
        validContents.removeAll(usedContents);
        // A line with no matching contents is dropped. This includes a line that had zero icons to
        // begin with.
        if (line.getContentList().size() == 0) {
            line = null;
        } else if (numOfIcons > line.getContentList().size()) {
            // Number of icons do not match, we need to fill the page
            while (numOfIcons != line.getContentList().size()) {
                // Empty placeholders keep the count equal to the layout's ImageView count, which
                // SimpleModelLoader requires. For example, a 5-icon line with 3 matches gets 2
                // placeholders.
                line.getContentList().add(new Content(null, null));
            }
        }
        return line;
    }

    /**
     * Reads nothing from the parcel, matching the empty writeToParcel.
     */
    public static final Parcelable.Creator<CustomCarrierPanelLoader> CREATOR
            = new Parcelable.Creator<CustomCarrierPanelLoader>() {
        @Override
        public CustomCarrierPanelLoader createFromParcel(Parcel source) {
            return new CustomCarrierPanelLoader();
        }

        @Override
        public CustomCarrierPanelLoader[] newArray(int size) {
            return new CustomCarrierPanelLoader[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

}
