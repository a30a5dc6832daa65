/*
 * Upload-path reply whose nested Entity carries a single code string, read through getEntity.
 */
package cc.evrotra.xiaozhibo.file;

import cc.evrotra.xiaozhibo.bean.BaseBean;

/**
 * 上传文件路径应答
 */
public class BeanUploadFilePath extends BaseBean {
    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    public class Entity {
        public String code;
    }
}
