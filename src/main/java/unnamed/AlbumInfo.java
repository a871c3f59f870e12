/*
 * Plain mutable entity: three constructors and a getter and setter per field, with no checks or
 * logic.
 */
package unnamed;

/**
 * Entity mapped to table "ALBUM_INFO" (see AlbumInfoDao for the columns).
 */
public class AlbumInfo {

    /**
     * Boxed Long, so it can be null, unlike the primitive fields, which start at 0.
     */
    private Long id;
    private String bgimagePath;
    private String albumName;
    private String albumDetail;
    private int albumTimeYear;
    private String albumTimeSeason;
    private float latitude;
    private float longitude;
    private String positionName;
    private int mstate;

    public AlbumInfo() {
    }

    /**
     * Only the id is set; strings stay null and numbers stay 0.
     */
    public AlbumInfo(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the field order and are stored as given, with no validation, so any string
     * may be null.
     */
    public AlbumInfo(Long id, String bgimagePath, String albumName, String albumDetail, int albumTimeYear, String albumTimeSeason, float latitude, float longitude, String positionName, int mstate) {
        this.id = id;
        this.bgimagePath = bgimagePath;
        this.albumName = albumName;
        this.albumDetail = albumDetail;
        this.albumTimeYear = albumTimeYear;
        this.albumTimeSeason = albumTimeSeason;
        this.latitude = latitude;
        this.longitude = longitude;
        this.positionName = positionName;
        this.mstate = mstate;
    }

    /**
     * Same as new AlbumInfo(id), so getAlbumName gives null, which SelectListViewAdapter shows as
     * the unnamed-album text.
     */
    public static AlbumInfo createEmpty(Long id) {
        return new AlbumInfo(id);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBgimagePath() {
        return bgimagePath;
    }

    public void setBgimagePath(String bgimagePath) {
        this.bgimagePath = bgimagePath;
    }

    /**
     * Can be null, since only the full constructor or the setter sets it.
     */
    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumDetail() {
        return albumDetail;
    }

    public void setAlbumDetail(String albumDetail) {
        this.albumDetail = albumDetail;
    }

    public int getAlbumTimeYear() {
        return albumTimeYear;
    }

    public void setAlbumTimeYear(int albumTimeYear) {
        this.albumTimeYear = albumTimeYear;
    }

    public String getAlbumTimeSeason() {
        return albumTimeSeason;
    }

    public void setAlbumTimeSeason(String albumTimeSeason) {
        this.albumTimeSeason = albumTimeSeason;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public int getMstate() {
        return mstate;
    }

    public void setMstate(int mstate) {
        this.mstate = mstate;
    }
}
