/*
 * Maps ImageLayer objects to rows of the PHOTO_INFO table through greenDAO's AbstractDao, which
 * calls these hooks when it inserts, updates, loads and refreshes. Properties, createTable, both
 * bindValues overloads and both readEntity overloads share one column order: the column with
 * ordinal n is statement parameter n + 1 and cursor column offset + n. Adding, removing or
 * reordering a column means changing all of them together. The primary key is a nullable Long that
 * is null before the first insert and is filled from the SQLite row id afterwards.
 */
package com.brinedor.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import unnamed.DaoSession;
import unnamed.ImageLayer;

/**
 * DAO for table "PHOTO_INFO".
*/
public class PhotoInfoDao extends AbstractDao<ImageLayer, Long> {

    /**
     * A null id means the entity has no row yet, so AbstractDao treats it as unsaved rather than
     * as an existing row to match by key.
     */
    @Override
    protected boolean hasKey(ImageLayer entity) {
        return entity.getId() != null;
    }

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "PHOTO_INFO";

    /**
     * Column properties of the PHOTO_INFO table.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (the true argument) and is stored in the "_id" column. Each
         * ordinal below equals the cursor offset read in readEntity and is one less than its bind
         * index in bindValues.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property photoTitle = new Property(1, String.class, "photoTitle", false, "PHOTO_TITLE");
        public final static Property photoDetail = new Property(2, String.class, "photoDetail", false, "PHOTO_DETAIL");
        /**
         * Primitive Java types such as int, float, long and boolean are the columns declared NOT
         * NULL in createTable, so they are always bound and never checked for null on read.
         */
        public final static Property photoYear = new Property(3, int.class, "photoYear", false, "PHOTO_YEAR");
        public final static Property photoSeason = new Property(4, String.class, "photoSeason", false, "PHOTO_SEASON");
        public final static Property latitude = new Property(5, float.class, "latitude", false, "LATITUDE");
        public final static Property longitude = new Property(6, float.class, "longitude", false, "LONGITUDE");
        public final static Property positionName = new Property(7, String.class, "positionName", false, "POSITION_NAME");
        public final static Property ltX = new Property(8, float.class, "ltX", false, "LT_X");
        public final static Property ltY = new Property(9, float.class, "ltY", false, "LT_Y");
        public final static Property lbX = new Property(10, float.class, "lbX", false, "LB_X");
        public final static Property lbY = new Property(11, float.class, "lbY", false, "LB_Y");
        public final static Property rtX = new Property(12, float.class, "rtX", false, "RT_X");
        public final static Property rtY = new Property(13, float.class, "rtY", false, "RT_Y");
        public final static Property rbX = new Property(14, float.class, "rbX", false, "RB_X");
        public final static Property rbY = new Property(15, float.class, "rbY", false, "RB_Y");
        public final static Property photoPersonStr = new Property(16, String.class, "photoPersonStr", false, "PHOTO_PERSON_STR");
        public final static Property photoPath = new Property(17, String.class, "photoPath", false, "PHOTO_PATH");
        public final static Property thumbPath = new Property(18, String.class, "thumbPath", false, "THUMB_PATH");
        public final static Property mstate = new Property(19, int.class, "mstate", false, "MSTATE");
        public final static Property albumId = new Property(20, long.class, "albumId", false, "ALBUM_ID");
        public final static Property oriPhotoId = new Property(21, long.class, "oriPhotoId", false, "ORI_PHOTO_ID");
        public final static Property photoDegree = new Property(22, float.class, "photoDegree", false, "PHOTO_DEGREE");
        /**
         * A boolean has no SQLite type of its own, so it is stored in an INTEGER column as 1 or 0.
         */
        public final static Property isCurSelected = new Property(23, boolean.class, "isCurSelected", false, "IS_CUR_SELECTED");
        public final static Property curSetDegree = new Property(24, float.class, "curSetDegree", false, "CUR_SET_DEGREE");
    };


    /**
     * The config carries the table and column metadata, and the session gives AbstractDao access
     * to the other DAOs and the identity scope.
     */
    public PhotoInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS \"PHOTO_INFO\"",
        // so calling it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must follow the Properties ordinals. Only the String columns and the
        // id allow NULL. AUTOINCREMENT makes SQLite assign a new, never-reused row id when _id is
        // inserted as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PHOTO_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PHOTO_TITLE\" TEXT," + // 1: photoTitle
                "\"PHOTO_DETAIL\" TEXT," + // 2: photoDetail
                "\"PHOTO_YEAR\" INTEGER NOT NULL ," + // 3: photoYear
                "\"PHOTO_SEASON\" TEXT," + // 4: photoSeason
                "\"LATITUDE\" REAL NOT NULL ," + // 5: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 6: longitude
                "\"POSITION_NAME\" TEXT," + // 7: positionName
                "\"LT_X\" REAL NOT NULL ," + // 8: ltX
                "\"LT_Y\" REAL NOT NULL ," + // 9: ltY
                "\"LB_X\" REAL NOT NULL ," + // 10: lbX
                "\"LB_Y\" REAL NOT NULL ," + // 11: lbY
                "\"RT_X\" REAL NOT NULL ," + // 12: rtX
                "\"RT_Y\" REAL NOT NULL ," + // 13: rtY
                "\"RB_X\" REAL NOT NULL ," + // 14: rbX
                "\"RB_Y\" REAL NOT NULL ," + // 15: rbY
                "\"PHOTO_PERSON_STR\" TEXT," + // 16: photoPersonStr
                "\"PHOTO_PATH\" TEXT," + // 17: photoPath
                "\"THUMB_PATH\" TEXT," + // 18: thumbPath
                "\"MSTATE\" INTEGER NOT NULL ," + // 19: mstate
                "\"ALBUM_ID\" INTEGER NOT NULL ," + // 20: albumId
                "\"ORI_PHOTO_ID\" INTEGER NOT NULL ," + // 21: oriPhotoId
                "\"PHOTO_DEGREE\" REAL NOT NULL ," + // 22: photoDegree
                "\"IS_CUR_SELECTED\" INTEGER NOT NULL ," + // 23: isCurSelected
                "\"CUR_SET_DEGREE\" REAL NOT NULL );"); // 24: curSetDegree
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true this yields DROP TABLE IF EXISTS "PHOTO_INFO", which does not fail
        // when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PHOTO_INFO\"";
        db.execSQL(sql);
    }
    
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, ImageLayer entity) {
        // The statement is reused across entities and null fields are skipped rather than bound.
        // Clearing first makes each skipped parameter NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        // Leaving the id unbound when it is null inserts NULL into _id, so SQLite generates the
        // key, which updateKeyAfterInsert then copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String photoTitle = entity.getPhotoTitle();
        if (photoTitle != null) {
            stmt.bindString(2, photoTitle);
        }
 
        String photoDetail = entity.getPhotoDetail();
        if (photoDetail != null) {
            stmt.bindString(3, photoDetail);
        }
        // The bind index is the ordinal plus one, so photoYear (ordinal 3) binds to parameter 4.
        stmt.bindLong(4, entity.getPhotoYear());
 
        String photoSeason = entity.getPhotoSeason();
        if (photoSeason != null) {
            stmt.bindString(5, photoSeason);
        }
        // Float fields are widened to double for binding and narrowed back with getFloat when
        // read.
        stmt.bindDouble(6, entity.getLatitude());
        stmt.bindDouble(7, entity.getLongitude());
 
        String positionName = entity.getPositionName();
        if (positionName != null) {
            stmt.bindString(8, positionName);
        }
        stmt.bindDouble(9, entity.getLtX());
        stmt.bindDouble(10, entity.getLtY());
        stmt.bindDouble(11, entity.getLbX());
        stmt.bindDouble(12, entity.getLbY());
        stmt.bindDouble(13, entity.getRtX());
        stmt.bindDouble(14, entity.getRtY());
        stmt.bindDouble(15, entity.getRbX());
        stmt.bindDouble(16, entity.getRbY());
 
        String photoPersonStr = entity.getPhotoPersonStr();
        if (photoPersonStr != null) {
            stmt.bindString(17, photoPersonStr);
        }
 
        String photoPath = entity.getPhotoPath();
        if (photoPath != null) {
            stmt.bindString(18, photoPath);
        }
 
        String thumbPath = entity.getThumbPath();
        if (thumbPath != null) {
            stmt.bindString(19, thumbPath);
        }
        // The int, long and boolean columns all bind through bindLong, since SQLite stores them as
        // INTEGER.
        stmt.bindLong(20, entity.getMstate());
        stmt.bindLong(21, entity.getAlbumId());
        stmt.bindLong(22, entity.getOriPhotoId());
        stmt.bindDouble(23, entity.getPhotoDegree());
        // true is stored as 1 and false as 0, matching the != 0 test used when reading.
        stmt.bindLong(24, entity.getIsCurSelected() ? 1L: 0L);
        stmt.bindDouble(25, entity.getCurSetDegree());
    }

    /**
     * Does the same binding as the DatabaseStatement overload, but for a raw Android
     * SQLiteStatement. Keep both overloads identical when columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ImageLayer entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String photoTitle = entity.getPhotoTitle();
        if (photoTitle != null) {
            stmt.bindString(2, photoTitle);
        }
 
        String photoDetail = entity.getPhotoDetail();
        if (photoDetail != null) {
            stmt.bindString(3, photoDetail);
        }
        stmt.bindLong(4, entity.getPhotoYear());
 
        String photoSeason = entity.getPhotoSeason();
        if (photoSeason != null) {
            stmt.bindString(5, photoSeason);
        }
        stmt.bindDouble(6, entity.getLatitude());
        stmt.bindDouble(7, entity.getLongitude());
 
        String positionName = entity.getPositionName();
        if (positionName != null) {
            stmt.bindString(8, positionName);
        }
        stmt.bindDouble(9, entity.getLtX());
        stmt.bindDouble(10, entity.getLtY());
        stmt.bindDouble(11, entity.getLbX());
        stmt.bindDouble(12, entity.getLbY());
        stmt.bindDouble(13, entity.getRtX());
        stmt.bindDouble(14, entity.getRtY());
        stmt.bindDouble(15, entity.getRbX());
        stmt.bindDouble(16, entity.getRbY());
 
        String photoPersonStr = entity.getPhotoPersonStr();
        if (photoPersonStr != null) {
            stmt.bindString(17, photoPersonStr);
        }
 
        String photoPath = entity.getPhotoPath();
        if (photoPath != null) {
            stmt.bindString(18, photoPath);
        }
 
        String thumbPath = entity.getThumbPath();
        if (thumbPath != null) {
            stmt.bindString(19, thumbPath);
        }
        stmt.bindLong(20, entity.getMstate());
        stmt.bindLong(21, entity.getAlbumId());
        stmt.bindLong(22, entity.getOriPhotoId());
        stmt.bindDouble(23, entity.getPhotoDegree());
        stmt.bindLong(24, entity.getIsCurSelected() ? 1L: 0L);
        stmt.bindDouble(25, entity.getCurSetDegree());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read when this table's columns start partway through a wider
        // cursor, such as a join; with offset 0 the key is column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ImageLayer readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order. Nullable text and the id check isNull first so a NULL
        // column becomes null rather than a value. isCurSelected at offset + 23 is true for any
        // nonzero stored value.
        ImageLayer entity = new ImageLayer( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // photoTitle
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // photoDetail
            cursor.getInt(offset + 3), // photoYear
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // photoSeason
            cursor.getFloat(offset + 5), // latitude
            cursor.getFloat(offset + 6), // longitude
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // positionName
            cursor.getFloat(offset + 8), // ltX
            cursor.getFloat(offset + 9), // ltY
            cursor.getFloat(offset + 10), // lbX
            cursor.getFloat(offset + 11), // lbY
            cursor.getFloat(offset + 12), // rtX
            cursor.getFloat(offset + 13), // rtY
            cursor.getFloat(offset + 14), // rbX
            cursor.getFloat(offset + 15), // rbY
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // photoPersonStr
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // photoPath
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // thumbPath
            cursor.getInt(offset + 19), // mstate
            cursor.getLong(offset + 20), // albumId
            cursor.getLong(offset + 21), // oriPhotoId
            cursor.getFloat(offset + 22), // photoDegree
            cursor.getShort(offset + 23) != 0, // isCurSelected
            cursor.getFloat(offset + 24) // curSetDegree
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing object from the row, for example when refreshing an
     * entity already held in memory. It reads the same offsets as the constructing overload.
     */
    @Override
    public void readEntity(Cursor cursor, ImageLayer entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhotoTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhotoDetail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhotoYear(cursor.getInt(offset + 3));
        entity.setPhotoSeason(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLatitude(cursor.getFloat(offset + 5));
        entity.setLongitude(cursor.getFloat(offset + 6));
        entity.setPositionName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLtX(cursor.getFloat(offset + 8));
        entity.setLtY(cursor.getFloat(offset + 9));
        entity.setLbX(cursor.getFloat(offset + 10));
        entity.setLbY(cursor.getFloat(offset + 11));
        entity.setRtX(cursor.getFloat(offset + 12));
        entity.setRtY(cursor.getFloat(offset + 13));
        entity.setRbX(cursor.getFloat(offset + 14));
        entity.setRbY(cursor.getFloat(offset + 15));
        entity.setPhotoPersonStr(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPhotoPath(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setThumbPath(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setMstate(cursor.getInt(offset + 19));
        entity.setAlbumId(cursor.getLong(offset + 20));
        entity.setOriPhotoId(cursor.getLong(offset + 21));
        entity.setPhotoDegree(cursor.getFloat(offset + 22));
        // Any nonzero stored value reads as true, so only 0 gives false.
        entity.setIsCurSelected(cursor.getShort(offset + 23) != 0);
        entity.setCurSetDegree(cursor.getFloat(offset + 24));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ImageLayer entity, long rowId) {
        // Copying the generated row id into the entity makes hasKey true from then on, so later
        // updates and deletes address this row. A row id of 42 gives the entity id 42, and the
        // returned key is the same value.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ImageLayer entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that existing entity objects can have their fields set
        // after creation, as updateKeyAfterInsert and the in-place readEntity do.
        return true;
    }
}
