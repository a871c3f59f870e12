/*
 * Hosts the app's home screen: a navigation drawer, a tab bar, a floating button and a recycler
 * list of albums that is reloaded from AlbumManager on every resume. The album count from the last
 * load decides whether the camera buttons open the camera or a purchase page. Tapping an album
 * opens the crop editor for its id, and a long press stacks an AlbumEditFragment over the drawer
 * layout. When that fragment reports a change through onAlbumChanged, the fragment is popped and
 * the list reloaded. The options menu shows its one action only while that fragment is on top.
 */
package com.brinedor.photoable;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.brinedor.Navigation.ScanCoachActivity;
import com.brinedor.Navigation.UpgradeActivity;
import com.brinedor.ad.FotoCustomReport;
import com.brinedor.appInfo.FDeviceInfos;
import com.brinedor.buy.BuyActivity;
import com.brinedor.buy.BuyType;
import com.brinedor.camera.CameraActivity;
import com.brinedor.photoable.scan.R;
import com.brinedor.photoable.view.AlbumEditFragment;
import com.brinedor.photoable.view.PhotoAbleTabLayout;
import com.brinedor.photoable.view.PhotoAlbumRecyclerView;
import com.brinedor.photoedit.CropPhotoEditActivity;

import java.util.List;

import nativead.WebBrowerActivity;

import unnamed.AppConfig;
import unnamed.AppUpdater;
import unnamed.AlbumInfo;
import unnamed.AlbumManager;
import unnamed.DensityUtils;
import unnamed.EventLogger;
import unnamed.TransitionAnimations;

/**
 * 首页
 */
public class PhotoAbleMainActivity extends FullscreenActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, AlbumEditFragment.OnAlbumChangeListener {

    /**
     * Also assigned by findViewById in initViews, so the field is set whether or not the generated
     * binding runs.
     */
    @BindView(R.id.mPhotoAlbumRecyclerView)
    PhotoAlbumRecyclerView mPhotoAlbumRecycerView;

    private PhotoAbleTabLayout tabLayout;

    /**
     * Album count from the most recent successful load. It stays 0 until the first load returns
     * and keeps its old value when a load returns a null list.
     */
    private int albumCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fresco is initialized before setContentView because the library must be ready before any
        // of its views in the layout are inflated.
        super.onCreate(savedInstanceState);
        // initialize Fresco
        Fresco.initialize(this);
        setContentView(R.layout.activity_photoable_main);
        initViews();
    }

    @Override
    public void invalidateOptionsMenu() {
        super.invalidateOptionsMenu();
    }

    @Override
    protected void onResume() {
        // The default tab is reselected and the albums are reloaded on every resume. This way,
        // albums made or edited in the camera, crop or edit screens show up on return.
        super.onResume();
        tabLayout.selectDefault();
        loadAlbums();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Wires the toolbar, the drawer toggle, the navigation colors and the click and list
     * listeners. It must run after setContentView, since every lookup here is by view id.
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's hamburger icon to the drawer, and syncState sets the icon
        // to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(getResources().getColorStateList(R.color.selectot_drawer_icon));
        navigationView.setItemTextColor(getResources().getColorStateList(R.color.selector_drawer_text));
        MenuItem menuItem = navigationView.getMenu().findItem(R.id.nav_new_function);
        // The title chosen here matches the branch taken in onNavigationItemSelected for this
        // item: the upgrade screen when a feature is unpurchased, the coach screen otherwise.
        if(AppConfig.hasUnpurchasedFeature(this)) {
            menuItem.setTitle(R.string.get_the_premuumversion);
        } else {
            menuItem.setTitle(R.string.view_functrion);
        }

        tabLayout = (PhotoAbleTabLayout) findViewById(R.id.photoAbleTabLayout);
        // tabSelectListener is a field initializer, so it is already set when initViews runs from
        // onCreate.
        tabLayout.setOnTabSelectListener(tabSelectListener);
        mPhotoAlbumRecycerView = (PhotoAlbumRecyclerView) findViewById(R.id.mPhotoAlbumRecyclerView);
        mPhotoAlbumRecycerView.setListener(albumListener);
        // The list shows this empty view when it has no albums, which is where the scan-now and
        // learn-more buttons below are reached.
        mPhotoAlbumRecycerView.setEmptyView(findViewById(R.id.mPhotoAlbumEmptyView));
        findViewById(R.id.btn_main_scannow).setOnClickListener(this);
        findViewById(R.id.tv_learn_more).setOnClickListener(this);
    }

    /**
     * Loads albums asynchronously. The callback records the count off the UI path and posts the
     * list update to the UI thread.
     */
    private void loadAlbums() {
        AlbumManager.getInstance().loadAlbums(new AlbumManager.Callback<List<AlbumInfo>>() {
            @Override
            public void onResult(boolean success, String msg, final List<AlbumInfo> albums) {
                if (albums != null) {

                    if (albums != null) {
                        albumCount = albums.size();
                    }

                    // The callback may arrive on a worker thread, so the view is only touched
                    // inside runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPhotoAlbumRecycerView.setDataList(albums);
                            // The refresh animation starts 200 ms after the data is set, giving
                            // the list a layout pass with the new data first.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mPhotoAlbumRecycerView.startUpdateRecylerView();
                                }
                            }, 200);
                        }
                    });
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photoable_drawer_menu, menu);
        return true;
    }

    /**
     * Hides every item, then shows the action_settings item, with the check-mark icon, only when
     * the top fragment is an AlbumEditFragment. For example, with no fragment added, the menu
     * shows nothing.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Fragment fragment = getTopFragment();
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(false);

            if (menu.getItem(i).getItemId() == R.id.action_settings) {
                if (fragment instanceof AlbumEditFragment) {
                    menu.getItem(i).setIcon(R.drawable.icon_edit_duihao_white);
                    menu.getItem(i).setVisible(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_settings is always reported as consumed. Only other items fall through to the
        // superclass.
        boolean consumed = true;
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Fragment fragment = getTopFragment();
            if (fragment instanceof AlbumEditFragment) {
                item.setIcon(R.drawable.icon_edit_duihao_white);
                item.setVisible(true);
            } else {
                item.setVisible(false);
            }
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    @SuppressWarnings("StatementWithEmptyBody")
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Every branch logs an event before acting, and the method returns true for all items,
        // including unknown ids.
        if (id == R.id.nav_help) {
            EventLogger.logEvent("PhotoAbleMainActivity", "nav_help");
            Intent intent = new Intent(this, ScanCoachActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_feedback) {
            EventLogger.logEvent("PhotoAbleMainActivity", "nav_feedback");
            Intent intent = new Intent(this, WebBrowerActivity.class);
            // The feedback page URL carries the device query from buildDeviceQuery, the app's own
            // UUID and two push tokens as query parameters. The page is opened in the in-app
            // browser through the webUriString extra.
            String queryPath = String.format("%s?%s&fotouuid=%s&token=%s&xgtoken=%s", "https://api.vendor.example/home/FeedMsg/",
                    buildDeviceQuery(), FotoCustomReport.getFOTOUUID(this), FotoCustomReport.googleToken, FotoCustomReport.xgToken);
            intent.putExtra("webUriString", queryPath);
            startActivity(intent);
        } else if (id == R.id.nav_policy) {
            EventLogger.logEvent("PhotoAbleMainActivity", "nav_policy");
            Intent intent = new Intent(this, WebBrowerActivity.class);
            String privacyPath = "http://www.vendor.example/privacy.html";
            intent.putExtra("webUriString", privacyPath);
            startActivity(intent);
        } else if (id == R.id.nav_new_function) {
            EventLogger.logEvent("PhotoAbleMainActivity", "nav_new_function");
            if(AppConfig.hasUnpurchasedFeature(this)) {
                startActivity(new Intent(this, UpgradeActivity.class));
            } else {
                Intent intent = new Intent(this, ScanCoachActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.nav_update) {
            EventLogger.logEvent("PhotoAbleMainActivity", "nav_update");
            // The final true argument is passed to AppUpdater as given; its meaning lies in that
            // class.
            AppUpdater.checkUpdate(this, getPackageName(), true);
        }

        return true;
    }

    /**
     * Shared by the floating button, the ad tip, the scan-now button and the scan tab. With
     * albumCount at 3 or more and canCreateAlbum true, it opens the purchase page for more albums.
     * With albumCount at 2, it always opens the camera.
     */
    private void openCameraOrBuy() {
        if (albumCount >= 3 && AppConfig.canCreateAlbum(this)) {

            Intent intent = new Intent(this, BuyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(AppConfig.buyTypeKey, BuyType.MORE_ABLUMS);
            intent.putExtras(bundle);
            startActivity(intent);

            EventLogger.logEvent("APPPAY_CLICK","mainfloatgoBuypage");
        } else {
            startActivity(new Intent(this, CameraActivity.class));
        }
        // The same transition is applied to both destinations because it runs after either
        // startActivity.
        overridePendingTransition(TransitionAnimations.getEnterAnim(), TransitionAnimations.getExitAnim());
    }

    private void openCropEditor(long id) {
        Intent intent = new Intent(this, CropPhotoEditActivity.class);
        intent.putExtra("ALBUMID", id);
        startActivity(intent);
        overridePendingTransition(TransitionAnimations.getEnterAnim(), TransitionAnimations.getExitAnim());
    }

    /**
     * Adds the editor on top of the whole drawer layout instead of replacing anything, and records
     * it on the back stack, so Back or popBackStackOrFinish removes it.
     */
    private void openAlbumEditor(AlbumInfo albumInfo) {
        AlbumEditFragment fragment = AlbumEditFragment.newInstance(albumInfo, this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.add(R.id.drawer_layout, fragment);
        transaction.addToBackStack(null);
        // commitAllowingStateLoss does not throw if the activity state has already been saved, but
        // the transaction may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }


    @Override
    public void onAlbumChanged() {
        popBackStackOrFinish();
        loadAlbums();
    }

    /**
     * Pops the topmost back-stack entry by its id, inclusively, so only that entry goes. Any
     * Throwable, including one from a call made after state was saved, is swallowed silently.
     */
    public void popBackStackOrFinish() {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 0) {
                FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
                fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction.commitAllowingStateLoss();
            } else {
                // With an empty back stack there is nothing to pop, so the activity itself closes.
                // DensityUtils.onPageClose below runs in both cases.
                finish();
                overridePendingTransition(TransitionAnimations.getEnterAnim(), TransitionAnimations.getExitAnim());
            }
            DensityUtils.onPageClose(this);
        } catch (Throwable e) {
        }
    }

    /**
     * Treats the last entry of the manager's fragment list as the top fragment. It returns null
     * when no fragment has been added, which makes both menu checks fail.
     */
    private Fragment getTopFragment() {
        Fragment owningFragment = null;
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {

            List<Fragment> fragmentList = fm.getFragments();
            if (fragmentList != null && fragmentList.size() > 0) {
                owningFragment = fragmentList.get(fragmentList.size() - 1);
            }
        }
        return owningFragment;
    }

    @Override
    public void onClick(View v) {
        // The null guard keeps a direct call with no view from failing on getId.
        if (v == null) return;
        switch (v.getId()) {
            case R.id.fab: {
                EventLogger.logEvent("PhotoAbleMainActivity", "fab");
                openCameraOrBuy();
                break;
            }
            case R.id.ad_tip: {
                EventLogger.logEvent("PhotoAbleMainActivity", "ad_tip");
                openCameraOrBuy();
                break;
            }
            case R.id.btn_main_scannow: {
                EventLogger.logEvent("PhotoAbleMainActivity", "btn_main_scannow");
                startScan();
                break;
            }
            case R.id.tv_learn_more: {
                EventLogger.logEvent("PhotoAbleMainActivity", "tv_learn_more");
                onLearnMore();
                break;
            }
        }
    }

    public void startScan() {
        openCameraOrBuy();
    }

    public void onLearnMore() {

    }

    /**
     * Tab 0 only logs; tab 1 logs and goes to the camera or purchase page. Any other position does
     * nothing.
     */
    PhotoAbleTabLayout.OnTabSelectListener tabSelectListener = new PhotoAbleTabLayout.OnTabSelectListener() {
        @Override
        public void onTabSelected(View view, int position) {
            switch (position) {
                case 0: {
                    EventLogger.logEvent("PhotoAbleMainActivity", "tablayout_albu");
                    break;
                }
                case 1: {
                    EventLogger.logEvent("PhotoAbleMainActivity", "tablayout_scan");
                    openCameraOrBuy();
                    break;
                }
            }
        }
    };

    /**
     * A click opens the crop editor for the album's id, and a long click opens the album editor
     * fragment.
     */
    PhotoAlbumRecyclerView.AlbumListener albumListener = new PhotoAlbumRecyclerView.AlbumListener() {
        @Override
        public void onAlbumClick(AlbumInfo albumInfo) {
            openCropEditor(albumInfo.getId());
        }

        @Override
        public void onAlbumLongClick(AlbumInfo albumInfo) {
            openAlbumEditor(albumInfo);
        }
    };


    /**
     * 构造提交处理参数
     */
    private String buildDeviceQuery() {
        // Joins device and app details as key=value pairs separated by ampersands, with the app id
        // fixed. The result is placed after the question mark of the feedback URL.
        return String.format("osver=%s&appid=%s&appver=%s&countrycode=%s&langcode=%s&prelang=%s&&devicetype=%s",
                FDeviceInfos.getOsVersion(), "com.brinedor.photoable",
                FDeviceInfos.getAppVersion(this),
                FDeviceInfos.getCountryCode(), FDeviceInfos.getLanguageCode(), FDeviceInfos.getPreferredLanguage(),
                FDeviceInfos.getDeviceType());
    }
}
