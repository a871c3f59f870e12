/*
 * Maps AlbumInfo entities to and from the ALBUM_INFO SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, the two bindValues overloads write an entity's
 * fields into insert or update statements by 1-based position, and the readEntity methods build or
 * refill an entity from a cursor row starting at a given offset. The _id column is the Long key:
 * null means the entity has no row yet, and after an insert the generated row id is written back
 * into the entity.
 */
package com.brinedor.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import unnamed.AlbumInfo;
import unnamed.DaoSession;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ALBUM_INFO".
*/
public class AlbumInfoDao extends AbstractDao<AlbumInfo, Long> {

    @Override
    protected boolean hasKey(AlbumInfo entity) {
        // greenDAO's save uses this to choose between insert for a null id and update by key
        // otherwise.
        return entity.getId() != null;
    }

    public static final String TABLENAME = "ALBUM_INFO";

    /**
     * Properties of entity AlbumInfo.
    */
    public static class Properties {
        /**
         * The first Property argument is the column read at offset + n, and the bind index is n + 1.
         * Keep this order in step with createTable, both binders and the readers.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property bgimagePath = new Property(1, String.class, "bgimagePath", false, "BGIMAGE_PATH");
        public final static Property albumName = new Property(2, String.class, "albumName", false, "ALBUM_NAME");
        public final static Property albumDetail = new Property(3, String.class, "albumDetail", false, "ALBUM_DETAIL");
        /**
         * Primitive types here (int, float) map to NOT NULL columns and are read without null
         * checks, while Long and String fields map to nullable columns.
         */
        public final static Property albumTimeYear = new Property(4, int.class, "albumTimeYear", false, "ALBUM_TIME_YEAR");
        public final static Property albumTimeSeason = new Property(5, String.class, "albumTimeSeason", false, "ALBUM_TIME_SEASON");
        /**
         * Stored as REAL but read back with getFloat, so coordinates keep only float precision.
         */
        public final static Property latitude = new Property(6, float.class, "latitude", false, "LATITUDE");
        public final static Property longitude = new Property(7, float.class, "longitude", false, "LONGITUDE");
        public final static Property positionName = new Property(8, String.class, "positionName", false, "POSITION_NAME");
        public final static Property mstate = new Property(9, int.class, "mstate", false, "MSTATE");
    };


    public AlbumInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "ALBUM_INFO"
        // (...), so running it on an existing table is a no-op instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the SQLite rowid, and AUTOINCREMENT stops ids of deleted
        // rows from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"ALBUM_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BGIMAGE_PATH\" TEXT," + // 1: bgimagePath
                "\"ALBUM_NAME\" TEXT," + // 2: albumName
                "\"ALBUM_DETAIL\" TEXT," + // 3: albumDetail
                "\"ALBUM_TIME_YEAR\" INTEGER NOT NULL ," + // 4: albumTimeYear
                "\"ALBUM_TIME_SEASON\" TEXT," + // 5: albumTimeSeason
                "\"LATITUDE\" REAL NOT NULL ," + // 6: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 7: longitude
                "\"POSITION_NAME\" TEXT," + // 8: positionName
                "\"MSTATE\" INTEGER NOT NULL );"); // 9: mstate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALBUM_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AlbumInfo entity) {
        // A reused statement keeps earlier values, so bindings are cleared first; without this a
        // null field would carry over the previous entity's value instead of binding NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves column 1 as NULL, which lets SQLite assign the next id on insert.
            stmt.bindLong(1, id);
        }
 
        String bgimagePath = entity.getBgimagePath();
        if (bgimagePath != null) {
            stmt.bindString(2, bgimagePath);
        }
 
        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(3, albumName);
        }
 
        String albumDetail = entity.getAlbumDetail();
        if (albumDetail != null) {
            stmt.bindString(4, albumDetail);
        }
        // Primitive fields are bound unconditionally; ints widen to long and floats to double.
        stmt.bindLong(5, entity.getAlbumTimeYear());
 
        String albumTimeSeason = entity.getAlbumTimeSeason();
        if (albumTimeSeason != null) {
            stmt.bindString(6, albumTimeSeason);
        }
        stmt.bindDouble(7, entity.getLatitude());
        stmt.bindDouble(8, entity.getLongitude());
 
        String positionName = entity.getPositionName();
        if (positionName != null) {
            stmt.bindString(9, positionName);
        }
        stmt.bindLong(10, entity.getMstate());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AlbumInfo entity) {
        // Binds exactly as the DatabaseStatement overload, for the platform SQLiteStatement; a
        // column change has to be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bgimagePath = entity.getBgimagePath();
        if (bgimagePath != null) {
            stmt.bindString(2, bgimagePath);
        }
 
        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(3, albumName);
        }
 
        String albumDetail = entity.getAlbumDetail();
        if (albumDetail != null) {
            stmt.bindString(4, albumDetail);
        }
        stmt.bindLong(5, entity.getAlbumTimeYear());
 
        String albumTimeSeason = entity.getAlbumTimeSeason();
        if (albumTimeSeason != null) {
            stmt.bindString(6, albumTimeSeason);
        }
        stmt.bindDouble(7, entity.getLatitude());
        stmt.bindDouble(8, entity.getLongitude());
 
        String positionName = entity.getPositionName();
        if (positionName != null) {
            stmt.bindString(9, positionName);
        }
        stmt.bindLong(10, entity.getMstate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column is read; isNull is checked first so a NULL _id gives null rather
        // than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AlbumInfo readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor, so column n of the table
        // is read at offset + n.
        AlbumInfo entity = new AlbumInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bgimagePath
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // albumName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // albumDetail
            cursor.getInt(offset + 4), // albumTimeYear
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // albumTimeSeason
            cursor.getFloat(offset + 6), // latitude
            cursor.getFloat(offset + 7), // longitude
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // positionName
            cursor.getInt(offset + 9) // mstate
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AlbumInfo entity, int offset) {
        // Refills an existing entity in place using the same column mapping as the constructing
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBgimagePath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAlbumName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAlbumDetail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAlbumTimeYear(cursor.getInt(offset + 4));
        entity.setAlbumTimeSeason(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLatitude(cursor.getFloat(offset + 6));
        entity.setLongitude(cursor.getFloat(offset + 7));
        entity.setPositionName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMstate(cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AlbumInfo entity, long rowId) {
        // Because _id is the rowid, the value SQLite returns is the new key; storing it makes a
        // later save update this row instead of inserting again.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AlbumInfo entity) {
        // A null entity yields null instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
