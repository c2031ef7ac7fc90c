/*
 * Holds one recorded download: the DownloadManager id, the source URL and the package to install.
 * DownloadInfoManager saves it through toString as "id|url|packageName" and rebuilds it by
 * splitting on "|".
 */
package com.motorola.brapps.contentmanager;

import android.text.TextUtils;

public class DownloadInfo {

    private long id;
    private String url;
    private String packageName;

    public DownloadInfo(long id, String url, String packageName) {
        this.id = id;
        this.url = url;
        this.packageName = packageName;
    }

    /**
     * Equality rests on the id alone, so two records with the same id but different URLs are
     * equal; List.remove in DownloadInfoManager matches through this.
     */
    @Override
    public boolean equals(Object o) {
        boolean equal = false;

        if (o != null && o instanceof DownloadInfo) {
            if (o == this) {
                equal = true;
            } else {
                equal = (id == ((DownloadInfo) o).getId());
            }
        }

        return equal;
    }

    public long getId() {
        return this.id;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getUrl() {
        return this.url;
    }

    @Override
    public String toString() {
        // Returns null unless both url and packageName are non-empty; for example, id 7, url "u"
        // and package "p" give "7|u|p".
        StringBuilder strBuilder = null;

        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(packageName)) {
            strBuilder = new StringBuilder();
            strBuilder.append(id).append("|").append(url).append("|").append(packageName);

            return strBuilder.toString();
        }

        return null;
    }
}
