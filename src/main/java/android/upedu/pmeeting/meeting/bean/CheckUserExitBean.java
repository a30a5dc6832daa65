/*
 * Holds a response with a success string and a data object that carries role, join and in_channel
 * as strings. The outer bean exposes data through a getter and setter, and Data exposes each of
 * its three fields the same way.
 */
package android.upedu.pmeeting.meeting.bean;

public class CheckUserExitBean {

    private Data data;
    private String success;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so a Data built in code needs an enclosing CheckUserExitBean
     * instance.
     */
    public class Data{

        private String role;
        private String join;
        private String in_channel;

        public String getJoin() {
            return join;
        }

        public void setJoin(String join) {
            this.join = join;
        }

        public String getIn_channel() {
            return in_channel;
        }

        public void setIn_channel(String in_channel) {
            this.in_channel = in_channel;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }
    }
}
