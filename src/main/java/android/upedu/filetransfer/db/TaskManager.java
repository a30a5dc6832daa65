/*
 * Stores and looks up file-transfer task records through the greenDAO FileTransferDao taken from
 * FileTransferManager's session, behind one lazily created shared instance. Each lookup builds a
 * query of AND-ed equality conditions on record properties; wherever a parameter named ownerId is
 * used in a query it is compared with the TransType column, and optional arguments (an empty md5,
 * fileKey or folderId, an ownerId of -1, or TRANSFERTYPE_OTHER as transfer type) drop their
 * condition. An IllegalArgumentException from list() is caught in every lookup:
 * queryTasksByKeyAndType then returns null, findTask null, hasTask and existsTask false, and the
 * list methods an empty list. insertTask runs hasTask and buildTaskQuery with the same arguments
 * to avoid writing a duplicate row, and saveTask writes whole records back with insertOrReplace.
 */
package android.upedu.filetransfer.db;

import android.upedu.filetransfer.utils.FileParams;
import android.upedu.filetransfer.utils.FileTransferManager;
import android.upedu.filetransfer.utils.StringUtils;
import android.upedu.greendao.FileRecord;
import android.upedu.greendao.FileTransferDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;

public class TaskManager {
    /**
     * Created on the first getInstance call and reused afterwards; the DAO is fetched once in the
     * constructor, so FileTransferManager's session must exist before that first call.
     */
    private static TaskManager instance;
    private FileTransferDao dao;

    public TaskManager() {
        dao = FileTransferManager.getInstance().getDaoSession().getFileTransferDao();
    }

    public static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }


    /**
     * 按资源名、传输类型、任务类型和根路径查找任务，查询失败时返回 null
     */
    public List<FileRecord> queryTasksByKeyAndType(String fileKey, int transferType, String rootPath, int ownerId) {
        // ResName is matched against fileKey and TransType against ownerId; all four conditions
        // must hold.
        Query query = dao.queryBuilder().where(FileTransferDao.Properties.ResName.eq(fileKey),
                FileTransferDao.Properties.TransferType.eq(transferType),
                FileTransferDao.Properties.TransType.eq(ownerId),
                FileTransferDao.Properties.RootPath.eq(rootPath)).build();
        List<FileRecord> tasks = null;
        // On failure tasks stays null, so callers must check for null as well as for an empty
        // list.
        try {
            tasks = query.list();
        } catch (IllegalArgumentException e) {
            // 查询失败时返回 null
        }
        return tasks;
    }

    /**
     * 是否已存在符合条件的任务
     */
    public boolean hasTask(String path, int fileType, String fileKey, int transferType, String rootPath, String md5, int ownerId, String folderId) {
        // The query comes from buildTaskQuery, the same builder insertTask uses, so a true result
        // here means insertTask will return an existing id instead of inserting.
        Query query = buildTaskQuery(path, fileType, fileKey, transferType, rootPath, md5, ownerId, folderId);

        List<FileRecord> tasks = null;
        try {
            tasks = query.list();
        } catch (IllegalArgumentException e) {
            // 查询失败时视为不存在
        }
        if (tasks != null && tasks.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * An empty md5 drops the UniqueKey condition, an empty fileKey drops ResName, and an
     * empty folderId drops Suffix. Url is always matched against path.
     */
    private Query buildTaskQuery(String path, int fileType, String fileKey, int transferType, String rootPath, String md5, int ownerId, String folderId) {
        Query query;
        // Every branch matches Url, TransferType, RootPath, Type and TransType; the branches only
        // differ in adding UniqueKey, ResName and Suffix. For example md5 "", fileKey "k" and
        // folderId "" select the ResName branch without Suffix.
        if (StringUtils.isEmpty(md5)) {
            if (StringUtils.isEmpty(fileKey)){ //不验证fileKey
                // With no md5 and no fileKey, Suffix is compared only when folderId is
                // not empty.
                if (StringUtils.isEmpty(folderId)) {//不验证文件后缀名字
                    query = dao.queryBuilder().where(FileTransferDao.Properties.Url.eq(path),
                            FileTransferDao.Properties.TransferType.eq(transferType),
                            FileTransferDao.Properties.RootPath.eq(rootPath),
                            FileTransferDao.Properties.Type.eq(fileType),
                            FileTransferDao.Properties.TransType.eq(ownerId)
                    ).build();
                } else {
                    query = dao.queryBuilder().where(FileTransferDao.Properties.Url.eq(path),
                            FileTransferDao.Properties.TransferType.eq(transferType),
                            FileTransferDao.Properties.RootPath.eq(rootPath),
                            FileTransferDao.Properties.Type.eq(fileType),
                            FileTransferDao.Properties.TransType.eq(ownerId),
                            FileTransferDao.Properties.Suffix.eq(folderId)
                    ).build();
                }
            }else {
                if (StringUtils.isEmpty(folderId)) {//不验证文件后缀名字
                    query = dao.queryBuilder().where(FileTransferDao.Properties.ResName.eq(fileKey),
                            FileTransferDao.Properties.Url.eq(path),
                            FileTransferDao.Properties.TransferType.eq(transferType),
                            FileTransferDao.Properties.RootPath.eq(rootPath),
                            FileTransferDao.Properties.Type.eq(fileType),
                            FileTransferDao.Properties.TransType.eq(ownerId)
                    ).build();
                } else {
                    query = dao.queryBuilder().where(FileTransferDao.Properties.ResName.eq(fileKey),
                            FileTransferDao.Properties.Url.eq(path),
                            FileTransferDao.Properties.TransferType.eq(transferType),
                            FileTransferDao.Properties.RootPath.eq(rootPath),
                            FileTransferDao.Properties.Type.eq(fileType),
                            FileTransferDao.Properties.TransType.eq(ownerId),
                            FileTransferDao.Properties.Suffix.eq(folderId)
                    ).build();
                }
            }
        } else {//根据唯一标识查询
            // With md5 set, UniqueKey is compared with md5 in addition to whichever ResName and
            // Suffix combination applies.
            if (StringUtils.isEmpty(fileKey)){ //不验证fileKey
                if (StringUtils.isEmpty(folderId)) {//不验证文件后缀名字
                    query = dao.queryBuilder().where(FileTransferDao.Properties.Url.eq(path),
                            FileTransferDao.Properties.TransferType.eq(transferType),
                            FileTransferDao.Properties.UniqueKey.eq(md5),
                            FileTransferDao.Properties.RootPath.eq(rootPath),
                            FileTransferDao.Properties.Type.eq(fileType),
                            FileTransferDao.Properties.TransType.eq(ownerId)
                    ).build();
                } else {
                    query = dao.queryBuilder().where(FileTransferDao.Properties.Url.eq(path),
                            FileTransferDao.Properties.TransferType.eq(transferType),
                            FileTransferDao.Properties.UniqueKey.eq(md5),
                            FileTransferDao.Properties.RootPath.eq(rootPath),
                            FileTransferDao.Properties.Type.eq(fileType),
                            FileTransferDao.Properties.TransType.eq(ownerId),
                            FileTransferDao.Properties.Suffix.eq(folderId)
                    ).build();
                }
            }else {
                if (StringUtils.isEmpty(folderId)) {//不验证文件后缀名字
                    query = dao.queryBuilder().where(FileTransferDao.Properties.ResName.eq(fileKey),
                            FileTransferDao.Properties.Url.eq(path),
                            FileTransferDao.Properties.TransferType.eq(transferType),
                            FileTransferDao.Properties.UniqueKey.eq(md5),
                            FileTransferDao.Properties.RootPath.eq(rootPath),
                            FileTransferDao.Properties.Type.eq(fileType),
                            FileTransferDao.Properties.TransType.eq(ownerId)
                    ).build();
                } else {
                    query = dao.queryBuilder().where(FileTransferDao.Properties.ResName.eq(fileKey),
                            FileTransferDao.Properties.Url.eq(path),
                            FileTransferDao.Properties.TransferType.eq(transferType),
                            FileTransferDao.Properties.UniqueKey.eq(md5),
                            FileTransferDao.Properties.RootPath.eq(rootPath),
                            FileTransferDao.Properties.Type.eq(fileType),
                            FileTransferDao.Properties.TransType.eq(ownerId),
                            FileTransferDao.Properties.Suffix.eq(folderId)
                    ).build();
                }
            }
        }
        return query;
    }


    public List<FileRecord> queryTasksByStatus(int status, String rootPath) {

        // Passing -1 as ownerId turns off the TransType condition, so tasks of every transfer
        // kind in the group are returned.
        return queryTasksByStatusAndOwner(status, rootPath, -1);
    }

    /**
     * ownerId 为 -1 时不按 ownerId 过滤
     */
    public List<FileRecord> queryTasksByStatusAndOwner(int status, String rootPath, int ownerId) {
        Query query;

        if (ownerId == -1) {
            // Only Status and RootPath are compared on this path.
            query = dao.queryBuilder().where(FileTransferDao.Properties.Status.eq(status), FileTransferDao.Properties.RootPath.eq(rootPath)).build();
        } else {
            query = dao.queryBuilder().where(FileTransferDao.Properties.Status.eq(status),
                    FileTransferDao.Properties.TransType.eq(ownerId),
                    FileTransferDao.Properties.RootPath.eq(rootPath)).build();
        }


        List<FileRecord> tasks = null;

        try {
            tasks = query.list();
        } catch (IllegalArgumentException e) {
            // Unlike queryTasksByKeyAndType, a failed query here yields an empty list rather than
            // null.
            tasks = new ArrayList<>();
        }
        return tasks;
    }


    /**
     * 查找具体某一个任务
     */

    public FileRecord findTask(Long taskId, int transferType, String rootPath, int ownerId) {
        // Id alone is not enough: a task with the right id but another transfer type, owner or
        // root path gives null.
        Query query = dao.queryBuilder().where(FileTransferDao.Properties.Id.eq(taskId),
                FileTransferDao.Properties.TransferType.eq(transferType),
                FileTransferDao.Properties.TransType.eq(ownerId),
                FileTransferDao.Properties.RootPath.eq(rootPath)).build();
        List<FileRecord> tasks = null;
        try {
            tasks = query.list();
        } catch (IllegalArgumentException e) {
            tasks = new ArrayList<>();
        }
        // Returns the first row of the result, or null when there is none.
        return (tasks != null && tasks.size() != 0) ? tasks.get(0) : null;
    }

    /**
     * 判断任务是否存在
     */
    public boolean existsTask(Long taskId, int status, int transferType, String rootPath, int ownerId) {
        // Status must also match, so a task that exists with a different status makes this return
        // false.
        Query query = dao.queryBuilder().where(FileTransferDao.Properties.Id.eq(taskId),
                FileTransferDao.Properties.Status.eq(status),
                FileTransferDao.Properties.TransferType.eq(transferType),
                FileTransferDao.Properties.TransType.eq(ownerId),
                FileTransferDao.Properties.RootPath.eq(rootPath)).build();
        List<FileRecord> tasks = null;

        try {
            tasks = query.list();
        } catch (IllegalArgumentException e) {
            tasks = new ArrayList<>();
        }
        return (tasks != null && tasks.size() != 0) ? true : false;
    }


    public List<FileRecord> queryTasksByUrl(String path, int transferType, String rootPath, int ownerId) {
        // Passing an empty folderId makes queryTasksWithSuffix skip the Suffix condition.
        return queryTasksWithSuffix(path, transferType, rootPath, ownerId, "");
    }


    public List<FileRecord> queryTasksWithSuffix(String path, int transferType, String rootPath, int ownerId, String folderId) {
        Query query;
        // folderId, when given, is compared with the Suffix column.
        if (StringUtils.isEmpty(folderId)) { //不验证文件后缀名字
            query = dao.queryBuilder().where(FileTransferDao.Properties.Url.eq(path),
                    FileTransferDao.Properties.TransferType.eq(transferType),
                    FileTransferDao.Properties.TransType.eq(ownerId),
                    FileTransferDao.Properties.RootPath.eq(rootPath)).build();
        } else {
            query = dao.queryBuilder().where(FileTransferDao.Properties.Url.eq(path),
                    FileTransferDao.Properties.TransferType.eq(transferType),
                    FileTransferDao.Properties.TransType.eq(ownerId),
                    FileTransferDao.Properties.RootPath.eq(rootPath),
                    FileTransferDao.Properties.Suffix.eq(folderId)).build();
        }
        List<FileRecord> tasks = null;

        try {
            tasks = query.list();
        } catch (IllegalArgumentException e) {
            tasks = new ArrayList<>();
        }
        return tasks;
    }

    public List<FileRecord> queryTasksByName(String fileName, int transferType, String rootPath, int ownerId) {
        // Passing an empty folderId makes queryTasksByFilename skip the Suffix condition.
        return queryTasksByFilename(fileName, transferType, rootPath, ownerId, "");
    }

    public List<FileRecord> queryTasksByFilename(String fileName, int transferType, String rootPath, int ownerId, String folderId) {
        Query query;
        if (StringUtils.isEmpty(folderId)) { //不验证文件后缀名字
            query = dao.queryBuilder().where(FileTransferDao.Properties.FileName.eq(fileName),
                    FileTransferDao.Properties.TransferType.eq(transferType),
                    FileTransferDao.Properties.TransType.eq(ownerId),
                    FileTransferDao.Properties.RootPath.eq(rootPath)).build();
        } else {
            query = dao.queryBuilder().where(FileTransferDao.Properties.FileName.eq(fileName),
                    FileTransferDao.Properties.TransferType.eq(transferType),
                    FileTransferDao.Properties.TransType.eq(ownerId),
                    FileTransferDao.Properties.RootPath.eq(rootPath),
                    FileTransferDao.Properties.Suffix.eq(folderId)).build();
        }
        List<FileRecord> tasks = null;

        try {
            tasks = query.list();
        } catch (IllegalArgumentException e) {
            tasks = new ArrayList<>();
        }
        return tasks;
    }


    public List<FileRecord> queryTasksByKind(String rootPath, int status, int ownerId) {
        // Passing TRANSFERTYPE_OTHER as transferType removes the TransferType condition.
        return queryTasksFiltered(rootPath, status, FileParams.TransferType.TRANSFERTYPE_OTHER.value, ownerId, true);
    }

    /**
     * Always ordered by Id descending, because operator is passed as true.
     */
    public List<FileRecord> queryTasksByKindAndGroup(String rootPath, int status, int transferType, int ownerId) {
        return queryTasksFiltered(rootPath, status, transferType, ownerId, true);
    }

    /**
     * transferType 为 TRANSFERTYPE_OTHER 时不按传输类型过滤
     *
     * @param operator 为 true 时按 id 降序排列
     */
    public List<FileRecord> queryTasksFiltered(String rootPath, int status, int transferType, int ownerId, boolean operator) {
        // The rows are copied into this new list, so the result is never null even when list()
        // fails.
        List<FileRecord> allTasks = new ArrayList<FileRecord>();
        List<FileRecord> tasks = null;
        Query query;
        // Only the TRANSFERTYPE_OTHER value skips the TransferType condition. Any other transferType is
        // matched exactly.
        if (transferType == FileParams.TransferType.TRANSFERTYPE_OTHER.value) {
            // operator true adds a descending order on Id; false leaves the order to the database.
            if (operator) {
                query = dao.queryBuilder().where(FileTransferDao.Properties.Status.eq(status),
                        FileTransferDao.Properties.TransType.eq(ownerId),
                        FileTransferDao.Properties.RootPath.eq(rootPath)).orderDesc(FileTransferDao.Properties.Id).build();
            } else {

                query = dao.queryBuilder().where(FileTransferDao.Properties.Status.eq(status),
                        FileTransferDao.Properties.TransType.eq(ownerId),
                        FileTransferDao.Properties.RootPath.eq(rootPath)).build();
            }
        } else {
            if (operator) {
                query = dao.queryBuilder().where(FileTransferDao.Properties.Status.eq(status),
                        FileTransferDao.Properties.TransType.eq(ownerId),
                        FileTransferDao.Properties.RootPath.eq(rootPath),
                        FileTransferDao.Properties.TransferType.eq(transferType)).orderDesc(FileTransferDao.Properties.Id).build();
            } else {
                query = dao.queryBuilder().where(FileTransferDao.Properties.Status.eq(status),
                        FileTransferDao.Properties.TransType.eq(ownerId),
                        FileTransferDao.Properties.RootPath.eq(rootPath),
                        FileTransferDao.Properties.TransferType.eq(transferType)).build();
            }
        }
        try {
            tasks = query.list();
        } catch (IllegalArgumentException e) {
            tasks = new ArrayList<FileRecord>();
        }
        if (tasks != null) {
            allTasks.addAll(tasks);
        }
        return allTasks;
    }


    /**
     * 按 id 降序查询后重新排列：其他状态在前，状态 0 其次，状态 4 最后
     */
    public List<FileRecord> queryTasksSorted(int transferType, String rootPath, int ownerId) {
        List<FileRecord> allTasks = new ArrayList<FileRecord>();

        // Every status is fetched here; the grouping by status happens in memory below.
        Query query = dao.queryBuilder().where(FileTransferDao.Properties.TransferType.eq(transferType),
                FileTransferDao.Properties.TransType.eq(ownerId),
                FileTransferDao.Properties.RootPath.eq(rootPath)).orderDesc(FileTransferDao.Properties.Id).build();


        List<FileRecord> tasks = null;
        try {
            tasks = query.list();
        } catch (IllegalArgumentException e) {
            // 查询失败时返回空列表
        }
        // Rows go into three buckets while keeping the descending id order inside each. Example:
        // ids 9 waiting, 8 done, 7 running, 6 waiting come back as 7, 9, 6, 8.
        List<FileRecord> pendingTasks = new ArrayList<FileRecord>();
        List<FileRecord> doneTasks = new ArrayList<FileRecord>();

        if (tasks != null) {
            for (FileRecord task : tasks) {
                if (task.getStatus() == FileParams.STATE_WAITING) {
                    pendingTasks.add(task);
                } else if (task.getStatus() == FileParams.STATE_DONE) {
                    doneTasks.add(task);
                } else {
                    allTasks.add(task);
                }
            }
        }

        // Waiting tasks follow all other statuses, and done tasks are appended last.
        allTasks.addAll(pendingTasks);
        allTasks.addAll(doneTasks);

        return allTasks;
    }


    public List<FileRecord> queryActiveTasks(int transferType, String rootPath, int ownerId) {
        // operator true, so the result is ordered by Id descending.
        return queryTasksExcludingDone(transferType, rootPath, ownerId, true);
    }

    /**
     * 获取状态不为 4 的任务
     *
     * @param operator  为 true 时按 id 降序排列
     */
    public List<FileRecord> queryTasksExcludingDone(int transferType, String rootPath, int ownerId, boolean operator) {
        List<FileRecord> allTasks = new ArrayList<FileRecord>();
        Query query;
        if (operator) {
            // Status.notEq(STATE_DONE) removes finished tasks; rows of every other status are
            // kept.
            query = dao.queryBuilder().where(FileTransferDao.Properties.TransferType.eq(transferType),
                    FileTransferDao.Properties.RootPath.eq(rootPath),
                    FileTransferDao.Properties.TransType.eq(ownerId),
                    FileTransferDao.Properties.Status.notEq(FileParams.STATE_DONE)).orderDesc(FileTransferDao.Properties.Id).build();
        } else {
            query = dao.queryBuilder().where(FileTransferDao.Properties.TransferType.eq(transferType),
                    FileTransferDao.Properties.RootPath.eq(rootPath),
                    FileTransferDao.Properties.TransType.eq(ownerId),
                    FileTransferDao.Properties.Status.notEq(FileParams.STATE_DONE)).build();
        }


        List<FileRecord> tasks = null;
        try {
            tasks = query.list();
        } catch (IllegalArgumentException e) {
            tasks = new ArrayList<FileRecord>();
        }

        if (tasks != null) {
            allTasks.addAll(tasks);
        }


        return allTasks;
    }


    /**
     * 提交任务，返回任务id；任务已存在时返回已有任务的id
     */

    public long insertTask(String path, int fileType, String fileName, int storageType, int transferType, String rootPath, String mode, String fileKey, String md5,
                           String fileSize, String finishTime, String folderId, int ownerId, String extraData) {
        // When a matching task exists, no new row is written and the id of the first match is
        // returned. hasTask is checked with the current root path.
        if (hasTask(path, fileType, fileKey, transferType, FileParams.getRootPath(), md5, ownerId, folderId)) {
            // The same query is rebuilt to fetch the match; this list() call is not wrapped in a
            // try, so an IllegalArgumentException here reaches the caller.
            Query query = buildTaskQuery(path, fileType, fileKey, transferType, FileParams.getRootPath(), md5, ownerId, folderId);
            List<FileRecord> tasks = query.list();
            // Only the first matching row's id is returned, even when several rows match.
            return tasks.get(0).getId();
        }
        // The new record stores the rootPath argument, while the duplicate check above uses
        // FileParams.getRootPath().
        FileRecord fileRecord = new FileRecord(null, path, null, fileType,
                storageType, finishTime, transferType, null, fileName, null, rootPath, mode, fileSize,
                md5, 0, null, false, fileKey, folderId, ownerId, extraData);
        // dao.insert returns the row id of the inserted record, which becomes the task id.
        return dao.insert(fileRecord);
    }

    public void deleteTask(Long taskId) {
        // Removes the row whose primary key equals taskId.
        dao.deleteByKey(taskId);
    }

    public void saveTask(FileRecord task) {
        // insertOrReplace writes every field of the task, replacing any stored row with the same
        // key, so in-memory values of fields not meant to change are persisted as well.
        dao.insertOrReplace(task);
    }
}
