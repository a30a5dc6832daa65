/*
 * Response listing students from the same school. The entity gives a total count, kept as a
 * string, and an avatar list of Student items, each with an image, id and name. Entity and Student
 * are non-static inner classes with getters only.
 */
package cc.evrotra.xiaozhibo.bean;

import android.upedu.netutil.base.BaseBeanV2;

import java.util.List;

/**
 * 描述：同校同学的数据列表
 */

public class SchoolMateBean extends BaseBeanV2{
    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    public class Entity{
        /**
         * A separate value from avatarList's size; the code never compares the two.
         */
        private String totalCount;
        private List<Student> avatarList;

        public List<Student> getAvatarList() {
            return avatarList;
        }

        public String getTotalCount() {
            return totalCount;
        }
    }

    public class Student{
        private String studentImage;
        private String studentId;
        private String studentName;

        public String getStudentId() {
            return studentId;
        }

        public String getStudentImage() {
            return studentImage;
        }

        public String getStudentName() {
            return studentName;
        }
    }
}
