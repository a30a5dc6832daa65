/*
 * Response of a file upload request; its entity exposes a single code string through a getter.
 */
package cc.evrotra.xiaozhibo.bean;

import android.upedu.netutil.base.BaseBeanV2;

/**
 * 描述：上传文件获取地址
 */

public class UpFileBean extends BaseBeanV2{
    private Entity entity;

    public Entity getEntity() {
        return entity;
    }
    public class Entity{
        private String code;

        public String getCode() {
            return code;
        }
    }
}
