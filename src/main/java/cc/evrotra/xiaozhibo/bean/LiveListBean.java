/*
 * Live-list reply: a nested Entity holds the total page count, kept as a String, and the courses
 * of the current page.
 */
package cc.evrotra.xiaozhibo.bean;

import java.util.List;

/**
 * 直播列表应答：总页数和本页课程
 */
public class LiveListBean extends BaseBean {
    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    public class Entity {
        private String totalPage;
        private List<Course> courseList;

        public String getTotalPage() {
            return totalPage;
        }

        public List<Course> getCourseList() {
            return courseList;
        }
    }
}
