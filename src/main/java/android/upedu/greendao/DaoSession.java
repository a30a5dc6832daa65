/*
 * Session view of the database for FileTransferDao. The constructor clones the master's config for
 * that DAO, sets up the requested identity scope on the clone, builds the DAO with it, and
 * registers the DAO for FileRecord entities.
 */
package android.upedu.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig fileTransferDaoConfig;

    private final FileTransferDao fileTransferDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from other sessions built from the
        // same config map.
        fileTransferDaoConfig = daoConfigMap.get(FileTransferDao.class).clone();
        fileTransferDaoConfig.initIdentityScope(type);

        fileTransferDao = new FileTransferDao(fileTransferDaoConfig, this);

        // The registration lets the session's generic entity calls route FileRecord objects to
        // this DAO.
        registerDao(FileRecord.class, fileTransferDao);
    }

    public void clear() {
        // Drops the cached entities, so later loads read rows from the database again.
        fileTransferDaoConfig.clearIdentityScope();
    }

    public FileTransferDao getFileTransferDao() {
        return fileTransferDao;
    }

}
