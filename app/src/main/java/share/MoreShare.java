/*
 * Shares a GIF, image or video through the Android system chooser rather than the WX SDK. Each
 * share method requires its content argument to be a Uri. It puts the Uri into an ACTION_SEND
 * intent as EXTRA_STREAM, with a read-grant flag and a wildcard MIME type. That intent is wrapped
 * in a chooser titled from StringRes.share_send_to and passed through
 * AppUtils.excludeSelfFromChooser. The result is launched with request code 101, and the
 * callback's onComplete fires right after the launch.
 */
package share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.callalin.share.IShare;
import com.callalin.share.ShareCallBack;

import app.helper.AppUtils;

import app.resources.StringRes;

public class MoreShare implements IShare {

    private String tag = "MoreShare";

    @Override
    public void shareGif(Activity context, Object gifUriString, String imageSrc, ShareCallBack shareCallBack) {
        // The parameter is an Object shared with the Wx classes, which expect a String. Here only
        // a Uri passes, and null also fails instanceof and throws before any intent is built.
        if (!(gifUriString instanceof Uri)) {
            throw new IllegalArgumentException("please pass a uri for more share");
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, (Uri) gifUriString);
        // The read grant lets whichever app the user picks open the content Uri carried in
        // EXTRA_STREAM.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/*");
        CharSequence chooseTitle = context.getResources().getText(StringRes.share_send_to);
        Intent chooseIntent = Intent.createChooser(shareIntent, chooseTitle);
        // The chooser returned by AppUtils.excludeSelfFromChooser replaces the one from
        // createChooser, and it is the one launched. shareIntent is passed alongside it as the
        // underlying send intent.
        chooseIntent = AppUtils.excludeSelfFromChooser(context, chooseIntent, shareIntent);
        // startActivityForResult returns as soon as the chooser is shown, so onComplete runs
        // before the user has picked a target. Any result reaches this activity's onActivityResult
        // with request code 101.
        context.startActivityForResult(chooseIntent, 101);
        if (null != shareCallBack) {
            shareCallBack.onComplete();
        }
    }

    @Override
    public void shareImage(Activity context, Object iamgeUriString, String imagePath, ShareCallBack shareCallBack) {
        if (!(iamgeUriString instanceof Uri)) {
            throw new IllegalArgumentException("please pass a uri for more share");
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, (Uri) iamgeUriString);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.grantUriPermission(context.getPackageName(), (Uri) iamgeUriString, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        CharSequence chooseTitle = context.getResources().getText(StringRes.share_send_to);
        Intent chooseIntent = Intent.createChooser(shareIntent, chooseTitle);
        chooseIntent = AppUtils.excludeSelfFromChooser(context, chooseIntent, shareIntent);
        context.startActivityForResult(chooseIntent, 101);
        if (null != shareCallBack) {
            shareCallBack.onComplete();
        }
    }

    @Override
    public void shareVideo(Activity context, Object videoPath, String thumbPath, ShareCallBack shareCallBack) {
        if (!(videoPath instanceof Uri)) {
            throw new IllegalArgumentException("please pass a uri for more share");
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, (Uri) videoPath);
        // Only the video intent adds FLAG_ACTIVITY_NEW_DOCUMENT; the GIF and image intents do not.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("video/*");
        CharSequence chooseTitle = context.getResources().getText(StringRes.share_send_to);
        Intent chooseIntent = Intent.createChooser(shareIntent, chooseTitle);
        chooseIntent = AppUtils.excludeSelfFromChooser(context, chooseIntent, shareIntent);
        context.startActivityForResult(chooseIntent, 101);
        if (null != shareCallBack) {
            shareCallBack.onComplete();
        }
    }

    @Override
    public void shareWebPage(Activity context, String url, String title, String desc, ShareCallBack shareCallBack) {
        //not support
    }
}
