package android.upedu.netutil.interfaces;

public interface RequestCallBack<T> {
    /**
     * bean is the parsed reply when it is a BaseBean or BaseBeanV2, else null.
     */
    void onSuccess(T data, Object bean);

    void onFail(String msg);
}
