/*
 * Hosts two list pages, all lives and the user's own lives, in a ViewPager backed by this
 * fragment's child fragment manager. Each page has a tab label and an underline view, and a
 * separate button opens XzbPublishSettingActivity. Tapping a label switches the page and the
 * underline. The page change listener sets label colors and underlines whenever a page is
 * selected, whether by tap or swipe.
 */
package cc.evrotra.xiaozhibo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.activity.XzbPublishSettingActivity;
import android.upedu.pmeeting.addressbook.adapter.TabFragmentPagerAdapter;

import java.util.ArrayList;

public class  XzbLiveListFragment extends Fragment implements View.OnClickListener{
    protected Context context;

    private ImageView livelist_addlive;
    private TextView allLiveTV,myLiveTV,allLiveLine,myLiveLine;

    /**
     * Created once per instance in an initializer block; index 0 is FragmentAllLive and index 1 is
     * FragmentMyLive, matching the positions used in onClick and onPageSelected.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>() {
        {
            add(new FragmentAllLive());
            add(new FragmentMyLive());
        }
    };
    private ViewPager viewPager;
    private TabFragmentPagerAdapter adapter;
    private FragmentManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // A new RelativeLayout is passed as root with attach false, so the inflated view gets
        // layout params from it without being added to it.
        View view = inflater.inflate(R.layout.activity_livelist, new RelativeLayout(context),false);
        viewPager = (ViewPager)view.findViewById(R.id.livelist_vp);
        // The child fragment manager makes the pages nested fragments, which FragmentMyLive relies
        // on when it calls getParentFragment to launch the player.
        manager = getChildFragmentManager();
        adapter = new TabFragmentPagerAdapter(manager,fragmentList);
        viewPager.setOnPageChangeListener(new MyPagerChangeListener());
        //全部直播
        allLiveTV = (TextView)view.findViewById(R.id.livelist_alllive_tv);
        allLiveTV.setOnClickListener(this);
        //我的直播
        myLiveTV = (TextView)view.findViewById(R.id.livelist_mylive_tv);
        myLiveTV.setOnClickListener(this);
        livelist_addlive = (ImageView)view.findViewById(R.id.livelist_addlive);
        livelist_addlive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, XzbPublishSettingActivity.class);
                context.startActivity(intent);
            }
        });
        //设置adapter
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        allLiveLine = (TextView)view.findViewById(R.id.livelist_allliveline_tv);
        myLiveLine = (TextView)view.findViewById(R.id.livelist_myliveline_tv);
        return view;
    }

    @Override
    public void onClick(View v) {
        // onClick sets only the underlines; label colors change in onPageSelected when the
        // selected page changes.
        if(v.getId()==R.id.livelist_alllive_tv){
            viewPager.setCurrentItem(0);
            allLiveLine.setVisibility(View.VISIBLE);
            myLiveLine.setVisibility(View.GONE);
        }else if(v.getId()==R.id.livelist_mylive_tv){
            viewPager.setCurrentItem(1);
            allLiveLine.setVisibility(View.GONE);
            myLiveLine.setVisibility(View.VISIBLE);
        }
    }

    //页面改变的监听 设置颜色
    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Positions other than 0 and 1 change nothing. The two cases mirror each other: the
            // selected label turns blue and shows its underline, the other turns grey and hides
            // it.
            switch (position){
                case 0:
                    allLiveTV.setTextColor(getResources().getColor(R.color.btn_blue));
                    myLiveTV.setTextColor(getResources().getColor(R.color.color_333333));
                    allLiveLine.setVisibility(View.VISIBLE);
                    myLiveLine.setVisibility(View.GONE);
                    break;
                case 1:
                    allLiveTV.setTextColor(getResources().getColor(R.color.color_333333));
                    myLiveTV.setTextColor(getResources().getColor(R.color.btn_blue));
                    allLiveLine.setVisibility(View.GONE);
                    myLiveLine.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
