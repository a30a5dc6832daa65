/*
 * Lazily creates one shared ShanBenBen on the first getInstance call; func1 has an empty body.
 */
package android.upedu.pmeeting.user.bean;

public class ShanBenBen {

    private ShanBenBen(){};

    private static ShanBenBen instance = null;

    public static ShanBenBen getInstance(){
        if (null == instance){
            synchronized (ShanBenBen.class){
                // Rechecked under the class lock so two threads that both saw null do not each
                // create one.
                if(null == instance){
                    instance = new ShanBenBen();
                }
            }
        }
        return instance;
    }

    public void func1(){}

}
