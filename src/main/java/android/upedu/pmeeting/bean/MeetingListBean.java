package android.upedu.pmeeting.bean;

import java.util.List;

public class MeetingListBean extends BaseBean {

    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    public class Entity{

       private List<MeetItemBean> meetList;
       private String totalPageSize;

        public List<MeetItemBean> getMeetList() {
            return meetList;
        }

        public void setMeetList(List<MeetItemBean> meetList) {
            this.meetList = meetList;
        }

        public String getTotalPageSize() {
            return totalPageSize;
        }

        public void setTotalPageSize(String totalPageSize) {
            this.totalPageSize = totalPageSize;
        }

    }

}
