/*
 * Presents a translucent share sheet for one rendered photo and routes each tap to a sharing
 * service. prepareShare must run first: on a background thread it renders the ImageLayer to a
 * bitmap, saves it as a PNG and stores both the bitmap and its file URI, and every share path then
 * reads one of them. The timeline button posts the bitmap through FacebookUtil, while the scroll
 * view's callback picks a service by its action name and mostly hands the file URI to ShareHelper.
 * Around most shares notifyShareStart and notifyShareEnd drive the caller's CropCallback loading
 * indicator, and a tap on the sheet's root view dismisses it.
 */
package com.brinedor.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.brinedor.photoable.PhotoAbleApplication;
import com.brinedor.photoable.scan.R;
import com.brinedor.savepagescrollview.ShareScrolladView;

import java.io.File;
import java.util.Calendar;

import unnamed.AppInstallChecker;
import unnamed.BitmapRenderer;
import unnamed.BitmapUtil;
import unnamed.CropCallback;
import unnamed.EventLogger;
import unnamed.FacebookUtil;
import unnamed.ImageFileSaver;
import unnamed.ImageLayer;
import unnamed.PrefsUtil;
import unnamed.ShareActionListener;
import unnamed.ShareHelper;

public class shareButtonContainerDialog extends DialogFragment {
    
    ImageButton timelineButton;
    
    /**
     * Row of service buttons; its ShareActionListener reports the chosen service as an action name
     * such as "sync_twitter".
     */
    ShareScrolladView shareScrollView;
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookUtil.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        
       
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        // A translucent theme with no title bar lets the screen beneath show around the share
        // buttons; taps on that area reach the root view's dismiss listener.
        setStyle(STYLE_NORMAL,android.R.style.Theme_Translucent_NoTitleBar);
        
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() is not available in onCreate, so the enter and exit animation style is
        // applied here, once the dialog and its window exist.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
       
    }
    
    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {

        View view = inflator.inflate(R.layout.view_sharecontainer, container, false);
        ButterKnife.bind( view);
        timelineButton =(ImageButton)view.findViewById(R.id.fbtimelinebutton);
        shareScrollView = (ShareScrolladView)view.findViewById(R.id.tShareScrollView1);

        
        timelineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click can arrive after the fragment has left its activity; without an
                // activity there is nothing to post from.
                if (getActivity() == null)
                    return;
                final Activity activity = getActivity();

                EventLogger.logEvent("ShareButtonClicked", "timeline");
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                
                // A positive photo year replaces the current year passed to the post. Month and
                // day always come from the current date.
                if (photoInfo.getPhotoYear()>0)
                    year = photoInfo.getPhotoYear();
                
                // Month comes from Calendar.MONTH and is zero-based, so March is passed as 2. The
                // bitmap is the one prepareShare rendered, so it is null until that thread has
                // finished.
                FacebookUtil.getInstance().postPhotoAfterLogin(activity, shareBitmap, year, Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
                        new FacebookUtil.UploadCallback() {
                        @Override
                        public void onUploadResult(boolean isFbInstalled, boolean isSuccess) {
                            // The upload callback can arrive after the fragment has left its
                            // activity, and then nothing is shown. A failed upload with Facebook
                            // installed shows no toast either.
                            if ( getActivity() ==null )
                                return ;
                            
                            if (!isFbInstalled)
                            {
                                Toast.makeText(shareButtonContainerDialog.this.getActivity(),R.string.shareFacebookNotInstall,Toast.LENGTH_SHORT).show();
                            }
                            else if (isSuccess) {
                                Toast.makeText(shareButtonContainerDialog.this.getActivity(), R.string.send_sucess, Toast.LENGTH_SHORT).show();
                                

                            } 
                           
                        }

                    });
            }
        });
        shareScrollView.setCallback(new ShareActionListener(){
            @Override
            public void onAction(String name, Object extra) {
                // Every action is logged under its raw name before dispatch, so an unknown name is
                // logged but otherwise ignored.
                EventLogger.logEvent("ShareButtonClicked", name);
                
                // Names are matched exactly with compareTo == 0. Each service branch other than
                // Instagram and "more" calls notifyShareStart before ShareHelper and
                // notifyShareEnd in its listener, ignoring both result flags.
                if (name.compareTo("sync_facebook") == 0)
                {
                    notifyShareStart();
                    
                    EventLogger.logEvent("SharePhotoClick", "fb");
                    
                    // getContext() is cast to Activity, so the sheet must be hosted by an
                    // Activity. The shared content is the saved PNG's file URI, not the bitmap.
                    ShareHelper.shareToFacebook((Activity)getContext(),  imageUri, name, extra,new ShareHelper.ShareResultListener() {
                        @Override
                        public void onShareResult(boolean isPostSucess, boolean isSucess) {
                            notifyShareEnd();
                        }
                    });
                }
                else   if (name.compareTo("sync_twitter") == 0)
                {
                    notifyShareStart();
                    
                    EventLogger.logEvent("SharePhotoClick", "twitter");
                    
                    ShareHelper.shareToTwitter((Activity)getContext(),  imageUri, name, extra, new ShareHelper.ShareResultListener() {
                        @Override
                        public void onShareResult(boolean isPostSucess,
                                boolean isSucess) {
                            notifyShareEnd();
                        }
                    });
                }
                else if (name.compareTo("sync_instagram") == 0)
                {
                    EventLogger.logEvent("SharePhotoClick", "instagram");
                    // Instagram is checked by its package name before anything is shared. When it
                    // is absent, only a long toast appears and no loading indicator is shown.
                    if (!AppInstallChecker.isAppInstalled(getContext(), "com.instagram.android"))
                    {
                        Toast.makeText(getContext(), getContext().getString(R.string.shareInstagramNotInstall),Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // Clears the stored "InstagramNew" flag and hides the scroll view's
                        // Instagram "new" view once the user actually reaches sharing.
                        PrefsUtil.putBoolean(getContext(), "InstagramNew", false);
                        shareScrollView.setInstagramNewViewVisibility(false);
                        
                        // Dimensions are read from the saved file. A square image, for example
                        // 1080 by 1080, is shared directly as a bitmap; any other shape, for
                        // example 1080 by 1350, opens PhotoShareToInstagramActivity with the file
                        // URI.
                        Point size = BitmapUtil.getImageSize(imageUri.getPath(), getContext());
                        
                        if (size.x == size.y)
                            shareBitmapToInstagram(shareBitmap);
                        else
                            openInstagramActivity();
                    }
                }
                else if (name.compareTo("sync_tumblr") == 0)
                {
                    notifyShareStart();
                    
                    EventLogger.logEvent("SharePhotoClick", "tumblr");
                    
                    ShareHelper.shareToTumblr((Activity)getContext(),  imageUri, name, extra,new ShareHelper.ShareResultListener() {
                        @Override
                        public void onShareResult(boolean isPostSucess, boolean isSucess) {
                            notifyShareEnd();
                        }
                    });
                }
                
                else if (name.compareTo("sync_sina") == 0)
                {
                    notifyShareStart();
                    
                    EventLogger.logEvent("SharePhotoClick", "sina");
                    
                    // Sina alone takes an extra string argument, and it is passed here as empty.
                    ShareHelper.shareToSina((Activity)getContext(),  imageUri, name, extra, "", new ShareHelper.ShareResultListener() {
                        @Override
                        public void onShareResult(boolean isPostSucess,
                                boolean isSucess) {
                            notifyShareEnd();
                        }
                    });
                }
                else if (name.compareTo("sync_qqzone") == 0)
                {
                    notifyShareStart();
                    EventLogger.logEvent("SharePhotoClick", "qqzone");
                    
                    ShareHelper.shareToQqZone((Activity)getContext(),   imageUri, name, extra, new ShareHelper.ShareResultListener() {
                        @Override
                        public void onShareResult(boolean isPostSucess,boolean isSucess) {
                            notifyShareEnd();
                        }
                    });
                }
                else if (name.compareTo("sync_qqweibo") == 0)
                {
                    notifyShareStart();
                    EventLogger.logEvent("SharePhotoClick", "qqweibo");
                    
                    ShareHelper.shareToQqWeibo((Activity)getContext(), imageUri, name, extra,  new ShareHelper.ShareResultListener() {
                        @Override
                        public void onShareResult(boolean isPostSucess, boolean isSucess) {
                            notifyShareEnd();
                        }
                    });
                    
                    
                }
                else if (name.compareTo("sync_qq") == 0)
                {
                    notifyShareStart();
                    EventLogger.logEvent("SharePhotoClick", "qq");
                    
                    ShareHelper.shareToQq((Activity)getContext(),  imageUri, name, extra,  new ShareHelper.ShareResultListener() {
                        @Override
                        public void onShareResult(boolean isPostSucess, boolean isSucess) {
                            notifyShareEnd();
                        }
                    });
                     
                }
                // Line分享
                else if (name.compareTo("sync_line") == 0)
                {
                    notifyShareStart();
                    EventLogger.logEvent("SharePhotoClick", "line");
                    
                    ShareHelper.shareToLine((Activity)getContext(),  imageUri, name, extra, new ShareHelper.ShareResultListener() {
                        @Override
                        public void onShareResult(boolean isPostSucess, boolean isSucess) {
                            notifyShareEnd();
                        }
                    });
                }
                else if (name.compareTo("sync_moment") == 0)
                {
                    notifyShareStart();
                    EventLogger.logEvent("SharePhotoClick", "moment");
                    
                    // The Moment and WeChat shares take no action name, unlike the other services.
                    ShareHelper.shareToMoment((Activity)getContext(),  imageUri, extra, new ShareHelper.ShareResultListener() {
                        @Override
                        public void onShareResult(boolean isPostSucess, boolean isSucess) {
                            notifyShareEnd();
                        }
                    });
                }
                else if (name.compareTo("sync_wechat") == 0)
                {
                    notifyShareStart();
                    EventLogger.logEvent("SharePhotoClick", "wechat");
                    
                    ShareHelper.shareToWechat((Activity)getContext(),  imageUri, extra, new ShareHelper.ShareResultListener() {
                        @Override
                        public void onShareResult(boolean isPostSucess, boolean isSucess) {
                            notifyShareEnd();
                        }
                    });
                }
                else if (name.compareTo("sync_more") == 0)
                {
                    EventLogger.logEvent("SharePhotoClick", "more");
                    
                    // Generic fallback: a system chooser for ACTION_SEND with the saved file as
                    // EXTRA_STREAM. No loading indicator is shown because the chooser reports no
                    // result back to this sheet.
                    Intent email = new Intent();  
                    email.setAction(android.content.Intent.ACTION_SEND);               
                    email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.photo_share_title));
                    email.putExtra(Intent.EXTRA_STREAM, imageUri);  
                    email.setType("image/jpeg");  
                    getContext().startActivity(Intent.createChooser(email, getResources().getText(R.string.photo_share_title)));
                }
                
                else  if (name.compareTo("sync_messenger") == 0)
                {
                    notifyShareStart();
                    
                    EventLogger.logEvent("SharePhotoClick", "Messenger");
                    
                    // Messenger receives only the file URI, without the action name or extra.
                    ShareHelper.shareToMessenger((Activity)getContext(),  imageUri, new ShareHelper.ShareResultListener() {
                        @Override
                        public void onShareResult(boolean isPostSucess, boolean isSucess) {
                            notifyShareEnd();
                        }
                    });
                }

            }
            
        });
        
        
        view.setOnClickListener( new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Clicks on the root layout close the sheet. Clicks on a button are consumed by
                // that button and do not reach here.
                shareButtonContainerDialog.this.dismiss();
                
            }
        });
        
        return view ;
    }
    /**
     * Receives showLoading and hideLoading. It may stay null, and then the notifications are
     * skipped.
     */
    CropCallback callback;
    /**
     * The layer passed to prepareShare; it is rendered for sharing and supplies the photo year
     * used by the timeline button.
     */
    private ImageLayer photoInfo;
    /**
     * Must be set before prepareShare, because prepareShare calls notifyShareStart immediately.
     */
    public void setCallback( CropCallback callback)
    {
        this.callback =callback;

    }
    /**
     * Written, together with imageUri, by prepareShare's background thread and read by the click
     * handlers; both are null until a render and save succeed.
     */
    private Bitmap shareBitmap;
    private Uri imageUri;
    /**
     * Renders on a background thread so the UI is not blocked. The callback gets showLoading
     * immediately and hideLoading once the work finishes, even if rendering throws. In that case
     * the sheet is dismissed.
     */
    public void prepareShare(ImageLayer photo)
    {
        notifyShareStart();
        photoInfo = photo;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    shareBitmap = BitmapRenderer.render(PhotoAbleApplication.appContext, photoInfo, true);
                    
                    // The same file name is passed on every call.
                    String path = ImageFileSaver.saveImage("insta_share.png",
                            shareBitmap);
                    File newFile = new File(path);
                    // Assigned last, so a failure while rendering or saving leaves imageUri as it
                    // was before this call (null on first use).
                    imageUri = Uri.fromFile(newFile);
                } catch (Throwable e) {
                    e.printStackTrace();
                    // With no picture saved there is nothing to share, so the sheet closes rather
                    // than offer a missing or an older picture.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // dismissAllowingStateLoss is used because this may run after the
                            // host's state was saved, when dismiss would throw.
                            dismissAllowingStateLoss();
                        }
                    });
                }
                
                // Runs on the background thread, so CropCallback.hideLoading is called off the
                // main thread, after success or failure alike.
                notifyShareEnd();
            }
        }).start();
    }
    
    private void notifyShareStart()
    {
        // Both notifiers tolerate a missing callback, so sharing still proceeds without a loading
        // indicator.
        if (callback !=null)
            callback.showLoading();
    }
    
    private void notifyShareEnd()
    {
        if (callback !=null)
            callback.hideLoading();
    }
    
    //======================== instagram share code  ============
    
    private void openInstagramActivity()
    {

        // Non-square images go through PhotoShareToInstagramActivity, which reloads the saved file
        // from "kimageuri"; the true flag ends up in its isShareToInstagram field.
        Intent intent = new Intent(getContext(),PhotoShareToInstagramActivity.class);
        intent.putExtra("KSHARETOINSTAGRAM", true);
        intent.putExtra("kimageuri", imageUri.toString());
        getContext().startActivity(intent);
    }
    
    private void shareBitmapToInstagram(Bitmap bitmap)
    {
        // Shows the loading indicator; hideLoading comes from the share listener below.
        notifyShareStart();
        
        if (bitmap != null)
        {
            ShareHelper.shareBitmapToInstagram((Activity)getContext(), bitmap,"sync_instagram",null,new ShareHelper.ShareResultListener() {
			
                @Override
                public void onShareResult(boolean isPostSucess,
                        boolean isSucess) {
                    
                    notifyShareEnd();
                    
                    // Records the outcome in the "shareStyle" preferences. shareName is always
                    // "sync_instagram"; ShareState becomes 1 when posted but not succeeded and 2
                    // when both flags are true. Otherwise ShareState is left untouched, so
                    // isPostSucess false keeps whatever state was stored before.
                    SharedPreferences sp = getContext().getSharedPreferences("shareStyle", Context.MODE_PRIVATE);
    				SharedPreferences.Editor editor = sp.edit();
    				editor.putString("shareName", "sync_instagram");
    				
    				if (isPostSucess && !isSucess)
    				{
    					editor.putInt("ShareState", 1);
    				}
    				else if (isPostSucess && isSucess)
    				{
    					editor.putInt("ShareState", 2);
    				}

    				// commit writes synchronously and returns only after the preferences are
    				// saved.
    				editor.commit();
                }
            });
        }
    }

    
    
}
