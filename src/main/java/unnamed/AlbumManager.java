/*
 * Keeps in-memory lists of albums, original photos and image layers that mirror three greenDAO
 * tables, and applies each change to both the lists and the database. Most operations run as tasks
 * on the DAO session's executor and report through postResult, which hands the Callback to the
 * main looper, so results and progress reach callers on the UI thread. The lists start empty, and
 * loadAll (or loadAlbums, for albums only) fills them; the synchronous getters only scan these
 * lists and never query the database. The album-building methods share one order: insert rows to
 * obtain ids, derive file paths from those ids, save the quads and cropped encrypted images, then
 * add the objects to the lists and write the rows again. getPayItems is separate and rebuilds a
 * fixed list of filter items whose purchase flag depends on a purchase check.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;

import com.brinedor.greendao.AlbumInfoDao;
import com.brinedor.greendao.OrigPhotoInfoDao;
import com.brinedor.greendao.PhotoInfoDao;
import com.brinedor.model.PhotoByYearInfo;
import com.brinedor.paymodel.AppPayItemInfo;
import com.brinedor.paymodel.ResType;
import com.brinedor.photoable.PhotoAbleApplication;
import com.brinedor.photoplus.common.FileEnDecrypt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * A facade for all the operations on albums and album contents.
 */
public class AlbumManager {
    /**
     * Single shared manager, created on the first getInstance call.
     */
    private static AlbumManager instance = null;

    /**
     * Album cache; loadAlbums and loadAll replace the whole list rather than merging into it.
     */
    private List<AlbumInfo> albums;
    private List<OrigPhotoInfo> origPhotos;
    /**
     * Layer cache, read from PhotoInfoDao; getters filter it by album id, original id or item id.
     */
    private List<ImageLayer> photos;
    /**
     * Starts false; loadAlbums skips the database read only while this is true.
     */
    private boolean loaded;
    /**
     * Public and shared: getPayItems clears and refills this same list and returns it.
     */
    public ArrayList<AppPayItemInfo> payItems;

    private AlbumManager() {
        try {
            // A failure to load the native library is caught as a Throwable, which covers
            // UnsatisfiedLinkError, so the manager is still built and its lists still set up.
            System.loadLibrary("fotoableengine");
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // Empty lists let the getters return empty results or placeholder objects before any load
        // has finished.
        albums = new ArrayList<>();
        origPhotos = new ArrayList<>();
        photos = new ArrayList<>();
        loaded = false;
        payItems = new ArrayList<AppPayItemInfo>();
    }

    /**
     * When loaded is set, the cached list is posted without a DAO call. If the read throws, the
     * callback gets success false, with whatever albums held before.
     */
    public void loadAlbums(final Callback<List<AlbumInfo>> callback) {
        if (loaded) {
            postResult(callback, true, "", this.albums);
        } else {
            // The read runs on the DAO executor, and the result reaches the callback later on the
            // main thread, so loadAlbums returns before albums is refreshed.
            getDaoSession().getExecutor().execute(new Runnable() {
                public void run() {
                    try {
                        // The field is replaced with the new list only when the query succeeds; on
                        // failure it keeps its earlier contents.
                        albums = getAlbumDao().queryBuilder().list();
                        postResult(callback, true, "", albums);
                    } catch (Throwable th) {
                        th.printStackTrace();
                        postResult(callback, false, th.toString(), albums);
                    }
                }
            });
        }
    }

    /**
     * Builds the manager on the first call and returns the same object on every later call.
     */
    public static AlbumManager getInstance() {
        if (instance == null)
            instance = new AlbumManager();
        return instance;
    }

    /**
     * Reads layers, then originals, then albums. Each field is assigned as its query returns, so
     * when a later query throws, the earlier fields already hold fresh lists while the rest keep
     * old data. On failure the message is empty and data is null.
     */
    public void loadAll(final Callback<Boolean> callback) {
        getDaoSession().getExecutor().execute(new Runnable() {
            public void run() {
                try {
                    photos = getPhotoDao().queryBuilder().list();
                    origPhotos = getOrigPhotoDao().queryBuilder().list();
                    albums = getAlbumDao().queryBuilder().list();
                    // data is whether at least one album exists. success alone reports that loading
                    // worked.
                    postResult(callback, true, "", albums.size() > 0);
                } catch (Throwable th) {
                    postResult(callback, false, "", null);
                }
            }
        });
    }

    /**
     * Each DAO getter asks the application's session again on every call; nothing is kept here.
     */
    public PhotoInfoDao getPhotoDao() {
        return PhotoAbleApplication.getInstance().getDaoSession().getPhotoInfoDao();
    }

    public OrigPhotoInfoDao getOrigPhotoDao() {
        return PhotoAbleApplication.getInstance().getDaoSession().getOrigPhotoInfoDao();
    }

    public AlbumInfoDao getAlbumDao() {
        return PhotoAbleApplication.getInstance().getDaoSession().getAlbumInfoDao();
    }

    private DaoSession getDaoSession() {
        return PhotoAbleApplication.getInstance().getDaoSession();
    }

    /**
     * Posts to a Handler bound to the main looper, so onResult runs on the UI thread even when the
     * caller is an executor task. Posts on the same looper run in order, so progress messages
     * arrive in the order they were sent. The callback is null-checked there, so a null callback
     * is allowed and drops the result. Because Callback is used raw here, data is not
     * type-checked; a value that does not match the listener's T fails only when the listener uses
     * it.
     */
    public void postResult(final Callback callback, final boolean success, final String message, final Object data) {
        Handler handler = new Handler(PhotoAbleApplication.appContext.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onResult(success, message, data);
            }
        });
    }

    /**
     * A layer's album id is set by setAlbumId(albumId) when layers are created.
     */
    public ArrayList<ImageLayer> getPhotosByAlbum(long albumId) {
        // Scans the whole layer cache and builds a new list, so callers can change the returned
        // list without touching the cache. The layers inside it are still the cached objects.
        ArrayList<ImageLayer> result = new ArrayList<ImageLayer>();
        for (ImageLayer info : photos) {
            if (info.getAlbumId() == albumId) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * A layer's oriPhotoId holds the id of the original it was cut from, as set by
     * setOriPhotoId(original.getId()).
     */
    public List<ImageLayer> getPhotosByOrigPhoto(long id) {
        ArrayList<ImageLayer> result = new ArrayList<ImageLayer>();
        for (ImageLayer info : photos) {
            if (info.getOriPhotoId() == id) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * Applies the same album filter as getPhotosByAlbum and returns the same elements, typed as
     * List.
     */
    public List<ImageLayer> getPhotosOfAlbum(long id) {
        ArrayList<ImageLayer> result = new ArrayList<ImageLayer>();
        for (ImageLayer info : photos) {
            if (info.getAlbumId() == id) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * Runs the grouping on the DAO executor. movePhotosToAlbum calls buildYearGroups directly
     * because it already runs on that executor.
     */
    public void loadYearGroups(final long id, final Callback<List<PhotoByYearInfo>> callback) {
        getDaoSession().getExecutor().execute(new Runnable() {
            public void run() {
                buildYearGroups(id, callback);
            }
        });
    }

    /**
     * Produces one flat list for a sectioned view: for each year, a HEADER entry with a null
     * photo, followed by that year's photos. Years come from the database query, while the photos
     * come from the cache.
     */
    private void buildYearGroups(final long id, final Callback<List<PhotoByYearInfo>> callback) {
        try{
            // A working copy of the album's cached layers. Matched layers are removed from it, so
            // each layer lands under one year only and later years scan fewer entries. A layer
            // whose year has no row in the query result stays here and is left out of the output.
            List<ImageLayer> photoList = new ArrayList<ImageLayer>();
            for (ImageLayer info : this.photos) {
                if (info.getAlbumId() == id) {
                    photoList.add(info);
                }
            }
            // The query is limited to this album and grouped by PHOTO_YEAR, so it yields one row
            // per year. Only getPhotoYear() of each row is used, as that year's key.
            List<ImageLayer> groups = getPhotoDao().queryBuilder().where(PhotoInfoDao.Properties.albumId.eq(id), new WhereCondition.StringCondition("1 GROUP BY PHOTO_YEAR")).list();
            List<PhotoByYearInfo> capturedDates = new ArrayList<PhotoByYearInfo>();

            //for each distinct year
            for (int i=groups.size()-1;i>=0;i--) {
                ImageLayer photoInfo = groups.get(i);
                final int yearName = photoInfo.getPhotoYear();
                PhotoByYearInfo header = new PhotoByYearInfo();
                header.year = yearName;
                header.photo = null;
                header.type = PhotoByYearInfo.PhotoType.HEADER;
                capturedDates.add(header);

                //Filtering photos belong to the year
                List<PhotoByYearInfo> allPhotoList = new ArrayList<PhotoByYearInfo>();
                // The backward walk makes remove(j) leave the unvisited lower indices in place.
                // Matches are collected last-first and reversed below, so within a year they keep
                // cache order. For example, a working copy [p1(y), p2(x), p3(y)] gives p3, p1 for
                // year y, reversed to p1, p3.
                for (int j=photoList.size()-1;j>=0;j--) {
                    ImageLayer pi = photoList.get(j);
                    if (pi.getPhotoYear() == yearName) {
                        // Clears the selection flag on the cached layer itself, so every grouped
                        // photo starts unselected.
                        pi.setIsCurSelected(false);
                        PhotoByYearInfo pbi = new PhotoByYearInfo();
                        pbi.year = yearName;
                        pbi.photo = pi;
                        allPhotoList.add(pbi);
                        photoList.remove(j);
                    }
                }
                Collections.reverse(allPhotoList);
                capturedDates.addAll(allPhotoList);
            }

            postResult(callback, true, "", capturedDates);
        }
        catch (Throwable th) {
            th.printStackTrace();
            // On failure the callback gets an empty list instead of null.
            postResult(callback, false, th.toString(), new ArrayList<PhotoByYearInfo>());
        }
    }

    /**
     * Returns the first cached album with this id. It never returns null: a missing id yields a
     * new AlbumInfo that is neither cached nor saved, so callers that need to tell the cases apart
     * use hasAlbum.
     */
    public AlbumInfo getAlbum(long id) {
        if (albums != null && albums.size()>0) {
            for (AlbumInfo info : albums) {
                if (info.getId() == id) {
                    return info;
                }
            }
        }
        return new AlbumInfo();
    }

    /**
     * Counts matching cached layers; returns 0 for an empty cache or an unknown album.
     */
    public int countPhotos(long albumId) {
        int i = 0;
        if (photos != null && photos.size()>0) {
            for (ImageLayer info : photos) {
                if (info.getAlbumId() == albumId) {
                    i ++;
                }
            }
        }
        return i;
    }

    /**
     * Checks the cache only, so it returns false for every id until albums have been loaded.
     */
    public boolean hasAlbum(long id) {
        if (albums != null && albums.size()>0) {
            for (AlbumInfo info : albums) {
                if (info.getId() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same lookup as getAlbum: an unknown id yields a new, unsaved OrigPhotoInfo rather than null.
     */
    public OrigPhotoInfo getOrigPhoto(long id) {
        if (origPhotos != null && origPhotos.size()>0) {
            for (OrigPhotoInfo info : origPhotos) {
                if (info.getId() == id) {
                    return info;
                }
            }
        }
        return new OrigPhotoInfo();
    }

    /**
     * An unknown id yields a new, unsaved ImageLayer rather than null.
     */
    public ImageLayer getPhoto(long id) {
        if (photos != null && photos.size()>0) {
            for (ImageLayer info : photos) {
                if (info.getId() == id) {
                    return info;
                }
            }
        }
        return new ImageLayer();
    }

    /**
     * The loop does not stop at the first match, so every cached entry with this id is replaced.
     * The cache changes before the database write, so after a failed update the cache already
     * holds the new album.
     */
    public void updateAlbum(final AlbumInfo album, final Callback<AlbumInfo> callback) {
        getDaoSession().getExecutor().execute(new Runnable() {
            public void run() {
                try {
                    for (int i=0;i<albums.size();i++) {
                        if (albums.get(i).getId().equals(album.getId()))
                            albums.set(i, album);
                    }
                    getAlbumDao().update(album);
                    postResult(callback, true, "", album);
                } catch (Throwable th) {
                    th.printStackTrace();
                    postResult(callback, false, th.toString(), album);
                }
            }
        });
    }

    public void deleteAlbum(final AlbumInfo album, final Callback<AlbumInfo> callback) {
        getDaoSession().getExecutor().execute(new Runnable() {
            public void run() {
                try {
                    // Each list is walked backwards so that a removal does not shift entries not
                    // yet visited. Layers and originals belong to the album through getAlbumId.
                    for (int i=albums.size()-1;i>=0;i--) {
                        AlbumInfo lay = albums.get(i);
                        // Ids are compared by numeric value through doubleValue, not by Long
                        // identity.
                        if (lay.getId().doubleValue() == album.getId().doubleValue())
                            albums.remove(lay);
                    }
                    //delete all photos
                    ArrayList<ImageLayer> imagesToDeleteInDb = new ArrayList<ImageLayer>();
                    for (int i=photos.size()-1;i>=0;i--) {
                        ImageLayer lay = photos.get(i);
                        if (lay.getAlbumId() == album.getId().doubleValue()) {
                            imagesToDeleteInDb.add(lay);
                            photos.remove(lay);
                        }
                    }
                    //delete all original photos
                    ArrayList<OrigPhotoInfo> originalsToDeleteInDb = new ArrayList<OrigPhotoInfo>();
                    for (int i=origPhotos.size()-1;i>=0;i--) {
                        OrigPhotoInfo lay = origPhotos.get(i);
                        if (lay.getAlbumId() == album.getId().doubleValue()) {
                            originalsToDeleteInDb.add(lay);
                            origPhotos.remove(lay);
                        }
                    }
                    // Files are removed before any row. If this call throws, the caches are
                    // already pruned but all rows remain, and the callback reports failure.
                    PhotoAbleApplication.getInstance().storageManager.deleteAlbumFiles(album, originalsToDeleteInDb, imagesToDeleteInDb);
                    // The album, original and layer deletions are three separate calls, each with
                    // its own transaction, so a failure in a later one leaves the earlier
                    // deletions done.
                    getAlbumDao().delete(album);
                    getOrigPhotoDao().deleteInTx(originalsToDeleteInDb);
                    getPhotoDao().deleteInTx(imagesToDeleteInDb);
                    postResult(callback, true, "", album);
                } catch (Throwable th) {
                    th.printStackTrace();
                    postResult(callback, false, th.toString(), album);
                }
            }
        });
    }

    /**
     * The parameter photos shadows the field, so the cached list is reached only through
     * AlbumManager.this.photos. Every cached layer whose oriPhotoId equals the original's id is
     * dropped, and the given layers are appended in their place, each with degree set. orig
     * receives degree only when its id is found in origPhotos.
     */
    public void updateOrigPhoto(final OrigPhotoInfo orig, final List<ImageLayer> photos, final float degree, final Callback<String> callback) {
        getDaoSession().getExecutor().execute(new Runnable() {
            public void run() {
                try {
                    // Only the first original with a matching id is replaced, and the loop stops
                    // there.
                    for (int i=0;i<origPhotos.size();i++) {
                        if (origPhotos.get(i).getId().equals(orig.getId())) {
                            orig.setPhotoDegree(degree);
                            origPhotos.set(i, orig);
                            break;
                        }
                    }

                    // Walked backwards so that remove(i) does not shift entries not yet visited.
                    for (int i=AlbumManager.this.photos.size()-1;i>=0;i--) {
                        ImageLayer lay = AlbumManager.this.photos.get(i);
                        if (lay.getOriPhotoId() == orig.getId()) {
                            AlbumManager.this.photos.remove(i);
                        }
                    }
                    // The degree is set on the incoming layers before they join the cache, so the
                    // cache and the write below both carry it.
                    for (int i=0;i<photos.size();i++) {
                        photos.get(i).setPhotoDegree(degree);
                    }
                    AlbumManager.this.photos.addAll(photos);

                    getOrigPhotoDao().update(orig);
                    // Writes every cached layer, not just the new ones. Layers dropped from the
                    // cache above are removed only from the cache here.
                    getPhotoDao().insertOrReplaceInTx(AlbumManager.this.photos);
                    postResult(callback, true, "", "");
                } catch (Throwable th) {
                    th.printStackTrace();
                    postResult(callback, false, th.toString(), "");
                }
            }
        });
    }

    public void updatePhotoFile(final OrigPhotoInfo orig, final ImageLayer photo, final Callback<ImageLayer> callback) {
        getDaoSession().getExecutor().execute(new Runnable() {
            public void run() {
                try {
                    // A photo without an item id goes through insert() first, because getPhotoPath
                    // below needs one. The image name is derived only when it is empty, so an
                    // existing name is kept.
                    if (photo.getId() == null) {
                        getDaoSession().getPhotoInfoDao().insert(photo);
                    }
                    if (photo.getPhotoPath()==null || photo.getPhotoPath().length()<=0) {
                        String pName = PhotoAbleApplication.getInstance().storageManager.getPhotoPath(photo.getId(), orig.getAlbumId());
                        photo.setPhotoPath(pName);
                    }
                    // The crop quad comes from the layer's current crop state and is applied to
                    // the original's image at getOriPhotoPath.
                    Quad q = photo.toCropRect();
                    QuadFile.saveQuad(orig.getOriPhotoPath(), q, photo.getPhotoPath());
                    // Encryption runs after saveQuad has written the file named by getPhotoPath.
                    FileEnDecrypt.encryptFile(photo.getPhotoPath());
                    // insertOrReplace stores the path that may have been set above; upsertPhoto
                    // then puts this object in the cache. On failure data is null instead of the
                    // photo.
                    getDaoSession().getPhotoInfoDao().insertOrReplace(photo);
                    upsertPhoto(photo);
                    postResult(callback, true, "", photo);
                } catch (Throwable th) {
                    th.printStackTrace();
                    postResult(callback, false, th.toString(), null);
                }
            }
        });
    }

    /**
     * Posts the same photo object back in both the success and failure cases.
     */
    public void updatePhoto(final ImageLayer photo, final Callback<ImageLayer> callback) {
        // The cache is updated on the DAO thread, which every other change of the cache runs on,
        // before the write. Getters see the new photo even if the write fails.
        getDaoSession().getExecutor().execute(new Runnable() {
            public void run() {
                try {
                    upsertPhoto(photo);
                    getPhotoDao().update(photo);
                    postResult(callback, true, "", photo);
                } catch (Throwable th) {
                    th.printStackTrace();
                    postResult(callback, false, th.toString(), photo);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, not the DAO executor. The cache is updated first, and a failed
     * database write is only printed, with nothing reported to the caller.
     */
    public void updatePhotoSync(final ImageLayer photo){
        upsertPhoto(photo);
        try {
            getPhotoDao().update(photo);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Replaces the first cached layer whose id has the same numeric value, or appends the photo
     * when none matches. Both ids must be set, since doubleValue is called on them;
     * updatePhotoFile inserts an unsaved photo before it gets here.
     */
    private void upsertPhoto(final ImageLayer photo) {
        boolean findLayer = false;
        for (int i = 0; i < this.photos.size(); i++) {
            ImageLayer lay = this.photos.get(i);
            if (lay.getId().doubleValue() == photo.getId().doubleValue()) {
                findLayer = true;
                this.photos.set(i, photo);
                break;
            }
        }

        if (!findLayer) this.photos.add(photo);
    }

    /**
     * The order is: cache entries with the same id, then the photo file, then the row. A failure
     * in deleteFile leaves the row in place and posts failure.
     */
    public void deletePhoto(final ImageLayer photo, final Callback<ImageLayer> callback) {
        getDaoSession().getExecutor().execute(new Runnable() {
            public void run() {
                try {
                    for (int i=0;i<photos.size();i++) {
                        ImageLayer lay = photos.get(i);
                        if (lay.getId().doubleValue() == photo.getId().doubleValue())
                            photos.remove(lay);
                    }
                    PhotoAbleApplication.getInstance().storageManager.deleteFile(photo.getPhotoPath());
                    getPhotoDao().delete(photo);
                    postResult(callback, true, "", photo);
                } catch (Throwable th) {
                    th.printStackTrace();
                    postResult(callback, false, th.toString(), photo);
                }
            }
        });
    }

    public void deletePhotos(final List<ImageLayer> photoList, final Callback<List<ImageLayer>> callback) {
        getDaoSession().getExecutor().execute(new Runnable() {
            public void run() {
                // Only layers found in the cache, by equals, have their files deleted. The
                // database delete below still covers every layer in photoList.
                for (int i=0;i<photoList.size();i++) {
                    ImageLayer lay = photoList.get(i);
                    if (photos.contains(lay)) {
                        photos.remove(lay);
                        PhotoAbleApplication.getInstance().storageManager.deleteFile(lay.getPhotoPath());
                    }
                }
                // Uses the album of the first layer for the cover check, so photoList must be
                // non-empty. The check assumes every layer shares that album.
                long albumId = photoList.get(0).getAlbumId();
                boolean resetCover = true;
                // When no cached layer of that album remains, its cover path is set to "" and the
                // album is saved at once.
                for (ImageLayer photo : photos) {
                    if (photo.getAlbumId() == albumId) {
                        resetCover = false;
                        break;
                    }
                }
                if (resetCover) {
                    for (AlbumInfo album : albums) {
                        if (albumId == album.getId()) {
                            album.setBgimagePath("");
                            getAlbumDao().insertOrReplace(album);
                            break;
                        }
                    }
                }
                try {
                    getPhotoDao().deleteInTx(photoList);
                    postResult(callback, true, "", photoList);
                } catch (Throwable th) {
                    th.printStackTrace();
                    postResult(callback, false, th.toString(), photoList);
                }
            }
        });
    }

    /**
     * Creates an original that belongs to no album, since no album id is set. It is inserted first
     * because getOriginImagePath is built from its id, and it enters the cache only after the
     * final write. On failure the message is th.toString() and data is null.
     */
    public void addOrigPhoto(final Bitmap bitmap, final Callback<OrigPhotoInfo> callback) {
        getDaoSession().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    OrigPhotoInfo original = OrigPhotoInfo.createEmpty(null);
                    getOrigPhotoDao().insert(original);
                    String origPhotoPathName = PhotoAbleApplication.getInstance().storageManager.getOriginImagePath(original.getId());
                    String thumPhotoPathName = origPhotoPathName + ".jpg";
                    PhotoAbleApplication.getInstance().storageManager.saveBitmap(bitmap, origPhotoPathName);

                    original.setPhotoWidth(bitmap.getWidth());
                    original.setPhotoHeight(bitmap.getHeight());
                    int screenWidth = DensityUtils.getScreenWidth(PhotoAbleApplication.appContext);
                    int screenHeight = DensityUtils.getScreenHeight(PhotoAbleApplication.appContext);
                    // The thumbnail box is two thirds of the screen in integer arithmetic. For
                    // example, a 1080x1920 screen gives 720x1280.
                    int thumbWidth = 2 * screenWidth / 3;
                    int thumbHeight = 2 * screenHeight / 3;
                    Bitmap thumbBmp = scaleBitmap(bitmap, thumbWidth, thumbHeight);
                    PhotoAbleApplication.getInstance().storageManager.saveBitmap(thumbBmp, thumPhotoPathName);
                    // oriScale is thumbnail width divided by original width. For example, a
                    // 3000x2000 bitmap fit into 720x1280 scales by min(0.24, 0.64) = 0.24, giving
                    // a 720x480 thumbnail and oriScale 0.24.
                    original.setOriScale((float) thumbBmp.getWidth() / (float) bitmap.getWidth());
                    original.setOriPhotoShowPath(thumPhotoPathName);
                    original.setOriPhotoPath(origPhotoPathName);
                    getOrigPhotoDao().insertOrReplace(original);
                    origPhotos.add(original);
                    postResult(callback, true, "", original);
                } catch (Throwable th) {
                    postResult(callback, false, th.toString(), null);
                }
            }
        });
    }

    /**
     * Scales uniformly so the bitmap fits inside width x height with its aspect ratio kept; only
     * the scale part of the CENTER matrix affects the result's size. Smaller bitmaps are enlarged:
     * 400x300 into 720x1280 scales by min(1.8, 4.27) = 1.8 and gives 720x540.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        Matrix m = new Matrix();
        RectF inRect = new RectF(0.f, 0.f, (float) (bitmap.getWidth()), (float) (bitmap.getHeight()));
        RectF outRect = new RectF(0.f, 0.f, (float) width, (float) height);
        m.setRectToRect(inRect, outRect, Matrix.ScaleToFit.CENTER);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    public void addPhotoToAlbum(final Bitmap bitmap, final long albumId, final Callback<OrigPhotoInfo> callback) {
        getDaoSession().getExecutor().execute(new Runnable() {
            public void run() {
                try{
                    AlbumInfo albumItem = null;
                    // The target must already be in the album cache. If it is not, failure is
                    // posted with null data and nothing is written.
                    for (AlbumInfo ai : AlbumManager.this.albums) {
                        if (ai.getId() == albumId) {
                            albumItem = ai;
                            break;
                        }
                    }
                    if (albumItem == null) {
                        postResult(callback, false, "", null);
                        return;
                    }
                    OrigPhotoInfo original = OrigPhotoInfo.createEmpty(null);
                    original.setAlbumId(albumItem.getId());
                    // insert(original) runs before the path is built because getOriginImagePath
                    // takes original.getId().
                    getOrigPhotoDao().insert(original);
                    String origPhotoPathName = PhotoAbleApplication.getInstance().storageManager.getOriginImagePath(original.getId());
                    PhotoAbleApplication.getInstance().storageManager.saveBitmap(bitmap, origPhotoPathName);
                    String thumPhotoPathName = origPhotoPathName + ".jpg";
                    original.setPhotoWidth(bitmap.getWidth());
                    original.setPhotoHeight(bitmap.getHeight());
                    int screenWidth = DensityUtils.getScreenWidth(PhotoAbleApplication.appContext);
                    int screenHeight = DensityUtils.getScreenHeight(PhotoAbleApplication.appContext);
                    int thumbWidth = 2 * screenWidth / 3;
                    int thumbHeight = 2 * screenHeight / 3;
                    Bitmap thumbBmp = scaleBitmap(bitmap, thumbWidth, thumbHeight);
                    PhotoAbleApplication.getInstance().storageManager.saveBitmap(thumbBmp, thumPhotoPathName);
                    original.setOriScale((float) thumbBmp.getWidth() / (float) bitmap.getWidth());
                    original.setOriPhotoShowPath(thumPhotoPathName);

                    // The cover first points at the original's file. Step 3 then overwrites it
                    // with each layer's thumbnail, so the last layer to reach setBgimagePath wins.
                    albumItem.setBgimagePath(origPhotoPathName);
                    original.setOriPhotoPath(origPhotoPathName);
                    // Progress is sent as success with msg "20" and null data. Later steps send
                    // "40", "80" and finally "100" together with the original.
                    postResult(callback, true, "20", null);

                    QuadList qList = new QuadList();
                    // loadQuads fills qList from the original's path. When it yields no quad, the
                    // single default quad below is used, so every original gets at least one
                    // layer.
                    QuadFile.loadQuads(origPhotoPathName, qList);
                    StringList nameList = new StringList();
                    ArrayList<ImageLayer> layers = new ArrayList<ImageLayer>();
                    // The default quad covers the central half of the image, with corners at 1/4
                    // and 3/4 of each side, using integer division. For example, 4000x3000 gives a
                    // left-top corner at (1000,750) and a right-bottom corner at (3000,2250).
                    if (qList.size() == 0) {
                        int width = original.getPhotoWidth();
                        int height = original.getPhotoHeight();
                        Quad q = new Quad();
                        q.setLtX(width/4);
                        q.setLtY(height/4);
                        q.setLbX(width/4);
                        q.setLbY(height*3/4);
                        q.setRtX(width*3/4);
                        q.setRtY(height/4);
                        q.setRbX(width*3/4);
                        q.setRbY(height*3/4);
                        qList.add(q);
                    }
                    //1, create ImageLayer first
                    for (int j = 0; j < qList.size(); j++) {
                        ImageLayer photoInfo = ImageLayer.createEmpty(null);
                        photoInfo.setOriPhotoId(original.getId());
                        photoInfo.setAlbumId(albumId);
                        layers.add(photoInfo);
                    }
                    // The layers pass through insertInTx() before step 2, where getPhotoPath reads
                    // their item ids. Keep that order.
                    getPhotoDao().insertInTx(layers);

                    postResult(callback, true, "40", null);
                    //2, create and save empty quads
                    for (int j = 0; j < layers.size(); j++) {
                        ImageLayer pi = layers.get(j);
                        final String imageName = PhotoAbleApplication.getInstance().storageManager.getPhotoPath(pi.getId(), pi.getAlbumId());
                        nameList.add(imageName);
                        pi.setPhotoPath(imageName);
                    }
                    // nameList was filled in layer order, so each quad is saved next to the image
                    // name of its layer.
                    QuadFile.saveQuads(origPhotoPathName, qList, nameList);
                    //3, save cropped image to file
                    for (int i = 0;i<layers.size();i++) {
                        ImageLayer pi = layers.get(i);
                        try {
                            albumItem.setBgimagePath(pi.getThumbPath());
                            pi.applyCropRect(qList.get(i));
                            FileEnDecrypt.encryptFile(pi.getPhotoPath());
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                    postResult(callback, true, "80", null);
                    // The caches change only after all file steps. If an earlier step throws,
                    // nothing from this call is cached, though rows inserted earlier remain.
                    origPhotos.add(original);
                    photos.addAll(layers);

                    // updateInTx stores the paths set in step 2 on the rows inserted in step 1.
                    // The original's row is then rewritten with its sizes, scale and paths.
                    getPhotoDao().updateInTx(layers);
                    getAlbumDao().insertOrReplace(albumItem);
                    getOrigPhotoDao().insertOrReplace(original);

                    postResult(callback, true, "100", original);
                } catch (Throwable th) {
                    th.printStackTrace();
                    postResult(callback, false, "", null);
                }
            }
        });
    }

    /**
     * Progress msg values are "0", "20", "50", "80" and "100". The album goes through insert()
     * before its id is given to the original. The album, original and layers enter the caches only
     * after all file steps.
     */
    public void createAlbumFromBitmap(final Bitmap bitmap, final Callback<OrigPhotoInfo> callback) {
        getDaoSession().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    postResult(callback, true, "0", null);
                    // A fresh album, inserted at once so that its id exists for the original and
                    // the layers.
                    AlbumInfo album = AlbumInfo.createEmpty(null);
                    getAlbumDao().insert(album);
                    OrigPhotoInfo original = OrigPhotoInfo.createEmpty(null);
                    original.setAlbumId(album.getId());
                    getOrigPhotoDao().insert(original);
                    String origPhotoPathName = PhotoAbleApplication.getInstance().storageManager.getOriginImagePath(original.getId());
                    PhotoAbleApplication.getInstance().storageManager.saveBitmap(bitmap, origPhotoPathName);
                    String thumPhotoPathName = origPhotoPathName + ".jpg";
                    original.setPhotoWidth(bitmap.getWidth());
                    original.setPhotoHeight(bitmap.getHeight());
                    int screenWidth = DensityUtils.getScreenWidth(PhotoAbleApplication.appContext);
                    int screenHeight = DensityUtils.getScreenHeight(PhotoAbleApplication.appContext);
                    int thumbWidth = 2 * screenWidth / 3;
                    int thumbHeight = 2 * screenHeight / 3;
                    Bitmap thumbBmp = scaleBitmap(bitmap, thumbWidth, thumbHeight);
                    PhotoAbleApplication.getInstance().storageManager.saveBitmap(thumbBmp, thumPhotoPathName);
                    original.setOriScale((float) thumbBmp.getWidth() / (float) bitmap.getWidth());
                    original.setOriPhotoShowPath(thumPhotoPathName);
                    postResult(callback, true, "20", null);

                    original.setOriPhotoPath(origPhotoPathName);
                    QuadList qList = new QuadList();
                    QuadFile.loadQuads(origPhotoPathName, qList);
                    StringList nameList = new StringList();
                    ArrayList<ImageLayer> layers = new ArrayList<ImageLayer>();
                    //1, create ImageLayer first
                    if (qList.size() == 0) {
                        int width = original.getPhotoWidth();
                        int height = original.getPhotoHeight();
                        Quad q = new Quad();
                        q.setLtX(width/4);
                        q.setLtY(height/4);
                        q.setLbX(width/4);
                        q.setLbY(height*3/4);
                        q.setRtX(width*3/4);
                        q.setRtY(height/4);
                        q.setRbX(width*3/4);
                        q.setRbY(height*3/4);
                        qList.add(q);
                    }
                    for (int i = 0; i < qList.size(); i++) {
                        Quad q = qList.get(i);
                        ImageLayer photoInfo = ImageLayer.createEmpty(null);
                        photoInfo.setOriPhotoId(original.getId());
                        photoInfo.setAlbumId(album.getId());
                        // applyCropRect runs here, before the layer has an id or path, and again
                        // in step 3 once the path is set.
                        photoInfo.applyCropRect(q);
                        layers.add(photoInfo);
                    }
                    getPhotoDao().insertInTx(layers);
                    postResult(callback, true, "50", null);
                    Log.e("PhotoAbleManager", "PhotoAbleManager createAlbumWithBmp 6");
                    //2, save quads, store photo name
                    for (int i = 0; i < layers.size(); i++) {
                        ImageLayer pi = layers.get(i);
                        final String imageName = PhotoAbleApplication.getInstance().storageManager.getPhotoPath(pi.getId(), pi.getAlbumId());
                        nameList.add(imageName);
                        pi.setPhotoPath(imageName);
                    }
                    QuadFile.saveQuads(origPhotoPathName, qList, nameList);
                    //3, save cropped image to file
                    for (int i = 0;i<layers.size();i++) {
                        ImageLayer pi = layers.get(i);
                        try {
                            // Each layer overwrites the cover, so the album ends with the
                            // thumbnail of the last layer processed.
                            album.setBgimagePath(pi.getThumbPath());
                            pi.applyCropRect(qList.get(i));
                            FileEnDecrypt.encryptFile(pi.getPhotoPath());
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                    postResult(callback, true, "80", null);
                    // Unlike addPhotoToAlbum, this adds a newly made album to the cache rather
                    // than using one that is already cached.
                    albums.add(album);
                    origPhotos.add(original);
                    photos.addAll(layers);

                    getPhotoDao().updateInTx(layers);
                    getAlbumDao().insertOrReplace(album);
                    getOrigPhotoDao().insertOrReplace(original);

                    postResult(callback, true, "100", original);
                } catch (Throwable th) {
                    th.printStackTrace();
                    postResult(callback, false, "", null);
                }
            }
        });
    }

    /**
     * The parameter photos holds originals and shadows the layer cache field, which is reached
     * below only as AlbumManager.this.photos.
     */
    public void addPhotosToAlbum(final ArrayList<OrigPhotoInfo> photos, final AlbumInfo album, final Callback<ArrayList<OrigPhotoInfo>> callback) {
        getDaoSession().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    postResult(callback, true, String.valueOf(0.f), null);
                    ArrayList<ImageLayer> allLayers = new ArrayList<ImageLayer>();
                    float totalProgress = 0.f;
                    // Each original takes an equal share of 80, posted in two halves. For example,
                    // 4 originals give perProgress 20 and messages "0.0", "10.0", "20.0" up to
                    // "80.0", then "100". With an empty list the float division gives Infinity
                    // without throwing, the loop is skipped and only "0.0" and "100" are posted.
                    float perProgress = 80.f / (float) photos.size();

                    for (OrigPhotoInfo original: photos) {
                        // The album id is set in memory here and saved by updateInTx at the end.
                        original.setAlbumId(album.getId());

                        Log.e("PhotoAbleManager", "PhotoAbleManager createAlbumWithBmp START 3");
                        String path = original.getOriPhotoPath();
                        QuadList qList = new QuadList();
                        QuadFile.loadQuads(path, qList);
                        StringList nameList = new StringList();
                        ArrayList<ImageLayer> layers = new ArrayList<ImageLayer>();
                        //1, create ImageLayer first
                        if (qList.size() == 0) {
                            int width = original.getPhotoWidth();
                            int height = original.getPhotoHeight();
                            Quad q = new Quad();
                            q.setLtX(width/4);
                            q.setLtY(height/4);
                            q.setLbX(width/4);
                            q.setLbY(height*3/4);
                            q.setRtX(width*3/4);
                            q.setRtY(height/4);
                            q.setRbX(width*3/4);
                            q.setRbY(height*3/4);
                            qList.add(q);
                        }
                        for (int i = 0; i < qList.size(); i++) {
                            ImageLayer photoInfo = ImageLayer.createEmpty(null);
                            photoInfo.setOriPhotoId(original.getId());
                            photoInfo.setAlbumId(album.getId());
                            layers.add(photoInfo);
                        }
                        getPhotoDao().insertInTx(layers);
                        totalProgress += perProgress/2.f;
                        postResult(callback, true, String.valueOf(totalProgress), null);
                        //2, save quads, store photo name
                        for (int i = 0; i < layers.size(); i++) {
                            ImageLayer pi = layers.get(i);
                            final String imageName = PhotoAbleApplication.getInstance().storageManager.getPhotoPath(pi.getId(), pi.getAlbumId());
                            nameList.add(imageName);
                            pi.setPhotoPath(imageName);
                        }
                        QuadFile.saveQuads(path, qList, nameList);
                        //3, save cropped image to file
                        for (int i = 0;i<layers.size();i++) {
                            ImageLayer pi = layers.get(i);
                            try {
                                // The album's cover follows the last layer processed across all
                                // originals.
                                album.setBgimagePath(pi.getThumbPath());
                                pi.applyCropRect(qList.get(i));
                                FileEnDecrypt.encryptFile(pi.getPhotoPath());
                            } catch (Throwable th) {
                                th.printStackTrace();
                            }
                        }
                        allLayers.addAll(layers);
                        totalProgress += perProgress/2.f;
                        postResult(callback, true, String.valueOf(totalProgress), null);
                    }

                    // New layers join the cache only after every original is processed. The album
                    // object itself is not added to the album cache here.
                    AlbumManager.this.photos.addAll(allLayers);
                    getPhotoDao().updateInTx(allLayers);
                    getAlbumDao().insertOrReplace(album);
                    // The originals are only updated, never inserted, so each must already have
                    // its row, as addOrigPhoto creates.
                    getOrigPhotoDao().updateInTx(photos);
                    postResult(callback, true, "100", photos);
                } catch (Throwable th) {
                    th.printStackTrace();
                    postResult(callback, false, th.toString(), null);
                }
            }
        });
    }

    /**
     * Uses the same progress scheme as addPhotosToAlbum. The album goes through insert() before
     * any original takes its id. The album enters the cache only after every original is
     * processed.
     */
    public void createAlbumFromPhotos(final ArrayList<OrigPhotoInfo> photos, final Callback<ArrayList<OrigPhotoInfo>> callback) {
        getDaoSession().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    postResult(callback, true, String.valueOf(0.f), null);
                    AlbumInfo album = AlbumInfo.createEmpty(null);
                    // With an empty photo list the album is still inserted, cached and saved, but
                    // it has no layers and an empty cover.
                    getAlbumDao().insert(album);
                    ArrayList<ImageLayer> allLayers = new ArrayList<ImageLayer>();
                    float totalProgress = 0.f;
                    float perProgress = 80.f / (float) photos.size();

                    for (OrigPhotoInfo original: photos) {
                        original.setAlbumId(album.getId());

                        String path = original.getOriPhotoPath();
                        QuadList qList = new QuadList();
                        QuadFile.loadQuads(path, qList);
                        StringList nameList = new StringList();
                        ArrayList<ImageLayer> layers = new ArrayList<ImageLayer>();
                        //1, create ImageLayer first
                        if (qList.size() == 0) {
                            int width = original.getPhotoWidth();
                            int height = original.getPhotoHeight();
                            Quad q = new Quad();
                            q.setLtX(width/4);
                            q.setLtY(height/4);
                            q.setLbX(width/4);
                            q.setLbY(height*3/4);
                            q.setRtX(width*3/4);
                            q.setRtY(height/4);
                            q.setRbX(width*3/4);
                            q.setRbY(height*3/4);
                            qList.add(q);
                        }
                        for (int i = 0; i < qList.size(); i++) {
                            ImageLayer photoInfo = ImageLayer.createEmpty(null);
                            photoInfo.setOriPhotoId(original.getId());
                            photoInfo.setAlbumId(album.getId());
                            layers.add(photoInfo);
                        }
                        getPhotoDao().insertInTx(layers);
                        totalProgress += perProgress/2.f;
                        postResult(callback, true, String.valueOf(totalProgress), null);
                        //2, save quads, store photo name
                        for (int i = 0; i < layers.size(); i++) {
                            ImageLayer pi = layers.get(i);
                            final String imageName = PhotoAbleApplication.getInstance().storageManager.getPhotoPath(pi.getId(), pi.getAlbumId());
                            nameList.add(imageName);
                            pi.setPhotoPath(imageName);
                            // The cover is set to each image name here. Step 3 then replaces it
                            // with getThumbPath, so the last layer processed wins.
                            album.setBgimagePath(imageName);
                        }
                        QuadFile.saveQuads(path, qList, nameList);
                        //3, save cropped image to file
                        for (int i = 0;i<layers.size();i++) {
                            ImageLayer pi = layers.get(i);
                            try {
                                album.setBgimagePath(pi.getThumbPath());
                                pi.applyCropRect(qList.get(i));
                                FileEnDecrypt.encryptFile(pi.getPhotoPath());
                            } catch (Throwable th) {
                                th.printStackTrace();
                            }
                        }
                        allLayers.addAll(layers);
                        totalProgress += perProgress/2.f;
                        postResult(callback, true, String.valueOf(totalProgress), null);
                    }
                    // The album joins the cache only at this point, so getAlbum and hasAlbum do
                    // not see it while the originals are being processed.
                    AlbumManager.this.photos.addAll(allLayers);
                    AlbumManager.this.albums.add(album);
                    getAlbumDao().insertOrReplace(album);
                    getPhotoDao().updateInTx(allLayers);
                    getOrigPhotoDao().updateInTx(photos);
                    postResult(callback, true, "100", photos);
                } catch (Throwable th) {
                    th.printStackTrace();
                    postResult(callback, false, th.toString(), null);
                }
            }
        });
    }

    /**
     * Rebuilds the list on every call. needBuy becomes false once the purchase check passes for
     * AppConfig.skuFilters.
     */
    public ArrayList<AppPayItemInfo> getPayItems() {
        boolean needBuy = true;
        if (PriceFormatter.isPurchased(PhotoAbleApplication.appContext, AppConfig.skuFilters)) {
            needBuy = false;
        }
        // Clearing and refilling the same object means any list returned earlier shows the new
        // contents too.
        payItems.clear();
        // The first three items never set needbuy, so they keep the AppPayItemInfo default
        // whatever the purchase state.
        AppPayItemInfo info = new AppPayItemInfo();
        info.id = 1;
        // The display name is "R" followed by the id, for example "R1", and the same text goes
        // into all three name fields.
        info.name = "R" + info.id;
        info.name_cn = "R" + info.id;
        info.name_tw = "R" + info.id;
        info.smallIcon = "filter/B-1.jpg";
        info.resType = ResType.ASSET;
        info.type = -1;
        info.lutPath = "filter/lookup/1.png";
        payItems.add(info);
        AppPayItemInfo info2 = new AppPayItemInfo();
        info2.id = 2;
        info2.name = "R" + info2.id;
        info2.name_cn = "R" + info2.id;
        info2.name_tw = "R" + info2.id;
        info2.smallIcon = "filter/B-1.jpg";
        info2.resType = ResType.ASSET;
        info2.type = -1;
        info2.lutPath = "filter/lookup/1.png";
        payItems.add(info2);
        AppPayItemInfo info3 = new AppPayItemInfo();
        info3.id = 3;
        info3.name = "R" + info3.id;
        info3.name_cn = "R" + info3.id;
        info3.name_tw = "R" + info3.id;
        info3.smallIcon = "filter/B-9.jpg";
        info3.resType = ResType.ASSET;
        info3.type = -1;
        info3.lutPath = "filter/lookup/9.png";
        payItems.add(info3);
        // Items 4 to 11 take needbuy from the purchase check, so all eight switch together.
        AppPayItemInfo info4 = new AppPayItemInfo();
        info4.id = 4;
        info4.name = "R" + info4.id;
        info4.name_cn = "R" + info4.id;
        info4.name_tw = "R" + info4.id;
        info4.smallIcon = "filter/B-35.jpg";
        info4.resType = ResType.ASSET;
        info4.type = -1;
        info4.lutPath = "filter/lookup/35.png";
        info4.needbuy = needBuy;
        payItems.add(info4);
        AppPayItemInfo info5 = new AppPayItemInfo();
        info5.id = 5;
        info5.name = "R" + info5.id;
        info5.name_cn = "R" + info5.id;
        info5.name_tw = "R" + info5.id;
        info5.smallIcon = "filter/B-47.jpg";
        info5.resType = ResType.ASSET;
        info5.type = -1;
        info5.lutPath = "filter/lookup/47.png";
        info5.needbuy = needBuy;
        payItems.add(info5);
        AppPayItemInfo info6 = new AppPayItemInfo();
        info6.id = 6;
        info6.name = "R" + info6.id;
        info6.name_cn = "R" + info6.id;
        info6.name_tw = "R" + info6.id;
        info6.smallIcon = "filter/B-62.jpg";
        info6.resType = ResType.ASSET;
        info6.type = -1;
        info6.lutPath = "filter/lookup/62.png";
        info6.needbuy = needBuy;
        payItems.add(info6);
        AppPayItemInfo info7 = new AppPayItemInfo();
        info7.id = 7;
        info7.name = "R" + info7.id;
        info7.name_cn = "R" + info7.id;
        info7.name_tw = "R" + info7.id;
        info7.smallIcon = "filter/B-77.jpg";
        info7.resType = ResType.ASSET;
        info7.type = -1;
        info7.lutPath = "filter/lookup/77.png";
        info7.needbuy = needBuy;
        payItems.add(info7);
        AppPayItemInfo info8 = new AppPayItemInfo();
        info8.id = 8;
        info8.name = "R" + info8.id;
        info8.name_cn = "R" + info8.id;
        info8.name_tw = "R" + info8.id;
        info8.smallIcon = "filter/B-81.jpg";
        info8.resType = ResType.ASSET;
        info8.type = -1;
        info8.lutPath = "filter/lookup/81.png";
        info8.needbuy = needBuy;
        payItems.add(info8);
        AppPayItemInfo info9 = new AppPayItemInfo();
        info9.id = 9;
        info9.name = "R" + info9.id;
        info9.name_cn = "R" + info9.id;
        info9.name_tw = "R" + info9.id;
        info9.smallIcon = "filter/B-83.jpg";
        info9.resType = ResType.ASSET;
        info9.type = -1;
        info9.lutPath = "filter/lookup/83.png";
        info9.needbuy = needBuy;
        payItems.add(info9);
        AppPayItemInfo info10 = new AppPayItemInfo();
        info10.id = 10;
        info10.name = "R" + info10.id;
        info10.name_cn = "R" + info10.id;
        info10.name_tw = "R" + info10.id;
        info10.smallIcon = "filter/B-86.jpg";
        info10.resType = ResType.ASSET;
        info10.type = -1;
        info10.lutPath = "filter/lookup/86.png";
        info10.needbuy = needBuy;
        payItems.add(info10);
        AppPayItemInfo info11 = new AppPayItemInfo();
        info11.id = 11;
        info11.name = "R" + info11.id;
        info11.name_cn = "R" + info11.id;
        info11.name_tw = "R" + info11.id;
        info11.smallIcon = "filter/B-106.jpg";
        info11.resType = ResType.ASSET;
        info11.type = -1;
        info11.lutPath = "filter/lookup/106.png";
        info11.needbuy = needBuy;
        payItems.add(info11);
        return payItems;
    }

    /**
     * Each layer gets toId as its album id and replaces the cached entry with the same item id.
     * The layers list must be non-empty, since the target cover is taken from its last element.
     */
    public void movePhotosToAlbum(final long fromId, final long toId, final List<ImageLayer> layers, final Callback<List<PhotoByYearInfo>> callback) {
        getDaoSession().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Every given layer gets the target album id, even when it is not in the cache.
                // Such a layer is still written below but is not added to the cache.
                for (int i = 0; i < layers.size(); i++) {
                    ImageLayer photo = layers.get(i);
                    photo.setAlbumId(toId);
                    for (int j = 0; j < photos.size(); j++) {
                        ImageLayer pi = photos.get(j);
                        if (photo.getId().equals(pi.getId())) {
                            photos.set(j, photo);
                            break;
                        }
                    }
                }
                // Same cover rule as deletePhotos: when the source album has no cached layers
                // left, its cover becomes "" and it is saved.
                boolean resetCover = true;
                for (ImageLayer photo : photos) {
                    if (photo.getAlbumId() == fromId) {
                        resetCover = false;
                        break;
                    }
                }
                if (resetCover) {
                    for (AlbumInfo album : albums) {
                        if (fromId == album.getId()) {
                            album.setBgimagePath("");
                            getAlbumDao().insertOrReplace(album);
                            break;
                        }
                    }
                }
                // When toId is not cached, getAlbum returns a new AlbumInfo, and that object is
                // what gets the cover and is written.
                AlbumInfo toAlbum = AlbumManager.this.getAlbum(toId);
                toAlbum.setBgimagePath(layers.get(layers.size()-1).getThumbPath());
                getAlbumDao().insertOrReplace(toAlbum);
                getPhotoDao().updateInTx(layers);
                // The callback receives the regrouped source album, not the target. The call is
                // direct because this task already runs on the DAO executor.
                buildYearGroups(fromId, callback);
            }
        });
    }

    /**
     * Walks the cache from the end, so it returns the most recently appended layer of the album.
     * It returns null when there is none, unlike getPhoto.
     */
    public ImageLayer getLatestPhoto(long albumId) {
        if(photos.size() >0)
        {
            for(int i = photos.size()-1;i>=0;i--) {
                ImageLayer lay = photos.get(i);
                if (lay.getAlbumId() == albumId) {
                    return lay;
                }
            }
        }
        return null;
    }

    /**
     * success tells whether it worked. msg carries an error text, a progress number as a string,
     * or is empty. data is the result or null.
     */
    public interface Callback<T> {
        void onResult(boolean success, String msg, T data);
    }
}
