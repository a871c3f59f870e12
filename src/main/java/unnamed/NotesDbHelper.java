/*
 * Sets up the greenDAO schema for three entity tables. The static helpers create or drop all
 * three, and the constructor registers their DAO classes under SCHEMA_VERSION. newSession hands
 * out sessions that share that DAO configuration, and NotesDbOpenHelper ties table creation to
 * SQLite's open and upgrade steps.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brinedor.greendao.AlbumInfoDao;
import com.brinedor.greendao.OrigPhotoInfoDao;
import com.brinedor.greendao.PhotoInfoDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the notes database (schema version 1): creates and drops the three tables and opens
 * sessions.
 */
public class NotesDbHelper extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        AlbumInfoDao.createTable(db, ifNotExists);
        OrigPhotoInfoDao.createTable(db, ifNotExists);
        PhotoInfoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        AlbumInfoDao.dropTable(db, ifExists);
        OrigPhotoInfoDao.dropTable(db, ifExists);
        PhotoInfoDao.dropTable(db, ifExists);
    }

    public NotesDbHelper(SQLiteDatabase db) {
        // Wraps the platform SQLiteDatabase in greenDAO's Database interface, then registers the
        // DAOs as the other constructor does.
        this(new StandardDatabase(db));
    }

    public NotesDbHelper(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AlbumInfoDao.class);
        registerDaoClass(OrigPhotoInfoDao.class);
        registerDaoClass(PhotoInfoDao.class);
    }

    public DaoSession newSession() {
        // With the Session identity scope, loading the same row twice within one session returns
        // the same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables in a new database; an upgrade drops and re-creates them.
     */
    public static class NotesDbOpenHelper extends DatabaseOpenHelper {
        public NotesDbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // ifNotExists is false because onCreate runs only on a new database, or after
            // onUpgrade has dropped every table.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Any version change discards all stored rows. ifExists true lets the drop go through
            // even when a table is missing.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
