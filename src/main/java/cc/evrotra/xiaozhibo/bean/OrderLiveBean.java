/*
 * Response of the order-live request. XzbLivePushUtil.creatLive has its result parsed into this
 * class, and finishLive reads entity.courseId from it to stop the session.
 */
package cc.evrotra.xiaozhibo.bean;

import android.upedu.netutil.base.BaseBeanV2;

/**
 * 描述：预约直播间
 */

public class OrderLiveBean extends BaseBeanV2{
    private Entity entity;

    public Entity getEntity() {
        return entity;
    }


    public class Entity{
        private String courseId;
        private String teacherCompany;
        private String courseNumber;

        public String getCourseId() {
            return courseId;
        }

        public String getTeacherCompany() {
            return teacherCompany;
        }

        public String getCourseNumber() {
            return courseNumber;
        }
    }

}
