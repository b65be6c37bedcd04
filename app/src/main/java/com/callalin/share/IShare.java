package com.callalin.share;

import android.app.Activity;

/**
 * One share target (system chooser, WeChat chat, WeChat moments). The media argument is a path or
 * Uri string; the thumbnail is a file path.
 */
public interface IShare {
    void shareGif(Activity context, Object gif, String thumbPath, ShareCallBack shareCallBack);

    void shareImage(Activity context, Object image, String imagePath, ShareCallBack shareCallBack);

    void shareVideo(Activity context, Object video, String thumbPath, ShareCallBack shareCallBack);

    void shareWebPage(Activity context, String url, String title, String desc, ShareCallBack shareCallBack);
}
