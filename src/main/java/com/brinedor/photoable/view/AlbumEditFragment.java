/*
 * Shows an edit screen for one album, with its latest photo as the cover, an editable name, a
 * toolbar save action and a delete button. newInstance hands the album and a change listener to
 * the fragment, and onCreate looks the album up again by the id in its arguments when a recreated
 * fragment arrives without one. Saving and deleting both go through AlbumManager callbacks: a
 * progress HUD is shown before the call, dismissed in the callback, and the listener is told of
 * the change only on success. The cover is rendered on a background thread and applied on the UI
 * thread.
 */
package com.brinedor.photoable.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import bolts.Task;

import com.brinedor.photoable.scan.R;
import com.brinedor.photoedit.AbleEditText;

import java.util.concurrent.Callable;

import unnamed.AlbumInfo;
import unnamed.AlbumManager;
import unnamed.BitmapRenderer;
import unnamed.BitmapUtil;
import unnamed.ImageLayer;
import unnamed.ProgressHud;

public class AlbumEditFragment extends Fragment {

    @BindView(R.id.albumimageview)
    ImageView mAlbumimageView;
    @BindView(R.id.edittext_albumname)
    AbleEditText mAlbumNameEdittext;
    @BindView(R.id.btn_deletealbum)
    Button mBtnDeleteAlbum;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;


    /**
     * Callback the host receives after a successful save or delete, and when the toolbar's
     * navigation icon is pressed.
     */
    public interface OnAlbumChangeListener {
        void onAlbumChanged();
    }
    /**
     * Host used as the context for the delete toast; onAttach fills it.
     */
    Activity activity;
    /**
     * Album being edited, from newInstance or reloaded in onCreate. Saving writes the typed name
     * into this same object before passing it to updateAlbum.
     */
    AlbumInfo album;
    public OnAlbumChangeListener listener;
    /**
     * Bound to the delete button; it only opens the confirmation dialog, and deletion starts from
     * the dialog's Yes button.
     */
    @OnClick(R.id.btn_deletealbum)
    void onDeleteAlbum(){
        showDeleteDialog();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fallback covers an attach context that is not an Activity.
        if(context instanceof Activity){
            activity = (Activity) context;
        }else {
            activity = getActivity();
        }
        // A fragment restored after recreation has no listener of its own; its host is one.
        if (listener == null && context instanceof OnAlbumChangeListener) {
            listener = (OnAlbumChangeListener) context;
        }
    }

    /**
     * album and listener are set here. The album's id is also kept in the arguments Bundle, so a
     * fragment restored after recreation finds its album again in onCreate.
     */
    public static AlbumEditFragment newInstance(AlbumInfo album, OnAlbumChangeListener listener ){
        AlbumEditFragment fragment = new AlbumEditFragment();
        fragment.album =album;
        fragment.listener = listener;
        Bundle args = new Bundle();
        // The "albumId" key must match the one onCreate reads back.
        args.putLong("albumId", album.getId());
        fragment.setArguments(args);
        return fragment;


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment gets here with album null, and it relies on the arguments
        // newInstance set, so a fragment built another way has no id to read.
        if (album == null) {
            album = AlbumManager.getInstance().getAlbum(getArguments().getLong("albumId"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_editalbum, container, false);
        // Fills the @BindView fields and wires the delete click; those fields are null until this
        // call.
        ButterKnife.bind(this, rootView);
        // The cast requires the host activity to be an AppCompatActivity.
        AppCompatActivity appcompatActivity = (AppCompatActivity) getActivity();
        mToolbar.setTitle("");


        appcompatActivity.setSupportActionBar(mToolbar);
        appcompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The up arrow hides every toolbar menu item and reports to the listener; this code does
        // not close the fragment, so leaving the screen is up to the listener.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < mToolbar.getMenu().size(); i++) {
                    mToolbar.getMenu().getItem(i).setVisible(false);
                }

                if(listener!=null)
                    listener.onAlbumChanged();
            }
        });


        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the action_settings item saves: it shows the HUD, copies the typed name
                // into album, then asks AlbumManager to persist it.
                if (item.getItemId() == R.id.action_settings) {
                    showProgress();
                    album.setAlbumName(mAlbumNameEdittext.getText().toString());
                    AlbumManager.getInstance().updateAlbum(album, new AlbumManager.Callback<AlbumInfo>() {
                        @Override
                        public void onResult(boolean success, String message, AlbumInfo result) {
                            // Menu items are hidden whatever the outcome, the listener is told
                            // only on success, and the HUD is dismissed in every case.
                            for (int i = 0; i < mToolbar.getMenu().size(); i++) {
                                mToolbar.getMenu().getItem(i).setVisible(false);
                            }

                            if (success && listener != null) {
                                listener.onAlbumChanged();
                            }
                            dismissProgress();
                        }
                    });

                }
                // false tells the Toolbar the click was not consumed, even after a save has
                // started.
                return false;
            }
        });


        // Render the album cover off the UI thread, then show it on the UI thread.
        Task.callInBackground(new Callable() {
            @Override
            public Object call() {
                return loadImage();
            }

            public Boolean loadImage() {
                try {
                    // When the fragment is already detached there is no context to render with, so
                    // nothing is loaded.
                    if(getActivity() == null)
                        return false;
                    // The cover is the album's most recent photo, rendered with the fragment's
                    // activity as the context.
                    ImageLayer latestPhoto = AlbumManager.getInstance().getLatestPhoto(album.getId());
                    // The rotation amount passed to BitmapUtil.rotate is
                    // latestPhoto.getPhotoDegree().
                    final Bitmap bitmap = BitmapUtil.rotate(BitmapRenderer.render(getActivity(),latestPhoto,true),latestPhoto.getPhotoDegree());
                    // The bitmap is set through the UI-thread executor because views may only be
                    // changed on that thread.
                    Task.call(new Callable() {
                        @Override
                        public Object call() {
                            return applyBitmap();
                        }

                        public Boolean applyBitmap() {
                            mAlbumimageView.setImageBitmap(bitmap);
                            return true;
                        }

                    }, Task.UI_THREAD_EXECUTOR);
                } catch (Throwable throwable) {
                    // Any failure in lookup, rendering or rotation is printed and swallowed, which
                    // leaves the image view without a cover.
                    throwable.printStackTrace();
                }
                return true;
            }
        });
        // Taps on the name field's drawable are accepted and do nothing.
        mAlbumNameEdittext.setDrawableClickListener(new AbleEditText.DrawableClickListener() {
            @Override
            public void onDrawableClick(AbleEditText.DrawablePosition target) {

            }

        });


        // Pre-fills the name field when the album is known.
        if(album!=null){
            mAlbumNameEdittext.setText(album.getAlbumName());
        }


        return rootView;
    }



    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps the HUD and the delete dialog from outliving the fragment.
        dismissProgress();
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
    }



    /**
     * Built on the first delete tap and reused on later ones; only the No button sets it back to
     * null.
     */
    AlertDialog deleteDialog;
    /**
     * Non-null exactly while a HUD is shown; showProgress and dismissProgress keep this pairing.
     */
    private ProgressHud progressDialog;


    public void showProgress() {
        // Does nothing if a HUD is already shown or the fragment is detached, so overlapping calls
        // show one HUD and a single dismissProgress closes it.
        if (progressDialog == null && getActivity()!=null) {
            progressDialog = ProgressHud.createProgressHud(getActivity(), "", true, true,
                    new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling goes through dismissProgress so the field is cleared as
                            // well.
                            dismissProgress();
                        }
                    }, false);
        }
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field lets the next showProgress create a new HUD.
            progressDialog = null;
        }
    }

    private void showDeleteDialog() {
        // Created once and then reshown. The No button dismisses it and drops the reference, so
        // the next tap builds a fresh dialog.
        if (deleteDialog == null) {
            deleteDialog = new AlertDialog.Builder(getActivity(),R.style.style_dialog_cropedit_delete)
                    .setMessage(R.string.confirm_delete)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            showProgress();
                            AlbumManager.getInstance().deleteAlbum(album, new AlbumManager.Callback<AlbumInfo>() {
                                @Override
                                public void onResult(boolean success, String message, AlbumInfo result) {
                                    // The listener call and the toast happen only when the delete
                                    // succeeds and a listener is set; in every case the HUD is
                                    // then closed.
                                    if (success && listener != null){
                                        listener.onAlbumChanged();
                                        Toast.makeText(activity, R.string.delete_success, Toast.LENGTH_SHORT).show();

                                    }
                                    dismissProgress();
                                }
                            });
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dismissDeleteDialog();
                        }
                    }).create();
        }
        deleteDialog.show();
    }

    private void dismissDeleteDialog() {
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }

}
