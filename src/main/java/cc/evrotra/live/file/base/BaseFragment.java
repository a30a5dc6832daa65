/*
 * Base fragment that takes TAG and TokenUtil from its hosting BaseActivity. It builds its root
 * view through the abstract initView and loads data through initData once the activity is created.
 * In onCreate, context holds the Application; onCreateView then replaces it with the activity.
 */
package cc.evrotra.live.file.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.upedu.netutil.net.TokenUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Description:fragment的基类
 */
public abstract class BaseFragment extends Fragment {

    protected String TAG;
    private View view;
    LayoutInflater inflater;
    protected OnArticleSelectedListener articleSelectedListener;
    protected Context context;
    protected TokenUtil tokenUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the host is not a BaseActivity, TAG and tokenUtil stay null.
        if(getActivity()!=null && getActivity() instanceof BaseActivity){
            context = getActivity().getApplication();
            // Sharing the activity's TAG means requests made under it are cancelled when the
            // activity is destroyed.
            TAG = ((BaseActivity)getActivity()).TAG;
            tokenUtil = ((BaseActivity)getActivity()).tokenUtil;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        context = getActivity();
        view = initView(inflater);
        // Called by hand so that subclasses overriding onHiddenChanged run their shown-state code
        // on first creation too.
        onHiddenChanged(false);
        return view;
    }

    /**
     * 获取当前fragment的rootView
     *
     * @return rootView
     */
    protected View getRootView() {
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so the root view from initView already exists when data loading
        // starts.
        initData();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 初始化view
     * @return 根布局
     */
    protected abstract View initView(LayoutInflater inflater);

    /**
     * 初始化添加数据等操作
     */
    protected abstract void initData();

    /**
     * 条目选择回调
     *
     */
    public interface OnArticleSelectedListener {
        void onArticleSelected(Object mColumns);
    }
}
