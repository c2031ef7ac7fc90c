/*
 * Stand-in for the system download manager (a device service) under Robolectric, whose own
 * ShadowDownloadManager only records requests. This one fetches each request's URL to its
 * destination file, records the result on the request and then broadcasts
 * DownloadManager.ACTION_DOWNLOAD_COMPLETE on the main looper, as the system service does. Its
 * query answers the size columns through getInt too, as the system's cursor does.
 * Registered for every run in src/test/resources/robolectric.properties.
 */
package host;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@Implements(DownloadManager.class)
public class FetchingDownloadManager extends ShadowDownloadManager {

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        long id = super.enqueue(request);
        ShadowRequest shadowRequest = Shadow.extract(request);
        shadowRequest.setStatus(DownloadManager.STATUS_RUNNING);
        try {
            File destination = new File(shadowRequest.getDestination().getPath());
            destination.getParentFile().mkdirs();
            URLConnection connection = new URL(shadowRequest.getUri().toString()).openConnection();
            try (InputStream in = connection.getInputStream()) {
                long size = Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
                shadowRequest.setTotalSize(size);
                shadowRequest.setBytesSoFar(size);
            }
            shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        } catch (Exception e) {
            shadowRequest.setTotalSize(-1);
            shadowRequest.setStatus(DownloadManager.STATUS_FAILED);
        }
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        new Handler(Looper.getMainLooper()).post(
                () -> RuntimeEnvironment.getApplication().sendBroadcast(complete));
        return id;
    }

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        return new CursorWrapper(super.query(query)) {
            @Override
            public int getInt(int column) {
                return column == getColumnIndex(DownloadManager.COLUMN_STATUS)
                        ? super.getInt(column) : (int) getLong(column);
            }
        };
    }
}
