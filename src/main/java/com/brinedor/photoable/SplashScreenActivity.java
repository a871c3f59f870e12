/*
 * Launch screen that decides between going straight to the home activity and showing a two-page
 * guide. On create it resets its flags, requests the camera and storage permissions, and loads all
 * albums: success jumps to PhotoAbleMainActivity, failure marks the app as first-run and shows the
 * guide. Tapping the guide's scan area clears that first-run flag and opens the camera, and the
 * next onResume then moves on to the home screen. It also creates a launcher shortcut once and
 * runs other startup steps, each wrapped so that a failure does not stop the splash.
 */
package com.brinedor.photoable;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.brinedor.Navigation.ViewPagerAdapter;
import com.brinedor.ad.ApplicationState;
import com.brinedor.autowakeup.PushUtility;
import com.brinedor.camera.CameraActivity;
import com.brinedor.paycommon.AppPayFurtherHelpr;
import com.brinedor.photoable.scan.R;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import unnamed.AlbumManager;
import unnamed.AppConfig;
import unnamed.EventLogger;
import unnamed.PermissionRequest;
import unnamed.PrefsUtil;
import unnamed.ResultCallback;

public class SplashScreenActivity extends FullscreenActivity {
    private ViewPager guideViewPager;
    private CircleIndicator indicator;
    private RelativeLayout guideLayout;
    private RelativeLayout scanLayout;
    private ProgressBar progressBar;

    /**
     * True only after the guide's scan area is tapped in this instance. It keeps onResume from
     * leaving the splash before the user has gone through the guide.
     */
    private boolean guideScanned = false;

    @Override
    protected void onResume() {
        super.onResume();
        FlurryAgent.onPageView();

        // The flag defaults to true when it was never stored. Coming back from the camera after
        // the guide tap reads false, and because guideScanned is true the activity moves to the
        // home screen.
        boolean isFirstInApp = PrefsUtil.getBooleanFromPrefs(this,
                AppConfig.useInfoKey,
                AppConfig.isFirstInAppKey,
                true);
        if (!isFirstInApp && guideScanned) {
            goToMain();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onStart() {
        super.onStart();

        FlurryAgent.setCaptureUncaughtExceptions(false);
        FlurryAgent.setReportLocation(false);
        // 90 * 1000 is 90000 ms, so a return within 90 seconds continues the same analytics
        // session.
        FlurryAgent.setContinueSessionMillis(90 * 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enabled = false;
        guideScanned = false;

        // Album loading reports through a callback. On success the guide is hidden before leaving;
        // otherwise the first-run flag is forced back to true, so onResume will not jump ahead
        // until the user taps scan.
        ApplicationState.clearExistTime();

        setContentView(R.layout.splash_screen);
        guideLayout = (RelativeLayout) findViewById(R.id.guide_layout);
        progressBar = (ProgressBar) findViewById(R.id.loaddbbar);
        findViews();
        setupGuide();
        //校验SD卡的读写权限，相机权限
        new PermissionRequest(this)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean ok) {
                        //do nothing
                    }
                });

        try {
            AlbumManager.getInstance().loadAll(new AlbumManager.Callback<Boolean>() {
                @Override
                public void onResult(boolean success, String msg, Boolean ok) {
                    if (success && ok) {
                        guideLayout.setVisibility(View.GONE);

                        goToMain();
                    } else {
                        PrefsUtil.putBooleanToPrefs(SplashScreenActivity.this,
                                AppConfig.useInfoKey,
                                AppConfig.isFirstInAppKey,
                                true);
                        guideLayout.setVisibility(View.VISIBLE);
                    }

                    // The progress bar is hidden after either outcome.
                    progressBar.setVisibility(View.GONE);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

        SharedPreferences preferences = getSharedPreferences("signOfIcon", MODE_PRIVATE);
        // The marker is saved before the shortcut broadcast, so the shortcut is attempted only
        // once per install even if the broadcast fails. The new-user flag is set at the same time.
        if (!preferences.getBoolean("isCreatedIcon", false)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isCreatedIcon", true);
            editor.apply();
            createShortcut();
            PrefsUtil.putBoolean(getApplicationContext(),"appnewuser",true);
        }

        try {
            PushUtility.updateTimestampAfterAppUsed(PhotoAbleApplication.appContext);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            //初始化付费分组
            new AppPayFurtherHelpr(this, AppConfig.getPayGroups());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void findViews() {
        scanLayout = (RelativeLayout) findViewById(R.id.scan_layout);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        guideViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
    }

    private void setupGuide() {
        ViewGroup viewGroup1 = (ViewGroup) LayoutInflater.from(this)
                .inflate(R.layout.viewpager_guide_tip_1, guideViewPager, false);
        ViewGroup viewGroup2 = (ViewGroup) LayoutInflater.from(this)
                .inflate(R.layout.viewpager_guide_tip_2, guideViewPager, false);

        ArrayList<ViewGroup> viewGroups = new ArrayList<>(2);
        viewGroups.add(viewGroup1);
        viewGroups.add(viewGroup2);

        guideViewPager.setAdapter(new ViewPagerAdapter(viewGroups, this));
        indicator.setViewPager(guideViewPager);

        scanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent("SplashScreenActivity", "guide_scan_now");
                guideScanned = true;
                PrefsUtil.putBooleanToPrefs(SplashScreenActivity.this,
                        AppConfig.useInfoKey,
                        AppConfig.isFirstInAppKey,
                        false);
                Intent intent = new Intent(SplashScreenActivity.this, CameraActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * finish follows startActivity so that Back from the home screen does not return to the
     * splash. The fade transition is applied to this switch.
     */
    public void goToMain() {
        Intent intent = new Intent(this, PhotoAbleMainActivity.class);
        startActivity(intent);

        PhotoAbleApplication.isInitFailed = false;

        overridePendingTransition(R.anim.fade, R.anim.hold);
        finish();
    }

    /**
     * Asks the launcher, through the legacy install-shortcut broadcast, to add an icon that starts
     * this splash as a MAIN/LAUNCHER intent. The duplicate extra set to false asks it not to add a
     * second copy, and any exception is ignored.
     */
    private void createShortcut() {
        try {
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

            Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this,
                    R.drawable.icon);

            shortcut.putExtra("duplicate", false);

            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));

            Intent launchIntent = new Intent();
            launchIntent.setClass(this, SplashScreenActivity.class);
            launchIntent.setAction(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
            sendBroadcast(shortcut);

        } catch (Exception e) {

        }
    }
}
