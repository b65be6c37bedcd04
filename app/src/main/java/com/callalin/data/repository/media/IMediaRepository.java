package com.callalin.data.repository.media;

import android.content.Context;
import android.net.Uri;

import zf.d_2;

public interface IMediaRepository {
    Object createMediaFileInfoFromUri(Context context, Uri uri, d_2 continuation);

    Object loadImages(Context context, d_2 continuation);

    Object loadMediaFiles(Context context, d_2 continuation);

    /**
     * The load methods take only a Context; no path, filter or paging is passed in.
     */
    Object loadVideos(Context context, d_2 continuation);
}
