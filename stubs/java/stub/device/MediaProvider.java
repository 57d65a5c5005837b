package stub.device;

import java.util.Map;

/**
 * Stand-in for the device's media store (authority media), which the Android host (Robolectric)
 * lacks: the image and video tables and their thumbnail tables of the external volume, with the columns
 * the gallery threads and Static read. It makes no thumbnails, like a current device.
 */
public class MediaProvider extends SqlProvider {
    private static final String MEDIA = " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
            + " bucket_display_name TEXT, mime_type TEXT, size INTEGER, date_added INTEGER, date_modified INTEGER)";

    public MediaProvider() {
        super(Map.of("external/images/media", "images", "external/video/media", "video",
                        "external/images/thumbnails", "thumbnails", "external/video/thumbnails", "videothumbnails"),
                "CREATE TABLE images" + MEDIA,
                "CREATE TABLE video" + MEDIA,
                "CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, image_id INTEGER, kind INTEGER)",
                "CREATE TABLE videothumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, video_id INTEGER, kind INTEGER)");
    }
}
