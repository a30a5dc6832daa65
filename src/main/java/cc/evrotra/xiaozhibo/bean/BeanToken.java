/*
 * Upload-token reply: the fields uptoken, domain, fileUrl and isSame sit in a nested Entity, which
 * is read through getEntity.
 */
package cc.evrotra.xiaozhibo.bean;

/**
 * 七牛上传token
 */
public class BeanToken extends BaseBean {
    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    public class Entity {
        public String isSame;
        public String fileUrl;
        public String domain;
        public String uptoken;
    }
}
