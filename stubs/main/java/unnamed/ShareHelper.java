// Stand-in for the maker's share SDK wrapper named unnamed.ShareHelper in the code (not served):
// each call sends the Android share intent (ACTION_SEND) for the picture to the target app's
// package, or to the system chooser when that package takes no such intent. A missing app is shown
// as not installed. The result listener is called exactly once: (true, true) once the intent is
// sent, (false, false) when nothing was sent.
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.brinedor.photoable.scan.R;

import java.io.File;
import java.io.FileOutputStream;

public class ShareHelper {
    public interface ShareResultListener {
        void onShareResult(boolean isPostSuccess, boolean isSuccess);
    }

    public static void shareToFacebook(Activity activity, Uri uri, String name, Object extra, ShareResultListener listener) {
        share(activity, uri, "com.facebook.katana", "Facebook", null, listener);
    }

    public static void shareToTwitter(Activity activity, Uri uri, String name, Object extra, ShareResultListener listener) {
        share(activity, uri, "com.twitter.android", "Twitter", null, listener);
    }

    public static void shareToTumblr(Activity activity, Uri uri, String name, Object extra, ShareResultListener listener) {
        share(activity, uri, "com.tumblr", "Tumblr", null, listener);
    }

    public static void shareToSina(Activity activity, Uri uri, String name, Object extra, String text, ShareResultListener listener) {
        share(activity, uri, "com.sina.weibo", "Weibo", text, listener);
    }

    public static void shareToQqZone(Activity activity, Uri uri, String name, Object extra, ShareResultListener listener) {
        share(activity, uri, "com.qzone", "Qzone", null, listener);
    }

    public static void shareToQqWeibo(Activity activity, Uri uri, String name, Object extra, ShareResultListener listener) {
        share(activity, uri, "com.tencent.WBlog", "Tencent Weibo", null, listener);
    }

    public static void shareToQq(Activity activity, Uri uri, String name, Object extra, ShareResultListener listener) {
        share(activity, uri, "com.tencent.mobileqq", "QQ", null, listener);
    }

    public static void shareToLine(Activity activity, Uri uri, String name, Object extra, ShareResultListener listener) {
        share(activity, uri, "jp.naver.line.android", "LINE", null, listener);
    }

    public static void shareToMoment(Activity activity, Uri uri, Object extra, ShareResultListener listener) {
        share(activity, uri, "com.tencent.mm", "WeChat", null, listener);
    }

    public static void shareToWechat(Activity activity, Uri uri, Object extra, ShareResultListener listener) {
        share(activity, uri, "com.tencent.mm", "WeChat", null, listener);
    }

    public static void shareToMessenger(Activity activity, Uri uri, ShareResultListener listener) {
        share(activity, uri, "com.facebook.orca", "Messenger", null, listener);
    }

    /** Saves the bitmap as a JPEG file and shares that. */
    public static void shareBitmapToInstagram(Activity activity, Bitmap bitmap, String name, Object extra, ShareResultListener listener) {
        Uri uri = null;
        try {
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File file = new File(dir != null ? dir : activity.getCacheDir(), "instagram_share.jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                    uri = Uri.fromFile(file);
                }
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uri == null) {
            report(listener, false);
            return;
        }
        share(activity, uri, "com.instagram.android", "Instagram", null, listener);
    }

    private static void share(Activity activity, Uri uri, String packageName, String appName, String text, ShareResultListener listener) {
        boolean sent = false;
        try {
            if (!AppInstallChecker.isAppInstalled(activity, packageName)) {
                Toast.makeText(activity, activity.getString(R.string.stub_app_not_installed, appName), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                if (text != null && text.length() > 0) {
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                }
                try {
                    activity.startActivity(new Intent(intent).setPackage(packageName));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(Intent.createChooser(intent, appName));
                }
                sent = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        report(listener, sent);
    }

    private static void report(ShareResultListener listener, boolean sent) {
        if (listener != null) {
            listener.onShareResult(sent, sent);
        }
    }
}
