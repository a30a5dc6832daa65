package android.upedu.pmeeting.bean;

import java.util.List;

/**
 * The capacity price list: each entry a number of seats and its price.
 */
public class ServerPriceBean extends BaseBean {

    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    public class Entity {
        private List<ServerPrice> totalList;

        public List<ServerPrice> getTotalList() {
            return totalList;
        }
    }

    public static class ServerPrice {
        private String total;
        private String price;

        public String getTotal() {
            return total;
        }

        public String getPrice() {
            return price;
        }
    }
}
