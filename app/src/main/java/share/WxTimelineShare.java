/*
 * Posts GIFs, images, videos and web pages to the WX timeline through the WX open SDK, following
 * the same steps as WxSessionShare but setting scene WXSceneTimeline. Every method creates and
 * registers an IWXAPI from WxConfig.appId and ends with onError(please_install_wx) if the WX app
 * is not installed. Otherwise it builds a WXMediaMessage with a thumbnail and a TransactionUtil id
 * and sends it. Content must be a String, onComplete is never called, and video thumbnails are
 * 100x100 rather than 200x200.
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

public class WxTimelineShare implements IShare {

    @Override
    public void shareGif(Activity context, Object gifUriString, String imageSrc, ShareCallBack shareCallBack) {
        // A Uri, as used by MoreShare, or null fails this check and throws
        // IllegalArgumentException.
        if (!(gifUriString instanceof String)) {
            throw new IllegalArgumentException("please pass a string for wx share");
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, WxConfig.appId, false);
        // A new API object is made and registered on each call, so a changed WxConfig.appId takes
        // effect on the next share.
        api.registerApp(WxConfig.appId);
        // Without the WX app nothing is sent; the callback, when given, receives the localized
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
        // The thumbnail comes from imageSrc at its original size, and a failed decode hands null
        // to setThumbImage.
        msg.setThumbImage(BitmapFactory.decodeFile(imageSrc));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = TransactionUtil.createTransaction("emoji");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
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
        // The instanceof check guarantees a non-null String, so String.valueOf returns the path
        // unchanged.
        emoji.imagePath = String.valueOf(iamgeUriString);
        WXMediaMessage msg = new WXMediaMessage(emoji);
        msg.title = "Image Title";
        msg.description = "Image Description";
        // There is no scaling here: the image thumbnail is the whole decoded imagePath bitmap.
        msg.setThumbImage(BitmapFactory.decodeFile(imagePath));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = TransactionUtil.createTransaction("emoji");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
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
        // The path string is stored as-is in videoUrl.
        video.videoUrl = String.valueOf(videoPath);
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = "video ";
        msg.description = "video";
        // decodeFile returns null for an unreadable thumbPath, and the message is then sent
        // without a thumbnail.
        Bitmap bmp = BitmapFactory.decodeFile(thumbPath);
        if (bmp != null) {
            // Video thumbnails here are 100x100, half the side length that WxSessionShare uses.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
            bmp.recycle();
            msg.setThumbImage(thumbBmp);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = TransactionUtil.createTransaction("video");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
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
        // As in the session version, the thumbnail is always the ic_logo_blur drawable shrunk to
        // 100x100, regardless of url. Title and desc pass through unchanged.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), DrawableRes.ic_logo_blur);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
        bmp.recycle();
        msg.setThumbImage(thumbBmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = TransactionUtil.createTransaction("webpage");
        req.message = msg;
        // WXSceneTimeline is what distinguishes these requests from WxSessionShare's
        // WXSceneSession ones.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }
}
