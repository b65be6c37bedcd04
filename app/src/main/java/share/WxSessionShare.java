/*
 * Sends GIFs, images, videos and web pages to a WX chat through the WX open SDK. Every method
 * builds a fresh IWXAPI from WxConfig.appId and registers it. If the WX app is absent, the method
 * reports please_install_wx through onError and stops. Otherwise it wraps a media object in a
 * WXMediaMessage with a thumbnail, tags the request with a TransactionUtil id, and sends it with
 * scene WXSceneSession. Content arguments must be String paths or URLs, unlike MoreShare's Uri,
 * and no method here calls onComplete.
 */
package share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.callalin.share.IShare;
import com.callalin.share.ShareCallBack;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.resources.DrawableRes;
import app.resources.StringRes;

public class WxSessionShare implements IShare {

    @Override
    public void shareGif(Activity context, Object gifUriString, String imageSrc, ShareCallBack shareCallBack) {
        // Only a String passes. A Uri meant for MoreShare, or null, throws
        // IllegalArgumentException before the SDK is touched.
        if (!(gifUriString instanceof String)) {
            throw new IllegalArgumentException("please pass a string for wx share");
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, WxConfig.appId, false);
        // Each call creates and registers its own API object, so nothing is cached between shares,
        // and a changed WxConfig.appId applies to the next share.
        api.registerApp(WxConfig.appId);
        // When the WX app is missing, nothing is sent; the callback, if given, gets the localized
        // please_install_wx text.
        if (!api.isWXAppInstalled()) {
            if (null != shareCallBack) {
                shareCallBack.onError(context.getString(StringRes.please_install_wx));
            }
            return;
        }
        WXEmojiObject emoji = new WXEmojiObject();
        emoji.emojiPath = (String) gifUriString;
        WXMediaMessage msg = new WXMediaMessage(emoji);
        msg.title = "Emoji Title";
        msg.description = "Emoji Description";
        // The thumbnail comes from the separate imageSrc file, not the GIF path, and decodeFile
        // yields null if that file cannot be read.
        msg.setThumbImage(BitmapFactory.decodeFile(imageSrc));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = TransactionUtil.createTransaction("emoji");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    @Override
    public void shareImage(Activity context, Object iamgeUriString, String imagePath, ShareCallBack shareCallBack) {
        if (!(iamgeUriString instanceof String)) {
            throw new IllegalArgumentException("please pass a string for wx share");
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, WxConfig.appId, false);
        api.registerApp(WxConfig.appId);
        if (!api.isWXAppInstalled()) {
            if (null != shareCallBack) {
                shareCallBack.onError(context.getString(StringRes.please_install_wx));
            }
            return;
        }
        WXImageObject emoji = new WXImageObject();
        // The instanceof check above guarantees a non-null String, so String.valueOf returns the
        // path unchanged.
        emoji.imagePath = String.valueOf(iamgeUriString);
        WXMediaMessage msg = new WXMediaMessage(emoji);
        msg.title = "Image Title";
        msg.description = "Image Description";
        // The thumbnail is decoded at full size from imagePath with no scaling, unlike the video
        // and web-page thumbnails.
        msg.setThumbImage(BitmapFactory.decodeFile(imagePath));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = TransactionUtil.createTransaction("emoji");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    @Override
    public void shareVideo(Activity context, Object videoPath, String thumbPath, ShareCallBack shareCallBack) {
        if (!(videoPath instanceof String)) {
            throw new IllegalArgumentException("please pass a string for wx share");
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, WxConfig.appId, false);
        api.registerApp(WxConfig.appId);
        if (!api.isWXAppInstalled()) {
            if (null != shareCallBack) {
                shareCallBack.onError(context.getString(StringRes.please_install_wx));
            }
            return;
        }
        WXVideoObject video = new WXVideoObject();
        // The path string is stored in videoUrl unchanged.
        video.videoUrl = String.valueOf(videoPath);
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = "video ";
        msg.description = "video";
        // If thumbPath can't be decoded, bmp is null and the message is sent without a
        // thumbnail.
        Bitmap bmp = BitmapFactory.decodeFile(thumbPath);
        if (bmp != null) {
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
            // createScaledBitmap returns the source bitmap itself when it is already 200x200.
            // Recycling it then would free the thumbnail about to be attached, so the source is
            // recycled only when a new bitmap was made.
            if (thumbBmp != bmp) {
                bmp.recycle();
            }
            msg.setThumbImage(thumbBmp);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = TransactionUtil.createTransaction("video");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    @Override
    public void shareWebPage(Activity context, String url, String title, String desc, ShareCallBack shareCallBack) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WxConfig.appId, false);
        api.registerApp(WxConfig.appId);
        if (!api.isWXAppInstalled()) {
            if (null != shareCallBack) {
                shareCallBack.onError(context.getString(StringRes.please_install_wx));
            }
            return;
        }
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);

        msg.title = title;
        msg.description = desc;
        // The thumbnail is always the bundled ic_logo_blur drawable scaled to 100x100, whatever
        // url is shared. The full-size decode is recycled once scaled, and title and desc pass
        // through unchanged.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), DrawableRes.ic_logo_blur);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
        bmp.recycle();
        msg.setThumbImage(thumbBmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = TransactionUtil.createTransaction("webpage");
        req.message = msg;
        // WXSceneSession sends to a chat; WxTimelineShare builds the same message with
        // WXSceneTimeline instead.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
