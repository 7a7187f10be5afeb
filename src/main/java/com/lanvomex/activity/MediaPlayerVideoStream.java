package com.lanvomex.activity;

import android.os.Bundle;

import com.lanvomex.view.HoverPreview;

/**
 * Plays the stream in the extra "path" full screen; back closes it.
 */
public class MediaPlayerVideoStream extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new HoverPreview(this, getWindow(), getIntent().getStringExtra("path")));
    }
}
