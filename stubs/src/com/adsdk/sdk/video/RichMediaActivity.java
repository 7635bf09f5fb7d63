package com.adsdk.sdk.video;

import android.app.Activity;
import android.util.Log;

import java.util.List;

/**
 * Stand-in for the ad SDK's video ad screen. No ad server is reachable here: tracking and the
 * controller only log.
 */
public class RichMediaActivity extends Activity {
    public VideoData videoData = new VideoData();
    public MediaController controller = new MediaController();

    public static void trackUrl(String url) {
        Log.i("RichMedia", "Track " + url);
    }

    public static void prepareClickThrough(RichMediaActivity activity) {
        Log.i("RichMedia", "Click through");
    }

    public static class VideoData {
        public String clickUrl;
        public List<String> clickTrackingUrls;
    }

    public static class MediaController {
        public void update(int state) {
            Log.i("RichMedia", "Controller state " + state);
        }
    }
}
