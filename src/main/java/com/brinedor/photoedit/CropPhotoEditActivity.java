/*
 * Hosts the photo-editing pages in one container, with the album time line as the root page. Each
 * later page is added on top of the pages below it rather than replacing them, so the current page
 * is always the most recently added fragment in the container. Every page gets the shared
 * editCallback and uses it to open the next page, to close itself, to toggle the loading spinner
 * and to ask for reloads. The menu, the back key and activity results all go to whichever page is
 * on top.
 */
package com.brinedor.photoedit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinedor.camera.TimeLineFragment;
import com.brinedor.photoable.FullscreenActivity;
import com.brinedor.photoable.scan.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlbumManager;
import unnamed.CropCallback;
import unnamed.DensityUtils;
import unnamed.ImageLayer;
import unnamed.OrigPhotoInfo;
import unnamed.ProgressHud;
import unnamed.TransitionAnimations;

public class CropPhotoEditActivity extends FullscreenActivity  {

    private List<ImageLayer> photoItems = new ArrayList<>();


    /**
     * Holds the progress dialog while it is shown and is null otherwise, so showLoading can tell
     * whether one is already up.
     */
    private ProgressHud loadingDialog;
    /**
     * Looked up again on each onCreateOptionsMenu, because the menu is rebuilt for whichever page
     * is on top.
     */
    private MenuItem shareMenuItem;

    /**
     * The root page, added once in onCreate; callbacks reload it, and the share item falls back to
     * it.
     */
    TimeLineFragment timeLineFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result goes to the top page, whichever page started the request.
        Fragment cfragment = getCurrentFragment();
        if (cfragment != null) {
            cfragment.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @BindView(R.id.framecontianer)
    FrameLayout frameContianer;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropphoto);

        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // If the extra is missing, the id defaults to 0, and hasAlbum decides whether it is
        // accepted. An unknown album finishes the activity, and the return keeps any page from
        // being added.
        long albumId = getIntent().getLongExtra("ALBUMID" , 0L);
        if (!AlbumManager.getInstance().hasAlbum(albumId)) {
            finish();
            return;
        }

        showTimeLine(albumId);


    }

    private void showTimeLine(long albumid) {

        // The time line gets editCallback so it can open the edit page through openPhoto.
        timeLineFragment = TimeLineFragment.newInstance(albumid, editCallback);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.framecontianer,timeLineFragment);
        // The commit allows state loss, so it does not fail if the state has already been saved.
        ft.commitAllowingStateLoss();
    }



    private void showEditFragment(ImageLayer layer) {


        // The edit page gets every photo in the layer's album, together with the layer to start
        // from.
        CropPhotoEditFragment fragment = CropPhotoEditFragment.newInstance(AlbumManager.getInstance().getPhotosOfAlbum(layer.getAlbumId()),  layer , editCallback);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(TransitionAnimations.getEnterAnim(), TransitionAnimations.getExitAnim(), TransitionAnimations.getPopEnterAnim(), TransitionAnimations.getPopExitAnim());
        ft.add(R.id.framecontianer,fragment);
        ft.commitAllowingStateLoss();

    }

    private void showCreateFragment(ImageLayer photoItem,long fromAlbumid) {
        // Passes true here. showCreateFragmentForRecord passes false and gives an OrigPhotoInfo
        // instead of a layer.
        CropPhotoCreateFragment fragment = CropPhotoCreateFragment.newInstance(true,  fromAlbumid ,  photoItem , editCallback);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(TransitionAnimations.getEnterAnim(), TransitionAnimations.getExitAnim(), TransitionAnimations.getPopEnterAnim(), TransitionAnimations.getPopExitAnim());
        ft.add(R.id.framecontianer,fragment);
        ft.commitAllowingStateLoss();
    }

    private void showCreateFragmentForRecord(OrigPhotoInfo origPhotoInfo,long fromAlbumid) {
        CropPhotoCreateFragment fragment = CropPhotoCreateFragment.newInstance(false,  fromAlbumid ,  origPhotoInfo , editCallback);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(TransitionAnimations.getEnterAnim(), TransitionAnimations.getExitAnim(), TransitionAnimations.getPopEnterAnim(), TransitionAnimations.getPopExitAnim());
        ft.add(R.id.framecontianer,fragment);
        ft.commitAllowingStateLoss();
    }

    private void showFilterFragment(ImageLayer photoitem) {


        CropPhotoFilterFragment filterFragment = CropPhotoFilterFragment.newInstance(photoitem , editCallback);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(TransitionAnimations.getEnterAnim(), TransitionAnimations.getExitAnim(), TransitionAnimations.getPopEnterAnim(), TransitionAnimations.getPopExitAnim());
        ft.add(R.id.framecontianer,filterFragment);
        ft.commitAllowingStateLoss();


    }

    private void showInfoFragment(ImageLayer photoItem) {

        // Shows the layer's own record as the album manager holds it. If it is not found,
        // nothing opens.
        ImageLayer origPhoto = AlbumManager.getInstance().getPhoto(photoItem.getId());
        if (origPhoto != null) {

            CropPhotoInfomationFragment cropPhotoInfomationFragment = CropPhotoInfomationFragment.newInstance(origPhoto , editCallback);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(TransitionAnimations.getEnterAnim(), TransitionAnimations.getExitAnim(), TransitionAnimations.getPopEnterAnim(), TransitionAnimations.getPopExitAnim());
            ft.add(R.id.framecontianer,cropPhotoInfomationFragment);
            ft.commitAllowingStateLoss();

        }
    }



    /**
     * All pages share this one callback. Each method turns a page's request into an activity
     * action: opening a page, closing the top page, toggling the spinner or reloading data.
     */
    CropCallback editCallback = new CropCallback() {

        @Override
        public void close() {
            // 关闭编辑页面

            hideLoading();

            // The spinner is hidden first, so it cannot stay on screen after the page that started
            // it is gone.
            closeCurrentFragment();

        }

        @Override
        public void showLoading() {

            CropPhotoEditActivity.this.showLoading();
        }

        @Override
        public void hideLoading() {

            CropPhotoEditActivity.this.hideLoading();
        }

        @Override
        public void finishEditing() {


            // Reloads every edit page held by the manager, not just the top one, and then the time
            // line. A photo changed on a create, filter or info page then shows up in the pages
            // below it.
            FragmentManager fragmentManager = CropPhotoEditActivity.this.getSupportFragmentManager();
            if (fragmentManager != null) {
                List<Fragment> fragments = fragmentManager.getFragments();
                // The null and empty checks skip the loop when no fragments are added.
                if (fragments != null && fragments.size() > 0) {

                    for (Fragment fragment : fragments) {

                        if (fragment instanceof CropPhotoEditFragment) {
                            CropPhotoEditFragment editFragment = (CropPhotoEditFragment)fragment;
                            editFragment.reloadPhotos();

                        }
                    }
                }

                if (timeLineFragment != null) {
                    timeLineFragment.reloadData();
                }
            }

        }

        @Override
        public void onBackComplete() {
            // Reloads only the time line, unlike finishEditing(), which also reloads open edit pages.
            if (timeLineFragment != null) {
                timeLineFragment.reloadData();
            }
        }


        // This handler and the four after it only open a page. Each new page lands on top of the
        // container.
        @Override
        public void onCrop(ImageLayer photoItem, long fromAlbumid) {

            showCreateFragment(photoItem , fromAlbumid);
        }

        @Override
        public void onFilter(ImageLayer photoItem) {
            showFilterFragment(photoItem);
        }

        @Override
        public void onAddInformation(ImageLayer photoItem) {
            showInfoFragment(photoItem);
        }

        @Override
        public void openPhoto(ImageLayer layer) {
            showEditFragment(layer);
        }

        @Override
        public void onEditOriginal(OrigPhotoInfo origPhotoInfo, long fromAlbumid) {
            showCreateFragmentForRecord(origPhotoInfo , fromAlbumid);
        }


    };


    /**
     * Creates the dialog only when none is shown, so repeated calls do not stack spinners. The
     * cancel listener goes through hideLoading so the field is cleared, and the next call then
     * creates a new dialog.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog  = ProgressHud.createProgressHud(this, "", true, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    hideLoading();
                }
            }, false);
        }
    }

    /**
     * Dismisses the dialog and clears the field; with nothing shown it does nothing.
     */
    public void hideLoading() {

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    public void closeCurrentFragment() {

        DensityUtils.onPageClose(this);

        try {
            FragmentManager fragmentManager = getSupportFragmentManager();

            // findFragmentById gives the most recently added fragment in the container, which is
            // the page on top.
            Fragment frag = fragmentManager.findFragmentById(R.id.framecontianer);
            if (frag != null) {

                // The time line is the root page, so closing it closes the activity
                if (frag instanceof TimeLineFragment) {

                    finish();
                    overridePendingTransition(TransitionAnimations.getPopEnterAnim(), TransitionAnimations.getPopExitAnim());
                }
                else {
                    // Like the commits that open the pages, this one allows state loss, so a page
                    // also closes after the activity state is saved.
                    fragmentManager.beginTransaction().setCustomAnimations(TransitionAnimations.getPopEnterAnim(), TransitionAnimations.getPopExitAnim()).remove(frag).commitNowAllowingStateLoss();

                }

            }

        }catch (Throwable e) {

        }
    }


    @Override
    protected void onStop() {


        super.onStop();
    }

    @Override
    protected void onDestroy() {

        // Dismisses any spinner that is still shown before the activity is destroyed.
        hideLoading();

        super.onDestroy();
    }

    /**
     * The share item changes with the top page. The create page hides it. The filter and info
     * pages show it with the check icon. The time line clears its icon and shows the select text
     * as its title. Any other page, such as the edit page, keeps the item as inflated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cropphoto_edit, menu);

        // This runs when the menu is built or invalidated, so a page that changes the top fragment
        // has to invalidate the menu for these rules to apply again.
        Fragment curFragment = getCurrentFragment();

        shareMenuItem = menu.findItem(R.id.action_share);

        if (curFragment instanceof CropPhotoCreateFragment) {
            shareMenuItem.setVisible(false);
        }
        else if (curFragment instanceof CropPhotoFilterFragment) {

            shareMenuItem.setIcon(R.drawable.icon_edit_duihao_white);
            shareMenuItem.setVisible(true);

        }
        else if (curFragment instanceof CropPhotoInfomationFragment) {
            shareMenuItem.setIcon(R.drawable.icon_edit_duihao_white);
            shareMenuItem.setVisible(true);
        }
        else if (curFragment instanceof TimeLineFragment) {
            shareMenuItem.setIcon(0);
            shareMenuItem.setTitle(getResources().getString(R.string.select));
        }


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ret = false;
        // Handle item selection
        if (item.getItemId() == R.id.action_share) {
            // The share item is always consumed here. The top page decides what it does.
            handleShareItem(item);
            ret =  true;
        }
        else {
            ret =  super.onOptionsItemSelected(item);
        }

        return ret;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns the top page in the container, or null when nothing has been added yet.
     */
    private Fragment getCurrentFragment() {
        FragmentManager mFragmentManager = getSupportFragmentManager();

        if (mFragmentManager == null) {
            return null;
        }

        return mFragmentManager.findFragmentById(R.id.framecontianer);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean ret = false;
        // Back is always consumed. A top page that is a BaseFragment gets goBack, and
        // otherwise nothing happens, so the system never finishes the activity on back by itself.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof BaseFragment) {
                ((BaseFragment)fragment).goBack();
            }

            ret = true;
        }
        else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    private void handleShareItem(MenuItem item) {
        Fragment fragment = getCurrentFragment();
        // A BaseFragment on top handles the item itself. Otherwise the item goes to the root time
        // line.
        if (fragment instanceof BaseFragment) {
            ((BaseFragment)fragment).handleMenuItem(item);
        }
        else {
            timeLineFragment.handleMenuItem(item);

        }

    }
}
