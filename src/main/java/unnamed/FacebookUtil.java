/*
 * Logs a user into Facebook with publish permission and uploads a bitmap as a backdated photo
 * through the Graph API. One lazily created instance holds the CallbackManager. login replaces
 * that manager and registers a listener on the shared LoginManager. The hosting activity must
 * forward its onActivityResult here so the login outcome reaches that listener.
 * postPhotoAfterLogin chains login and uploadPhoto, and upload results come back through
 * UploadCallback.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class FacebookUtil {
    private CallbackManager callbackManager;
    private static FacebookUtil instance = null;

    public static FacebookUtil getInstance() {
        if (null == instance) {
            instance = new FacebookUtil();
        }
        return instance;
    }

    private FacebookUtil() {
        // Created up front so onActivityResult has a manager to forward to even before login runs.
        callbackManager = CallbackManager.Factory.create();
    }

    public void login(final Activity activity, final LoginCallback callback) {
        try {
            AccessToken.getCurrentAccessToken();
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
            // Each login makes a fresh manager and registers the listener below on it, so later
            // activity results must reach this same instance.
            callbackManager = CallbackManager.Factory.create();
            // Cancel and error both report false, and success reports true through handleSuccess.
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    handleSuccess(loginResult);
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onLoginResult(false);
                    }
                }

                @Override
                public void onError(FacebookException e) {
                    if (callback != null) {
                        callback.onLoginResult(false);
                    }
                }

                public void handleSuccess(LoginResult loginResult) {
                    if (callback != null) {
                        callback.onLoginResult(true);
                    }
                }
            });
            List<String> permissions = new ArrayList<>();
            permissions.add("publish_actions");
            // Starts the login UI; the outcome arrives later via onActivityResult, not from this
            // call.
            LoginManager.getInstance().logInWithPublishPermissions(activity, permissions);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public interface LoginCallback {
        public void onLoginResult(boolean succ);
    }
    
    public interface UploadCallback {
        /**
         * Both flags are true together on a successful upload, and both are false when there is no
         * token or an error was caught.
         */
        public void onUploadResult(boolean login, boolean succ);
    }

    public void postPhotoAfterLogin(final Activity activity, final Bitmap bitmap, final int year, final int month, final int day, 
    		final UploadCallback callback) {
        login(activity, new LoginCallback() {

            @Override
            public void onLoginResult(boolean succ) {
            	// The upload runs whatever the login outcome; uploadPhoto itself reports (false,
            	// false) when no access token is present.
            	uploadPhoto(bitmap, year, month, day, callback);
            }
        });
    }

    public void uploadPhoto(final Bitmap bitmap, final int year, final int month, final int day, final UploadCallback callback) {
        try {
            Calendar cal = Calendar.getInstance();
            // Calendar months are zero-based, so month 0 is January; the time of day keeps the
            // current clock.
            cal.set(year, month, day);
            // Keeps only the date plus a trailing literal T, so month 0 and day 5 give a string
            // ending in -01-05T.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy'-'MM'-'dd'T'");
            sf.setTimeZone(cal.getTimeZone());
            String backdateString = sf.format(cal.getTime());

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument is ignored and the full image goes into the
            // request body.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();

            Bundle bundle = new Bundle();
            bundle.putByteArray("source", byteArray);
            bundle.putString("backdated_time", backdateString);

            AccessToken accessToken = AccessToken.getCurrentAccessToken();

            // Without a current token no request is made, and the caller gets (false, false).
            if (accessToken == null) {
                if (callback != null) {
                    callback.onUploadResult(false, false);
                }
                return;
            }

            GraphRequest.Callback graphCallback = new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    // Success needs a non-empty "id" in the response. A response without one gets
                    // no callback, and an exception while reading it reports (false, false).
                    JSONObject result = response.getJSONObject();
                    Log.d("FbUtil", "result: " + response.toString());
                    try {
                        String success = null;
                        if (result.has("id")) {
                            success = result.getString("id");
                        }
                        if (!TextUtils.isEmpty(success)) {
                            if (callback != null) {
                                callback.onUploadResult(true, true);
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onUploadResult(false, false);
                        }
                    }
                }
            };
            // Posts to the photos edge of the token's user, so user id 123 gives the path
            // 123/photos.
            GraphRequest photoRequest = new GraphRequest(accessToken, accessToken.getUserId() + "/photos", bundle, HttpMethod.POST,
                    graphCallback);
            photoRequest.executeAsync();

        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onUploadResult(false, false);
            }
        }
    }
    
    /**
     * Call this in your activity result for callbackManager to get result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Forwards to whichever manager login last created, which is the one holding the
    	// registered listener.
    	if (callbackManager != null) {
    		callbackManager.onActivityResult(requestCode, resultCode, data);
    	}
    }
}
