package android.upedu.pmeeting.bean;

import java.util.List;

public class ChannelMemberBean extends BaseBean{

    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    @Override
    public String toString() {
        return "ChannelMemberBean{" +
                "entity=" + entity +
                '}';
    }

    public class Entity{
        private List<ParticipantItem> memberList;

        public List<ParticipantItem> getMemberList() {
            return memberList;
        }

        public void setMemberList(List<ParticipantItem> memberList) {
            this.memberList = memberList;
        }

        @Override
        public String toString() {
            return "Entity{" +
                    "memberList=" + memberList +
                    '}';
        }
    }

}
