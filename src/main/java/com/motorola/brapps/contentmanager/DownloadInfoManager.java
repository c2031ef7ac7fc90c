/*
 * Keeps the list of downloads this app has enqueued, in memory and mirrored to default shared
 * preferences under DOWNLOAD_INFO as a set of "id|url|packageName" strings. The constructor loads
 * the saved set, and add, removeByDownloadId and updateDownloadInfo each rewrite the whole set.
 * updateDownloadInfo reconciles the list with DownloadManager by dropping entries whose URL is no
 * longer pending, running or paused. Lookups are linear scans by id or by URL.
 */
package com.motorola.brapps.contentmanager;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.motorola.brapps.util.BoxLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class DownloadInfoManager {
    public static final String TAG = "DownloadInfoManager";

    public static final String DOWNLOAD_INFO = "download_info";

    private List<DownloadInfo> mDownloadInfoList;
    private Context mContext;
    private DownloadManager mDownloadManager;

    private List<DownloadInfo> getDownloadInfoList() {
        Set<String> set = PreferenceManager.getDefaultSharedPreferences(mContext).getStringSet(
                DOWNLOAD_INFO, null);

        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        if (set != null) {
            for (String str : set) {
                BoxLog.d(TAG, str);
                // Pattern.quote is needed because a bare "|" is an empty regex alternation that
                // would split between every character. Entries that don't give exactly three
                // parts, such as a URL containing "|", are skipped.
                String[] values = str.split(Pattern.quote("|"));
                if (values != null && values.length == 3) {
                    DownloadInfo downloadInfo = new DownloadInfo(Long.parseLong(values[0]),
                            values[1], values[2]);
                    list.add(downloadInfo);
                }
            }
        }
        BoxLog.d(TAG, "Deserialization list size is " + String.valueOf(list.size()));
        return list;
    }

    private boolean isDownloading(String url) {
        boolean isDownloading = false;

        if (mDownloadManager != null) {
            // The status constants are bit flags, so OR-ing them selects rows in any of the three
            // states.
            DownloadManager.Query query = new DownloadManager.Query().setFilterByStatus(
                    DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING
                            | DownloadManager.STATUS_PAUSED);
            Cursor c = mDownloadManager.query(query);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
                        if (!TextUtils.isEmpty(uriString)) {
                            // Assigned rather than OR-ed, but the loop stops at the first match,
                            // so a true value is never overwritten; rows with an empty URI leave
                            // the flag unchanged.
                            isDownloading = uriString.equals(url);
                        }
                    } while (!isDownloading && c.moveToNext());
                }
                c.close();
            }
        }

        BoxLog.v(TAG, isDownloading ? ("Downloading " + url) : ("No download found for " + url));

        return isDownloading;
    }

    private void setDownloadInfoList() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext)
                .edit();
        // A HashSet keeps no order and no duplicates, so records with identical strings collapse
        // into one; apply writes in the background.
        Set<String> set = new HashSet<String>();
        for (DownloadInfo downloadInfo : mDownloadInfoList) {
            set.add(downloadInfo.toString());
        }
        editor.putStringSet(DOWNLOAD_INFO, set);
        editor.apply();
    }

    public DownloadInfoManager(Context context, DownloadManager downloadManager) {
        mContext = context;
        // Loading needs only mContext, so it can run before mDownloadManager is set.
        mDownloadInfoList = getDownloadInfoList();
        mDownloadManager = downloadManager;
    }

    public void add(DownloadInfo downloadInfo) {
        mDownloadInfoList.add(downloadInfo);
        setDownloadInfoList();
    }

    public boolean contains(long id) {
        for (DownloadInfo downloadInfo : mDownloadInfoList) {
            if (id == downloadInfo.getId()) {
                return true;
            }
        }

        return false;
    }

    public boolean contains(String url) {
        for (DownloadInfo downloadInfo : mDownloadInfoList) {
            // The url argument must not be null, since equals is called on it.
            if (url.equals(downloadInfo.getUrl())) {
                return true;
            }
        }

        return false;
    }

    public DownloadInfo getDownloadInfo(long id) {

        for (DownloadInfo downloadInfo : mDownloadInfoList) {
            if (id == downloadInfo.getId()) {
                return downloadInfo;
            }
        }

        return null;
    }

    public boolean isEmpty() {
        return mDownloadInfoList.isEmpty();
    }

    /**
     * Returns right after the first removal, so the for-each loop never continues over the list it
     * just changed. Only the first record with that id goes, and preferences are written only when
     * one is found.
     */
    public void removeByDownloadId(long id) {
        for (DownloadInfo downloadInfo : mDownloadInfoList) {
            if (id == downloadInfo.getId()) {
                mDownloadInfoList.remove(downloadInfo);
                setDownloadInfoList();

                return;
            }
        }
    }

    public void updateDownloadInfo() {
        // Iterates a copy because removing from mDownloadInfoList while iterating it would throw
        // ConcurrentModificationException. Each record costs one DownloadManager query, and
        // preferences are rewritten even when nothing changed.
        ArrayList<DownloadInfo> aux = new ArrayList<DownloadInfo>();

        if (mDownloadInfoList != null) {
            aux.addAll(mDownloadInfoList);

            for (DownloadInfo downloadInfo : aux) {
                if (!isDownloading(downloadInfo.getUrl())) {
                    mDownloadInfoList.remove(downloadInfo);
                }
            }
            setDownloadInfoList();
        }
    }
}
