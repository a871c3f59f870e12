/*
 * Maps OrigPhotoInfo entities to and from the ORIG_PHOTO_INFO SQLite table through greenDAO's
 * AbstractDao, each row holding an album id, two paths, a scale, a degree value and a width and
 * height. createTable and dropTable manage the schema; the bindValues overloads copy fields into
 * statements at indexes 1 to 8, and the readEntity methods read them back from cursor columns
 * offset + 0 to offset + 7. A null id marks an entity with no row yet, and insert writes the
 * generated row id back.
 */
package com.brinedor.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import unnamed.DaoSession;
import unnamed.OrigPhotoInfo;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ORIG_PHOTO_INFO".
*/
public class OrigPhotoInfoDao extends AbstractDao<OrigPhotoInfo, Long> {

    @Override
    protected boolean hasKey(OrigPhotoInfo entity) {
        // A null id tells greenDAO's save to insert rather than update.
        return entity.getId() != null;
    }

    public static final String TABLENAME = "ORIG_PHOTO_INFO";

    /**
     * Properties of entity OrigPhotoInfo.
    */
    public static class Properties {
        /**
         * The first argument is the cursor column at offset + n and the bind index is n + 1; this
         * order has to match createTable, both binders and both readers.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property oriPhotoPath = new Property(1, String.class, "oriPhotoPath", false, "ORI_PHOTO_PATH");
        public final static Property oriPhotoShowPath = new Property(2, String.class, "oriPhotoShowPath", false, "ORI_PHOTO_SHOW_PATH");
        /**
         * A primitive long column is NOT NULL, so an unset album id is stored as 0, never NULL.
         */
        public final static Property albumId = new Property(3, long.class, "albumId", false, "ALBUM_ID");
        public final static Property oriScale = new Property(4, float.class, "oriScale", false, "ORI_SCALE");
        public final static Property photoDegree = new Property(5, float.class, "photoDegree", false, "PHOTO_DEGREE");
        public final static Property photoWidth = new Property(6, int.class, "photoWidth", false, "PHOTO_WIDTH");
        public final static Property photoHeight = new Property(7, int.class, "photoHeight", false, "PHOTO_HEIGHT");
    };


    public OrigPhotoInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, making a repeat call on an existing table a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so it is the rowid and ids of deleted rows are
        // not handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"ORIG_PHOTO_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ORI_PHOTO_PATH\" TEXT," + // 1: oriPhotoPath
                "\"ORI_PHOTO_SHOW_PATH\" TEXT," + // 2: oriPhotoShowPath
                "\"ALBUM_ID\" INTEGER NOT NULL ," + // 3: albumId
                "\"ORI_SCALE\" REAL NOT NULL ," + // 4: oriScale
                "\"PHOTO_DEGREE\" REAL NOT NULL ," + // 5: photoDegree
                "\"PHOTO_WIDTH\" INTEGER NOT NULL ," + // 6: photoWidth
                "\"PHOTO_HEIGHT\" INTEGER NOT NULL );"); // 7: photoHeight
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists false makes dropping a missing table fail with an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORIG_PHOTO_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OrigPhotoInfo entity) {
        // Clearing first stops a null path from keeping the value bound for the previous entity on
        // a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // With no id, column 1 stays NULL and SQLite assigns the key on insert.
            stmt.bindLong(1, id);
        }
 
        String oriPhotoPath = entity.getOriPhotoPath();
        if (oriPhotoPath != null) {
            stmt.bindString(2, oriPhotoPath);
        }
 
        String oriPhotoShowPath = entity.getOriPhotoShowPath();
        if (oriPhotoShowPath != null) {
            stmt.bindString(3, oriPhotoShowPath);
        }
        // The numeric fields are always bound; floats widen to double and ints to long.
        stmt.bindLong(4, entity.getAlbumId());
        stmt.bindDouble(5, entity.getOriScale());
        stmt.bindDouble(6, entity.getPhotoDegree());
        stmt.bindLong(7, entity.getPhotoWidth());
        stmt.bindLong(8, entity.getPhotoHeight());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OrigPhotoInfo entity) {
        // Must stay identical to the DatabaseStatement overload, covering the platform
        // SQLiteStatement type.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String oriPhotoPath = entity.getOriPhotoPath();
        if (oriPhotoPath != null) {
            stmt.bindString(2, oriPhotoPath);
        }
 
        String oriPhotoShowPath = entity.getOriPhotoShowPath();
        if (oriPhotoShowPath != null) {
            stmt.bindString(3, oriPhotoShowPath);
        }
        stmt.bindLong(4, entity.getAlbumId());
        stmt.bindDouble(5, entity.getOriScale());
        stmt.bindDouble(6, entity.getPhotoDegree());
        stmt.bindLong(7, entity.getPhotoWidth());
        stmt.bindLong(8, entity.getPhotoHeight());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first so a NULL _id yields null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public OrigPhotoInfo readEntity(Cursor cursor, int offset) {
        // Only the id and the two paths can come back null; the NOT NULL numeric columns are read
        // directly.
        OrigPhotoInfo entity = new OrigPhotoInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // oriPhotoPath
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // oriPhotoShowPath
            cursor.getLong(offset + 3), // albumId
            cursor.getFloat(offset + 4), // oriScale
            cursor.getFloat(offset + 5), // photoDegree
            cursor.getInt(offset + 6), // photoWidth
            cursor.getInt(offset + 7) // photoHeight
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, OrigPhotoInfo entity, int offset) {
        // Same column mapping as the constructing readEntity, applied to an existing entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOriPhotoPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOriPhotoShowPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAlbumId(cursor.getLong(offset + 3));
        entity.setOriScale(cursor.getFloat(offset + 4));
        entity.setPhotoDegree(cursor.getFloat(offset + 5));
        entity.setPhotoWidth(cursor.getInt(offset + 6));
        entity.setPhotoHeight(cursor.getInt(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(OrigPhotoInfo entity, long rowId) {
        // The returned rowid equals _id, so the entity now carries its key and a later save
        // updates the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(OrigPhotoInfo entity) {
        // Returns null for a null entity instead of throwing.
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
