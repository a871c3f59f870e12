/*
 * Builds and holds the three greenDAO DAOs for albums, originals and cut-out photos over one open
 * database. It registers each DAO against its entity class, so the session's generic insert,
 * update and load calls find the right one. It also owns a single-thread executor, which runs the
 * work given to it one task at a time, in the order it was handed in.
 */
package unnamed;

import com.brinedor.greendao.AlbumInfoDao;
import com.brinedor.greendao.OrigPhotoInfoDao;
import com.brinedor.greendao.PhotoInfoDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The DAOs of one database, plus the single thread on which AlbumManager runs its work (its
 * caches are changed there without locking).
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig albumInfoDaoConfig;
    private final DaoConfig origPhotoInfoDaoConfig;
    private final DaoConfig photoInfoDaoConfig;

    private final AlbumInfoDao albumInfoDao;
    private final OrigPhotoInfoDao origPhotoInfoDao;
    private final PhotoInfoDao photoInfoDao;

    private final Executor executor = Executors.newSingleThreadExecutor();

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each config is cloned, so this session's identity scope, its cache of loaded entities,
        // is its own and not shared with another session built from the same map.
        albumInfoDaoConfig = daoConfigMap.get(AlbumInfoDao.class).clone();
        albumInfoDaoConfig.initIdentityScope(type);

        origPhotoInfoDaoConfig = daoConfigMap.get(OrigPhotoInfoDao.class).clone();
        origPhotoInfoDaoConfig.initIdentityScope(type);

        photoInfoDaoConfig = daoConfigMap.get(PhotoInfoDao.class).clone();
        photoInfoDaoConfig.initIdentityScope(type);

        albumInfoDao = new AlbumInfoDao(albumInfoDaoConfig, this);
        origPhotoInfoDao = new OrigPhotoInfoDao(origPhotoInfoDaoConfig, this);
        photoInfoDao = new PhotoInfoDao(photoInfoDaoConfig, this);

        registerDao(AlbumInfo.class, albumInfoDao);
        registerDao(OrigPhotoInfo.class, origPhotoInfoDao);
        // Photo rows map to ImageLayer, so session calls given an ImageLayer go to PhotoInfoDao.
        registerDao(ImageLayer.class, photoInfoDao);
    }

    public AlbumInfoDao getAlbumInfoDao() {
        return albumInfoDao;
    }

    public OrigPhotoInfoDao getOrigPhotoInfoDao() {
        return origPhotoInfoDao;
    }

    public PhotoInfoDao getPhotoInfoDao() {
        return photoInfoDao;
    }

    public Executor getExecutor() {
        return executor;
    }
}
