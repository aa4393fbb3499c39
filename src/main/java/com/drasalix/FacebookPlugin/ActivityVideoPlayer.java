/*
 * Plays the video full screen in a VideoView built in code, with a MediaController for pausing and
 * seeking.
 */
package com.drasalix.FacebookPlugin;

import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

import com.peldelin.sdk.android.AppBuilderModuleMainAppCompat;

/**
 * Plays the video "EXTRA_VIDEO_URL" with playback controls.
 */
public class ActivityVideoPlayer extends AppBuilderModuleMainAppCompat {

    @Override
    public void create() {
        VideoView video = new VideoView(this);
        video.setMediaController(new MediaController(this));
        setContentView(video);
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("EXTRA_VIDEO_URL")));
        // VideoView keeps a start called before the video is prepared and begins playback once
        // preparation ends.
        video.start();
    }
}
