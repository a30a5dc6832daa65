/*
 * Watches connectivity broadcasts and reports the device's network situation to one registered
 * callback: no active network, a Wi-Fi network's state, or a mobile network's state. On Lollipop
 * and later it walks every network the system knows and matches them by type name. On older
 * releases it asks for the mobile and Wi-Fi entries directly. Mobile is reported only when no
 * Wi-Fi is present, and nothing is reported until setNetWorkBackCall has been called.
 */
package cc.evrotra.xiaozhibo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

public class NetCutoverReceiver extends BroadcastReceiver {

    private final String MOBILE = "MOBILE";
    private final String WIFI = "WIFI";
    /**
     * Holds the name of the last network type seen during onReceive, starting empty.
     */
    private String NetWork = "";

    @Override
    public void onReceive( Context context, Intent intent ) {
        ConnectivityManager cwjManager = ( ConnectivityManager ) context.getSystemService( Context.CONNECTIVITY_SERVICE );
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {

            //判断当前是否有网
            if ( cwjManager.getActiveNetworkInfo() == null ) {
                if (mNetWorkBackCall != null){
                    mNetWorkBackCall.notNetWork();
                }
            }

            //获取所有网络信息
            Network[] networks = cwjManager.getAllNetworks();
            for (Network network : networks) {
                //获取网络信息详情
                NetworkInfo info = cwjManager.getNetworkInfo(network);
                //判断是否有wifi
                if ( info!=null&&info.getTypeName()!=null&&info.getTypeName().equals(WIFI)) {
                    if (mNetWorkBackCall != null){
                        mNetWorkBackCall.wifiWork(info.getState());
                    }
                    NetWork = WIFI;
                }

                //判断是否有移动网络
                if ( info!=null&&info.getTypeName()!=null&&info.getTypeName().equals(MOBILE)) {
                    //先判断是否同时有wifi网络,有wifi时不通知MOBILE
                    boolean wifiConnected  = false;
                    // With a single network, that network is this mobile one, so there can be no
                    // Wi-Fi to find. For example, with networks [WIFI, MOBILE], wifiWork fires and
                    // mobileWork is skipped.
                    if (cwjManager.getAllNetworks().length>1){
                        Network[] networks2 = cwjManager.getAllNetworks();
                        for (Network network2 : networks2) {
                            //获取网络信息详情
                            NetworkInfo info2 = cwjManager.getNetworkInfo(network2);
                            //判断是否有wifi
                            if ( info2!=null&&info2.getTypeName()!=null&&info2.getTypeName().equals(WIFI)) {
                                wifiConnected = true;
                            }
                        }
                    }
                    // Mobile is reported only when the callback is set and no Wi-Fi network was
                    // found.
                    if (mNetWorkBackCall != null && (!wifiConnected)){
                        mNetWorkBackCall.mobileWork(info.getState());
                        NetWork = MOBILE;
                    }
                }
            }
        }else{
            //5.0以下对网络进行监控
            NetworkInfo mobNetInfo = cwjManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);    // 获取移动网络信息

            NetworkInfo wifiNetInfo = cwjManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);    //获取WIFI网络连接信息
            //判断当前是否有网
            if(cwjManager.getActiveNetworkInfo()==null){
                if (mNetWorkBackCall != null){
                    mNetWorkBackCall.notNetWork();
                }
            }
            // Unlike the newer path, Wi-Fi is reported here only when it is connected.
            if ((wifiNetInfo!=null)&&wifiNetInfo.isConnected()) {
                if (mNetWorkBackCall != null){
                    mNetWorkBackCall.wifiWork(wifiNetInfo.getState());
                }
            }
            // Mobile is reported only when it is connected and Wi-Fi is absent or disconnected.
            if ((mobNetInfo!=null)&&(mobNetInfo.isConnected())&&(wifiNetInfo==null||!wifiNetInfo.isConnected())){
                if (mNetWorkBackCall != null){
                    mNetWorkBackCall.mobileWork(mobNetInfo.getState());
                }
            }
        }
    }
    private NetWorkBackCall mNetWorkBackCall;
    public void setNetWorkBackCall( NetWorkBackCall mNetWorkBackCall ) {
        this.mNetWorkBackCall = mNetWorkBackCall;
    }
    /**
     * Every method is called synchronously from onReceive, and more than one may fire for a single
     * broadcast.
     */
    public interface NetWorkBackCall{
        void wifiWork(NetworkInfo.State state);
        void mobileWork(NetworkInfo.State state);
        void notNetWork();
    }
}
