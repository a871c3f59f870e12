/*
 * Runs a photo-capture screen on the legacy android.hardware.Camera API. onCreate picks the first
 * back camera, onResume opens it into a CameraPreview that sizes the preview and picture from the
 * supported sizes and the device's memory, and onPause releases it. Holding the capture button
 * starts freshProgressView, whose three-second callback fires takePicture; the JPEG is decoded and
 * rotated on a worker thread, posted to processingHandler and handed to AlbumManager, whose
 * callback restarts the camera and updates the thumbnail and counter. Captured photos collect in
 * capturedPhotos until the thumbnail or the check menu item sends them to a new or existing album,
 * a gallery import sends one bitmap the same way, and handleProgressView shows that progress and
 * finishes the activity when it completes. Accelerometer and magnetometer readings keep
 * deviceOrientation current, and shared preferences record whether the first-use tips are still
 * due.
 */
package com.brinedor.camera;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.Navigation.ScanCoachActivity;
import com.brinedor.ad.FotoAdFactory;
import com.brinedor.photoable.scan.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AlbumManager;
import unnamed.AlbumInfo;
import unnamed.AppConfig;
import unnamed.CameraSizeUtil;
import unnamed.DensityUtils;
import unnamed.EventLogger;
import unnamed.OrigPhotoInfo;
import unnamed.TransitionAnimations;

/**
 * Implements View.OnClickListener only for the scan-tip button and the capture button's click; the
 * capture hold, library, thumbnail, focus and toolbar actions use the listener fields declared
 * further down.
 */
public class PrismaCameraNoGpuFragment extends Fragment implements View.OnClickListener {

    private static String TAG = "PrismaCameraNoGpuFrag";
    public static String SOUND_ON_OFF_KEY = "SOUND_ON_OFF";
    public static String ONE_CAPTURE_INFO_KEY = "IsOneCaptureInfoB";
    private FrameLayout noTouchContainer;
    private ImageView waitPhotoImage;
    private TextView testText;

    protected FrameLayout surfaceContainer;
    protected RelativeLayout captureToolbar;
    private RelativeLayout tips2Layout;
    private ImageView touchFocusView;

    private TextView photoEdCount;

    private FreshProgressView freshProgressView;
    private FreshProgressView handleProgressView;

    private boolean fillLightEnabled;
    protected ImageView libraryButton;
    private View fillLightView;
    private ImageButton captureButton;
    private SimpleDraweeView photoEdImage;
    private ImageButton scanTipButton;

    private RelativeLayout tips1Layout;

    private ImageView firstTipsImage;
    private TextView firstTipsText;

    private AlertDialog permissionDialog;
    private boolean useHighResPicture;

    private SensorManager sensorManager;
    private Sensor lightSensor;
    private Sensor accelSensor;
    private Sensor magnetSensor;
    private float lightValue;
    int cameraId = 0;
    private float pitch = 0f;

    private float roll = 0f;

    SensorEventListener lightListener;

    SensorEventListener orientationListener;

    float[] accelValues;
    float[] magnetValues;
    /**
     * Number of readings averaged by smoothAngle. At 1 the loop there never runs, so each angle is
     * just the newest reading rounded to whole degrees. The two history arrays are sized from this
     * value when the fragment is constructed.
     */
    int smoothingWindow = 1;
    private float[] pitchHistory = new float[smoothingWindow];
    private float[] rollHistory = new float[smoothingWindow];
    float[] rotationMatrix = new float[9];
    float[] inclinationMatrix = new float[9];
    float[] orientationAngles = new float[3];
    /**
     * Labels returned by computeOrientation and stored in deviceOrientation; here the numbers
     * serve only as distinct values, and the state starts at portrait.
     */
    private final int ORIENTATION_PORTRAIT = 6;
    private final int ORIENTATION_LANDSCAPE_RIGHT = 3;
    private final int ORIENTATION_LANDSCAPE_LEFT = 1;
    private final int ORIENTATION_REVERSE = 8;
    protected int deviceOrientation = ORIENTATION_PORTRAIT;

    /**
     * Shared AlbumManager that stores captured photos and builds or extends albums;
     * resultCallback, progressCallback and captureCallback receive its answers.
     */
    private AlbumManager photoProcessor = AlbumManager.getInstance();

    /**
     * Read from shared preferences in setupListeners and cleared after the first processed
     * capture. showCoachTip copies it there, so the coach screen can still open at the fifth photo
     * of that first session.
     */
    private boolean isFirstUse = false;
    private boolean showCoachTip = isFirstUse;

    /**
     * Photos accepted by captureCallback in this session; its size feeds the counter text and
     * gates both album actions, which do nothing while it is empty.
     */
    private ArrayList<OrigPhotoInfo> capturedPhotos;

    /**
     * -1 means no target album. The thumbnail and menu paths create a new album for any negative
     * value, while onActivityResult creates one for any value not above zero.
     */
    private long albumId = -1;
    private int photoNum = 0;

    private CameraPreview cameraPreview;
    private Toolbar titleToolbar;

    /**
     * The values go into the fields and also into the arguments bundle, which onCreate reads back,
     * so the fragment needs to be built here for onCreate to find its arguments.
     */
    public static PrismaCameraNoGpuFragment newInstance(long albumId, int photoNum) {
        PrismaCameraNoGpuFragment fragment = new PrismaCameraNoGpuFragment();
        fragment.albumId = albumId;
        fragment.photoNum = photoNum;
        // Kept in the arguments too, so a fragment restored after recreation has them again.
        Bundle args = new Bundle();
        args.putLong("albumId", albumId);
        args.putInt("photoNum", photoNum);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout attributes are not resolved
        // against a container; views are bound before listeners because setupListeners uses them.
        View view = inflater.inflate(R.layout.fragment_camera_prisma_nogpu, null);
        bindViews(view);
        setupListeners();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() holds what newInstance stored; onCreate relies on it being present.
        albumId = getArguments().getLong("albumId");
        photoNum = getArguments().getInt("photoNum");
        initPhotoList();

        // Also used as the modulus in restartCamera, so it must be set before any camera is
        // reopened.
        cameraCount = Camera.getNumberOfCameras();

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            try {
                // When the lookup throws, cameraInfo keeps the values it already held, the facing
                // test below still runs on them, and the settings dialog opens.
                Camera.getCameraInfo(i, cameraInfo);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                showPermissionDialog();
            }
            // Stops at the first back camera. With none found, cameraId stays 0 and isFrontCamera
            // ends true; with zero cameras the loop is skipped and cameraId is 0.
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                isFrontCamera = false;
                break;
            } else {
                isFrontCamera = true;
            }
        }
        fillLightEnabled = false;
    }

    private void bindViews(View view) {
        scanTipButton = (ImageButton) view.findViewById(R.id.tip_scanphoto);

        noTouchContainer = (FrameLayout) view.findViewById(R.id.no_touch_container);
        // The touch blocker, the fill-light overlay and the import progress view all start hidden;
        // the casts assume the layout's view types.
        noTouchContainer.setVisibility(View.GONE);
        waitPhotoImage = (ImageView) view.findViewById(R.id.img_wait_take_photo);
        captureToolbar = (RelativeLayout) view.findViewById(R.id.capturePhoto_toolbar);
        touchFocusView = (ImageView) view.findViewById(R.id.img_touch_focus);
        libraryButton = (ImageView) view.findViewById(R.id.button_from_library);
        fillLightView = view.findViewById(R.id.view_filllight_use);
        fillLightView.setVisibility(View.INVISIBLE);
        captureButton = (ImageButton) view.findViewById(R.id.button_capture);
        photoEdImage = (SimpleDraweeView) view.findViewById(R.id.iv_photo_ed);
        photoEdCount = (TextView) view.findViewById(R.id.tv_photo_ed_nums);
        testText = (TextView) view.findViewById(R.id.test_text);
        surfaceContainer = (FrameLayout) view.findViewById(R.id.surfaceViewcontainer);
        freshProgressView = (FreshProgressView) view.findViewById(R.id.fresh_progress_view);
        handleProgressView = (FreshProgressView) view.findViewById(R.id.handle_progress_view);

        // handleProgressView is shown only while photos go to AlbumManager and carries text;
        // freshProgressView is the press-and-hold timer on the capture button.
        handleProgressView.setNeedText(true);
        handleProgressView.setVisibility(View.GONE);

        titleToolbar = (Toolbar) view.findViewById(R.id.title_toolbar);
        tips1Layout = (RelativeLayout) view.findViewById(R.id.layout_tips1);

        tips2Layout = (RelativeLayout) view.findViewById(R.id.layout_tips2);

        firstTipsImage = (ImageView) view.findViewById(R.id.img_first_tips);
        firstTipsText = (TextView) view.findViewById(R.id.text_first_tips);
    }


    private void setupListeners() {
        // The first-use flag defaults to true when it was never stored, so a fresh install shows
        // the phone tip below.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(AppConfig.useInfoKey, Context.MODE_PRIVATE);
        isFirstUse = sharedPreferences.getBoolean(AppConfig.isFirstUseKey, true);
        showCoachTip = isFirstUse;
        captureButton.setOnClickListener(this);
        // The touch listener returns false, so a press still reaches normal click handling after
        // the hold timer is started or cancelled.
        captureButton.setOnTouchListener(captureTouchListener);
        surfaceContainer.setOnTouchListener(focusTouchListener);
        libraryButton.setOnClickListener(libraryClickListener);
        photoEdImage.setOnClickListener(photoedClickListener);
        scanTipButton.setOnClickListener(this);

        // The capture happens here, when the hold reaches its mark, not in the button's click
        // handler.
        freshProgressView.setOnReach3SListener(new FreshProgressView.OnReach3SListener() {

            @Override
            public void onReach3S() {
                Log.e("zm", "onReach3S()");
                showFillLightAndCapture();
            }

            @Override
            public void onProgressFinished() {

            }
        });
        // When album progress finishes, the activity returns RESULT_OK and closes with the app's
        // transition; a detached fragment skips this.
        handleProgressView.setOnReach3SListener(new FreshProgressView.OnReach3SListener() {

            @Override
            public void onReach3S() {

            }

            @Override
            public void onProgressFinished() {
                if (getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    getActivity().overridePendingTransition(TransitionAnimations.getEnterAnim(),
                            TransitionAnimations.getExitAnim());
                }
            }
        });

        // Requires the host to be an AppCompatActivity; the cast throws otherwise. The toolbar
        // title is blanked and the toolbar becomes the action bar with an up arrow.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        titleToolbar.setTitle("");
        activity.setSupportActionBar(titleToolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        titleToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent("PrismaCameraNoGpuFragment", "TitleToobar_Navigation");
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
        titleToolbar.setOnMenuItemClickListener(menuItemListener);

        // First use shows the phone-holding tip; afterwards both tip views are removed from
        // layout.
        if (isFirstUse) {
            firstTipsImage.setVisibility(View.VISIBLE);
            firstTipsText.setText(R.string.camera_tip_phone);
        } else {
            firstTipsImage.setVisibility(View.GONE);
            firstTipsText.setVisibility(View.GONE);
        }

    }


    private void initPhotoList() {
        capturedPhotos = new ArrayList<>();
    }

    /**
     * The chosen image comes back through onActivityResult with SELECT_PHOTO_REQUEST_CODE.
     */
    private void openPhotoSelector() {
        Intent intent = new Intent(getActivity(), PrismaSinglePhotoSelectorActivity.class);
        startActivityForResult(intent, SELECT_PHOTO_REQUEST_CODE);
    }

    /**
     * Returns true when the selector opens at once. It returns false after issuing a permission
     * request with code 253, whose answer arrives in onRequestPermissionsResult. Below API 23
     * permissions are granted at install, so the selector opens directly.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openPhotoSelector();
            return true;
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    253);
        } else {
            openPhotoSelector();
            return true;
        }
        return false;
    }


    private View.OnClickListener libraryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventLogger.logEvent("PrismaCameraNoGpuFragment", "BtnFromLibrary");
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            checkStoragePermission();
        }
    };

    boolean isResultPending = false;

    /**
     * Evaluates to 1243.
     */
    public final int SELECT_PHOTO_REQUEST_CODE = 1000 + 243;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code with RESULT_OK is treated as an imported photo. A missing Uri leaves
        // bitmap null, and a failed load returns before the camera or progress view is touched.
        if (resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = null;
            try {
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getActivity().getContentResolver(), selectedImage);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return;
            }
            // The preview stops and isResultPending is set, so onResume will not reopen the camera
            // behind the progress view while the import runs.
            if (camera != null) {
                camera.stopPreview();
            }
            isResultPending = true;
            handleProgressView.setVisibility(View.VISIBLE);
            // For example, albumId 12 adds the bitmap to album 12, while the default -1 or 0
            // creates a new album; resultCallback reports both.
            if (albumId > 0) {
                photoProcessor.addPhotoToAlbum(bitmap, albumId, resultCallback);
            } else {
                photoProcessor.createAlbumFromBitmap(bitmap, resultCallback);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // 253 is the code sent from checkStoragePermission; a grant opens the selector and
        // anything else shows a toast.
        switch (requestCode) {
            case 253: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openPhotoSelector();
                } else {
                    Toast.makeText(getActivity(), "Permission denied!!", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }


    private void showPermissionDialog() {
        // The dialog is built only while the field is null, so repeated failures in onCreate and
        // onResume do not stack dialogs. Cancelling by back or an outside tap leaves the field
        // set, and later calls then do nothing.
        if (permissionDialog == null) {
            permissionDialog = new AlertDialog.Builder(getActivity()).create();

            // No dimming behind the dialog. The custom layout is installed after show(), filling
            // the window.
            permissionDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            permissionDialog.setCanceledOnTouchOutside(true);
            permissionDialog.setCancelable(true);
            permissionDialog.show();

            LinearLayout linear = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.hint_dialog_view, null);
            //设置对话框布局
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            permissionDialog.setContentView(linear, params);

            Button sureButton = (Button) linear.findViewById(R.id.surebutton);
            sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the field lets a later failure build a fresh dialog. A failed
                    // settings launch is only printed, so the activity still finishes with
                    // RESULT_OK.
                    permissionDialog.dismiss();
                    permissionDialog = null;

                    try {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }

            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // While an import is pending the camera stays closed. Otherwise sensors are registered,
        // the capture flag and fill light are reset, and a new CameraPreview is added before the
        // camera opens.
        if (isResultPending == false) {
            registerSensors();
            resetCaptureState();
            cameraPreview = new CameraPreview(getActivity());

            surfaceContainer.addView(cameraPreview);
            try {
                camera = Camera.open(cameraId);

                boolean isFront = isFrontFacing(cameraId);
                // startPreview chooses the sizes, resizes the layout and sets focus before the
                // display orientation is applied.
                cameraPreview.startPreview(camera);

                // Both branches call computeCameraRotation, which handles front and back cameras
                // itself.
                if (isFront) {
                    cameraRotation = computeCameraRotation(cameraId);
                } else {
                    cameraRotation = computeCameraRotation(cameraId);
                }

                // From API 14 the orientation can change on a running preview; older versions stop
                // and restart the preview around the call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    try {
                        camera.setDisplayOrientation(cameraRotation);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (camera != null) {
                        camera.stopPreview();
                    }
                    try {
                        camera.setDisplayOrientation(cameraRotation);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    camera.startPreview();
                }

            } catch (Exception exc) {
                // A failed open is logged, the settings dialog opens, and camera stays null, so
                // capture, pause and restart skip it.
                Crashlytics.logException(exc);
                showPermissionDialog();
                camera = null;
            }
        }
    }

    /**
     * Set in onCreate from Camera.getNumberOfCameras().
     */
    int cameraCount = 0;

    @Override
    public void onStart() {
        super.onStart();
        // Static flag on FotoAdFactory that is true only between this fragment's onStart and
        // onStop.
        FotoAdFactory.entercamera = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        FotoAdFactory.entercamera = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sensors stop first. The camera is released only if one was opened.
        unregisterSensors();
        if (camera != null) {
            try {
                // Clears the preview's own camera reference before release, so its surface
                // callbacks no longer call into the released camera.
                cameraPreview.startPreview(null);
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
                surfaceContainer.removeView(cameraPreview);
                cameraPreview = null;
            } catch (Exception exc) {
                Crashlytics.logException(exc);
            } finally {
                // Runs on success and failure alike, so the field and the preview view are cleared
                // even when release throws.
                camera = null;
                surfaceContainer.removeView(cameraPreview);
                cameraPreview = null;
            }
        }
    }

    private boolean isFrontCamera = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tip_scanphoto:

                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), ScanCoachActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
        }
    }


    int cameraRotation;

    /**
     * Reopens cameraId after a capture result, a capture error or a failed import, reusing the
     * current CameraPreview. Every error is printed and swallowed, which can leave camera null
     * until the next onResume.
     */
    private void restartCamera() {

        try {
            resetCaptureState();
            // Paused or importing: there is no preview to show a camera in, and onResume opens it.
            if (cameraPreview == null) {
                return;
            }
            if (camera != null) {
                camera.stopPreview();
                cameraPreview.startPreview(null);
                camera.release();
                camera = null;
            }


            // cameraId is always below cameraCount, so the modulus returns cameraId unchanged. A
            // count of zero throws ArithmeticException, which the catch below absorbs.
            int newCameraId = cameraId % cameraCount;
            camera = Camera.open(newCameraId);

            boolean isFront = isFrontFacing(cameraId);
            if (isFront) {
                cameraRotation = computeCameraRotation(cameraId);
            } else {
                cameraRotation = computeCameraRotation(cameraId);
            }

            // switchCamera runs the same configuration and preview start as startPreview.
            cameraPreview.switchCamera(camera);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                try {
                    camera.setDisplayOrientation(cameraRotation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                camera.stopPreview();
                try {
                    camera.setDisplayOrientation(cameraRotation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                camera.startPreview();
            }

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Sizes the preview area and the controls around it for a portrait screen. The 44dp subtracted
     * from the height is reserved above the preview. Example at density 3 on a 1080x1920 screen
     * with an 800x600 preview: screenHeight = 1920 - 132 = 1788, surfaceHeight = 1080/600*800 =
     * 1440, toolbarHeight = 210.
     */
    protected void adjustPreviewLayout(Camera.Size size) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels - DensityUtils.dpToPx(getActivity(), 44);
        // Preview sizes are landscape, so size.height maps to the screen width and size.width to
        // the visible height.
        int surfaceHeight = (int) (((double) displayMetrics.widthPixels / (double) size.height) * size.width);
        int toolbarHeight = DensityUtils.dpToPx(getActivity(), 70);

        FrameLayout.LayoutParams surfaceParams = (FrameLayout.LayoutParams) surfaceContainer.getLayoutParams();
        FrameLayout.LayoutParams toolbarParams = (FrameLayout.LayoutParams) captureToolbar.getLayoutParams();
        FrameLayout.LayoutParams compensatoryTipsParams = (FrameLayout.LayoutParams) tips1Layout.getLayoutParams();
        FrameLayout.LayoutParams normalTipsParams = (FrameLayout.LayoutParams) tips2Layout.getLayoutParams();
        FrameLayout.LayoutParams firstTipsImageParams = (FrameLayout.LayoutParams) firstTipsImage.getLayoutParams();
        FrameLayout.LayoutParams firstTipsTextParams = (FrameLayout.LayoutParams) firstTipsText.getLayoutParams();
        FrameLayout.LayoutParams progressViewParams = (FrameLayout.LayoutParams) freshProgressView.getLayoutParams();

        // In the example, 1440 < 1788 - 210 = 1578, so the spare 348 px under the preview becomes
        // the toolbar height. When the preview is taller, the surface keeps its full height and
        // the toolbar is a fixed 70dp.
        if (surfaceHeight < screenHeight - toolbarHeight) {
            surfaceParams.bottomMargin = screenHeight - surfaceHeight;
            toolbarParams.height = screenHeight - surfaceHeight;
            progressViewParams.topMargin = (screenHeight - surfaceHeight) / 2;
        } else {
            surfaceParams.height = surfaceHeight;
            toolbarParams.height = toolbarHeight;
        }
        // Each tip sits on top of the toolbar; tips2Layout also clears tips1Layout's height, and
        // the text clears 50dp more.
        compensatoryTipsParams.bottomMargin = toolbarParams.height;
        normalTipsParams.bottomMargin = toolbarParams.height + compensatoryTipsParams.height;
        firstTipsImageParams.bottomMargin = toolbarParams.height;
        firstTipsTextParams.bottomMargin = toolbarParams.height + DensityUtils.dpToPx(getActivity(), 50);
        // Whatever the branch set, the two progress views end with their top at half the preview
        // height, 720 px in the example.
        progressViewParams.topMargin = surfaceHeight / 2;

        captureToolbar.setLayoutParams(toolbarParams);
        surfaceContainer.setLayoutParams(surfaceParams);
        tips1Layout.setLayoutParams(compensatoryTipsParams);
        tips2Layout.setLayoutParams(normalTipsParams);
        firstTipsImage.setLayoutParams(firstTipsImageParams);
        freshProgressView.setLayoutParams(progressViewParams);
        handleProgressView.setLayoutParams(progressViewParams);
    }


    /**
     * isCapturing blocks a second takePicture until resetCaptureState clears it, which
     * restartCamera and onResume both do.
     */
    private void triggerCapture() {
        if (camera != null && isCapturing == false) {
            isCapturing = true;
            takePicture();
        }
    }

    /**
     * Runs through runOnUiThread, so the views change and the capture starts on the main thread. A
     * detached fragment skips both.
     */
    private void showFillLightAndCapture() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fillLightView.setVisibility(View.VISIBLE);
                    triggerCapture();
                }
            });
        }

    }

    private void takePicture() {
        if (fillLightEnabled) {
            fillLightView.setVisibility(View.VISIBLE);
        }
        try {
            // takePicture needs a running preview, so the preview callback is cleared and the
            // preview started right before it.
            System.gc();
            camera.setPreviewCallback(null);
            camera.startPreview();
            // Only the JPEG callback is passed; raw and postview are null. Decoding runs on
            // PictureDecodeThread, and if the thread fails to start the camera is reopened and the
            // capture state reset.
            camera.takePicture(getShutterCallback(), null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] imageData, Camera c) {
                    try {
                        new PictureDecodeThread(imageData).start();
                    } catch (Exception ex) {
                        Log.e("zm111", ex.toString());
                        Crashlytics.logException(ex);
                        restartCamera();
                        resetCaptureState();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
            restartCamera();
            resetCaptureState();
        }
    }

    /**
     * Decodes one JPEG off the main thread and posts the resulting bitmap to processingHandler.
     */
    class PictureDecodeThread extends Thread {
        byte[] jpegData;

        public PictureDecodeThread(byte[] jpegData) {
            this.jpegData = jpegData;
        }

        @Override
        public void run() {
            // Rotation comes from the display rotation at decode time, not from deviceOrientation.
            // Example: a back camera with orientation 90 in portrait gives 90, so an 800x600 JPEG
            // becomes 600x800. A result of 0 skips the rotate.
            int orientation = PrismaCameraNoGpuFragment.computeDisplayRotation(PrismaCameraNoGpuFragment.this.getActivity(), cameraId);
            if (orientation != 0) {
                Bitmap decodedBmp = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);
                Bitmap newImg = rotateBitmap(decodedBmp, orientation);

                // Both branches tag the message with AppConfig.requestCode in arg1, which is how
                // handleMessage recognises a captured photo; the handler runs it on its own
                // looper.
                Message msg = Message.obtain();
                msg.arg1 = AppConfig.requestCode;
                msg.obj = newImg;
                processingHandler.sendMessage(msg);
            } else {
                Bitmap newImg = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);

                Message msg = Message.obtain();
                msg.arg1 = AppConfig.requestCode;
                msg.obj = newImg;
                processingHandler.sendMessage(msg);
            }
        }
    }

    /**
     * The decode thread passes cameraId. The math matches computeCameraRotation, but this version
     * is static and takes the activity as a parameter.
     */
    public static int computeDisplayRotation(Activity activity, int cameraId) {
        int degrees = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }

        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera's preview is mirrored, so the sum is turned the other way. Example:
            // orientation 270 with ROTATION_0 gives (360 - 270) % 360 = 90. For a back camera with
            // orientation 90 at ROTATION_270, the result is (90 - 270 + 360) % 360 = 180.
            return (360 - ((cameraInfo.orientation + degrees) % 360)) % 360;
        } else { // back-facing camera
            return (cameraInfo.orientation - degrees + 360) % 360;
        }
    }

    /**
     * Returns a new bitmap sized to hold the rotated image, so 90 or 270 swaps width and height;
     * filter=true smooths the resampling.
     */
    public static Bitmap rotateBitmap(Bitmap source, int degree) {
        int w = source.getWidth();
        int h = source.getHeight();

        Matrix mtx = new Matrix();
        mtx.postRotate(degree);

        return Bitmap.createBitmap(source, 0, 0, w, h, mtx, true);
    }

    /**
     * Returns an empty callback when playShutterSound is true and null otherwise; this value is
     * takePicture's first argument.
     */
    private Camera.ShutterCallback getShutterCallback() {
        if (playShutterSound) {
            return new Camera.ShutterCallback() {
                @Override
                public void onShutter() {
                }
            };
        } else {
            return null;
        }
    }

    /**
     * Clears the capture guard and hides the fill light. It touches a view, so it needs the main
     * thread.
     */
    private void resetCaptureState() {
        isCapturing = false;
        fillLightView.setVisibility(View.INVISIBLE);
    }

    /**
     * Looks up facing by id through Camera.getCameraInfo, so it works without an open camera.
     */
    public static boolean isFrontFacing(int cameraId) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Gives the angle passed to setDisplayOrientation, using the same math as
     * computeDisplayRotation, but it needs the fragment attached for getActivity(). Example: a
     * back camera with orientation 90 gives 90 at ROTATION_0 and 0 at ROTATION_90.
     */
    public int computeCameraRotation(int cameraId) {
        int degrees = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }

        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - ((cameraInfo.orientation + degrees) % 360)) % 360;
        } else { // back-facing camera
            return (cameraInfo.orientation - degrees + 360) % 360;
        }
    }

    /**
     * Set by enableContinuousFocus. While true, focusTouchListener leaves the focus marker where
     * it is.
     */
    private boolean isContinuousFocus = false;
    private boolean continuousFocusEnabled = true;

    public void enableContinuousFocus(Camera.Parameters parameters) {
        try {
            // Only from API 14, and only when the device lists continuous-picture mode. The mode
            // is written into the passed Parameters, which the caller must still apply with
            // setParameters.
            if (continuousFocusEnabled && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (parameters.getSupportedFocusModes() != null) {
                    if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        isContinuousFocus = true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A ViewGroup holding one SurfaceView. It keeps its own camera reference, set by startPreview
     * and cleared by startPreview(null), and uses it for configuration and surface callbacks.
     */
    class CameraPreview extends ViewGroup implements SurfaceHolder.Callback {
        private final String logTag = "Preview";

        SurfaceView surfaceView;
        SurfaceHolder surfaceHolder;
        Camera camera;

        /**
         * Set when startPreview starts the camera and cleared by surfaceDestroyed, so a destroyed
         * surface stops the preview only once.
         */
        private boolean isPreviewRunning = false;
        int cropMode = 0;

        private int orientation;
        Camera.Size layoutSize;

        List<Camera.Size> previewSizes;
        /**
         * With a camera, picks sizes and focus, binds the holder and starts the preview. With
         * null, it only drops the reference. If the surface does not exist yet, surfaceCreated
         * binds it again when it appears.
         */
        public void startPreview(Camera camera) {
            this.camera = camera;
            if (this.camera != null) {
                Camera.Parameters parameters = this.camera.getParameters();
                previewSizes = parameters.getSupportedPreviewSizes();
                configureCamera();
                try {
                    camera.setPreviewDisplay(surfaceHolder);
                } catch (IOException e) {
                    Log.e(logTag, "IOException caused by setPreviewDisplay()", e);
                }
                this.camera.startPreview();
                isPreviewRunning = true;
            }

        }

        public void switchCamera(Camera camera) {
            this.startPreview(camera);
        }

        CameraPreview(Context context) {
            super(context);
            surfaceView = new SurfaceView(context);
            addView(surfaceView);

            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(this);
            // Push buffers were needed for camera preview before API 11 and are ignored on later
            // versions.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            orientation = Configuration.ORIENTATION_UNDEFINED;

        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes whatever size the parent allows; the child's placement is worked out in
            // onLayout.
            final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Only on a size change, and only for the SurfaceView added in the constructor.
            if (changed && getChildCount() > 0) {
                final View child = getChildAt(0);

                final int width = r - l;
                final int height = b - t;

                int previewWidth = width;
                int previewHeight = height;
                if (layoutSize != null) {
                    // Preview sizes are landscape, so width and height swap for the portrait
                    // layout. With layoutSize null, the child fills the view.
                    previewWidth = layoutSize.height;
                    previewHeight = layoutSize.width;
                }

                // Center the child SurfaceView within the parent.
                if (width * previewHeight > height * previewWidth) {
                    // Example: width 1200, height 1440, preview 600x800. Since 1200*800 = 960000 >
                    // 1440*600 = 864000, scaledChildWidth = 600*1440/800 = 1080 and the child
                    // spans 60 to 1140 horizontally.
                    final int scaledChildWidth = previewWidth * height / previewHeight;
                    child.layout((width - scaledChildWidth) / 2, 0,
                            (width + scaledChildWidth) / 2, height);
                } else {
                    final int scaledChildHeight = previewHeight * width / previewWidth;
                    child.layout(0, (height - scaledChildHeight) / 2,
                            width, (height + scaledChildHeight) / 2);
                }
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            System.out.println("camera_surface,created!");
            try {
                if (camera != null) {
                    camera.setPreviewDisplay(holder);
                }
            } catch (IOException e) {
                Crashlytics.logException(e);
                Log.e(logTag, "IOException caused by setPreviewDisplay()", e);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            System.out.println("camera_surface,destroyed!");
            if (this.isPreviewRunning) {
                if (camera != null) {
                    camera.stopPreview();
                }
                this.isPreviewRunning = false;
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            System.out.println("camera_surface,changed!");


        }


        /**
         * Picks a size whose aspect ratio is within 0.05 of the target, preferring the height
         * closest to desiredHeight. Example for 800x600 (ratio 1.333): 1280x720 (1.778) is
         * skipped, 640x480 and 960x720 both differ by 120 in height, and the first of them is kept
         * because only a strictly smaller difference replaces it.
         */
        public Camera.Size chooseOptimalSize(List<Camera.Size> supportedPreviewSizes, int desiredWidth, int desiredHeight) {
            final double requiredDifference = 0.05;
            double targetRatio = desiredWidth / (double) desiredHeight;
            Camera.Size optimalSize = null;
            if (supportedPreviewSizes != null) {
                double oldDiff = Double.MAX_VALUE;
                for (Camera.Size size : supportedPreviewSizes) {
                    double currRatio = size.width / (double) size.height;
                    if (Math.abs(currRatio - targetRatio) > requiredDifference) {
                        continue;
                    }
                    // Only height is compared; widths already match closely through the ratio
                    // test.
                    double currDiff = Math.abs(size.height - desiredHeight);
                    if (currDiff < oldDiff) {
                        oldDiff = currDiff;
                        optimalSize = size;
                    }
                }

                // No size with a matching ratio: take the closest landscape ratio instead
                if (optimalSize == null) {
                    // Fallback over landscape sizes only (ratio above 1). A size is skipped when
                    // its ratio gap exceeds the best gap so far, and the best size and gap update
                    // only on a strictly closer height.
                    oldDiff = Double.MAX_VALUE;
                    double oldRatio = Double.MAX_VALUE;
                    for (Camera.Size size : supportedPreviewSizes) {
                        double currRatio = size.width / (double) size.height;
                        if (Math.abs(currRatio - targetRatio) > oldRatio) {
                            continue;
                        }
                        if (currRatio <= 1.0) {
                            continue;
                        }
                        double currDiff = Math.abs(size.height - desiredHeight);
                        if (currDiff < oldDiff) {
                            oldRatio = Math.abs(currRatio - targetRatio);
                            oldDiff = currDiff;
                            optimalSize = size;
                        }
                    }
                }
            }
            // Null when the list is null or holds no landscape size.
            return optimalSize;
        }

        private String[] flashModes = new String[]{"off", "on", "auto"};
        public Camera.Size previewSize = null;
        public Camera.Size pictureSize = null;
        public ArrayList<Camera.Size> pictureSizes = new ArrayList<>();
        private Camera.Size lastPictureSize = null;

        /**
         * Reads the current parameters, picks preview and picture sizes, applies continuous focus,
         * and writes everything back with one setParameters call.
         */
        private void configureCamera() {

            Camera.Parameters parameters = camera.getParameters();


            // A 4:3 landscape target of 800x600. A match also resizes the surrounding layout
            // through adjustPreviewLayout.
            previewSize = chooseOptimalSize(parameters.getSupportedPreviewSizes(), 800, 600);

            if (previewSize != null) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);

                adjustPreviewLayout(previewSize);
            }

            // Memory tiers. Above 0.7 and below 1.7 GB the target is 1600x1200. Above 1.7 GB it is
            // 4000x3000. Anything else, including exactly 1.7 or the -1 error value, uses 800x600.
            float gb = getDeviceMemoryGb();
            int width = 800, height = 600;
            if(gb > 0.7f && gb < 1.7f) {
                width = 1600;
                height = 1200;
            } else if(gb > 1.7f) {
                width = 4000;
                height = 3000;
            }
            else {
                width = 800;
                height = 600;
            }


            // Caps the largest tier: 4000*3000 = 12000000 exceeds 6000000, so the target becomes
            // 3000x2000.
            if(width*height > 6000000) {
                width = 3000;
                height = 2000;
            }
            // The memory tiers apply only when useHighResPicture is true. Otherwise CameraSizeUtil
            // picks near 800x600 below 1.5 GB, or near 1200x900 at 1.5 GB or more.
            if (useHighResPicture) {
                pictureSize = chooseOptimalSize(parameters.getSupportedPictureSizes(), width, height);
            } else {
                if (gb < 1.5) {
                    pictureSize = CameraSizeUtil.chooseOptimalSize(parameters.getSupportedPictureSizes(), 800, 600);
                } else {
                    pictureSize = CameraSizeUtil.chooseOptimalSize(parameters.getSupportedPictureSizes(), (int)(800*1.5), (int)(600*1.5));
                }
            }
            if (pictureSize != null) {
                Log.e("Preview", "takePictureSize:" + pictureSize.width + "," + pictureSize.height+",previewSize:"+previewSize.width+","+previewSize.height);
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
                // Stores the chosen picture size in the camera_size preferences on every
                // configuration.
                saveCameraSize(pictureSize, getActivity());

                // lastPictureSize is set only on the first call, so later sizes are compared with
                // that first one and added only when both width and height differ from it.
                if (lastPictureSize == null) {
                    lastPictureSize = pictureSize;
                    pictureSizes.add(lastPictureSize);
                } else if (lastPictureSize.height != pictureSize.height
                        && lastPictureSize.width != pictureSize.width) {
                    pictureSizes.add(pictureSize);
                }
            }

            // Focus is applied to the same Parameters object before it is written to the camera.
            enableContinuousFocus(parameters);
            camera.setParameters(parameters);
        }

        public float getDeviceMemoryGb() {

            float gb = -1;

            // From API 16, totalMem in bytes is divided by 1024 three times; for example
            // 3221225472 bytes gives 3.0 GB.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                manager.getMemoryInfo(info);

                // Convert the result into megabytes (MB) and gigabytes (GB)
                float kilobytes = info.totalMem / 1024f;
                float megabytes = kilobytes / 1024;
                gb = megabytes / 1024;
            }

            // Below API 16, read the total memory (in kB) from the first line of /proc/meminfo.
            else {


                try {

                    FileReader fileReader = new FileReader("/proc/meminfo");

                    BufferedReader rd = new BufferedReader(fileReader, 8192);

                    String firstLine = rd.readLine();

                    String parts[] = firstLine.split("\\s+");

                    int length = parts.length;

                    for (int i = 0; i < length; i++) {
                        Log.i(firstLine, parts[i] + "\t");

                    }

                    // parts[1] is the number after the label, in kB. For example 2097152 kB
                    // becomes 2048 MB and then 2.0 GB.
                    float megabytes = Integer.valueOf(parts[1]).intValue() / 1024f;
                    gb = megabytes / 1024;

                    rd.close();

                } catch (IOException ex) {
                    // Returns -1 on a read error, which configureCamera treats as the lowest
                    // memory tier.
                    gb = -1f;

                }

            }

            return gb;
        }

        /**
         * Width and height are stored as floats, so readers must use getFloat; any failure is only
         * printed.
         */
        public void saveCameraSize(Camera.Size size, Context context) {
            try {

                SharedPreferences preferences = context.getSharedPreferences("camera_size", Context.MODE_APPEND);
                preferences.edit().putFloat("size_width", size.width).apply();
                preferences.edit().putFloat("size_height", size.height).apply();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The open Camera for this fragment. onResume and restartCamera open it, onPause and
     * restartCamera release it, and it is null while closed or after a failed open. CameraPreview
     * holds its own reference.
     */
    Camera camera;
    /**
     * Read by getShutterCallback.
     */
    private boolean playShutterSound = true;
    int currentFlashMode = 0;
    private String[] flashModes = {"off", "on", "auto"};
    private int[] flashIcons = new int[]{R.drawable.btn_prisma_flash_off,
            R.drawable.btn_prisma_flash_on,
            R.drawable.btn_prisma_flash_auto};
    int lastCameraId = -1;

    /**
     * Press and release drive the hold-to-capture timer, and each touch event is also logged.
     */
    private View.OnTouchListener captureTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            EventLogger.logEvent("PrismaCameraNoGpuFragment", "btnCaptureImg");
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.e("zm", "ACTION_DOWN");
                    // A press hides the first-use image; on first use the text is made invisible
                    // rather than gone, so it keeps its place for the later hint.
                    if (isFirstUse) {
                        firstTipsText.setVisibility(View.INVISIBLE);
                        firstTipsImage.setVisibility(View.GONE);
                    } else {
                        firstTipsImage.setVisibility(View.GONE);
                        firstTipsText.setVisibility(View.GONE);
                    }
                    // The timer starts only when no capture is in progress, so pressing during one
                    // has no effect.
                    if (isCapturing == false) {
                        freshProgressView.start();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    Log.e("zm", "ACTION_UP");
                    // Released before the mark: the timer shows its error and is marked cancelled,
                    // then a hint shows and fades, after 2 s on first use and 1 s otherwise.
                    if (!freshProgressView.isReach3S) {
                        freshProgressView.showDownloadError();
                        freshProgressView.isCancel = true;
                        if (isFirstUse) {
                            firstTipsText.setText(R.string.camera_tip_hand);
                            firstTipsText.setVisibility(View.VISIBLE);
                            fadeOutView(firstTipsText, 2000);
                        } else {
                            tips1Layout.setVisibility(View.VISIBLE);
                            fadeOutView(tips1Layout, 1000);
                        }
                    }
                    break;
            }
            // Returns false so the button's own click handling still receives the event.
            return false;
        }
    };

    private View.OnTouchListener focusTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Offsets from the container centre. Example: in a 1080-wide container, a touch at x =
            // 700 gives a left margin of 160.
            int touchPointX = (int) motionEvent.getX() - surfaceContainer.getWidth() / 2;
            int touchPointY = (int) motionEvent.getY() - surfaceContainer.getHeight() / 2 - touchFocusView.getHeight() / 2;
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // With continuous focus active, the marker is not moved; otherwise its margins
                    // follow the touch, raised by half of 45dp.
                    if (!isContinuousFocus) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) touchFocusView.getLayoutParams();
                        layoutParams.leftMargin = touchPointX;
                        layoutParams.topMargin = touchPointY - DensityUtils.dpToPx(getActivity(), 45) / 2;
                        touchFocusView.setLayoutParams(layoutParams);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
            return false;
        }
    };

    private boolean isCapturing = false;
    private boolean isSnapshotPending = false;

    /**
     * Reports import progress for a single bitmap. A non-null photo means done, so the view is set
     * to 100. Otherwise the message is parsed as an integer progress; for example "50" gives 50.
     */
    private AlbumManager.Callback<OrigPhotoInfo> resultCallback = new AlbumManager.Callback<OrigPhotoInfo>() {
        @Override
        public void onResult(boolean successed, String message, OrigPhotoInfo photo) {
            if (getActivity() != null) {
                if (successed) {
                    if (photo != null) {
                        handleProgressView.upDateProgress(100);
                    } else {
                        try {
                            int progress = Integer.valueOf(message);
                            Log.e(TAG, TAG + progress);
                            handleProgressView.upDateProgress(progress);
                        } catch (Throwable t) {
                            // progress message was not a number
                        }
                    }
                } else {
                    handleProgressView.setVisibility(View.GONE);
                    handleProgressView.upDateProgress(0);
                    restartCamera();
                }
            }
        }
    };

    /**
     * Reports album progress for the batch paths. A non-null album sets 1.0. Otherwise the message
     * is scaled by 100; for example "45" gives 0.45. Unparsable messages are ignored.
     */
    private AlbumManager.Callback progressCallback = new AlbumManager.Callback() {
        @Override
        public void onResult(boolean successed, String message, Object album) {
            if (getActivity() != null) {
                if (successed) {
                    if (album != null) {
                        handleProgressView.upDateProgress(1.0f);
                    } else {
                        try {
                            float progress = Float.valueOf(message) / 100f;
                            Log.e(TAG, TAG + progress);
                            handleProgressView.upDateProgress(progress);
                        } catch (Throwable t) {
                            // progress message was not a number
                        }
                    }
                } else {
                    handleProgressView.setVisibility(View.GONE);
                    handleProgressView.upDateProgress(0);
                    restartCamera();
                }
            }
        }
    };

    /**
     * Runs after AlbumManager stores a captured photo. The camera is reopened first, whatever the
     * result, which also clears isCapturing and hides the fill light.
     */
    private AlbumManager.Callback<OrigPhotoInfo> captureCallback = new AlbumManager.Callback<OrigPhotoInfo>() {
        @Override
        public void onResult(boolean successed, String message, final OrigPhotoInfo photo) {
            restartCamera();
            if (getActivity() != null && successed) {
                capturedPhotos.add(photo);

                // The coach screen opens only at exactly the fifth photo, and only in a session
                // that began as first use; the flag then stops it from opening again.
                if (showCoachTip && capturedPhotos.size() == 5) {
                    startActivity(new Intent(getActivity(), ScanCoachActivity.class));
                    showCoachTip = false;
                }

                // The thumbnail and counter change through runOnUiThread, so they run on the main
                // thread whichever thread delivered the callback.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Uri uri = Uri.parse("file://" + photo.getOriPhotoShowPath());
                        photoEdImage.setImageURI(uri);
                        photoEdCount.setText(String.valueOf(capturedPhotos.size()));
                    }
                });

            }
        }
    };

    /**
     * Tapping the thumbnail with at least one photo stops the preview, shows progress, and sends
     * the whole list either to a new album when albumId is negative or to the existing album
     * otherwise.
     */
    private View.OnClickListener photoedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventLogger.logEvent("PrismaCameraNoGpuFragment", "PhotoedImageView");
            if (capturedPhotos.size() != 0) {
                handleProgressView.setVisibility(View.VISIBLE);
                if(camera != null) {
                    camera.stopPreview();
                }
                if (albumId < 0) {
                    photoProcessor.createAlbumFromPhotos(capturedPhotos, progressCallback);
                } else {
                    AlbumInfo album = photoProcessor.getAlbum(albumId);
                    photoProcessor.addPhotosToAlbum(capturedPhotos, album, progressCallback);
                }
            }
        }
    };

    /**
     * Only the check item acts, with the same album logic as the thumbnail; every path returns
     * false.
     */
    private Toolbar.OnMenuItemClickListener menuItemListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            EventLogger.logEvent("PrismaCameraNoGpuFragment", "MenuItem");
            if (item.getItemId() == R.id.action_duihao_circle) {
                if (capturedPhotos.size() == 0) {
                    return false;
                } else {

                    if(camera != null) {
                        camera.stopPreview();
                    }
                    handleProgressView.setVisibility(View.VISIBLE);
                    if (albumId < 0) {
                        photoProcessor.createAlbumFromPhotos(capturedPhotos, progressCallback);
                    } else {
                        AlbumInfo album = photoProcessor.getAlbum(albumId);
                        photoProcessor.addPhotosToAlbum(capturedPhotos, album, progressCallback);
                    }
                }
            }
            return false;
        }
    };

    private int photoMode = 0;

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the
     * fragment. Decoded photos from PictureDecodeThread arrive here.
     */
    private Handler processingHandler = new Handler() {
        @Override
        public void handleMessage(Message inputMessage) {
            if (inputMessage.arg1 == AppConfig.requestCode) {
                Bitmap photo = (Bitmap) inputMessage.obj;
                photoProcessor.addOrigPhoto(photo, captureCallback);

                // After the first processed capture, the next-step tip shows and the first-use
                // flag is stored as false, so later launches skip the tips.
                if (isFirstUse) {
                    firstTipsText.setText(R.string.camera_tip_next);
                    firstTipsText.setVisibility(View.VISIBLE);
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences(AppConfig.useInfoKey, Context.MODE_PRIVATE);
                    sharedPreferences.edit().putBoolean(AppConfig.isFirstUseKey, false).apply();
                    isFirstUse = false;
                }
            }
        }
    };

    /**
     * Looks up the light, accelerometer and magnetometer sensors at UI rate. Both listeners are
     * created and registered only when a light sensor exists, so without one deviceOrientation
     * stays at portrait. Any error is printed.
     */
    private void registerSensors() {
        try {
            sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magnetSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

            if (lightSensor != null) {
                float max = lightSensor.getMaximumRange();
                Log.e(TAG, "light sensor maximum = " + max);
                lightListener = new SensorEventListener() {
                    @Override
                    public void onSensorChanged(SensorEvent event) {
                        // Stores the latest light level in lightValue.
                        lightValue = event.values[0];
                    }

                    @Override
                    public void onAccuracyChanged(Sensor sensor, int accuracy) {
                        Log.e(TAG, "accuracy = " + accuracy);
                    }
                };
                orientationListener = new SensorEventListener() {
                    @Override
                    public void onSensorChanged(SensorEvent event) {

                        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                            accelValues = event.values;
                        }
                        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                            magnetValues = event.values;
                        }
                        // Orientation needs one reading from each sensor. getOrientation fills
                        // azimuth, pitch and roll in radians, and pitch and roll are smoothed into
                        // degrees.
                        if (accelValues != null && magnetValues != null &&
                                SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, accelValues, magnetValues)) {
                            SensorManager.getOrientation(rotationMatrix, orientationAngles);
                            pitch = smoothAngle(orientationAngles[1], pitchHistory);
                            roll = smoothAngle(orientationAngles[2], rollHistory);

                            deviceOrientation = computeOrientation();

                        }

                    }

                    @Override
                    public void onAccuracyChanged(Sensor sensor, int accuracy) {
                        Log.e(TAG, "accuracy = " + accuracy);
                    }
                };
                sensorManager.registerListener(lightListener, lightSensor, SensorManager.SENSOR_DELAY_UI);
                sensorManager.registerListener(orientationListener, accelSensor, SensorManager.SENSOR_DELAY_UI);
                sensorManager.registerListener(orientationListener, magnetSensor, SensorManager.SENSOR_DELAY_UI);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Unregisters only the pairs that registerSensors set up, so calling it when nothing was
     * registered does nothing.
     */
    private void unregisterSensors() {
        if (sensorManager != null) {
            if (lightListener != null && lightSensor != null) {
                sensorManager.unregisterListener(lightListener, lightSensor);
            }
            if (orientationListener != null && accelSensor != null) {
                sensorManager.unregisterListener(orientationListener, accelSensor);
            }
            if (orientationListener != null && magnetSensor != null) {
                sensorManager.unregisterListener(orientationListener, magnetSensor);
            }
        }
    }

    /**
     * Shifts the history left, appends the new angle rounded to whole degrees, and returns the
     * mean of the window. Example with window 1: 0.5236 rad returns 30. With a larger window, the
     * unfilled slots start as zeros and pull the first results toward 0.
     */
    private float smoothAngle(float angle, float[] angleBuffer) {
        float finalAngle = 0f;
        float degrees = (float) Math.round(Math.toDegrees(angle));
        for (int i = 1; i < smoothingWindow; i++) {
            angleBuffer[i - 1] = angleBuffer[i];
            finalAngle += angleBuffer[i];
        }
        angleBuffer[smoothingWindow - 1] = degrees;
        finalAngle = (finalAngle + degrees) / smoothingWindow;
        return finalAngle;
    }

    /**
     * From portrait or reverse with roll inside ±30, pitch alone chooses reverse or portrait.
     * Otherwise a pitch inside ±30 means landscape, chosen by the sign of roll, and a steeper
     * pitch falls back to reverse or portrait. Example: from portrait, roll 50 and pitch 10 give
     * landscape right.
     */
    private int computeOrientation() {
        int newOrientation = ORIENTATION_REVERSE;
        if ((deviceOrientation == ORIENTATION_PORTRAIT || deviceOrientation == ORIENTATION_REVERSE)
                && (roll > -30f && roll < 30f)) {
            if (pitch > 0)
                newOrientation = ORIENTATION_REVERSE;
            else
                newOrientation = ORIENTATION_PORTRAIT;
        } else if (Math.abs(pitch) < 30f) {
            if (roll > 0)
                newOrientation = ORIENTATION_LANDSCAPE_RIGHT;
            else
                newOrientation = ORIENTATION_LANDSCAPE_LEFT;
        } else {
            if (pitch > 0)
                newOrientation = ORIENTATION_REVERSE;
            else
                newOrientation = ORIENTATION_PORTRAIT;
        }
        return newOrientation;
    }

    /**
     * Waits delay ms on a Handler bound to the calling thread's looper, then fades the view over
     * 300 ms. The view is set INVISIBLE when the fade ends, because the animation alone does not
     * change its visibility.
     */
    private void fadeOutView(final View view, int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0);
                alphaAnimation.setDuration(300);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                view.startAnimation(alphaAnimation);
            }
        }, delay);
    }
}
