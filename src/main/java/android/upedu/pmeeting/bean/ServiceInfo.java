package android.upedu.pmeeting.bean;

/**
 * 功能:    我的套餐实体
 */
public class ServiceInfo {

    private String ser_name;

    private String ser_desc;

    private SerCharge ser_charge;

    private String ser_time;

    public String getSer_name() {
        return ser_name;
    }

    public void setSer_name(String ser_name) {
        this.ser_name = ser_name;
    }

    public String getSer_desc() {
        return ser_desc;
    }

    public void setSer_desc(String ser_desc) {
        this.ser_desc = ser_desc;
    }

    public SerCharge getSer_charge() {
        return ser_charge;
    }

    public void setSer_charge(SerCharge ser_charge) {
        this.ser_charge = ser_charge;
    }

    public String getSer_time() {
        return ser_time;
    }

    public void setSer_time(String ser_time) {
        this.ser_time = ser_time;
    }

    public class SerCharge{

        private String total_volume;

        public String getTotal_volume() {
            return total_volume;
        }

        public void setTotal_volume(String total_volume) {
            this.total_volume = total_volume;
        }
    }
}
