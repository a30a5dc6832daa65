/*
 * Reply envelope whose entity wraps a single ServiceInfo, reached through
 * getEntity().getServiceInfo().
 */
package android.upedu.pmeeting.bean;

public class ServiceInfoBean extends BaseBean {

    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    public class Entity {
        private ServiceInfo serviceInfo;

        public ServiceInfo getServiceInfo() {
            return serviceInfo;
        }
    }
}
