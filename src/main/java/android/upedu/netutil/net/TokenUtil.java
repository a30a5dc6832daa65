/*
 * Holds requests that met an expired token in two parallel lists, kept index for index, so that
 * one token fetch serves them all. getNewToken queues a request with its callback and starts a
 * fetch only when none is running. The app's TokenSuccessCallBack then calls afreshRequest, which
 * replays the queue through NetUtil.requestData. Requests leave the queue through clearRequestVO
 * when they succeed or fail.
 */
package android.upedu.netutil.net;

import android.upedu.netutil.interfaces.DataCallBack;
import android.upedu.netutil.interfaces.TokenSuccessCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * token过期要使用的工具
 */
public class TokenUtil {
    /**
     * True from the first getNewToken until afreshRequest finishes; while it is true, further
     * expiries are only queued.
     */
    private boolean isStartRequest = false;
    private String TOKENTAG = "";
    /**
     * 是否成功获取到token
     */
    private boolean hasNewToken = false;

    private GoodListHelper<RequestVO> requestVOList;
    private GoodListHelper<DataCallBack> dataCallBackList;

    public TokenUtil(String tokenTag) {
        this.TOKENTAG = tokenTag;
        requestVOList = new GoodListHelper<RequestVO>();
        dataCallBackList = new GoodListHelper<DataCallBack>();
    }

    /**
     * 处理token
     *
     * @param mRequestVO
     * @param mCallBack
     */
    public void getNewToken(RequestVO mRequestVO, DataCallBack mCallBack,
                            TokenSuccessCallBack callBack) {
        // 把没有解析的原始数据保存下来
        boolean added = requestVOList.add(mRequestVO);
        // A callback is stored only when its request was new, which keeps both lists aligned; a
        // duplicate request (by equals) keeps its first callback.
        if (added) {
            dataCallBackList.list.add(mCallBack);
        }
        if (!isStartRequest) {
            isStartRequest = true;
            NetUtil.getInstance().getInitializeCallBack().getToken(callBack);
        }
    }

    /**
     * 清除RequestVO
     * @param mRequestVO
     * @param mCallBack
     */
    public void clearRequestVO(RequestVO mRequestVO, DataCallBack mCallBack) {
        // The index is read before deletion so the callback at the same position can be removed;
        // del removes the first equal element, the one indexOf found.
        int index = requestVOList.list.indexOf(mRequestVO);
        if (requestVOList.del(mRequestVO)) {
            dataCallBackList.list.remove(index);
        }
        hasNewToken = false;
    }

    /**
     * 重连
     */
    public void afreshRequest() {
        hasNewToken = true;
        List<RequestVO> requestVOs = requestVOList.get();
        List<DataCallBack> dataCallBacks = dataCallBackList.get();
        if (requestVOs == null || dataCallBacks == null) {
            return;
        }
        int startSize = 0;// 开始的长度
        int endSize = requestVOs.size();// 结束的长度
        // For example, queue [A,B] is replayed. If C is queued meanwhile, the fresh snapshot minus
        // A and B leaves [C], which is appended and replayed on the next pass. The loop ends when
        // a snapshot holds nothing new.
        while (endSize > 0) {
            // 遍历list内数据
            for (int i = startSize; i < endSize; i++) {
                NetUtil.getInstance().requestData(requestVOs.get(i),
                        dataCallBacks.get(i));
            }
            startSize = endSize;
            // 获取新加入的请求
            List<RequestVO> getRequestVOs = requestVOList.get();
            List<DataCallBack> getDataCallBacks = dataCallBackList.get();
            // 把原有的内容从新取出来的list里面删掉
            for (int j = getRequestVOs.size() - 1; j >= 0; j--) {
                if (requestVOs.contains(getRequestVOs.get(j))) {
                    getRequestVOs.remove(j);
                    getDataCallBacks.remove(j);
                }
            }
            endSize = getRequestVOs.size();
            if (endSize > 0) {
                requestVOs.addAll(getRequestVOs);
                dataCallBacks.addAll(getDataCallBacks);
                endSize = requestVOs.size();
            }
        }
        // Reset only after the loop, so expiries during the replay are queued without starting a
        // second fetch.
        isStartRequest = false;
    }

    /**
     * 网络请求的时候使用，为了保证请求不重复 内部已同步
     *
     * @param <E>
     */
    public static class GoodListHelper<E> {
        /**
         * 请求列表
         */
        public final List<E> list = Collections
                .synchronizedList(new ArrayList<E>());

        public boolean add(E url) {
            synchronized (list) {
                // contains and add run under the list's lock, so two threads cannot both add the
                // same element.
                boolean uniqueUrl = !list.contains(url);
                if (uniqueUrl) {
                    list.add(url);
                }
                return uniqueUrl;
            }
        }

        public boolean del(E url) {
            synchronized (list) {
                boolean hasUrl = list.contains(url);
                if (hasUrl) {
                    list.remove(url);
                }
                return hasUrl;
            }
        }

        public List<E> get() {
            synchronized (list) {
                // Returns a copy, so afreshRequest can edit and iterate it without holding the
                // lock.
                List<E> getList = new ArrayList<E>();
                getList.addAll(list);
                return getList;
            }
        }

        public boolean clear() {
            synchronized (list) {
                boolean hasData = !list.isEmpty();
                if (hasData) {
                    list.clear();
                }
                return hasData;
            }
        }
    }
}
