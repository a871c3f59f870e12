/*
 * Holds one cut-out photo's data as a plain entity: text details, place, year and season, four
 * corner points in the original, file paths, state and rotation, and the ids of its album and
 * original. Besides getters and setters, it converts its corners to and from a Quad for the crop
 * page. It also lays the corners out as points in a scaled, turned frame for drawing.
 */
package unnamed;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity mapped to table "PHOTO_INFO" (see PhotoInfoDao for the columns): one photo cut out of an
 * original. Its corners are A = lt (top-left), B = lb (bottom-left), C = rt (top-right) and
 * D = rb (bottom-right), in the original's pixels.
 */
public class ImageLayer {
    /**
     * Boxed so it can be null, as for a layer built with the no-argument constructor.
     */
    private Long id;
    private String photoTitle;
    private String photoDetail;
    private int photoYear;
    private String photoSeason;
    private float latitude;
    private float longitude;
    private String positionName;
    /**
     * The corner coordinates are in the original's pixels, before any scaling or turning;
     * getCornerPoints applies both.
     */
    private float ltX;
    private float ltY;
    private float lbX;
    private float lbY;
    private float rtX;
    private float rtY;
    private float rbX;
    private float rbY;
    private String photoPersonStr;
    /**
     * The cut-out picture file that BitmapRenderer decodes; it is stored unturned.
     */
    private String photoPath;
    private String thumbPath;
    private int mstate;
    /**
     * Links to the album and the original photo. They are plain longs, so an unset link reads 0.
     */
    private long albumId;
    private long oriPhotoId;
    /**
     * The clockwise turn a caller applies after decoding photoPath.
     */
    private float photoDegree;
    private boolean isCurSelected;
    private float curSetDegree;

    /**
     * Leaves every field at its default: null strings and id, zeros and false.
     */
    public ImageLayer() {
    }

    public ImageLayer(Long id) {
        this.id = id;
    }

    /**
     * Takes every column in one fixed order; that order must stay in step with any code that
     * builds a layer from a row.
     */
    public ImageLayer(Long id, String photoTitle, String photoDetail, int photoYear, String photoSeason, float latitude, float longitude, String positionName, float ltX, float ltY, float lbX, float lbY, float rtX, float rtY, float rbX, float rbY, String photoPersonStr, String photoPath, String thumbPath, int mstate, long albumId, long oriPhotoId, float photoDegree, boolean isCurSelected, float curSetDegree) {
        this.id = id;
        this.photoTitle = photoTitle;
        this.photoDetail = photoDetail;
        this.photoYear = photoYear;
        this.photoSeason = photoSeason;
        this.latitude = latitude;
        this.longitude = longitude;
        this.positionName = positionName;
        this.ltX = ltX;
        this.ltY = ltY;
        this.lbX = lbX;
        this.lbY = lbY;
        this.rtX = rtX;
        this.rtY = rtY;
        this.rbX = rbX;
        this.rbY = rbY;
        this.photoPersonStr = photoPersonStr;
        this.photoPath = photoPath;
        this.thumbPath = thumbPath;
        this.mstate = mstate;
        this.albumId = albumId;
        this.oriPhotoId = oriPhotoId;
        this.photoDegree = photoDegree;
        this.isCurSelected = isCurSelected;
        this.curSetDegree = curSetDegree;
    }

    /**
     * Only the id is set, so all four corners are (0, 0) and toCropRect gives a quad of zero size.
     */
    public static ImageLayer createEmpty(Long id) {
        return new ImageLayer(id);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPhotoTitle() {
        return photoTitle;
    }

    public void setPhotoTitle(String photoTitle) {
        this.photoTitle = photoTitle;
    }

    public String getPhotoDetail() {
        return photoDetail;
    }

    public void setPhotoDetail(String photoDetail) {
        this.photoDetail = photoDetail;
    }

    public int getPhotoYear() {
        return photoYear;
    }

    public void setPhotoYear(int photoYear) {
        this.photoYear = photoYear;
    }

    public String getPhotoSeason() {
        return photoSeason;
    }

    public void setPhotoSeason(String photoSeason) {
        this.photoSeason = photoSeason;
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

    public float getLtX() {
        return ltX;
    }

    public void setLtX(float ltX) {
        this.ltX = ltX;
    }

    public float getLtY() {
        return ltY;
    }

    public void setLtY(float ltY) {
        this.ltY = ltY;
    }

    public float getLbX() {
        return lbX;
    }

    public void setLbX(float lbX) {
        this.lbX = lbX;
    }

    public float getLbY() {
        return lbY;
    }

    public void setLbY(float lbY) {
        this.lbY = lbY;
    }

    public float getRtX() {
        return rtX;
    }

    public void setRtX(float rtX) {
        this.rtX = rtX;
    }

    public float getRtY() {
        return rtY;
    }

    public void setRtY(float rtY) {
        this.rtY = rtY;
    }

    public float getRbX() {
        return rbX;
    }

    public void setRbX(float rbX) {
        this.rbX = rbX;
    }

    public float getRbY() {
        return rbY;
    }

    public void setRbY(float rbY) {
        this.rbY = rbY;
    }

    public String getPhotoPersonStr() {
        return photoPersonStr;
    }

    public void setPhotoPersonStr(String photoPersonStr) {
        this.photoPersonStr = photoPersonStr;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getMstate() {
        return mstate;
    }

    public void setMstate(int mstate) {
        this.mstate = mstate;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getOriPhotoId() {
        return oriPhotoId;
    }

    public void setOriPhotoId(long oriPhotoId) {
        this.oriPhotoId = oriPhotoId;
    }

    public float getPhotoDegree() {
        return photoDegree;
    }

    public void setPhotoDegree(float photoDegree) {
        this.photoDegree = photoDegree;
    }

    public boolean getIsCurSelected() {
        return isCurSelected;
    }

    public void setIsCurSelected(boolean isCurSelected) {
        this.isCurSelected = isCurSelected;
    }

    public float getCurSetDegree() {
        return curSetDegree;
    }

    public void setCurSetDegree(float curSetDegree) {
        this.curSetDegree = curSetDegree;
    }

    /**
     * A new Quad holding this layer's four corners.
     */
    public Quad toCropRect() {
        // A fresh Quad is made on each call, so edits made on it reach the layer only through
        // applyCropRect.
        Quad q = new Quad();
        q.setLtX(ltX);
        q.setLtY(ltY);
        q.setLbX(lbX);
        q.setLbY(lbY);
        q.setRtX(rtX);
        q.setRtY(rtY);
        q.setRbX(rbX);
        q.setRbY(rbY);
        return q;
    }

    /**
     * Copies all eight coordinates from q as they are, checking nothing. It changes only this
     * object; storing it is a separate step.
     */
    public void applyCropRect(Quad q) {
        ltX = q.getLtX();
        ltY = q.getLtY();
        lbX = q.getLbX();
        lbY = q.getLbY();
        rtX = q.getRtX();
        rtY = q.getRtY();
        rbX = q.getRbX();
        rbY = q.getRbY();
    }

    /**
     * The corners in the order A, C, D, B (around the edge), each scaled by scale and then turned
     * by degree (0, 90, 180 or 270) into the turned frame of size w x h.
     */
    public List<PointF> getCornerPoints(float scale, float degree, float w, float h) {
        // The coordinates are read in pairs, A then C, D and B, so the first point is the top-left
        // corner.
        float[] xy = {ltX, ltY, rtX, rtY, rbX, rbY, lbX, lbY};
        List<PointF> result = new ArrayList<PointF>();
        for (int i = 0; i < xy.length; i += 2) {
            float x = xy[i] * scale;
            float y = xy[i + 1] * scale;
            // Degrees are matched exactly; any other value, such as 360, -90 or 45, leaves the
            // point unturned.
            if (degree == 90) {
                // Clockwise quarter turn, where w is the turned frame's width, the scaled original
                // height. Example: a 100x50 original at scale 1 gives w = 50, h = 100, and (10,
                // 20) becomes (30, 10).
                result.add(new PointF(w - y, x));
            } else if (degree == 180) {
                // Half turn: (10, 20) in a 100x50 frame becomes (90, 30).
                result.add(new PointF(w - x, h - y));
            } else if (degree == 270) {
                // Three-quarter turn clockwise: with w = 50, h = 100 from a 100x50 original, (10,
                // 20) becomes (20, 90).
                result.add(new PointF(y, h - x));
            } else {
                result.add(new PointF(x, y));
            }
        }
        return result;
    }
}
