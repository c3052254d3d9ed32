// Stand-in for the device's media decoder (the native retriever under MediaMetadataRetriever, which Robolectric lacks): the driver's part.
package dk.velberel.bnet.driver;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The decoder that {@code MediaMetadataRetriever} reads a video with: it fetches the data source with its headers
 * (from the stand-in server, which serves a video as a still picture) and gives that still as the video's frame.
 * A test names it among its shadows.
 */
@Implements(MediaMetadataRetriever.class)
public class MediaDecoder {
    private byte[] video;

    @Implementation
    protected void setDataSource(String uri, Map<String, String> headers) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(uri).openConnection();
            if (headers != null) {
                headers.forEach(http::setRequestProperty);
            }
            try (InputStream in = http.getInputStream()) {
                video = in.readAllBytes();
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("setDataSource failed: " + e);
        }
    }

    @Implementation
    protected Bitmap getFrameAtTime() {
        return video == null ? null : BitmapFactory.decodeByteArray(video, 0, video.length);
    }

    @Implementation
    protected void release() {
    }
}
