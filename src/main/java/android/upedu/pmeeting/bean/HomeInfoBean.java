package android.upedu.pmeeting.bean;

import cc.evrotra.xiaozhibo.bean.Course;

import java.util.List;

public class HomeInfoBean extends BaseBean {

    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    @Override
    public String toString() {
        return "HomeInfoBean{" +
                "entity=" + entity +
                '}';
    }

    public class Entity{

        private List<Course> latestLiveItem;
        private String meetNum;
        private String LiveNum;

        public List<Course> getLatestLiveItem() {
            return latestLiveItem;
        }

        public void setLatestLiveItem(List<Course> latestLiveItem) {
            this.latestLiveItem = latestLiveItem;
        }

        public String getMeetNum() {
            return meetNum;
        }

        public void setMeetNum(String meetNum) {
            this.meetNum = meetNum;
        }

        public String getLiveNum() {
            return LiveNum;
        }

        public void setLiveNum(String liveNum) {
            LiveNum = liveNum;
        }

        @Override
        public String toString() {
            return "Entity{" +
                    "latestLiveItem=" + latestLiveItem +
                    ", meetNum='" + meetNum + '\'' +
                    ", LiveNum='" + LiveNum + '\'' +
                    '}';
        }
    }
}
