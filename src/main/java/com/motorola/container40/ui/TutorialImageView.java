/*
 * Shows a click-through tutorial while the show_tutorial preference allows it. Drawables named
 * tutorial_0 to tutorial_9 found in the app package become pages of a LevelListDrawable, and each
 * click raises the image level by one. After the last page the view hides itself and stores
 * show_tutorial as false, so later instances hide at once. The preference defaults to true, so the
 * tutorial shows when nothing has been stored.
 */
package com.motorola.container40.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.motorola.container40.util.ContainerPreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class TutorialImageView extends ImageView implements View.OnClickListener {
    private static final String TUTORIAL_IMAGEN = "tutorial_";
    public static final String PREF_SHOW_TUTORIAL = "show_tutorial";
    /**
     * Only suffixes 0 to 9 are probed and gaps are skipped; with tutorial_0 and tutorial_2 present
     * there are two pages, at levels 0 and 1.
     */
    private static final int MAX_SEARCH_RESOURCE = 10;
    private int mCurrentIndexPage;
    private int mPageSize;
    private Context mContext;

    public TutorialImageView(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        if (shouldShowTutorial()) {
            createTutorial();
            setOnClickListener(this);
        } else {
            // mPageSize is still 0 here, so the index becomes 0; the view is gone and has no click
            // listener.
            mCurrentIndexPage = mPageSize;
            setVisibility(View.GONE);
        }

    }

    private void createTutorial() {
        List<Drawable> imagens = getDrawableTutoriais();
        LevelListDrawable levelImagens = new LevelListDrawable();
        mPageSize = imagens.size();

        if (imagens.size() == 0) {
            // With no tutorial drawables the view is hidden without changing the preference, so
            // the lookup repeats on the next construction.
            setVisibility(View.GONE);
        } else {
            for (int i = 0; i < mPageSize; i++) {
                // Drawable i covers levels 0 to i, and lookup takes the first entry whose range
                // holds the level, so level i selects drawable i; level 2 skips entries 0 (0 to 0)
                // and 1 (0 to 1).
                levelImagens.addLevel(0, i, imagens.get(i));
            }
            setImageDrawable(levelImagens);
        }
    }

    private List<Drawable> getDrawableTutoriais() {
        List<Drawable> imagens = new ArrayList<Drawable>();
        for (int i = 0; i < MAX_SEARCH_RESOURCE; i++) {

            // getIdentifier returns 0 when no drawable has that name in this package.
            int resourceId = mContext.getResources().getIdentifier(TUTORIAL_IMAGEN + i, "drawable",
                    mContext.getPackageName());
            if (resourceId != 0) {
                imagens.add(mContext.getResources().getDrawable(resourceId));
            }
        }
        return imagens;
    }

    private void disableTutorial() {
        SharedPreferences preference = ContainerPreferenceManager.getInstance(mContext).getPrefs();
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(PREF_SHOW_TUTORIAL, false);
        // commit writes the change synchronously before returning.
        editor.commit();
    }

    private boolean shouldShowTutorial() {
        SharedPreferences preferences = ContainerPreferenceManager.getInstance(mContext).getPrefs();
        return preferences.getBoolean(PREF_SHOW_TUTORIAL, true);
    }

    @Override
    public void onClick(View v) {
        // The last page has index mPageSize - 1; with 3 pages, clicks move the level 0 to 1 to 2,
        // and the third click hides the view and disables the tutorial.
        if (mCurrentIndexPage == (mPageSize - 1)) {
            setVisibility(View.GONE);
            disableTutorial();

        } else {
            mCurrentIndexPage++;
            setImageLevel(mCurrentIndexPage);
        }

    }
}
