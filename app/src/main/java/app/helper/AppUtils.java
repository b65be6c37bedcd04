/*
 * Static helpers shared across the app for storage and files, dialogs and toasts, sharing intents,
 * networking checks, request signing and device information. Much of the work is handed to other
 * helpers: SdCardHelper for SD card grants, AnalyticsUtil and CrashReporter for reporting,
 * UserHelper for the signed-in user, and the MaterialDialog builders for dialogs. Storage paths
 * are built in layers: getAppDataDir is the root, and the image, database and MMKV directories are
 * appended to it. Requests take one path: prepareRequest fills in the common fields, signs the
 * request with generateSign, and signParams and buildQueryString produce the sorted query string
 * that is hashed. The only shared state is a handful of static fields, and the class is never
 * instantiated.
 */
package app.helper;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.callalin.activities.permission.RequestSdCardWritePermissionActivity;
import com.callalin.activities.result.OperateSuccessComposeActivity;
import com.callalin.activities.web.WebViewActivity;
import com.callalin.application.SneakerApplication;
import com.callalin.entity.request.ApiRequest;
import com.callalin.info.CopyInfo;
import com.callalin.info.MediaFileInfo;
import com.callalin.network.SneakerService;
import com.callalin.util.UserHelper;
import com.callalin.wiget.CustomIntroView;
import com.callalin.wiget.LongClickIntroView;
import com.callalin.wiget.dialog.UnhidePathChooseDialog;
import com.tencent.mmkv.MMKV;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import app.error.ErrorInfo;
import app.init.AppInitializer;
import app.resources.AnimRes;
import app.resources.ColorRes;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.resources.ViewIds;

import com.callalin.wiget.CustomIntroView.FocusType;
import com.callalin.wiget.CustomIntroView.IntroGravity;
import media.MediaTypes;
import contract.HiddenFileContract;

/**
 * 公共方法
 */
public abstract class AppUtils {

    /**
     * Patterns for formatDate and parseDateToMillis: this one is accurate to the minute, and the
     * next one to the second.
     */
    public static String minuteDateFormat = "yyyy-MM-dd HH:mm";
    public static String secondDateFormat = "yyyy-MM-dd HH:mm:ss";
    /**
     * Log tag passed to logTagged by excludeSelfFromChooser and excludeFromRecents.
     */
    static String fileChannelTag = "FILE_CHANNEL";
    /**
     * Returned by getLocaleItems when isChineseLocale is true; the caller receives this same list
     * object, not a copy.
     */
    private static final List chineseItems = new ArrayList<>();

    /**
     * applyDimension multiplies by the display density, and the cast then truncates toward zero:
     * at density 2.75, 10dp gives 27.5 and returns 27.
     */
    public static int dpToPx(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }


    public static boolean isDebug() {
        return false;
    }

    /**
     * Walks every interface and address in the order the platform lists them, skips loopback
     * addresses, and returns the first one of the requested family. An address counts as IPv4 when
     * its text has no colon. Returns "" when nothing matches or the enumeration throws.
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4) {
                                return sAddr;
                            }
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop IPv6 zone suffix
                                // For example, "fe80::1%wlan0" becomes "FE80::1"; an IPv6 address
                                // with no '%' is only upper-cased.
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Runs AppInitializer only once: the first call records the agreement and starts
     * initialisation, and later calls return early because hasAgreed is already true.
     */
    public static void initAnalytics(Context context) {
        if (AgreementHelper.hasAgreed(context.getApplicationContext())) {
            return;
        }
        AgreementHelper.setAgreed(true, context.getApplicationContext());
        AppInitializer.init(SneakerApplication.getInstance());
    }

    /**
     * DEFAULT counts as enabled here because a component that has never been toggled reports
     * DEFAULT, which means the manifest value applies.
     */
    public static boolean isSplashEnabled(Context context) {
        if (context == null) {
            return false;
        }
        int state = context.getPackageManager().getComponentEnabledSetting(new ComponentName(context.getPackageName(), "com.zenvaro.terence.sneaker.splash"));
        return PackageManager.COMPONENT_ENABLED_STATE_ENABLED == state || PackageManager.COMPONENT_ENABLED_STATE_DEFAULT == state;
    }

    /**
     * Unlike isSplashEnabled, only an explicit ENABLED state counts, so a component still in its
     * manifest default state returns false.
     */
    public static boolean isFakeEnabled(Context context) {
        if (context == null) {
            return false;
        }
        int state = context.getPackageManager().getComponentEnabledSetting(new ComponentName(context.getPackageName(), "com.zenvaro.terence.sneaker.fake"));
        return PackageManager.COMPONENT_ENABLED_STATE_ENABLED == state;
    }

    /**
     * Both branches first clear the translucent status and navigation flags. Light text
     * (isTextDark false) lets the window draw the bar background and paints it with color. Dark
     * text instead sets LAYOUT_NO_LIMITS so content extends under the bar, and color is not
     * applied on that path. A null activity does nothing.
     */
    public static void setWindowStatusBar(final Activity activity, final int color, boolean isTextDark) {
        if (activity != null) {
            Window window = activity.getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            if (!isTextDark) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //标识该窗口负责绘制系统栏背景
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    //设置状态栏颜色
                    window.setStatusBarColor(color);
                }
            } else {
                window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }

    }

    public static void setStatusBarColor(final Activity activity, final int color) {
        // Always takes the light-text branch of setWindowStatusBar, so the color is actually
        // applied to the status bar.
        setWindowStatusBar(activity, color, false);
    }

    /**
     * Launches the app's own launcher intent in a new, cleared task, then finishes every tracked
     * activity and ends the process. The order matters: startActivity must be called before
     * System.exit, or the new launch would never be requested.
     */
    public static void restartApp(final Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        try {
            ActivityStack.finishAll();
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The list is chosen by isChineseLocale, which tests for "CN" in the locale text, not for the
     * language.
     */
    public static List getLocaleItems() {
        List list;
        if (isChineseLocale()) {
            list = chineseItems;
        } else {
            list = otherItems;
        }
        return list;
    }

    private static final List otherItems = new ArrayList<>();

    /**
     * Returns null when no network is active; every caller checks for that.
     */
    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();

    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);

        if (networkInfo != null) {
            return networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }

    /**
     * The subtype check is only meaningful for mobile networks; a Wi-Fi connection has a different
     * subtype and returns false.
     */
    public static boolean isLteNetwork(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        return (networkInfo != null && networkInfo.isAvailable() && networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE);
    }


    /**
     * readInt reads four bytes big-endian, so a file starting 50 4B 03 04 gives 0x504b0304. A file
     * shorter than four bytes throws EOFException, which is an IOException and so returns false.
     */
    public static boolean isZipFile(File file) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            // ZIP signatures: local file header, end of central directory, spanned archive
            int test = raf.readInt();
            return test == 0x504b0304 || test == 0x504b0506 || test == 0x504b0708;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Does the same test as isZipFile for content URIs, assembling the int by hand from four
     * read() calls.
     */
    public static boolean isZipUri(ContentResolver contentResolver, Uri fileUri) {
        try (InputStream inputStream = contentResolver.openInputStream(fileUri)) {
            int ch1 = inputStream.read();
            int ch2 = inputStream.read();
            int ch3 = inputStream.read();
            int ch4 = inputStream.read();
            // read() returns -1 at end of stream, and OR-ing the four values is negative if any of
            // them is -1. The resulting EOFException is caught below and turned into false.
            if ((ch1 | ch2 | ch3 | ch4) < 0) {
                throw new EOFException();
            }
            // The first byte goes into the highest bits, so bytes 0x50, 0x4B, 0x03, 0x04 give
            // 0x504b0304, the same order as readInt.
            int test = (((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + ch4));
            return test == 0x504b0304 || test == 0x504b0506 || test == 0x504b0708;
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * Decodes with Base64 flags 0, turns the bytes into text with the platform charset, and keeps
     * the part before the first '|'. A result is returned only when the text has at least two
     * '|'-separated parts: "abc|def" gives "abc", while "abc" with no separator gives "". Bad
     * Base64 is caught and reported, and also gives "".
     */
    public static String decodeBase64Field(String base64String) {
        try {
            if (!TextUtils.isEmpty(base64String)) {
                byte[] bytes = Base64.decode(base64String, 0);
                String url = new String(bytes);
                String[] ex = url.split("\\|");
                if (ex.length > 1) {
                    return ex[0];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.logException(e);
        }
        return "";
    }


    /**
     * Opens the store details page for appId. A non-empty packageName restricts the intent to that
     * store app. Returns false instead of throwing when startActivity fails, for example when no
     * app handles market: links.
     */
    public static boolean openMarket(Context context, final String appId, String packageName) {
        Uri marketUri = Uri.parse("market://details?id=" + appId);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(packageName)) {
            marketIntent.setPackage(packageName);
        }
        try {
            context.startActivity(marketIntent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isXiaomiDevice() {
        String MANUFACTURER_XIAOMI = "Xiaomi";
        return MANUFACTURER_XIAOMI.equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    /**
     * The comments page is used only when something resolves the intent and isXiaomiDevice() is
     * true. In every other case the method falls back to openMarket and the details page, and its
     * result is returned.
     */
    public static boolean openMarketComments(Context context, final String appId, String packageName) {
        if (context == null) {
            return false;
        }
        Uri marketUri = Uri.parse("market://comments?id=" + appId);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        marketIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        if (!TextUtils.isEmpty(packageName)) {
            marketIntent.setPackage(packageName);
        }
        if (marketIntent.resolveActivity(context.getPackageManager()) != null && isXiaomiDevice()) {
            context.startActivity(marketIntent);
            return true;
        }
        return openMarket(context, appId, packageName);
    }

    /**
     * True only on Android 11 or later when the app does not run under legacy external storage;
     * hasStorageAccess treats this case as already granted.
     */
    public static boolean isScopedStorage() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) && !Environment.isExternalStorageLegacy(); // R && 非传统存储模式
    }


    /**
     * Goes by the path alone: for a non-empty path the result is whatever SdCardHelper.isOnSdCard
     * returns. No grant is checked here.
     */
    public static boolean hasPermissionFor(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return false;
        }
        return SdCardHelper.isOnSdCard(path);
    }


    /**
     * A result of 0 is ConnectionResult.SUCCESS. Throwable is caught so that a device or build
     * without the Play services classes returns false instead of crashing.
     */
    public static boolean isGmsAvailable(Context context) {
        try {
            return com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * On Android 7 and later, finds every activity that can handle targetIntent and collects those
     * whose package name contains one of this app's own package strings. They are set as
     * EXTRA_EXCLUDE_COMPONENTS so the chooser does not offer them. Below Android 7, or on any
     * exception, the chooser intent is returned unchanged.
     */
    public static Intent excludeSelfFromChooser(Activity activity, Intent chooserIntent, Intent targetIntent) {
        try {

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                PackageManager pm = activity.getPackageManager();
                List<ResolveInfo> list = pm.queryIntentActivities(targetIntent, 0);
                List<ComponentName> extraExcludeComponents = new ArrayList<>();
                for (ResolveInfo resInfo : list) {
                    String packageName = resInfo.activityInfo.packageName;
                    // Resolved activities with an empty package name are skipped, so toLowerCase
                    // is never called on one.
                    if (TextUtils.isEmpty(packageName)) {
                        continue;
                    }
                    if (packageName.toLowerCase().contains("com.zenvaro.terence.sneaker") || packageName.toLowerCase().contains("com.garverix.secretgallery") || packageName.toLowerCase().contains("com.garverix.secretgallery2")) {
                        extraExcludeComponents.add(new ComponentName(packageName, resInfo.activityInfo.name));
                        AppUtils.logTagged(fileChannelTag, "target=" + resInfo.activityInfo.name);
                    }
                }
                chooserIntent.putExtra(
                        Intent.EXTRA_EXCLUDE_COMPONENTS,
                        extraExcludeComponents.toArray(new ComponentName[0])
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.logException(e);
        }
        return chooserIntent;
    }


    public static void hideKeyboard(final Activity mActivity, final View mAnchor) {
        if (mAnchor == null)
            return;
        // Uses the anchor's window token, so the anchor must be attached to a window or the call
        // has nothing to act on.
        InputMethodManager imm = (InputMethodManager) mActivity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mAnchor.getWindowToken(), 0);
    }


    public static void showListDialog(Activity activity, String packageName, List components) {
        // The packageName argument is passed to setClassName, and the activity's own package goes
        // to setPackageName; apply() then acts on the built object.
        ComponentToggler.Builder builder = new ComponentToggler.Builder(activity);
        builder.setClassName(packageName);
        builder.setComponents(components);
        builder.setPackageName(activity.getPackageName());
        builder.build().apply();
    }

    public static String getAndroidId(Context context) {
        // The settings provider key is the ANDROID_ID constant; prepareRequest sends this value as
        // the device id.
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    /**
     * Does nothing without storage access. Otherwise SdCardHelper.initExternalSdCard runs on
     * AsyncTask's shared background executor, so the caller's thread is not blocked.
     */
    public static void cleanCacheIfPermitted(Application baseApplication) {
        if(hasStorageAccess(baseApplication)){AsyncTask.execute(SdCardHelper::initExternalSdCard);}
    }

    /**
     * Every branch calls MMKV.initialize with the same path, whether the directory already exists,
     * is created now, or cannot be created. MMKV must be initialised before any MMKV instance is
     * used, so this has to run early.
     */
    public static void initMmkv(Context context) {
        String storagePath = getAppDataDir(context) + "/storage";
        File storageDir = new File(storagePath);
        if (storageDir.exists()) {
            MMKV.initialize(storagePath);
        } else if (storageDir.mkdirs()) {
            MMKV.initialize(storagePath);
        } else {
            MMKV.initialize(storagePath);
            new StringBuilder().append("\u76ee\u6807\u8def\u5f84").append(storagePath)
                    .append("\u4e0d\u5b58\u5728 \u5c1d\u8bd5\u521d\u59cb\u5316");
        }
    }

    /**
     * Releases the player one second after it starts, whatever the length of the clip, so longer
     * sounds are cut off at that point. The release is posted to the main looper, so it runs on
     * the UI thread.
     */
    public static void playSound(Context context, int soundId) {
        final MediaPlayer player = MediaPlayer.create(context, soundId);
        player.start();
        // 这里设置一个新的Handler一秒后释放mediaplayer

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.release();
                }
            }
        }, 1000);
    }


    /**
     * Only the length is checked: four or six characters of any kind pass, so "ab12" is accepted
     * and "12345" is not.
     */
    public static boolean isValidPasscode(String passcode) {
        if (TextUtils.isEmpty(passcode)) {
            return false;
        }
        return passcode.length() == 4 || passcode.length() == 6;
    }


    public static void printIfDebug(Exception e) {
        if (AppUtils.isDebug()) {
            e.printStackTrace();
        }
    }

    public static boolean isValidEmail(String strEmail) {
        if (strEmail != null && !strEmail.equalsIgnoreCase("")) {
            return strEmail.matches("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
        }
        return false;
    }


    /**
     * Decodes at full size for the resource's density; no sampling is applied.
     */
    public static Bitmap decodeBitmapResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static void showDatabaseDeletedDialog(final Activity activity) {
        // Uses the non-cancelable showDialogWithButtons, so the user must choose: the positive
        // button restarts the app, and the negative button only closes the dialog because its
        // callback is null.
        showDialogWithButtons(activity, activity.getString(StringRes.db_del_title), activity.getString(StringRes.db_del_hint),
                activity.getString(StringRes.re_start), activity.getString(StringRes.not_re_start),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        restartApp(activity);
                    }
                }, null);
        AnalyticsUtil.logEvent("db_deleted", activity);
    }

    public static void showIntroView(Activity activity, String infoText, View target, String usageId, boolean performClick) {
        if (target == null) {
            return;
        }
        try {
            // Builds an intro overlay that highlights target, fades in after 250 ms and shows
            // infoText. usageId and performClick are passed straight to the builder.
            CustomIntroView introView = new CustomIntroView.Builder(activity)
                    .enableDotAnimation(true)
                    .enableIcon(false)
                    .setFocusGravity(IntroGravity.CENTER)
                    .setFocusType(FocusType.ALL)
                    .setDelayMillis(250)
                    .enableFadeAnimation(true)
                    .performClick(performClick)
                    .setInfoText(infoText)
                    .setTarget(target)
                    .setUsageId(usageId)
                    .build();
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(introView);
            // wrap the intro view so that a long click on the target is forwarded
            LongClickIntroView wrapper = new LongClickIntroView(activity);
            wrapper.addView(introView);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(wrapper);
            // The target is set after the wrapper is attached to the decor view.
            wrapper.setTargetView(target);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.logException(e);
        }
    }

    /**
     * Handles three cases. Code 1000 asks for authorisation and opens
     * RequestSdCardWritePermissionActivity on the positive button. Code 1001 names the unwritable
     * source file. Any other code sends a full error report and shows the message with a button
     * that opens the help center.
     */
    public static void handleCopyError(final Activity activity, CopyInfo copyInfo) {
        // 1000: a tree URI grant is needed to write the SD card, 1001: the file cannot be written
        if (1000 == copyInfo.getCode()) {
            AnalyticsUtil.logEvent("need_uri_permission", null);
            showActionDialog(activity,
                    StringRes.need_your_auth,
                    activity.getString(StringRes.write_sdcard_hint),
                    StringRes.authorize,
                    StringRes.cancel,
                    (MaterialDialog dialog, DialogAction which) -> startPermissionActivity(activity, dialog, which),
                    null);
        } else if (1001 == copyInfo.getCode()) {
            AnalyticsUtil.logEvent("file_cannot_write", null);
            showMessageDialog(activity, activity.getString(StringRes.important_note), activity.getString(StringRes.file_cannot_write, getFileName(copyInfo.getSrcPath())), null);
        } else {
            // The report is sent before the dialog is shown, so it is sent even if the user
            // dismisses the dialog.
            showReport(activity, buildErrorReport(activity, copyInfo));
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.title(activity.getString(StringRes.hint))
                    .content(copyInfo.getMsg(activity))
                    .negativeText(StringRes.get_it)
                    .positiveText(StringRes.view_faq)
                    .onPositive((dialog, which) -> openHelpCenter(activity, dialog, which));
            builder.contentColor(activity.getResources().getColor(ColorRes.black));
            MaterialDialog dialog = builder.build();
            dialog.show();
        }
    }

    /**
     * The dialog and which parameters are unused; they exist so the method fits the lambda passed
     * as a SingleButtonCallback.
     */
    private static void startPermissionActivity(Activity activity, MaterialDialog dialog, DialogAction which) {
        activity.startActivity(new Intent(activity, RequestSdCardWritePermissionActivity.class));
    }

    /**
     * Goes through openWebPage, so the help center URL gets the locale and appType parameters
     * added.
     */
    private static void openHelpCenter(Activity activity, MaterialDialog dialog, DialogAction which) {
        String url = SneakerService.HELP_CENTER;
        AppUtils.openWebPage(activity, url);
    }

    /**
     * Produces lines such as "<error label>:<msg>", then the getDeviceInfo block, then "write
     * permission:true", "src path:…", "dest path:…" and "code:…". There is no newline after the
     * code line.
     */
    public static String buildErrorReport(Context context, CopyInfo copyInfo) {
        return context.getString(StringRes.error_info) + ":" + copyInfo.getMsg(context) + "\n" + getDeviceInfo(context) + "write permission:" + AppUtils.hasStorageAccess(context) + "\n" + "src path:" + copyInfo.getSrcPath() + "\n" + "dest path:" + copyInfo.getDestPath() + "\n" + "code:" + copyInfo.getCode();
    }

    public static void showReport(Context context, String report) {
        ErrorReporter.INSTANCE.report(context, report);
    }

    /**
     * Removes '-' and '+' and trims, then requires exactly 11 characters: a leading 1 followed by
     * ten digits. For example, "1-2345-678-901" becomes "12345678901" and passes, while
     * "+22345678901" becomes "22345678901" and fails.
     */
    public static boolean isValidPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            phone = phone.replace("-", "").replace("+", "").trim();
        }
        if (phone.length() != 11) {
            return false;
        }
        String regex = "^(1)\\d{10}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    /** Sign-in by mobile code: the current program signs in by e-mail only. */
    public static boolean isMobileLoginEnabled() {
        return false;
    }

    /** Accounts signed in on this device before (the saved user's), offered as suggestions. */
    public static List<String> getAccountHistory() {
        // Holds at most one entry, the saved user's account, and is empty when no user is saved or
        // the account is empty.
        List<String> accounts = new ArrayList<>();
        com.callalin.entity.response.UserInfo info = UserHelper.getUserInfo(SneakerApplication.getInstance());
        if (info != null && !TextUtils.isEmpty(info.getAccount())) accounts.add(info.getAccount());
        return accounts;
    }

    /**
     * Copies the parameters into a TreeMap so the keys come out in alphabetical order, joins them
     * with buildQueryString, and hashes the result. For example, {"b":2,"a":"x","c":""} becomes
     * "a=x&b=2" before hashing. JSONObject.NULL is not a Java null, so it is kept as the text
     * "null". A JSONException gives "".
     */
    public static String signParams(JSONObject params) {
        Map<String, String> treeMap = new TreeMap<>();

        try {
            if (params != null) {
                Iterator<String> keyIterator = params.keys();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    Object object = params.get(key);
                    if (object != null) {
                        treeMap.put(key, String.valueOf(object));
                    }
                }
            }
            String sign = buildQueryString(treeMap);
            return hashString(sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Concatenates key=value pairs in the map's iteration order, with '&' after each, then cuts
     * off the final '&'. For example, {a=1, b=, c=3} gives "a=1&c=3", because values that are
     * empty when turned into text are skipped. A null map gives "".
     */
    public static String buildQueryString(Map map) {
        String result = "";
        if (map != null) {
            String query = "";
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                String key = String.valueOf(entry.getKey());
                String value = String.valueOf(entry.getValue());
                // empty values are left out of the query
                if (!value.equalsIgnoreCase("")) {
                    query = query + key + "=" + value + "&";
                }
            }
            // The length check stops an empty query from being cut further; any non-empty query
            // ends in '&', which is removed here.
            result = query.length() > 1 ? query.substring(0, query.length() - 1) : query;
        }
        return result;
    }

    /**
     * Null or empty input returns "" without hashing, so signParams returns "" when every value is
     * empty.
     */
    public static String hashString(String input) {
        if (input == null || input.equalsIgnoreCase("")) {
            return "";
        }

        try {
            return HashUtil.hashWithSalt(input);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Goes only by isAvailable on the active network, so a network that is available but not yet
     * connected still counts.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager
                    .getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }

        }
        return false;
    }

    public static void takePersistableUri(Context context, Uri uri) {
        // The system throws SecurityException unless the URI came with a persistable grant, for
        // example from a document-tree picker. SdCardHelper is then rescanned so its cached view
        // of the grants includes the new one.
        context.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        SdCardHelper.scanPersistedPermissions();
    }

    public static boolean hasUriPermission(Context context, Uri uri) {
        return SdCardHelper.isSdCardDocument(context, uri);
    }

    public static void showToastRes(Context context, int stringId) {
        showToastMessage(context, context.getString(stringId));
    }

    public static void showToastMessage(Context context, String message) {
        if (context == null) {
            return;
        }
        // Toasts are shown only when the caller is on the main thread; a call from any other
        // thread is silently dropped.
        if (Looper.myLooper() == context.getMainLooper()) {
            // The toast is built on the application context, while the layout is inflated from the
            // caller's context.
            Toast toast = new Toast(context.getApplicationContext());
            View view = LayoutInflater.from(context).inflate(LayoutRes.layout_custom_toast, null);
            TextView tvMessage = view.findViewById(ViewIds.tv_message);
            tvMessage.setText(message);
            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Marks every task of this app as hidden from the recents screen, not just the current one. No
     * task list, or an empty one, leaves nothing to change.
     */
    public static void excludeFromRecents(Activity activity) {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.AppTask> appTaskList = activityManager.getAppTasks();
            if (appTaskList != null && appTaskList.size() > 0) {
                for (ActivityManager.AppTask appTask : appTaskList) {
                    appTask.setExcludeFromRecents(true);
                    ActivityManager.RecentTaskInfo recentTaskInfo = appTask.getTaskInfo();
                    AppUtils.logTagged(fileChannelTag, "taskName =" + recentTaskInfo.toString());
                }
            }
        }
    }

    /**
     * The message travels as the "hint" extra; an empty message or a null activity starts nothing.
     */
    public static void openSuccessPage(Activity activity, CharSequence message, Object... taskIds) {
        if (TextUtils.isEmpty(message) || activity == null) {
            return;
        }
        Intent intent = new Intent(activity, OperateSuccessComposeActivity.class);
        intent.putExtra("hint", message);
        activity.startActivity(intent);
    }


    public static boolean isListEmpty(List list) {
        return list == null || list.size() == 0;
    }

    public static void startActivityOf(Activity activity, Class class_) {
        if (activity != null) {
            Intent intent = new Intent(activity, class_);
            activity.startActivity(intent);
        }
    }

    /**
     * Replaces whatever is in contentId and records the change on the back stack, so Back restores
     * the previous fragment. commitAllowingStateLoss avoids the exception a commit would throw
     * after onSaveInstanceState, but the change can be lost if the activity is later restored.
     */
    public static void pushFragment(final int contentId, FragmentActivity activity, final Fragment newFragment, String tag) {
        if (activity == null) {
            AppUtils.logTagged("pushfragment", "activity is null");
            return;
        }
        AppUtils.logTagged("pushfragment", "push");
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(contentId, newFragment, tag);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void pushFragmentAnimated(final int contentId, FragmentActivity activity, final Fragment newFragment, String tag) {
        if (activity == null) {
            AppUtils.logTagged("pushfragment", "activity is null");
            return;
        }
        AppUtils.logTagged("pushfragment", "push");
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The four animations are, in order: enter and exit for this push, then popEnter and
        // popExit used when Back reverses it.
        transaction.setCustomAnimations(
                AnimRes.activity_anim_fade_in, AnimRes.activity_anim_fade_out,
                AnimRes.activity_anim_fade_in, AnimRes.activity_anim_fade_out);

        transaction.replace(contentId, newFragment, tag);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Pops only while more than one entry remains: a count of 2 pops to 1, and a count of 1 or 0
     * finishes the activity. As a result, the first pushed fragment is never popped on its own.
     */
    public static void popBackStackOrFinish(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else {
            activity.finish();
        }
    }

    /**
     * Needs both an HTTP status in the 2xx range and a parsed body; a successful response with an
     * empty body returns false.
     */
    public static boolean isResponseOk(Response response) {
        if (response == null) {
            return false;
        }
        return response.isSuccessful() && response.body() != null;
    }

    /**
     * Opens this app's system details page; NEW_TASK lets a non-activity context start it.
     */
    public static void openAppSettings(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
        }
    }

    public static boolean hasSafPermission(Context context) {
        return SdCardHelper.hasPersistedPermission();
    }

    /**
     * Shows at most two decimals and drops trailing zeros, so 1.5 gives "1.5", 2.0 gives "2" and
     * 1.234 gives "1.23". The decimal separator follows the default locale.
     */
    public static String formatDecimal(double value) {
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(value);
    }

    /**
     * Creating the image directory with mkdirs also creates the data directory above it; the
     * return values of mkdirs are not checked.
     */
    public static void createAppDirs(Context context) {
        File dataDir = new File(AppUtils.getAppDataDir(context));
        File imagePathDir = new File(AppUtils.getImageDir(context));
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        if (!imagePathDir.exists()) {
            imagePathDir.mkdirs();
        }

    }

    /**
     * Builds three lines, each with a resource label: brand-model-SDK level, then app label-fixed
     * version text, then the default locale. Each line ends with '\n', so text can be appended
     * straight after.
     */
    public static String getDeviceInfo(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(StringRes.device_info)).append(":")
                .append(getDeviceBrand()).append("-").append(getDeviceModel()).append("-")
                .append(getSdkVersion()).append("\n").append(context.getString(StringRes.version_info)).append(":")
                .append(getLocaleAppName(context)).append('-')
                .append("2.3.6(001)")
                .append("\n").append(context.getString(StringRes.language_use)).append(":").append(Locale.getDefault()).append('\n');
        return builder.toString();
    }

    public static String getClientInfo() {
        // The parts are separated by underscores, with the OS release and device model appended at
        // the end.
        return "Android_10002_2.3.6(001)_" + Build.VERSION.RELEASE + "_" + Build.MODEL;
    }

    /**
     * The result starts with a space, meant to be appended after a price. Only 1, 3, 12 and 60
     * months have a label; any other value gives "" with no leading space.
     */
    public static String getPeriodLabel(Context context, int months) {
        StringBuilder builder = new StringBuilder(" ");
        if (months == 1) {
            return builder.append(context.getString(StringRes.monthly)).toString();
        }
        if (months == 3) {
            return builder.append(context.getString(StringRes.quarterly)).toString();
        }
        if (months == 12) {
            return builder.append(context.getString(StringRes.yearly)).toString();
        }
        if (months == 60) {
            return builder.append(context.getString(StringRes.permantly)).toString();
        }
        return "";
    }


    public static String getLocaleAppName(Context context) {
        return getAppNameForLocale(context, Locale.getDefault());
    }

    /**
     * The configuration is copied so that changing its locale does not alter the resources of the
     * context passed in. A context built for the copy then resolves the app label in locale l.
     * This needs the label to be a string resource; when labelRes is 0, getString throws.
     */
    public static String getAppNameForLocale(Context context, Locale l) {
        Resources r = context.getResources();
        Configuration c = new Configuration(r.getConfiguration());
        c.setLocale(l);
        return context.createConfigurationContext(c).getString(context.getApplicationInfo().labelRes);
    }

    public static void showUnhideDialog(Activity context, String originalPath, String newDirTitle, String newDetailPath, final UnhidePathChooseDialog.ConfirmListener listener) {
        UnhidePathChooseDialog dialog = new UnhidePathChooseDialog(context);
        dialog.setOriginalPath(originalPath);
        dialog.setNewDirTitle(newDirTitle);
        dialog.setNewDetailPath(newDetailPath);
        dialog.setConfirmListener(listener);
        dialog.show();
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Reads the versionCode field; on NameNotFoundException it returns 0, which is below any real
     * version code.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "Unknown";
        }
    }

    /**
     * Uses the platform's EMAIL_ADDRESS pattern, which is not the same rule as isValidEmail;
     * maskAccount uses isValidEmail.
     */
    public static boolean isEmail(String str) {
        if (str != null && !str.equalsIgnoreCase("")) {
            return Patterns.EMAIL_ADDRESS.matcher(str).matches();
        }
        return false;
    }

    //判断邮箱和手机号码都是账号
    public static String maskAccount(String account) {
        if (isValidEmail(account) || isValidPhone(account)) {
            int length = account.length();
            StringBuffer buffer = new StringBuffer();
            buffer.append(account.subSequence(0, 3)).append("*****").append(account.substring(length - 4, length));
            return buffer.toString();
        }
        return account;
    }

    /**
     * After '-' and '+' are removed, "[0-9]*" also matches the empty string, so "" and "+-" both
     * return true.
     */
    public static boolean isDigits(String number) {
        if (!TextUtils.isEmpty(number)) {
            number = number.replace("-", "").replace("+", "").trim();
        }
        String regex = "[0-9]*";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(number);
        return m.matches();
    }

    /**
     * On scoped storage this returns true without checking runtime permissions; otherwise both
     * storage permissions are required.
     */
    public static boolean hasStorageAccess(Context context) {
        if (isScopedStorage()) {
            return true;
        }
        return hasStoragePermission(context);
    }

    public static void showOperationFailed(Activity activity) {
        showToastMessage(activity, activity.getString(StringRes.operation_failed));
    }

    public static void setViewVisible(View view, boolean visible) {
        // GONE, not INVISIBLE, so a hidden view also gives up its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static boolean isAndroid13OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /** The MediaStore URI of the image with this _ID. */
    public static android.net.Uri getImageContentUri(String id) {
        // Long.parseLong throws NumberFormatException for an id that is not a number; the same
        // applies in getVideoContentUri.
        return android.content.ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
    }

    /** The MediaStore URI of the video with this _ID. */
    public static android.net.Uri getVideoContentUri(String id) {
        return android.content.ContentUris.withAppendedId(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
    }

    /**
     * Both read and write permissions must be granted; one of them alone returns false.
     */
    public static boolean hasStoragePermission(Context context) {
        int readStoragePermissionState = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStoragePermissionState = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean readPermissionGranted = (readStoragePermissionState == PackageManager.PERMISSION_GRANTED);
        boolean writePermissionGranted = (writeStoragePermissionState == PackageManager.PERMISSION_GRANTED);
        return readPermissionGranted && writePermissionGranted;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Returns what FileTypeDetector.detectExtension gives for the file's path; no digest is
     * computed here. A null or missing file gives "".
     */
    public static String getFileHash(File file) {
        if (file != null && file.exists()) {
            return FileTypeDetector.detectExtension(file.getPath());
        }
        return "";
    }

    /**
     * Takes the main thread's stack, not the caller's, one frame per line, and only when isDebug()
     * is true.
     */
    public static void logStackTrace() {
        if (isDebug()) {
            StringBuilder sb = new StringBuilder();
            StackTraceElement[] elements = Looper.getMainLooper().getThread().getStackTrace();
            for (StackTraceElement element : elements) {
                sb.append(element.toString() + "\n");
            }
            AppUtils.logTagged("StackTrace", sb.toString());
        }
    }

    /**
     * "0k" is returned only when the size calculation itself throws; getDirSize catches its own
     * errors, so that is uncommon.
     */
    public static String getFormattedFileSize(File file) {
        try {
            return formatFileSize(getDirSize(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0k";
    }

    /**
     * Adds file lengths and recurses into subdirectories. listFiles returns null for a plain file
     * or an unreadable directory, and the exception that follows is caught, so a single file
     * passed directly counts as 0. A failure partway through keeps what has been summed so far.
     */
    public static long getDirSize(File dir) {
        long size = 0;
        try {
            for (File file : dir.listFiles()) {
                if (file.isDirectory()) {
                    size += getDirSize(file);
                } else {
                    size += file.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * message, okRes and cancelRes are string resource ids. Zero for okRes or cancelRes leaves
     * that button out, and the negative callback is attached only when the cancel button exists.
     */
    public static void showIconDialog(Activity activity, int message, int okRes, int cancelRes, int iconRes, MaterialDialog.SingleButtonCallback listener, MaterialDialog.SingleButtonCallback ncl) {
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            View root = View.inflate(activity, LayoutRes.dialog_text_with_icon, null);
            TextView textView = root.findViewById(ViewIds.tv_content);
            textView.setText(message);
            ImageView iv_img = root.findViewById(ViewIds.iv_icon);
            iv_img.setImageResource(iconRes);
            builder.customView(root, false);
            if (okRes != 0) {
                builder.positiveText(okRes);
                builder.onPositive(listener);
            }
            if (cancelRes != 0) {
                builder.negativeText(cancelRes);
                builder.negativeColor(activity.getResources().getColor(ColorRes.black_transparent_50_percent));
                builder.onNegative(ncl);
            }
            MaterialDialog dialog = builder.build();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.logException(e);
        }
    }

    public static void showIconDialogDefault(Activity activity, int message, int okRes, int iconRes, MaterialDialog.SingleButtonCallback listener) {
        showIconDialog(activity, message, okRes, 0, iconRes, listener, null);
    }

    /**
     * Skipped when isActivityAlive is false, since showing a dialog on a finishing or destroyed
     * activity would fail.
     */
    public static void showInfoDialog(Activity activity, int title, int message, MaterialDialog.SingleButtonCallback okLisener) {
        if (!isActivityAlive(activity)) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title(title).content(message).positiveText(StringRes.get_it).onPositive(okLisener);
        builder.contentColor(activity.getResources().getColor(ColorRes.black));
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    public static void showConfirmDialog(Activity activity, int title, int message, MaterialDialog.SingleButtonCallback okLisener) {
        if (!isActivityAlive(activity)) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title(title).content(message).negativeText(StringRes.cancel).positiveText(StringRes.confirm).onPositive(okLisener);
        builder.contentColor(activity.getResources().getColor(ColorRes.black));
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Shows without the isActivityAlive guard that showConfirmDialog uses, and the same holds for
     * showActionDialog and showDialogWithButtons.
     */
    public static void showConfirmDialogWithText(Activity activity, int title, String message, MaterialDialog.SingleButtonCallback okLisener) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title(title).content(message).negativeText(StringRes.cancel).positiveText(StringRes.confirm).onPositive(okLisener);
        builder.contentColor(activity.getResources().getColor(ColorRes.black));
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * ncl may be null, in which case the negative button only dismisses the dialog.
     */
    public static void showActionDialog(Activity activity, int title, String message, int okRes, int cancelRes, MaterialDialog.SingleButtonCallback listener, MaterialDialog.SingleButtonCallback ncl) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title(title).content(message).positiveText(okRes).negativeText(cancelRes).onPositive(listener);
        builder.negativeColor(activity.getResources().getColor(ColorRes.black_transparent_50_percent));
        builder.onNegative(ncl);
        builder.contentColor(activity.getResources().getColor(ColorRes.black));
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    public static void showMessageDialog(Activity activity, String title, String message, MaterialDialog.SingleButtonCallback listener) {
        if (!isActivityAlive(activity)) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title(title).content(message).positiveText(StringRes.get_it).onPositive(listener);
        builder.contentColor(activity.getResources().getColor(ColorRes.black));
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    public static void showDialogWithMessage(Activity activity, String title, String message, MaterialDialog.SingleButtonCallback listener) {
        if (!isActivityAlive(activity)) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title(title).content(message).negativeText(StringRes.cancel).positiveText(StringRes.confirm).onPositive(listener);
        builder.contentColor(activity.getResources().getColor(ColorRes.black));
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * cancelable(false) means Back and outside taps do not close the dialog; only the two buttons
     * do.
     */
    public static void showDialogWithButtons(Activity activity, String title, String message, String okText, String cancelText, MaterialDialog.SingleButtonCallback listener, MaterialDialog.SingleButtonCallback ncl) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title(title).content(message).negativeText(cancelText).positiveText(okText).onPositive(listener).cancelable(false)
                .negativeColor(activity.getResources().getColor(ColorRes.black_transparent_50_percent))
                .onNegative(ncl);
        builder.contentColor(activity.getResources().getColor(ColorRes.black));
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Works on the last path segment, then removes spaces and the two-character sequences
     * backslash-n and backslash-r. With no '.', lastIndexOf returns -1 and the whole name comes
     * back. For example, "/a/my pic.JPG" gives "JPG", with case kept.
     */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = new File(path).getName().replace(" ", "").replace("\\n", "").replace("\\r", "");
        return name.substring(name.lastIndexOf(".") + 1);
    }

    /**
     * Works on the whole path, not the file name, so a dot in a folder name counts: "/dir.x/file"
     * gives "x/file".
     */
    public static String getExtensionFromPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            String str = path.replace(" ", "").replace("\\n", "").replace("\\r", "");//这里只是剔除路径中的特殊符号号
            return str.substring(str.lastIndexOf(".") + 1, str.length());//获取文件后缀名
        }
        return "";
    }

    /**
     * Returns the text after the last separator, so a path ending in '/' names its final folder.
     */
    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /**
     * @return 3 for gif, 1 for photo, 2 for video, 4 for any other format
     */
    public static int getFileType(String extension, Context context) {
        // The extension is compared in lower case, and the GIF set is checked before the photo
        // set, so an extension in both sets gives 3. An analytics event is logged for each
        // outcome.
        if (MediaTypes.GIF_EXTENSIONS.contains(extension.toLowerCase())) {
            AnalyticsUtil.logEvent("hide_gif", context);
            return 3;
        }
        if (MediaTypes.PHOTO_EXTENSIONS.contains(extension.toLowerCase())) {
            AnalyticsUtil.logEvent("hide_photo", context);
            return 1;
        }
        if (MediaTypes.VIDEO_EXTENSIONS.contains(extension.toLowerCase())) {
            AnalyticsUtil.logEvent("hide_video", context);
            return 2;
        }
        AnalyticsUtil.logEvent("hide_other", context);
        // An unrecognised extension also sends an error report with the device details.
        showReport(context, "unsupported format: " + extension + "\n" + getDeviceInfo(context));
        return 4;
    }

    public static boolean isNonEmptyFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            File file = new File(path);
            // A missing file and an empty file both return false.
            return file.exists() && file.length() > 0L;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getAppDataDir(Context context) {
        // Every directory helper below builds on this root, so changing it moves the image,
        // database and MMKV storage together.
        folder.FolderHelper bean = StoragePathUtil.createFolderHelper("com.garverix.secretgallery2");
        return bean.getTempBackupPath(context);
    }

    public static String getImageDir(Context context) {
        return getAppDataDir(context) + "/Image";
    }

    public static String getDatabaseDir(Context context) {
        return getAppDataDir(context) + "/DataBase";
    }

    public static String getDatabaseFilePath(Context context) {
        return getDatabaseDir(context) + File.separator + "sneaker.db";
    }

    /**
     * Decodes the image, recompresses it as JPEG to under 300 KB, and Base64-encodes the result.
     * Any failure, including checked IOException, is rethrown unchecked through sneakyThrow, so
     * callers see it without a throws clause.
     */
    public static String imageUriToBase64(Uri imageUri) {
        try (InputStream in = SneakerApplication.getInstance().getContentResolver().openInputStream(imageUri)) {
            byte[] data = compressBitmap(BitmapFactory.decodeStream(in), 300);
            return Base64Helper.encodeBytes(data, 0, data.length);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Compresses at quality 100, then retries at 90, 80 and so on down to 0 until the size in
     * whole KB is below maxSize. For example, with maxSize 300, 400 KB at 100 gives way to 320 KB
     * at 90 and then 250 KB at 80, where it stops. After quality 0 the loop ends even if the data
     * is still too large. The bitmap is always recycled, so callers must not use it afterwards.
     */
    public static byte[] compressBitmap(Bitmap image, final int maxSize) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int options = 90;
            // Integer division rounds down, so 307199 bytes count as 299 KB and already pass a
            // limit of 300.
            while (baos.toByteArray().length / 1024 >= maxSize && options >= 0) {
                baos.reset();
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);
                options -= 10;
            }
            return baos.toByteArray();
        } finally {
            if (image != null) {
                image.recycle();
            }
        }

    }

    public static String getMimeType(Context context, String filePath) {
        // The context is unused. The result is null when the extension has no known MIME type.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(filePath).toLowerCase());
    }

    public static String getCameraDirectory(Context context) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return new File(dir, "/SecretGallery").getAbsolutePath();
    }

    public static boolean shareFile(Context context, String path) {
        Uri uri = getFileUri(context, path);
        return shareUri(context, uri);
    }


    public static Uri getFileUri(Context context, String path) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return FileProvider.getUriForFile(context, "com.garverix.secretgallery2.fileprovider", new File(path));
        } else {
            return Uri.fromFile(new File(path));
        }
    }

    /**
     * Gives the same result as getFileUri, since "above M" and "N or later" cover the same
     * versions.
     */
    public static Uri getProviderUri(Context context, String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, "com.garverix.secretgallery2.fileprovider", new File(path));
        }
        return Uri.fromFile(new File(path));
    }

    /**
     * Returns false only when the chooser title resource is missing; other failures to start
     * propagate.
     */
    public static boolean shareUri(Context context, Uri uri) {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("*/*");
            context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(StringRes.share_send_to)));
            return true;
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    public static void openVideo(Activity activity, MediaFileInfo fileInfo) {
        Uri uri;
        // The file path is preferred; the stored URI is used only when there is no path.
        if (!TextUtils.isEmpty(fileInfo.getPath())) {
            uri = getFileUri(activity, fileInfo.getPath());
        } else {
            uri = fileInfo.getUri();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The read grant lets the chosen player open the content URI produced by getFileUri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "video/*");
        activity.startActivity(Intent.createChooser(intent, activity.getResources().getText(StringRes.share_send_to)));
    }

    public static void copyToClipboard(Activity activity, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);
    }

    public static void shareText(Activity activity, String subject, String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(shareIntent, activity.getString(StringRes.share_send_to));
        // The chooser is filtered by excludeSelfFromChooser so this app does not offer to receive
        // its own text.
        Intent newChooser = excludeSelfFromChooser(activity, chooser, shareIntent);
        activity.startActivity(newChooser);

    }

    /**
     * An exception during the check is logged and counts as alive.
     */
    public static boolean isActivityAlive(final Activity activity) {
        try {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                return true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return true;
        }

        return false;
    }

    /**
     * Any object that is neither an ErrorInfo nor a String is ignored.
     */
    public static void showToastObject(Context context, Object object) {
        if (object instanceof ErrorInfo) {
            ErrorInfo errorInfo = (ErrorInfo) object;
            String msg;
            msg = errorInfo.getMessage();
            showToastMessage(context, msg);
        } else if (object instanceof String) {
            showToastMessage(context, (String) object);
        }
    }

    public static void showSnackbar(Context context, View rootView, String message) {
        if (context == null) {
            return;
        }
        // As with showToastMessage, calls from any thread other than the main one are dropped.
        Looper current = Looper.myLooper();
        if (current != context.getMainLooper()) {
            return;
        }
        Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered in this process.
     */
    public static void sendLocalBroadcastAction(Context context, String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

    public static void sendLocalBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendBroadcastWithExtra(Context context, String action, String key, String value) {
        Intent intent = new Intent(action);
        // The extra is added only when both key and value are non-empty; otherwise the bare action
        // is sent.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            intent.putExtra(key, value);
        }
        AppUtils.sendLocalBroadcast(context, intent);
    }

    public static void sendBroadcastWithExtras(Context context, String action, Map<String, String> map) {
        Intent intent = new Intent(action);
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        AppUtils.sendLocalBroadcast(context, intent);
    }

    /**
     * A random int between the two bounds, both included, in either order.
     */
    public static int randomInRange(int a, int b) {
        int min = Math.min(a, b);
        // With (5, 2): min is 2 and nextInt(4) gives 0 to 3, so the result is 2 to 5. If the gap
        // plus one overflows int, nextInt throws IllegalArgumentException.
        return min + new java.util.Random().nextInt(Math.abs(a - b) + 1);
    }

    public static String formatDate(long milSecond, String dateFormat) {
        // "" + milSecond is never empty, so only an empty dateFormat returns "". The date is
        // formatted in the default time zone.
        if (TextUtils.isEmpty("" + milSecond) || TextUtils.isEmpty(dateFormat)) {
            return "";
        }
        Date date = new Date(milSecond);
        return new SimpleDateFormat(dateFormat, Locale.CHINA).format(date);
    }

    /**
     * Empty input returns 1, and a parse failure returns the current time. For example,
     * "2020-01-01" with secondDateFormat fails to parse and gives the time of the call.
     */
    public static long parseDateToMillis(String time, String dateFormat) {
        if (TextUtils.isEmpty(time) || TextUtils.isEmpty(dateFormat)) {
            return 1;
        }
        long startTime = System.currentTimeMillis();
        DateFormat format = new SimpleDateFormat(dateFormat);

        try {
            startTime = format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return startTime;
    }

    /**
     * Registered observers are notified of the hidden-file URI and the two MediaStore URIs before
     * the scan starts. The scan itself is asynchronous, so observers may query before the new
     * files are indexed.
     */
    public static void scanMediaFiles(Context context, String[] filePaths) {
        if (context == null) {
            return;
        }
        if (filePaths == null) {
            return;
        }
        try {
            Uri uri = HiddenFileContract.CONTENT_URI;
            notifyUriChange(context, uri);
            Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            notifyUriChange(context, videoUri);
            Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            notifyUriChange(context, imageUri);
            MediaScannerConnection.scanFile(context.getApplicationContext(), filePaths, null, null);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

    }

    public static void notifyUriChange(Context context, Uri uri) {
        if (context == null) {
            return;
        }
        // The third argument is syncToNetwork, set to false so no sync adapter is triggered.
        context.getContentResolver().notifyChange(uri, null, false);
    }

    /**
     * Returns true whenever something already exists at the path, even when it is a plain file
     * rather than a directory.
     */
    public static boolean createIfNotExist(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    /**
     * Returns the larger of the two rounded ratios, so the decoded image fits inside the requested
     * box. For example, 4000x3000 with 1000x1000 requested gives height 3 and width 4, so 4. When
     * both sides already fit, the result is 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
        }
        return inSampleSize;
    }


    /**
     * The uri argument is a file path. The first decode only reads the image dimensions, so that
     * the sample size can be chosen before the real, sampled decode.
     */
    public static File compressImageFile(Context context, String uri, String basePath, final int rqw, final int rqh) {

        File file = new File(uri);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        options.inSampleSize = AppUtils.calculateInSampleSize(options, rqw, rqh);

        options.inJustDecodeBounds = false;

        Bitmap bitmapDecode = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        // The destination file is returned even when decoding or writing failed, so callers should
        // check that it exists and is not empty.
        File destFile = new File(basePath);
        FileOutputStream ivOutputStream = null;
        try {
            try {
                ivOutputStream = new FileOutputStream(destFile);
                int quality = 90;
                bitmapDecode.compress(Bitmap.CompressFormat.JPEG, quality, ivOutputStream);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {

            try {
                if (ivOutputStream != null) {
                    ivOutputStream.flush();
                    ivOutputStream.close();
                }

                if (bitmapDecode != null) {
                    bitmapDecode.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return destFile;
    }

    /**
     * The bitmap is recycled in every case, so callers must not use it after this call.
     */
    public static void saveBitmapAsJpeg(String filePath, Bitmap bitmap) throws IOException {
        try {
            FileOutputStream outputStream = new FileOutputStream(filePath);
            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.close();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Tries each persisted grant as a tree root, following the path segments from the fourth one
     * on. For example, "/storage/1A2B-3C4D/DCIM/a.jpg" splits into "", "storage", "1A2B-3C4D",
     * "DCIM", "a.jpg", so the walk goes DCIM then a.jpg. The first grant under which the whole
     * walk succeeds is the one whose delete result is returned.
     */
    public static boolean deleteDocumentFile(Context context, String filePath) {
        if (AppUtils.hasSafPermission(context)) {
            List<UriPermission> uriPermissions = context.getContentResolver().getPersistedUriPermissions();
            for (UriPermission perm : uriPermissions) {
                DocumentFile documentFile = DocumentFile.fromTreeUri(context, perm.getUri());
                String[] subFilePaths = filePath.split("\\/");
                for (int i = 3, length = subFilePaths.length; i < length; i++) {
                    if (documentFile != null) {
                        String fileName = subFilePaths[i];
                        // Once findFile returns null, the remaining segments are skipped and the
                        // null is caught by the check below.
                        documentFile = documentFile.findFile(fileName);
                    }
                }
                if (documentFile == null) {
                    continue;
                }
                return documentFile.delete();
            }
        }
        return false;
    }

    /**
     * Uses the same segment walk as deleteDocumentFile, but creates what is missing: folders for
     * the middle segments, and a file with the MIME type from getMimeType for the last. A path
     * with three segments or fewer returns null.
     */
    public static DocumentFile getDocumentFile(Context context, String filePath) {
        if (AppUtils.hasSafPermission(context)) {
            List<UriPermission> uriPermissions = context.getContentResolver().getPersistedUriPermissions();
            for (UriPermission perm : uriPermissions) {
                if (SdCardHelper.isSdCardPermission(perm)) {
                    DocumentFile documentFile = DocumentFile.fromTreeUri(context, perm.getUri());
                    String[] subFilePaths = filePath.split("\\/");
                    for (int i = 3, length = subFilePaths.length; i < length; i++) {
                        if (documentFile != null) {
                            String fileName = subFilePaths[i];
                            if (i == length - 1) {
                                DocumentFile subDocFile = documentFile.findFile(fileName);
                                if (subDocFile == null) {
                                    subDocFile = documentFile.createFile(getMimeType(context, filePath), fileName);
                                }
                                return subDocFile;
                            } else {
                                DocumentFile subDocFile = documentFile.findFile(fileName);
                                if (subDocFile == null || !subDocFile.exists()) {
                                    // A segment that is missing or does not exist is created as a
                                    // directory; if createDirectory returns null, the walk stops
                                    // here.
                                    documentFile = documentFile.createDirectory(fileName);
                                } else {
                                    documentFile = subDocFile;
                                }
                            }
                        }
                    }
                    // only the first SD card grant is used
                    return null;
                }
            }
        }
        return null;
    }

    public static boolean deleteUri(Uri uri) {
        return deleteRecursively(new File(uri.getPath()));
    }

    public static boolean deletePath(String path) {
        return deleteRecursively(new File(path));
    }

    /**
     * Deletes children before their parent, because File.delete fails on a non-empty directory.
     * When a plain delete fails, deletion through the SD card document grant is tried next.
     * Results for individual children are not collected, so a child left behind makes its parent's
     * delete, and therefore the result, fail.
     */
    public static boolean deleteRecursively(File file) {
        if (!fileExists(file)) {
            return false;
        }
        if (file.isDirectory()) {
            String[] children = file.list();
            for (String child : children) {
                deleteRecursively(new File(file, child));
            }
            return file.delete() || deleteDocumentFile(SneakerApplication.getInstance(), file.getAbsolutePath());
        } else {
            try {
                boolean result = file.delete();
                if (!result) {
                    return deleteDocumentFile(SneakerApplication.getInstance(), file.getAbsolutePath());
                }
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean fileExists(File file) {
        if (file == null) {
            return false;
        }
        // The absolute form is also checked, so a relative path is resolved against the working
        // directory before being reported missing.
        return file.exists() || (file.getAbsoluteFile() != null && file.getAbsoluteFile().exists());
    }

    /**
     * A plain prefix test against the primary external storage root.
     */
    public static boolean isExternalStorage(File file) {
        if (file == null) {
            return false;
        }
        String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        return file.getAbsolutePath().startsWith(externalPath);
    }

    /**
     * Divides by 100 to two places with rounding half up: 12345 gives "123.45", 5 gives "0.05" and
     * -250 gives "-2.50".
     */
    public static String centsToYuan(int cents) {
        return String.valueOf(new BigDecimal(cents).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
    }

    /**
     * The dashes are removed, leaving 32 hex characters.
     */
    public static String generateUuid() {
        String tempUuid = null;
        try {
            UUID uuid = UUID.randomUUID();
            tempUuid = uuid.toString();
            tempUuid = tempUuid.replace("-", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempUuid;
    }

    /**
     * Starts the chooser only when an app can handle mailto:; otherwise, or on any exception,
     * returns false.
     */
    public static boolean sendEmail(Context context, String subject, String body, String emailAddress) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            Uri uri = Uri.fromParts("mailto", emailAddress, null);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
            if (intent.resolveActivity(context.getPackageManager()) != null) {

                context.startActivity(Intent.createChooser(intent, "Send email..."));
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean contactUs(Activity activity, CopyInfo copyInfo) {
        AnalyticsUtil.logEvent("contact_us", activity);
        String errorInfo = copyInfo == null ? "" : copyInfo.getMsg(activity);
        return sendFeedbackEmail(activity, errorInfo);
    }

    /**
     * The body holds the mail title, blank lines left for the user to write in, a closing line,
     * then a block between two "=====" rulers with the error (when there is one), the device
     * details and the user id.
     */
    private static boolean sendFeedbackEmail(Activity activity, String errorMessage) {
        StringBuilder sb = new StringBuilder(activity.getString(StringRes.mail_title));
        sb.append("\n\n\n\n\n\n\n");
        sb.append(activity.getString(StringRes.mail_end));
        sb.append("\n");
        sb.append("====================");
        sb.append("\n");
        if (!TextUtils.isEmpty(errorMessage)) {
            sb.append(activity.getString(StringRes.error_info));
            sb.append(":");
            sb.append(errorMessage);
            sb.append("\n");
        }
        sb.append(AppUtils.getDeviceInfo(activity));
        sb.append(activity.getString(StringRes.user_id));
        sb.append(":");
        sb.append(UserHelper.getUserId(activity));
        sb.append("\n");
        sb.append("====================");
        return AppUtils.sendEmail(activity, activity.getString(StringRes.technical_support), sb.toString(), ContactController.getInstance().getEmail2());
    }

    /**
     * Reads in 1 KB chunks. A non-file or a read error returns null. BigInteger.toString(16) drops
     * leading zero hex digits, so the text can be shorter than 32 characters.
     */
    public static String computeFileMd5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return bigInt.toString(16);
    }

    public static long getAvailableStorageBytes() {
        // These StatFs getters return int values, which are widened to long before they are
        // multiplied, so large volumes do not overflow.
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        return blockSize * availableBlocks;
    }

    /**
     * Creates the folder on first use, and returns the full path for fileName inside it.
     */
    public static String getPhotoVaultPath(String fileName) {
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File photoVaultDir = new File(absolutePath + File.separator + "PhotoVault");
        if (!photoVaultDir.exists()) {
            photoVaultDir.mkdirs();
        }
        return absolutePath + File.separator + "PhotoVault" + File.separator + fileName;
    }

    /**
     * Both streams are closed even when copying fails: the output first, then the input in the
     * outer finally.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        try {
            byte[] buf = new byte[8192];
            int readNum = 0;
            try {
                while ((readNum = is.read(buf)) != -1) {
                    os.write(buf, 0, readNum);
                }
            } finally {
                os.close();
            }
        } finally {
            is.close();
        }
    }

    public static ApiRequest passThroughRequest(Context context, ApiRequest request) {
        return request;
    }


    /**
     * Each unit is 1024 times the one before, and the unit is chosen by the lower bound. For
     * example, 1536 gives "1.5K", 1048576 gives "1M" and 500 gives "500B". Negative sizes fall
     * into the "B" case.
     */
    public static String formatFileSize(long size) {
        if (size < 1024L) {
            return formatDecimal(size) + "B";
        }
        if (size >= 1024L && size < 1048576L) {
            return AppUtils.formatDecimal((double) size / 1024L) + "K";
        } else if (size >= 1048576L && size < 1073741824L) {
            return AppUtils.formatDecimal((double) size / 1048576L) + "M";
        } else if (size >= 1073741824L && size < 1099511627776L) {
            return AppUtils.formatDecimal((double) size / 1073741824L) + "G";
        } else if (size >= 1099511627776L && size < 1125899906842624L) {
            return AppUtils.formatDecimal((double) size / 1099511627776L) + "T";
        } else if (size >= 1125899906842624L && size < 1152921504606846976L) {
            return AppUtils.formatDecimal((double) size / 1125899906842624L) + "P";
        } else if (size >= 1152921504606846976L) {
            return AppUtils.formatDecimal((double) size / 1152921504606846976L) + "E";
        }
        return "???";
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * -1 gives control back to the system brightness. Other values of 0 or less are raised to 1,
     * and the value is then scaled by 255: 128 gives about 0.502, and 255 gives 1.0.
     */
    public static void setScreenBrightness(Activity activityRef, int brightness) {
        Window window = activityRef.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (brightness == -1) {
            layoutParams.screenBrightness = -1f;
        } else {
            if (brightness <= 0) {
                brightness = 1;
            }
            float temp = (float) brightness / 255.0f;
            layoutParams.screenBrightness = temp;
        }
        window.setAttributes(layoutParams);
    }

    public static int getRandomInt(int min, int range) {
        // Gives min up to min + range - 1; range must be positive, or nextInt throws.
        return min + new Random().nextInt(range);
    }

    public static void logMessage(String message) {
    }

    public static void logTagged(String tag, String message) {
    }

    public static Bitmap createQrCode(String url, int width, int height) {
        String contentsToEncode = url;
        if (contentsToEncode == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = null;
        // UTF-8 is requested only when some character is above 0xFF; otherwise hints stay null and
        // ZXing uses its default encoding.
        String encoding = getQrEncoding(contentsToEncode);
        if (encoding != null) {
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        QRCodeWriter writer = new QRCodeWriter();
        BitMatrix bitMatrix = null;
        try {
            bitMatrix = writer.encode(contentsToEncode, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (IllegalArgumentException | WriterException e) {
            // Unsupported format
            return null;
        }
        // The matrix size is read back from the result and may differ from the width and height
        // requested.
        int actualWidth = bitMatrix.getWidth();
        int actualHeight = bitMatrix.getHeight();


        int[] pixels = new int[actualWidth * actualHeight];
        for (int y = 0; y < actualHeight; y++) {
            int offset = y * actualWidth;
            for (int x = 0; x < actualWidth; x++) {
                // Fills the pixel array row by row, set modules black and the rest white, matching
                // the stride passed to setPixels below.
                pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, actualWidth, 0, 0, actualWidth, actualHeight);
        return bitmap;
    }

    private static String getQrEncoding(CharSequence contents) {

        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    public static boolean openUrl(Activity activity, String uri) {
        Uri pageUri = Uri.parse(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, pageUri);
        // Starts only when some app handles the URI, so startActivity cannot throw
        // ActivityNotFoundException here.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only ApiRequest instances are filled in; any other object is returned untouched. The common
     * fields and the nonce (the current time) are set first, and the session key and uid only for
     * a signed-in user. generateSign is called after all of them, so moving it earlier would sign
     * before those values are in place.
     */
    public static <T> T prepareRequest(Context context, T request){
        if(request instanceof ApiRequest){
            ((ApiRequest)request).setAppType(10002);
            ((ApiRequest)request).setAppVersion(236001);
            ((ApiRequest)request).setNonce(System.currentTimeMillis());
            ((ApiRequest)request).setLocale(getLocaleString());
            ((ApiRequest)request).setDeviceId(getAndroidId(SneakerApplication.getInstance()));
            if(UserHelper.isLoggedIn(context)){
                ((ApiRequest)request).setSessionKey(UserHelper.getUserInfo(context).getSessionKey());
                ((ApiRequest)request).setUid(UserHelper.getUserInfo(context).getUid());
            }
            ((ApiRequest)request).generateSign();
        }
        return request;
    }

    /**
     * Gives text such as "en_US" or "zh_CN", as produced by Locale.toString.
     */
    public static String getLocaleString() {
        return Locale.getDefault().toString();
    }

    /**
     * Tests for "CN" anywhere in the locale text, so "zh_CN" and "en_CN" are true while "zh_TW" is
     * false.
     */
    public static boolean isChineseLocale() {
        boolean isChineseLanguage = false;

        try {
            Locale locale = Locale.getDefault();
            String language = locale.toString();
            isChineseLanguage = language.contains("CN");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isChineseLanguage;
    }

    /**
     * Tests for the "zh" language instead, so "zh_TW" is true here but false for isChineseLocale.
     */
    public static boolean isChineseLanguage() {
        Locale currentLocale = Locale.getDefault();
        return currentLocale.toString().contains("zh");
    }

    public static int secondsToMillis(int seconds) {
        // Overflows int above 2147483 seconds.
        return seconds * 1000;
    }

    public static void openWebPage(Context context, String uri) {
        // The locale and appType parameters are added to the URL before it is handed to
        // WebViewActivity; NEW_TASK lets any context start it.
        UrlParams paramsHelper = new UrlParams(uri);
        String tempUrl = paramsHelper.appendParam(uri, "locale", getLocaleString());
        tempUrl = paramsHelper.appendParam(tempUrl, "appType", "10002");
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", tempUrl);
        context.startActivity(intent);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the framework's own dimension; the method returns 0 when the resource is
        // absent.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
