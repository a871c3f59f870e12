/*
 * Lays out image storage under a PhotoAble_Data folder, on mounted external storage or else in a
 * private app directory. Album and origin-photo helpers build subfolders under it, each created on
 * demand with a .nomedia marker, and the path getters also create an empty file at the path they
 * return. saveBitmap passes a bitmap, a path and 100 to NativeView.a and reports exceptions to
 * Crashlytics. The delete methods remove album files one path at a time and swallow every error.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.Test118.NativeView;
import com.crashlytics.android.Crashlytics;
import com.brinedor.photoable.PhotoAbleApplication;

import java.io.File;
import java.util.ArrayList;

public class StorageManager {
    private Context context;

    public StorageManager(Context context) {
        this.context = context;
    }

    /**
     * Each call re-checks the storage state and repeats mkdirs and the .nomedia creation, so the
     * returned folder can switch between external and private storage if media is mounted or
     * unmounted between calls.
     */
    public String getDataDir()
    {
        String folder;
        boolean isSdcard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

        String albumBin = null;
        if (isSdcard) {
            albumBin = Environment.getExternalStorageDirectory().toString() + File.separator + "PhotoAble_Data";
            folder = albumBin;
            File file = new File(albumBin);
            if (!file.exists()) {
                file.mkdirs();
            }
            File noMedia = null;
            try {
                noMedia = new File(file.getAbsolutePath(),".nomedia");
                // createNewFile returns false without throwing when the marker already exists, so
                // repeated calls are fine; the .nomedia file keeps the media scanner from indexing
                // these images.
                noMedia.createNewFile();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {

            // Uses the application's context rather than this instance's; getDir creates the
            // private directory (named with an app_ prefix) if it is absent.
            File filePath = PhotoAbleApplication.appContext.getDir("PhotoAble_Data",Context.MODE_PRIVATE);
            albumBin = filePath.getAbsolutePath();
            folder = albumBin;
            File file = new File(albumBin);
            if (!file.exists()) {
                file.mkdirs();
            }
            File noMedia = null;
            try {
                noMedia = new File(file.getAbsolutePath(),".nomedia");
                noMedia.createNewFile();
            } catch (Throwable t) {
                t.printStackTrace();
            }

        }
        return folder;
    }

    public String getAlbumDir(long id){
        String dataDir = getDataDir();
        // For example, id 7 gives <dataDir>/Album_7.
        String albumDir = dataDir+ File.separator+"Album_"+id;
        File file = new File(albumDir);
        if(!file.exists()){
            file.mkdirs();
        }
        File noMedia = null;
        try {
            noMedia = new File(albumDir,".nomedia");
            noMedia.createNewFile();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return albumDir;
    }

    public String getOriginPhotoDir(){
        String dataDir = getDataDir();
        String originDir = dataDir+ File.separator+"OriginPhotoFolder";
        File file = new File(originDir);
        if(!file.exists()){
            file.mkdirs();
        }
        File noMedia = null;
        try {
            noMedia = new File(file.getAbsolutePath(),".nomedia");
            noMedia.createNewFile();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return originDir;
    }
    public String getOriginImagePath(long id) {
        String folder = getOriginPhotoDir();
        // There is no separator between the id and the suffix, so id 12 yields
        // OriginPhotoFolder/12image.jpg.
        String photo = folder + File.separator + id + "image.jpg";
        File file = new File(photo);
        try {
            // Creates an empty file up front; failures are ignored and the path is returned
            // anyway.
            file.createNewFile();
        } catch (Throwable t) {
        }
        return photo;
    }
    public String getAlbumPath(long id) {

        return getAlbumDir(id);


    }
    public String getPhotoPath(long id,long albumId) {
        String folder = getAlbumPath(albumId);
        // For example, photo 3 in album 7 gives <dataDir>/Album_7/Photo_3.jpg.
        String photo = folder + File.separator + "Photo_" +id + ".jpg";
        File file = new File(photo);
        try {
            file.createNewFile();
        } catch (Throwable t) {
        }
        return photo;
    }

    public void saveBitmap(Bitmap bm, String path){

        try {
            NativeView.a(bm, path, 100);
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions are printed and reported but not rethrown, so callers get no signal that
            // the save failed.
            Crashlytics.logException(e);
        }
    }
    /**
     * Three separate try blocks stop a failure in one group from skipping the others. Inside a
     * loop, though, a throw from a null list or element ends the rest of that list.
     */
    public void deleteAlbumFiles(AlbumInfo album,ArrayList<OrigPhotoInfo> photos,ArrayList<ImageLayer> layers){
        try{
            deleteFile(album.getBgimagePath());
        }
        catch (Throwable th){
            th.printStackTrace();
        }
        try{
            for(OrigPhotoInfo p : photos){
                deleteFile(p.getOriPhotoPath());
            }
        }
        catch (Throwable th){
            th.printStackTrace();
        }
        try{
            for(ImageLayer l : layers){
                deleteFile(l.getPhotoPath());
            }
        }
        catch (Throwable th){
            th.printStackTrace();
        }

    }
    public void deleteFile(String path){
        try {
            if(path!=null){
                File f = new File(path);
                // Only regular files are removed; directories and missing paths are skipped, and
                // the result of delete is not checked.
                if(f!=null && f.isFile()){
                    f.delete();
                }
            }
        }
        catch (Throwable th){
            th.printStackTrace();
        }
    }
}
