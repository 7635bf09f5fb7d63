/*
 * Handles a tap on the video ad. If a click URL is set, it pings each click-tracking URL, prepares
 * the activity for click-through, updates the controller with 0, then opens the trimmed URL
 * through a VIEW intent.
 */
package com.adsdk.sdk.video;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenUrlListener implements View.OnClickListener {
    final RichMediaActivity activity;

    OpenUrlListener(RichMediaActivity richMediaActivity) {
        this.activity = richMediaActivity;
    }

    @Override
    public final void onClick(View view) {
        // With no click URL the tap does nothing, and no tracking is sent.
        if (this.activity.videoData.clickUrl != null) {
            if (this.activity.videoData.clickTrackingUrls != null) {
                for (String str : this.activity.videoData.clickTrackingUrls) {
                    RichMediaActivity.trackUrl(str);
                }
            }
            String trim = this.activity.videoData.clickUrl.trim();
            RichMediaActivity.prepareClickThrough(this.activity);
            this.activity.controller.update(0);
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(trim));
            this.activity.startActivity(intent);
        }
    }
}
