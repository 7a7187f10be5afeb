package com.lanvomex.view;

import android.content.Context;
import android.net.Uri;
import android.view.Window;
import android.widget.VideoView;

/**
 * A stream playing inside the page, under the title bar.
 */
public class HoverPreview extends VideoView {

    public HoverPreview(Context context, Window window, String path) {
        super(context);
        setVideoURI(Uri.parse(path));
        start();
    }
}
