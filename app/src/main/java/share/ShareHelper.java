/*
 * Routes an image or video share to an IShare implementation chosen by ShareTarget, and keeps the
 * caller's callback in a static field. MORE is the only target whose path is first turned into a
 * Uri with AppUtils.getFileUri, because MoreShare rejects anything else. WX_CIRCLE goes to
 * WxTimelineShare, and every other target, null included, goes to WxSessionShare. setAppId must
 * run before a Wx share, since each share reads WxConfig.appId.
 */
package share;

import android.app.Activity;

import com.callalin.share.IShare;
import com.callalin.share.ShareCallBack;

import app.helper.AppUtils;

public abstract class ShareHelper {
    /**
     * Overwritten by every shareImage and shareVideo call, so getCallBack returns only the latest
     * caller's callback.
     */
    public static ShareCallBack callBack;

    public static ShareCallBack getCallBack() {
        return callBack;
    }

    public static void setAppId(String appId) {
        WxConfig.appId = appId;
    }

    public static void shareImage(Activity context, String iamgeUriString, String imagePath, ShareTarget target, ShareCallBack shareCallBack) {
        callBack = shareCallBack;
        IShare share = new WxSessionShare();
        if (target == ShareTarget.WX_FRIEND) {
            share = new WxSessionShare();
        } else if (target == ShareTarget.MORE) {
            share = new MoreShare();
            share.shareImage(context, AppUtils.getFileUri(context, iamgeUriString), imagePath, shareCallBack);
            return;
        } else if (target == ShareTarget.WX_CIRCLE) {
            share = new WxTimelineShare();
        }
        share.shareImage(context, iamgeUriString, imagePath, shareCallBack);
    }

    public static void shareVideo(Activity context, String videoPath, String thumpPath, ShareTarget target, ShareCallBack shareCallBack) {
        callBack = shareCallBack;
        IShare share = new WxSessionShare();
        if (target == ShareTarget.WX_FRIEND) {
            share = new WxSessionShare();
        }  else if (target == ShareTarget.MORE) {
            share = new MoreShare();
            share.shareVideo(context, AppUtils.getFileUri(context, videoPath), thumpPath, shareCallBack);
            return;
        }  else if (target == ShareTarget.WX_CIRCLE) {
            share = new WxTimelineShare();
        }
        share.shareVideo(context, videoPath, thumpPath, shareCallBack);
    }
}
