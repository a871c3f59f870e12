/*
 * A plain data holder for one stored original photo: an id, two file paths, an album id, two float
 * values and a pixel width and height. All of it is read and written only through the getters and
 * setters.
 */
package unnamed;

/**
 * Entity mapped to table "ORIG_PHOTO_INFO" (see OrigPhotoInfoDao for the columns): a captured
 * original, saved full size (oriPhotoPath) and as a smaller "show" copy (oriPhotoShowPath).
 */
public class OrigPhotoInfo {

    /**
     * The id is boxed so it can be null, as it is after the no-argument constructor.
     */
    private Long id;
    private String oriPhotoPath;
    private String oriPhotoShowPath;
    /**
     * This field is primitive, like the other number fields, so it reads 0 until set.
     */
    private long albumId;
    private float oriScale;
    private float photoDegree;
    private int photoWidth;
    private int photoHeight;

    public OrigPhotoInfo() {
    }

    public OrigPhotoInfo(Long id) {
        this.id = id;
    }

    /**
     * Assigns every field in declaration order. Neighbouring parameters share types (two Strings,
     * two floats, two ints), so swapped arguments still compile and silently store the wrong
     * values.
     */
    public OrigPhotoInfo(Long id, String oriPhotoPath, String oriPhotoShowPath, long albumId, float oriScale, float photoDegree, int photoWidth, int photoHeight) {
        this.id = id;
        this.oriPhotoPath = oriPhotoPath;
        this.oriPhotoShowPath = oriPhotoShowPath;
        this.albumId = albumId;
        this.oriScale = oriScale;
        this.photoDegree = photoDegree;
        this.photoWidth = photoWidth;
        this.photoHeight = photoHeight;
    }

    /**
     * Same as new OrigPhotoInfo(id): only the id is set, the paths stay null and the numbers stay
     * 0.
     */
    public static OrigPhotoInfo createEmpty(Long id) {
        return new OrigPhotoInfo(id);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOriPhotoPath() {
        return oriPhotoPath;
    }

    public void setOriPhotoPath(String oriPhotoPath) {
        this.oriPhotoPath = oriPhotoPath;
    }

    public String getOriPhotoShowPath() {
        return oriPhotoShowPath;
    }

    public void setOriPhotoShowPath(String oriPhotoShowPath) {
        this.oriPhotoShowPath = oriPhotoShowPath;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public float getOriScale() {
        return oriScale;
    }

    public void setOriScale(float oriScale) {
        this.oriScale = oriScale;
    }

    public float getPhotoDegree() {
        return photoDegree;
    }

    public void setPhotoDegree(float photoDegree) {
        this.photoDegree = photoDegree;
    }

    public int getPhotoWidth() {
        return photoWidth;
    }

    public void setPhotoWidth(int photoWidth) {
        this.photoWidth = photoWidth;
    }

    public int getPhotoHeight() {
        return photoHeight;
    }

    public void setPhotoHeight(int photoHeight) {
        this.photoHeight = photoHeight;
    }
}
