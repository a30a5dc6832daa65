package android.upedu.filetransfer.db;

import android.upedu.filetransfer.utils.FileParams;
import android.upedu.filetransfer.utils.FileTransferManager;
import android.upedu.filetransfer.utils.StringUtils;
import android.upedu.greendao.FileRecord;
import android.upedu.greendao.FileTransferDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;

/**
 * Wraps the greenDAO FileTransferDao. Every query here also filters on RootPath, so records are
 * scoped to one root path.
 */
public class TaskManager {
    private static TaskManager instance;
    private FileTransferDao dao;

    public TaskManager() {
        dao = FileTransferManager.getInstance().getGreenDaoDatabase().getFileTransferDao();
    }

    /**
     * Created lazily on first use. The constructor reads the DAO from FileTransferManager, so that
     * database must be available before the first call.
     */
    public static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }


    /**
     * 按资源名、传输类型、任务类型和根路径查找任务，查询失败时返回 null
     */
    public List<FileRecord> queryTasksByKeyAndType(String userToken, int status, String groupName, int transferType) {
        // Parameters map to columns by position, not by name: userToken to ResName, status to
        // TransferType, transferType to TransType and groupName to RootPath.
        Query query = dao.queryBuilder().where(FileTransferDao.Properties.ResName.eq(userToken),
                FileTransferDao.Properties.TransferType.eq(status),
                FileTransferDao.Properties.TransType.eq(transferType),
                FileTransferDao.Properties.RootPath.eq(groupName)).build();
        // Unlike most lookups in this class, a failed query returns null here, so callers must
        // check for null.
        List<FileRecord> tasks = null;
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
    public boolean hasTask(String userToken, int type, String resName, int status, String filePath, String primaryKey, int transType, String fileSuffix) {
        Query query = buildTaskQuery(userToken, type, resName, status, filePath, primaryKey, transType, fileSuffix);

        List<FileRecord> tasks = null;
        try {
            tasks = query.list();
        } catch (IllegalArgumentException e) {
            // 查询失败时视为不存在
        }
        // A failed query and an empty result both count as no task.
        if (tasks != null && tasks.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * An empty primaryKey drops the UniqueKey condition, an empty resName drops ResName, and an
     * empty fileSuffix drops Suffix. Url is always matched against userToken.
     */
    private Query buildTaskQuery(String userToken, int type, String resName, int status, String filePath, String primaryKey, int transType, String fileSuffix) {
        Query query;
        if (StringUtils.isEmpty(primaryKey)) {
            if (StringUtils.isEmpty(resName)){ //不验证resName
                // With no primaryKey and no resName, Suffix is compared only when fileSuffix is
                // not empty.
                if (StringUtils.isEmpty(fileSuffix)) {//不验证文件后缀名字
                    query = dao.queryBuilder().where(FileTransferDao.Properties.Url.eq(userToken),
                            FileTransferDao.Properties.TransferType.eq(status),
                            FileTransferDao.Properties.RootPath.eq(filePath),
                            FileTransferDao.Properties.Type.eq(type),
                            FileTransferDao.Properties.TransType.eq(transType)
                    ).build();
                } else {
                    query = dao.queryBuilder().where(FileTransferDao.Properties.Url.eq(userToken),
                            FileTransferDao.Properties.TransferType.eq(status),
                            FileTransferDao.Properties.RootPath.eq(filePath),
                            FileTransferDao.Properties.Type.eq(type),
                            FileTransferDao.Properties.TransType.eq(transType),
                            FileTransferDao.Properties.Suffix.eq(fileSuffix)
                    ).build();
                }
            }else {
                if (StringUtils.isEmpty(fileSuffix)) {//不验证文件后缀名字
                    query = dao.queryBuilder().where(FileTransferDao.Properties.ResName.eq(resName),
                            FileTransferDao.Properties.Url.eq(userToken),
                            FileTransferDao.Properties.TransferType.eq(status),
                            FileTransferDao.Properties.RootPath.eq(filePath),
                            FileTransferDao.Properties.Type.eq(type),
                            FileTransferDao.Properties.TransType.eq(transType)
                    ).build();
                } else {
                    query = dao.queryBuilder().where(FileTransferDao.Properties.ResName.eq(resName),
                            FileTransferDao.Properties.Url.eq(userToken),
                            FileTransferDao.Properties.TransferType.eq(status),
                            FileTransferDao.Properties.RootPath.eq(filePath),
                            FileTransferDao.Properties.Type.eq(type),
                            FileTransferDao.Properties.TransType.eq(transType),
                            FileTransferDao.Properties.Suffix.eq(fileSuffix)
                    ).build();
                }
            }
        } else {//根据唯一标识查询
            if (StringUtils.isEmpty(resName)){ //不验证resName
                if (StringUtils.isEmpty(fileSuffix)) {//不验证文件后缀名字
                    query = dao.queryBuilder().where(FileTransferDao.Properties.Url.eq(userToken),
                            FileTransferDao.Properties.TransferType.eq(status),
                            FileTransferDao.Properties.UniqueKey.eq(primaryKey),
                            FileTransferDao.Properties.RootPath.eq(filePath),
                            FileTransferDao.Properties.Type.eq(type),
                            FileTransferDao.Properties.TransType.eq(transType)
                    ).build();
                } else {
                    query = dao.queryBuilder().where(FileTransferDao.Properties.Url.eq(userToken),
                            FileTransferDao.Properties.TransferType.eq(status),
                            FileTransferDao.Properties.UniqueKey.eq(primaryKey),
                            FileTransferDao.Properties.RootPath.eq(filePath),
                            FileTransferDao.Properties.Type.eq(type),
                            FileTransferDao.Properties.TransType.eq(transType),
                            FileTransferDao.Properties.Suffix.eq(fileSuffix)
                    ).build();
                }
            }else {
                if (StringUtils.isEmpty(fileSuffix)) {//不验证文件后缀名字
                    query = dao.queryBuilder().where(FileTransferDao.Properties.ResName.eq(resName),
                            FileTransferDao.Properties.Url.eq(userToken),
                            FileTransferDao.Properties.TransferType.eq(status),
                            FileTransferDao.Properties.UniqueKey.eq(primaryKey),
                            FileTransferDao.Properties.RootPath.eq(filePath),
                            FileTransferDao.Properties.Type.eq(type),
                            FileTransferDao.Properties.TransType.eq(transType)
                    ).build();
                } else {
                    query = dao.queryBuilder().where(FileTransferDao.Properties.ResName.eq(resName),
                            FileTransferDao.Properties.Url.eq(userToken),
                            FileTransferDao.Properties.TransferType.eq(status),
                            FileTransferDao.Properties.UniqueKey.eq(primaryKey),
                            FileTransferDao.Properties.RootPath.eq(filePath),
                            FileTransferDao.Properties.Type.eq(type),
                            FileTransferDao.Properties.TransType.eq(transType),
                            FileTransferDao.Properties.Suffix.eq(fileSuffix)
                    ).build();
                }
            }
        }
        StringUtils.isEmpty(resName);
        StringUtils.isEmpty(fileSuffix);
        return query;
    }


    public List<FileRecord> queryTasksByTypeAndKey(int type, String groupName) {

        // Passing -1 as transType turns off the TransType condition, so tasks of every transfer
        // kind in the group are returned.
        return queryTasksByTypeAndGroup(type, groupName, -1);
    }

    /**
     * transType 为 -1 时不按 transType 过滤
     */
    public List<FileRecord> queryTasksByTypeAndGroup(int type, String groupName, int transType) {
        Query query;

        if (transType == -1) {
            // The type argument is compared with the Status column, not TransferType.
            query = dao.queryBuilder().where(FileTransferDao.Properties.Status.eq(type), FileTransferDao.Properties.RootPath.eq(groupName)).build();
        } else {
            query = dao.queryBuilder().where(FileTransferDao.Properties.Status.eq(type),
                    FileTransferDao.Properties.TransType.eq(transType),
                    FileTransferDao.Properties.RootPath.eq(groupName)).build();
        }


        List<FileRecord> tasks = null;

        try {
            tasks = query.list();
        } catch (IllegalArgumentException e) {
            // Here and in the lookups below, a failed query yields an empty list instead of null.
            tasks = new ArrayList<>();
        }
        return tasks;
    }


    /**
     * 查找具体某一个任务
     */

    public FileRecord findTask(Long taskId, int status, String filePath, int type) {
        Query query = dao.queryBuilder().where(FileTransferDao.Properties.Id.eq(taskId),
                FileTransferDao.Properties.TransferType.eq(status),
                FileTransferDao.Properties.TransType.eq(type),
                FileTransferDao.Properties.RootPath.eq(filePath)).build();
        List<FileRecord> tasks = null;
        try {
            tasks = query.list();
        } catch (IllegalArgumentException e) {
            tasks = new ArrayList<>();
        }
        // Only the first match is returned, or null when nothing matches.
        return (tasks != null && tasks.size() != 0) ? tasks.get(0) : null;
    }

    /**
     * 判断任务是否存在
     */
    public boolean existsTask(Long taskId, int transferType, int netType, String filePath, int transType) {
        // Status is compared with transferType and TransferType with netType. The argument names
        // differ from the column names.
        Query query = dao.queryBuilder().where(FileTransferDao.Properties.Id.eq(taskId),
                FileTransferDao.Properties.Status.eq(transferType),
                FileTransferDao.Properties.TransferType.eq(netType),
                FileTransferDao.Properties.TransType.eq(transType),
                FileTransferDao.Properties.RootPath.eq(filePath)).build();
        List<FileRecord> tasks = null;

        try {
            tasks = query.list();
        } catch (IllegalArgumentException e) {
            tasks = new ArrayList<>();
        }
        return (tasks != null && tasks.size() != 0) ? true : false;
    }


    public List<FileRecord> queryTasksByUrl(String url, int transferType, String name, int transType) {
        // Passing an empty suffix means the Suffix column is not compared.
        return queryTasksWithSuffix(url, transferType, name, transType, "");
    }


    public List<FileRecord> queryTasksWithSuffix(String url, int transferType, String groupName, int transType, String suffix) {
        Query query;
        if (StringUtils.isEmpty(suffix)) { //不验证文件后缀名字
            query = dao.queryBuilder().where(FileTransferDao.Properties.Url.eq(url),
                    FileTransferDao.Properties.TransferType.eq(transferType),
                    FileTransferDao.Properties.TransType.eq(transType),
                    FileTransferDao.Properties.RootPath.eq(groupName)).build();
        } else {
            query = dao.queryBuilder().where(FileTransferDao.Properties.Url.eq(url),
                    FileTransferDao.Properties.TransferType.eq(transferType),
                    FileTransferDao.Properties.TransType.eq(transType),
                    FileTransferDao.Properties.RootPath.eq(groupName),
                    FileTransferDao.Properties.Suffix.eq(suffix)).build();
        }
        List<FileRecord> tasks = null;

        try {
            tasks = query.list();
        } catch (IllegalArgumentException e) {
            tasks = new ArrayList<>();
        }
        return tasks;
    }

    public List<FileRecord> queryTasksByName(String url, int transferType, String groupName, int transType) {
        // Passing an empty suffix means the Suffix column is not compared, and url is matched
        // against FileName.
        return queryTasksByFilename(url, transferType, groupName, transType, "");
    }

    public List<FileRecord> queryTasksByFilename(String name, int transferType, String params, int transType, String suffix) {
        Query query;
        if (StringUtils.isEmpty(suffix)) { //不验证文件后缀名字
            query = dao.queryBuilder().where(FileTransferDao.Properties.FileName.eq(name),
                    FileTransferDao.Properties.TransferType.eq(transferType),
                    FileTransferDao.Properties.TransType.eq(transType),
                    FileTransferDao.Properties.RootPath.eq(params)).build();
        } else {
            query = dao.queryBuilder().where(FileTransferDao.Properties.FileName.eq(name),
                    FileTransferDao.Properties.TransferType.eq(transferType),
                    FileTransferDao.Properties.TransType.eq(transType),
                    FileTransferDao.Properties.RootPath.eq(params),
                    FileTransferDao.Properties.Suffix.eq(suffix)).build();
        }
        List<FileRecord> tasks = null;

        try {
            tasks = query.list();
        } catch (IllegalArgumentException e) {
            tasks = new ArrayList<>();
        }
        return tasks;
    }


    public List<FileRecord> queryTasksByKind(String userToken, int classCourseId, int resId) {
        // Passing TRANSFERTYPE_OTHER as groupId removes the TransferType condition. classCourseId
        // filters Status, and resId filters TransType.
        return queryTasksFiltered(userToken, classCourseId, FileParams.TransferType.TRANSFERTYPE_OTHER.value, resId, true);
    }

    public List<FileRecord> queryTasksByKindAndGroup(String userToken, int classCourseId, int courseType, int resId) {
        return queryTasksFiltered(userToken, classCourseId, courseType, resId, true);
    }

    /**
     * groupId 为 TRANSFERTYPE_OTHER 时不按传输类型过滤
     *
     * @param operator 为 true 时按 id 降序排列
     */
    public List<FileRecord> queryTasksFiltered(String userToken, int transferType, int groupId, int netType, boolean operator) {
        // The result is always a fresh list and never null, even when the query fails.
        List<FileRecord> allTasks = new ArrayList<FileRecord>();
        List<FileRecord> tasks = null;
        Query query;
        // Only the TRANSFERTYPE_OTHER value skips the TransferType condition. Any other groupId is
        // matched exactly.
        if (groupId == FileParams.TransferType.TRANSFERTYPE_OTHER.value) {
            if (operator) {
                query = dao.queryBuilder().where(FileTransferDao.Properties.Status.eq(transferType),
                        FileTransferDao.Properties.TransType.eq(netType),
                        FileTransferDao.Properties.RootPath.eq(userToken)).orderDesc(FileTransferDao.Properties.Id).build();
            } else {

                query = dao.queryBuilder().where(FileTransferDao.Properties.Status.eq(transferType),
                        FileTransferDao.Properties.TransType.eq(netType),
                        FileTransferDao.Properties.RootPath.eq(userToken)).build();
            }
        } else {
            if (operator) {
                query = dao.queryBuilder().where(FileTransferDao.Properties.Status.eq(transferType),
                        FileTransferDao.Properties.TransType.eq(netType),
                        FileTransferDao.Properties.RootPath.eq(userToken),
                        FileTransferDao.Properties.TransferType.eq(groupId)).orderDesc(FileTransferDao.Properties.Id).build();
            } else {
                query = dao.queryBuilder().where(FileTransferDao.Properties.Status.eq(transferType),
                        FileTransferDao.Properties.TransType.eq(netType),
                        FileTransferDao.Properties.RootPath.eq(userToken),
                        FileTransferDao.Properties.TransferType.eq(groupId)).build();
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
    public List<FileRecord> queryTasksSorted(int type, String groupName, int status) {
        List<FileRecord> allTasks = new ArrayList<FileRecord>();

        // For example, ids 9 (status 4), 8 (status 0), 7 (status 2) and 6 (status 0) come back
        // from the query as 9, 8, 7, 6 and are returned as 7, 8, 6, 9.
        Query query = dao.queryBuilder().where(FileTransferDao.Properties.TransferType.eq(type),
                FileTransferDao.Properties.TransType.eq(status),
                FileTransferDao.Properties.RootPath.eq(groupName)).orderDesc(FileTransferDao.Properties.Id).build();


        List<FileRecord> tasks = null;
        // A failed query leaves tasks null, and the method then returns an empty list.
        try {
            tasks = query.list();
        } catch (IllegalArgumentException e) {
            // 查询失败时返回空列表
        }
        List<FileRecord> pendingTasks = new ArrayList<FileRecord>();
        List<FileRecord> errorTasks = new ArrayList<FileRecord>();

        if (tasks != null) {
            for (FileRecord task : tasks) {
                // Status 0 and status 4 tasks are held aside and appended after the rest. Each
                // group keeps the id-descending order of the query.
                if (task.getStatus() == 0) {
                    pendingTasks.add(task);
                } else if (task.getStatus() == 4) {
                    errorTasks.add(task);
                } else {
                    allTasks.add(task);
                }
            }
        }

        allTasks.addAll(pendingTasks);
        allTasks.addAll(errorTasks);

        return allTasks;
    }


    public List<FileRecord> queryActiveTasks(int type, String groupName, int status) {
        // Always ordered by id descending.
        return queryTasksExcludingDone(type, groupName, status, true);
    }

    /**
     * 获取状态不为 4 的任务
     *
     * @param operator  为 true 时按 id 降序排列
     */
    public List<FileRecord> queryTasksExcludingDone(int type, String groupName, int status, boolean operator) {
        List<FileRecord> allTasks = new ArrayList<FileRecord>();
        Query query;
        if (operator) {
            query = dao.queryBuilder().where(FileTransferDao.Properties.TransferType.eq(type),
                    FileTransferDao.Properties.RootPath.eq(groupName),
                    FileTransferDao.Properties.TransType.eq(status),
                    FileTransferDao.Properties.Status.notEq(4)).orderDesc(FileTransferDao.Properties.Id).build();
        } else {
            query = dao.queryBuilder().where(FileTransferDao.Properties.TransferType.eq(type),
                    FileTransferDao.Properties.RootPath.eq(groupName),
                    FileTransferDao.Properties.TransType.eq(status),
                    FileTransferDao.Properties.Status.notEq(4)).build();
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

    public long insertTask(String userToken, int type, String subjectName, int classCourseId, int resId, String primaryKey, String title, String courseTitle, String resUrl,
                           String resName, String dstPath, String fileSuffix, int transType, String cipherKey) {
        // When a matching task exists, no new row is written and the id of the first match is
        // returned. hasTask is checked with the current root path, courseTitle as the resource
        // name and resUrl as the unique key.
        if (hasTask(userToken, type, courseTitle, resId, FileParams.getRootPath(), resUrl, transType, fileSuffix)) {
            Query query = buildTaskQuery(userToken, type, courseTitle, resId, FileParams.getRootPath(), resUrl, transType, fileSuffix);
            List<FileRecord> tasks = query.list();
            return tasks.get(0).getId();
        }
        // The id argument is null, so the row key comes from the insert. The value returned below
        // is that new row id.
        FileRecord fileRecord = new FileRecord(null, userToken, null, type,
                classCourseId, dstPath, resId, null, subjectName, null, primaryKey, title, resName,
                resUrl, 0, null, false, courseTitle, fileSuffix, transType, cipherKey);
        return dao.insert(fileRecord);
    }

    public void deleteTask(Long taskId) {
        dao.deleteByKey(taskId);
    }

    /**
     * Writes every field of the record. A row with the same key is replaced, and one without a
     * matching key is inserted.
     */
    public void saveTask(FileRecord task) {
        dao.insertOrReplace(task);
    }
}
