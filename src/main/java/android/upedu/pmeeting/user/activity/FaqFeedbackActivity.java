/*
 * Shows two tabs, common questions and feedback, each backed by a fragment in a ViewPager.
 * createTitleContent adds the tabs and initData builds the fragment list in the same order, so tab
 * position 0 maps to FaqFragment and position 1 to the feedback fragment. Swipes update the tab
 * strip through a page-change listener. Tab taps move the pager and turn the title bar's submit
 * action on only for the feedback tab.
 */
package android.upedu.pmeeting.user.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.base.TitleBaseActivity;
import android.upedu.pmeeting.callback.ViewClickListener;
import android.upedu.pmeeting.user.adapter.FragmentTabAdapter;
import android.upedu.pmeeting.user.fragment.FaqFragment;
import android.upedu.pmeeting.user.fragment.FeedbackFragment;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题反馈页面
 */
public class FaqFeedbackActivity extends TitleBaseActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FeedbackFragment feedbackFragment;
    /**
     * Order matters: index 0 is the questions page and index 1 the feedback page, matching the tab
     * positions.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    @Override
    protected View createTitleContent() {
        View view = View.inflate(this, R.layout.activity_faq_feedback, null);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_help_ticking);
        viewPager = (ViewPager) view.findViewById(R.id.vp_help_ticking);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.common_problem));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tickling));
        return view;
    }

    @Override
    protected void initTitle() {
        setTitleText(getString(R.string.help_feedback));
        setLeftIcon(R.drawable.title_back, new ViewClickListener() {
            @Override
            public void onClick(View v) {
                FaqFeedbackActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Result code 3 is set up front, so the caller receives it whenever this page closes.
        setResult(3);
        feedbackFragment = new FeedbackFragment();

        fragments.add(new FaqFragment());
        fragments.add(feedbackFragment);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTabAdapter adapter = new FragmentTabAdapter(fragmentManager, fragments);

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager when a tab is picked; swipes travel the other way, through the
                // page-change listener.
                viewPager.setCurrentItem(tab.getPosition());

                if (tab.getPosition() == 0) {
                    // Leaving the feedback tab hides the submit action and tells the fragment to
                    // hide the keyboard.
                    setNextVisibility(View.GONE);
                    //点击了第一栏
                    feedbackFragment.hideKeyboard();
                } else {

                    setNextVisibility(View.VISIBLE);
                    // The submit text is drawn dimmed while the feedback input is empty. The
                    // colour is chosen here, when the tab is selected.
                    if (feedbackFragment.isInputEmpty()) {
                        setNextTextColor(R.color.color_99353535);
                    } else {
                        setNextTextColor(R.color.color_353535);
                    }
                    setNextText(getResources().getString(R.string.submit), new ViewClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Submission is handed to the fragment, which holds the typed input.
                            feedbackFragment.commit();
                        }
                    });
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void showRelogin() {
        super.showRelogin();
    }
}
