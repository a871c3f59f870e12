/*
 * Sets up process-wide services at app start. The constructor loads a native library and
 * attachBaseContext installs multidex. onCreate then starts device info, crash reporting, Flurry,
 * local push, memory flags, the app data manager, storage, a notes database, Fresco, the image
 * loader and the Facebook SDK. Each group of steps has its own try, so one failing service does
 * not stop the rest. storageManager must exist before initNotesDatabase reads its data directory,
 * and the memory flags must be set before the image loader sizes its caches.
 */
package com.brinedor.photoable;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.flurry.android.FlurryAgent;
import io.fabric.sdk.android.Fabric;
import com.brinedor.ad.ApplicationState;
import com.brinedor.ad.FotoAdMediationDB;
import com.brinedor.ad.FotoCustomReport;
import com.brinedor.appInfo.FDeviceInfos;
import com.brinedor.autowakeup.LocalPushHelpr;
import com.brinedor.photoable.scan.R;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;

import unnamed.AppDataManager;
import unnamed.DaoSession;
import unnamed.NotesDbHelper;
import unnamed.StorageManager;

public class PhotoAbleApplication extends Application {

	/**
	 * instance and appContext are assigned inside the Flurry try block, so an exception thrown
	 * before them leaves both null.
	 */
	private static PhotoAbleApplication instance;
	
	/* 当前应用程序的全局Context */
	public static Context appContext;
	
	/**
	 * True when the heap limit is 32 MB or less; isHighMemoryDevice needs 64 MB or more, so a 48
	 * MB limit sets neither.
	 */
	public static boolean isLowMemoryDevice = false;

    public static boolean isHighMemoryDevice = false;

	public static boolean isSupportedDevice = false;
	
	public static boolean isInitFailed = false;

	/**
	 * Per-app heap limit in megabytes from ActivityManager.getMemoryClass.
	 */
	public  static int memoryClass = 0;
    
    public static  AppDataManager appDataManager;
    
    public StorageManager storageManager;

    /**
     * Loaded before onCreate so the native engine is ready for later steps; a load failure is
     * printed and startup continues.
     */
    public PhotoAbleApplication() {
        try {
            System.loadLibrary("fotoableengine");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.out.println("onlowMemory");
    }

    private NotesDbHelper.NotesDbOpenHelper dbOpenHelper;
    private SQLiteDatabase database;
    private NotesDbHelper dbHelper;
    private DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            FDeviceInfos.init(getApplicationContext());
        } catch (Throwable e) {

        }

        try {
            // NDK crash capture is added only from API 15; an UnsatisfiedLinkError falls back to
            // Java-only Crashlytics, while other exceptions and errors are swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
            } else {
                Fabric.with(this, new Crashlytics());
            }
        } catch (Exception e) {

        } catch (UnsatisfiedLinkError er) {
            Fabric.with(this, new Crashlytics());
        } catch (Error e) {
        }

        try {
            FlurryAgent.init(this, FotoAdMediationDB.getFlurryID(this));
            FlurryAgent.setReportLocation(false);
            FotoCustomReport.CheckIfNewUserAtVeryStart(getApplicationContext());

            // Object sorts then use the legacy merge sort instead of TimSort, which does not throw
            // when a comparator breaks its contract.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");

            instance = this;
            appContext = this.getApplicationContext();

            try {
                LocalPushHelpr.init(getApplicationContext(), PhotoAbleMainActivity.class, getString(R.string.app_name), R.drawable.icon, R.drawable.icon);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            ActivityManager activityManager = (ActivityManager) this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            memoryClass = activityManager.getMemoryClass();
            isLowMemoryDevice = activityManager.getMemoryClass() <= 32;
            isHighMemoryDevice = activityManager.getMemoryClass() >= 64;

            ApplicationState.init(this.appContext, true,
                    "SplashScreenActivity", "PrismaMainActivity");

            // Load the AsyncTask class on the main thread
            Class.forName("android.os.AsyncTask");

            appDataManager = AppDataManager.getInstance(appContext);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        try {
            storageManager = new StorageManager(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            initNotesDatabase();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            Fresco.initialize(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {

            // High-memory devices cache decoded images up to 1080x1280 in 5 MB (5 * 1024 * 1024 =
            // 5,242,880 bytes); others use 800x960 and 2 MB. The disk cache is 50 MB either way.
            int imageMaxWidth = isHighMemoryDevice ? 1080 : 800;
            int imageMaxHeight = isHighMemoryDevice ? 1280 : 960;
            int diskCacheSize = 50 * 1024 * 1024;

            int memCacheSize = 2;
            if (isHighMemoryDevice) {
                memCacheSize = 5;
            }

            // Three loader threads, newest request first, one cached size per image, and downloads
            // that give up after 5 s to connect or 30 s to read.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)
                    .memoryCacheExtraOptions(imageMaxWidth, imageMaxHeight)
                    .threadPoolSize(3)
                    .threadPriority(3)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new LruMemoryCache(memCacheSize * 1024 * 1024))
                    .memoryCacheSize(memCacheSize * 1024 * 1024)
                    .diskCacheSize(diskCacheSize)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                    .imageDownloader(new BaseImageDownloader(appContext, 5 * 1000, 30 * 1000))
                    .writeDebugLogs()
                    .build();
            ImageLoader.getInstance().init(config);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            FacebookSdk.sdkInitialize(PhotoAbleApplication.this.getApplicationContext());
            AppEventsLogger.activateApp(this);
        } catch (Throwable err) {
            err.printStackTrace();
        }


    }

    /**
     * Puts notes-db in the storage data directory, creating the file if absent. If that throws,
     * e.g. when storageManager is null, it reopens by the bare name. The fallback is unguarded, so
     * its failure reaches onCreate's catch and leaves daoSession null.
     */
    public void initNotesDatabase() {
        try {
            File file = new File(storageManager.getDataDir(), "notes-db");
            if (!file.exists()) {
                file.createNewFile();
            }

            dbOpenHelper = new NotesDbHelper.NotesDbOpenHelper(this, file.getAbsolutePath(), null);
            database = dbOpenHelper.getWritableDatabase();
            dbHelper = new NotesDbHelper(database);
            daoSession = dbHelper.newSession();

        } catch (Throwable e) {
            e.printStackTrace();

            dbOpenHelper = new NotesDbHelper.NotesDbOpenHelper(this, "notes-db", null);
            database = dbOpenHelper.getWritableDatabase();
            dbHelper = new NotesDbHelper(database);
            daoSession = dbHelper.newSession();
        }
    }

    /**
     * Null when both database attempts failed.
     */
    public DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static PhotoAbleApplication getInstance() {
        return instance;
    }

    @Override
    public void onTerminate() {
        dbOpenHelper.close();
        super.onTerminate();
    }
}
