/*
 * Fills a stub media store with image and video rows and one image thumbnail row. Among them are a
 * file that is too small and a row whose file does not exist. The test then checks the folder list
 * and the paged folder contents that the gallery sends to JavaScript. Store adds the path of every
 * uri it is asked to open as a typed asset file to OPENED, which shows which table each thumbnail
 * was requested from.
 */
package com.renlefen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.MediaStore;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.device.MediaProvider;

/** The gallery pages the media store's images and videos to JavaScript. */
public class GalleryTest extends AppTest {
    /**
     * Static, because Robolectric creates the Store instance; the test clears it first.
     */
    static final List<String> OPENED = new ArrayList<>();

    /** The device's media store, noting which item it is asked to make a thumbnail for. */
    public static class Store extends MediaProvider {
        @Override
        public AssetFileDescriptor openTypedAssetFile(Uri uri, String type, Bundle opts, CancellationSignal signal) throws FileNotFoundException {
            OPENED.add(uri.getPath());
            return super.openTypedAssetFile(uri, type, opts, signal);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** A media row, with its file when size >= 0. */
    private String media(Uri table, String path, int size, int date) throws Exception {
        // Files live under the app's files dir. Size -1 creates only the parent folder, so the row
        // points at a file that does not exist.
        File file = new File(app.getFilesDir(), path);
        file.getParentFile().mkdirs();
        if (size >= 0) {
            try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
                f.setLength(size);
            }
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        // Dates set the order: images come before videos, and each group runs newest first.
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, date);
        app.getContentResolver().insert(table, row);
        return file.getPath();
    }

    private static List<String> col(ReadableMap reply, String key) {
        assertEquals("0", reply.getString("code"));
        ReadableArray data = reply.getArray("data");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            ReadableMap m = data.getMap(i);
            // size and number arrive as numbers and become strings, so every column compares as a
            // list of strings.
            out.add(m.getType(key) == ReadableType.Number ? String.valueOf(m.getInt(key)) : m.getString(key));
        }
        return out;
    }

    @Test
    public void foldersAndPagesOfImagesAndVideos() throws Exception {
        OPENED.clear();
        Robolectric.setupContentProvider(Store.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI, videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String img1 = media(images, "DCIM/a.jpg", 2000, 100);
        String img2 = media(images, "DCIM/b.JPG", 3000, 300);
        media(images, "DCIM/small.jpg", 1024, 400); // 1 KB or less: skipped
        media(images, "DCIM/gone.jpg", -1, 500); // no file: skipped
        String vid1 = media(videos, "DCIM/c.mp4", 2000, 600);
        String vid2 = media(videos, "Movies/d.mp4", 2000, 200);
        ContentValues thumb = new ContentValues();
        // image_id 2 matches the second image row inserted (b.JPG), which then reports this path
        // as its thumbnail.
        thumb.put("_data", "/thumbs/b.jpg");
        thumb.put("image_id", 2);
        app.getContentResolver().insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumb);
        start(true);
        String dcim = new File(img1).getParent(), movies = new File(vid2).getParent();

        // summary first (the newest image's thumbnail, mend 1), then Movies, then DCIM moved last
        ReadableMap list = call("loadFoldersList");
        // recentImg counts 4 items, the two images and two videos that have files over 1 KB.
        // small.jpg (exactly 1024 bytes) and gone.jpg are left out, so DCIM holds 3 and Movies 1.
        assertEquals(Arrays.asList("recentImg", movies, dcim), col(list, "path"));
        assertEquals(Arrays.asList("4", "1", "3"), col(list, "number"));
        assertEquals(Arrays.asList("/thumbs/b.jpg", vid2, "/thumbs/b.jpg"), col(list, "pathFirst"));
        // videos' thumbnails are asked of the video table (mend 3)
        assertEquals(Arrays.asList("/external/video/media/1", "/external/video/media/2"), OPENED);

        // The folder path ends in a slash. pageSize 2 splits DCIM's three items into pages, which
        // arrive as successive events on the same lister.
        String lister = send("loadFolderContent", "folderPath", dcim + "/", "pageSize", 2);
        ReadableMap page = event(lister);
        assertEquals(Arrays.asList(img2, img1), col(page, "path"));
        // img1 has no thumbnail row, so its own path is reported as its thumbnail.
        assertEquals(Arrays.asList("/thumbs/b.jpg", img1), col(page, "pathThumb"));
        assertEquals(Arrays.asList(".jpg", ".jpg"), col(page, "type"));
        assertEquals(Arrays.asList("3000", "2000"), col(page, "size"));
        page = event(lister);
        assertEquals(Arrays.asList(vid1), col(page, "path"));
        // A video's thumbnail path is the video file itself.
        assertEquals(Arrays.asList(vid1), col(page, "pathThumb"));

        lister = send("loadFolderContent", "folderPath", "recentImg", "pageSize", 3);
        // recentImg spans both folders, images first, then videos, each newest first. The second
        // page holds the one item left.
        assertEquals(Arrays.asList(img2, img1, vid1), col(event(lister), "path"));
        assertEquals(Arrays.asList(vid2), col(event(lister), "path"));
    }
}
