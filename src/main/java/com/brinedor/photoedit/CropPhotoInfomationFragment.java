/*
 * Lets the user edit a photo's title, season and year, place and person, and saves them through
 * AlbumManager. onCreateView binds the views, renders the photo on a background task for display,
 * fills each field from the ImageLayer and builds a year and season picker that writes straight
 * into photo. Tapping the location field's right icon opens the map screen with the photo id;
 * onResume then reloads photo from AlbumManager and refreshes the place text. handleMenuItem
 * copies non-empty title and person text into photo, updates it and leaves through the
 * CropCallback once AlbumManager answers.
 */
package com.brinedor.photoedit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinedor.googlemap.GoogleMapMainActivity;
import com.brinedor.photoable.scan.R;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import unnamed.CropCallback;
import bolts.Task;
import unnamed.OptionsPickerView;
import unnamed.DensityUtils;
import unnamed.BitmapRenderer;
import unnamed.EventLogger;
import unnamed.AlbumManager;
import unnamed.ImageLayer;

/**
 * Build instances through newInstance: it is the only place in this class that sets callback and
 * photo.
 */
public class CropPhotoInfomationFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.photoimageview)
    ImageView photoImageView;

    @BindView(R.id.edittext_title)
    AbleEditText titleEdittext;

    @BindView(R.id.edittext_datetime)
    AbleTextView datatimeEdittext;

    @BindView(R.id.edittext_location)
    AbleEditText locationEdittext;

    @BindView(R.id.edittext_person)
    AbleEditText personEdittext;

    @BindView(R.id.vMasker)
    View datatimeMaskView;

    private ImageLayer photo;
    private CropCallback callback;
    private OptionsPickerView datePicker;
    /**
     * Parallel lists for the picker: entry i of seasons holds the four season names for
     * years.get(i).
     */
    private ArrayList<Integer> years = new ArrayList<>();
    private ArrayList<ArrayList<String>> seasons = new ArrayList<>();

    public static CropPhotoInfomationFragment newInstance(ImageLayer photo, CropCallback callback) {
        CropPhotoInfomationFragment fragment = new CropPhotoInfomationFragment();
        fragment.callback = callback;
        fragment.photo = photo;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cropphoto_information, container, false);
        ButterKnife.bind(this, view);
        EventLogger.logEvent("CropPhotoInfomationFragment", "oncreate");

        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        mToolbar.setTitle("");
        appCompatActivity.setSupportActionBar(mToolbar);
        appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventLogger.logEvent("CropPhotoInfomationFragment", "back");
                if (callback != null) {
                    callback.close();
                }
            }
        });

        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_share) {
                    handleMenuItem(item);
                }
                return false;
            }
        });

        Task.callInBackground(new Callable() {
            @Override
            public Object call() {
                return loadImage();
            }

            public Boolean loadImage() {
                try {
                    final Bitmap loadedBitmap = BitmapRenderer.render(getActivity(), photo, true);
                    Task.call(new Callable() {
                        @Override
                        public Object call() {
                            return showImage();
                        }

                        public Boolean showImage() {
                            // loadedBitmap is final so this UI-thread callable can read it.
                            photoImageView.setImageBitmap(loadedBitmap);
                            return true;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                } catch (Throwable th) {
                    // On failure the image view stays empty; this screen shows no loading
                    // indicator for the render.
                    th.printStackTrace();
                }
                return true;
            }
        });

        String title = photo.getPhotoTitle();
        String season = photo.getPhotoSeason();
        int year = photo.getPhotoYear();

        String person = photo.getPhotoPersonStr();
        String location = photo.getPositionName();

        if (title != null) {
            titleEdittext.setText(title);
        }

        // A year of 0 or below counts as unset, so the field keeps its layout text.
        if (year > 0) {
            // For example, season "Summer" and year 1995 show as "Summer 1995".
            datatimeEdittext.setText(season + " " + year);
        }


        if (location != null) {
            locationEdittext.setText(location);
        }

        if (person != null) {
            personEdittext.setText(person);
        }

        locationEdittext.setDrawableClickListener(new AbleEditText.DrawableClickListener() {
            @Override
            public void onDrawableClick(AbleEditText.DrawablePosition target) {
                if (target == AbleEditText.DrawablePosition.RIGHT) {
                    Intent intent = new Intent(getActivity(), GoogleMapMainActivity.class);
                    // The map screen receives the photo id under "PHOTOINFOFLAG".
                    intent.putExtra("PHOTOINFOFLAG", photo.getId());
                    getActivity().startActivity(intent);
                }
            }
        });

        datatimeEdittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventLogger.logEvent("CropPhotoInfomationFragment", "datatimeEdittext");
                if (getActivity() != null) {
                    DensityUtils.hideSoftInput(getActivity());
                    // datePicker is built by setupDatePicker at the end of onCreateView, before
                    // any click can arrive.
                    datePicker.show();
                }
            }
        });

        setupDatePicker();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Without a photo the screen closes through the callback and does nothing else.
        if (photo == null) {
            super.onResume();
            if (callback != null) {
                callback.close();
            }
            return;
        }

        // reload so a location picked on the map screen is shown
        photo = AlbumManager.getInstance().getPhoto(photo.getId());
        String location = photo.getPositionName();
        if (location != null) {
            locationEdittext.setText(location);
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setupDatePicker() {
        if (getActivity() != null) {
            datePicker = new OptionsPickerView<>(getActivity());
            // A recreated view builds the lists again from empty.
            years.clear();
            seasons.clear();
            // Covers 1800 through 2199, giving 400 years.
            for (int i = 1800; i < 2200; i++) {
                years.add(i);
                ArrayList<String> seasons = new ArrayList<>();
                seasons.add("Spring");
                seasons.add("Summer");
                seasons.add("Autumn");
                seasons.add("Winter");
                CropPhotoInfomationFragment.this.seasons.add(seasons);
            }
            datePicker.setPicker(this.years, this.seasons, false);
            datePicker.setCyclic(false, false, true);
            // Index 400 / 2 = 200 is year 2000, and season index 1 is "Summer".
            datePicker.setSelectOptions(this.years.size() / 2, 1);
            datePicker.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int option1, int option2, int option3) {
                    // option1 indexes both lists and option2 picks the season; option3 is not
                    // used.
                    photo.setPhotoYear(years.get(option1));
                    photo.setPhotoSeason(seasons.get(option1).get(option2));

                    // The mask is hidden once a date has been chosen.
                    datatimeMaskView.setVisibility(View.GONE);
                    datatimeEdittext.setText(photo.getPhotoSeason() + " " + photo.getPhotoYear());
                }
            });
        }
    }

    @Override
    protected void showLoading() {
        if (callback != null) {
            callback.showLoading();
        }
    }

    @Override
    protected void hideLoading() {
        if (callback != null) {
            callback.hideLoading();
        }
    }

    @Override
    public void goBack() {
        EventLogger.logEvent("CropPhotoInfomationFragment", "backclick");
        if (callback != null) {
            callback.finishEditing();
            callback.close();
        }
    }

    @Override
    public void handleMenuItem(MenuItem item) {
        EventLogger.logEvent("CropPhotoInfomationFragment", "rightclick");
        showLoading();
        // Empty fields leave the stored values untouched, so clearing a field does not erase a
        // title or person.
        if (titleEdittext.getText().length() > 0) {
            photo.setPhotoTitle(titleEdittext.getText().toString());
        }
        if (personEdittext.getText().length() > 0) {
            photo.setPhotoPersonStr(personEdittext.getText().toString());

        }
        AlbumManager.getInstance().updatePhoto(photo, new AlbumManager.Callback<ImageLayer>() {
            @Override
            public void onResult(boolean succeed, String message, ImageLayer result) {
                hideLoading();
                goBack();
            }
        });
    }

}
