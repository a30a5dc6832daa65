/*
 * Maps FileRecord objects to rows of FILE_RECORD for greenDAO. Properties names the 21 columns by
 * ordinal, and createTable and dropTable manage the schema. The two bindValues methods write an
 * entity into a prepared statement, and the readEntity methods rebuild one from a cursor. All of
 * these share one column order, 0 to 20, with statement indexes one higher, so changing a column
 * means editing every one of them together. The row id is the key and is written back into the
 * entity after insert.
 */
package android.upedu.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FILE_RECORD".
 */
public class FileTransferDao extends AbstractDao<FileRecord, Long> {

    /**
     * Table name used in the SQL below and by greenDAO for the statements it builds.
     */
    public static final String TABLENAME = "FILE_RECORD";

    /**
     * Properties of entity FileRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, entity field name, primary-key flag and
         * column name. The ordinal must equal the column's position in createTable and in
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * From here on, several constant names differ from their fields: Url is field path, Type
         * is fileType, UniqueKey is md5, ResName is fileKey, Suffix is folderId, and TransType is
         * ownerId. The last argument is the real column name.
         */
        public final static Property Url = new Property(1, String.class, "path", false, "URL");
        public final static Property FileUrl = new Property(2, String.class, "fileUrl", false, "FILE_URL");
        public final static Property Type = new Property(3, int.class, "fileType", false, "TYPE");
        public final static Property StorageType = new Property(4, int.class, "storageType", false, "STORAGE_TYPE");
        public final static Property FinishTime = new Property(5, String.class, "finishTime", false, "FINISH_TIME");
        public final static Property TransferType = new Property(6, Integer.class, "transferType", false, "TRANSFER_TYPE");
        public final static Property DownloadId = new Property(7, String.class, "downloadId", false, "DOWNLOAD_ID");
        public final static Property FileName = new Property(8, String.class, "fileName", false, "FILE_NAME");
        public final static Property TotalSize = new Property(9, String.class, "totalSize", false, "TOTAL_SIZE");
        public final static Property RootPath = new Property(10, String.class, "rootPath", false, "ROOT_PATH");
        public final static Property Mode = new Property(11, String.class, "mode", false, "MODE");
        public final static Property FileSize = new Property(12, String.class, "fileSize", false, "FILE_SIZE");
        public final static Property UniqueKey = new Property(13, String.class, "md5", false, "UNIQUE_KEY");
        public final static Property Status = new Property(14, Integer.class, "status", false, "STATUS");
        public final static Property ErrorCode = new Property(15, Integer.class, "errorCode", false, "ERROR_CODE");
        /**
         * Boolean in Java, but an INTEGER column holding 0 or 1.
         */
        public final static Property Active = new Property(16, boolean.class, "active", false, "ACTIVE");
        public final static Property ResName = new Property(17, String.class, "fileKey", false, "RES_NAME");
        public final static Property Suffix = new Property(18, String.class, "folderId", false, "SUFFIX");
        public final static Property TransType = new Property(19, int.class, "ownerId", false, "TRANS_TYPE");
        public final static Property ExtraData = new Property(20, String.class, "extraData", false, "EXTRA_DATA");
    }


    /**
     * Builds the DAO from a config alone, without a session.
     */
    public FileTransferDao(DaoConfig config) {
        super(config);
    }

    /**
     * Session-bound form, used by DaoSession so the DAO belongs to that session.
     */
    public FileTransferDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeated create a no-op. Without it, creating an existing table
        // raises an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns for primitive fields are NOT NULL; the rest accept NULL. AUTOINCREMENT keeps
        // SQLite from reusing the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: path
                "\"FILE_URL\" TEXT," + // 2: fileUrl
                "\"TYPE\" INTEGER NOT NULL ," + // 3: fileType
                "\"STORAGE_TYPE\" INTEGER NOT NULL ," + // 4: storageType
                "\"FINISH_TIME\" TEXT," + // 5: finishTime
                "\"TRANSFER_TYPE\" INTEGER," + // 6: transferType
                "\"DOWNLOAD_ID\" TEXT," + // 7: downloadId
                "\"FILE_NAME\" TEXT," + // 8: fileName
                "\"TOTAL_SIZE\" TEXT," + // 9: totalSize
                "\"ROOT_PATH\" TEXT," + // 10: rootPath
                "\"MODE\" TEXT," + // 11: mode
                "\"FILE_SIZE\" TEXT," + // 12: fileSize
                "\"UNIQUE_KEY\" TEXT," + // 13: md5
                "\"STATUS\" INTEGER," + // 14: status
                "\"ERROR_CODE\" INTEGER," + // 15: errorCode
                "\"ACTIVE\" INTEGER NOT NULL ," + // 16: active
                "\"RES_NAME\" TEXT," + // 17: fileKey
                "\"SUFFIX\" TEXT," + // 18: folderId
                "\"TRANS_TYPE\" INTEGER NOT NULL ," + // 19: ownerId
                "\"EXTRA_DATA\" TEXT);"); // 20: extraData
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileRecord entity) {
        // Clearing first matters because a reused statement keeps its earlier bindings. Once
        // cleared, a skipped null field binds as NULL instead of carrying the previous entity's
        // value.
        stmt.clearBindings();

        Long id = entity.getId();
        // The id is bound only when set. With no id, the key is NULL and SQLite assigns the next
        // row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String path = entity.getPath();
        if (path != null) {
            // Statement indexes are ordinal plus one: path, ordinal 1, binds at 2, into the URL
            // column.
            stmt.bindString(2, path);
        }

        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(3, fileUrl);
        }
        // Primitive fields are always bound, since their columns are NOT NULL; an unset value
        // stores 0.
        stmt.bindLong(4, entity.getFileType());
        stmt.bindLong(5, entity.getStorageType());

        String finishTime = entity.getFinishTime();
        if (finishTime != null) {
            stmt.bindString(6, finishTime);
        }

        Integer transferType = entity.getTransferType();
        if (transferType != null) {
            // Unboxing happens only after the null check, so a null transferType stays NULL
            // instead of throwing.
            stmt.bindLong(7, transferType);
        }

        String downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindString(8, downloadId);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(9, fileName);
        }

        String totalSize = entity.getTotalSize();
        if (totalSize != null) {
            stmt.bindString(10, totalSize);
        }

        String rootPath = entity.getRootPath();
        if (rootPath != null) {
            stmt.bindString(11, rootPath);
        }

        String mode = entity.getMode();
        if (mode != null) {
            stmt.bindString(12, mode);
        }

        String fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindString(13, fileSize);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            // md5, ordinal 13, binds at 14 into UNIQUE_KEY.
            stmt.bindString(14, md5);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(15, status);
        }

        Integer errorCode = entity.getErrorCode();
        if (errorCode != null) {
            stmt.bindLong(16, errorCode);
        }
        // The boolean is stored as 1 or 0.
        stmt.bindLong(17, entity.getActive() ? 1L: 0L);

        String fileKey = entity.getFileKey();
        if (fileKey != null) {
            stmt.bindString(18, fileKey);
        }

        String folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindString(19, folderId);
        }
        // ownerId binds at index 20, the TRANS_TYPE column.
        stmt.bindLong(20, entity.getOwnerId());

        String extraData = entity.getExtraData();
        if (extraData != null) {
            // Index 21 is the last placeholder, for ordinal 20.
            stmt.bindString(21, extraData);
        }
    }

    /**
     * Same bindings as the DatabaseStatement version, here for the platform SQLiteStatement; the
     * two must always change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FileRecord entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }

        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(3, fileUrl);
        }
        stmt.bindLong(4, entity.getFileType());
        stmt.bindLong(5, entity.getStorageType());

        String finishTime = entity.getFinishTime();
        if (finishTime != null) {
            stmt.bindString(6, finishTime);
        }

        Integer transferType = entity.getTransferType();
        if (transferType != null) {
            stmt.bindLong(7, transferType);
        }

        String downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindString(8, downloadId);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(9, fileName);
        }

        String totalSize = entity.getTotalSize();
        if (totalSize != null) {
            stmt.bindString(10, totalSize);
        }

        String rootPath = entity.getRootPath();
        if (rootPath != null) {
            stmt.bindString(11, rootPath);
        }

        String mode = entity.getMode();
        if (mode != null) {
            stmt.bindString(12, mode);
        }

        String fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindString(13, fileSize);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(14, md5);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(15, status);
        }

        Integer errorCode = entity.getErrorCode();
        if (errorCode != null) {
            stmt.bindLong(16, errorCode);
        }
        stmt.bindLong(17, entity.getActive() ? 1L: 0L);

        String fileKey = entity.getFileKey();
        if (fileKey != null) {
            stmt.bindString(18, fileKey);
        }

        String folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindString(19, folderId);
        }
        stmt.bindLong(20, entity.getOwnerId());

        String extraData = entity.getExtraData();
        if (extraData != null) {
            stmt.bindString(21, extraData);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. The key is the first of them,
        // and NULL yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FileRecord readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull first, because getInt or getLong would not
        // give null for NULL. NOT NULL columns are read directly, and active is true for any
        // nonzero value. Example: status, ordinal 14, is read at offset plus 14.
        FileRecord entity = new FileRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // path
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileUrl
            cursor.getInt(offset + 3), // fileType
            cursor.getInt(offset + 4), // storageType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // finishTime
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // transferType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // downloadId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fileName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // totalSize
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // rootPath
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // mode
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // fileSize
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // md5
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // status
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // errorCode
            cursor.getShort(offset + 16) != 0, // active
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // fileKey
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // folderId
            cursor.getInt(offset + 19), // ownerId
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // extraData
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FileRecord entity, int offset) {
        // Refreshes an existing object in place, in the same column order as the constructor form.
        // Every field is overwritten, id included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileType(cursor.getInt(offset + 3));
        entity.setStorageType(cursor.getInt(offset + 4));
        entity.setFinishTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTransferType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setDownloadId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFileName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTotalSize(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRootPath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMode(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFileSize(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMd5(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setStatus(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setErrorCode(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setActive(cursor.getShort(offset + 16) != 0);
        entity.setFileKey(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setFolderId(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setOwnerId(cursor.getInt(offset + 19));
        entity.setExtraData(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }

    @Override
    protected final Long updateKeyAfterInsert(FileRecord entity, long rowId) {
        // After insert, SQLite's row id goes into the entity, so later updates and deletes find
        // the row; the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FileRecord entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FileRecord entity) {
        // True once the record has an id, either from insert or from setId.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
