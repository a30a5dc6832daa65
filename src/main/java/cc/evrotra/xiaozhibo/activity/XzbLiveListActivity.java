/*
 * Hosts a two-page ViewPager, with page 0 for all live sessions and page 1 for the user's own,
 * plus an add button that opens the publish-setting screen. Tab text clicks move the pager and set
 * the underline views directly. Page changes, whether from swipes or clicks, reach
 * MyPagerChangeListener, which recolors the tab texts and sets the underlines again. Both
 * fragments are created once, when the activity instance is constructed.
 */
package cc.evrotra.xiaozhibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.R;
import android.upedu.pmeeting.addressbook.adapter.TabFragmentPagerAdapter;
import cc.evrotra.xiaozhibo.fragment.FragmentAllLive;
import cc.evrotra.xiaozhibo.fragment.FragmentMyLive;

import java.util.ArrayList;

/**
 * Module:  XzbLiveListActivity.java
 * @description 所有直播列表，我的直播列表
 */

public class XzbLiveListActivity extends AppCompatActivity implements View.OnClickListener {
	private ViewPager viewPager;
	private TabFragmentPagerAdapter adapter;
	private FragmentManager manager;

	/**
	 * Filled in an instance initializer, so both fragments exist before onCreate runs. Their order
	 * fixes the page indices the tab handlers and onPageSelected depend on.
	 */
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>() {
		{
			add(new FragmentAllLive());
			add(new FragmentMyLive());
		}
	};
	private TextView allLiveTV;
	private TextView myLiveTV;
	private TextView allLiveLine;
	private TextView myLiveLine;
	private ImageView livelist_addlive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_livelist);

		viewPager = (ViewPager) this.findViewById(R.id.livelist_vp);
		manager = getSupportFragmentManager();
		adapter = new TabFragmentPagerAdapter(manager, fragmentList);

		// The listener is registered before the adapter is attached and page 0 is selected.
		viewPager.setOnPageChangeListener(new MyPagerChangeListener());

		allLiveTV = (TextView) this.findViewById(R.id.livelist_alllive_tv);
		allLiveTV.setOnClickListener(this);
		myLiveTV = (TextView) this.findViewById(R.id.livelist_mylive_tv);
		myLiveTV.setOnClickListener(this);
		livelist_addlive = (ImageView) this.findViewById(R.id.livelist_addlive);
		livelist_addlive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the publish-setting screen with no extras and without waiting for a
				// result.
				Intent intent = new Intent(XzbLiveListActivity.this, XzbPublishSettingActivity.class);
				startActivity(intent);
			}
		});

		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);

		// The underline views are looked up only after the pager has been set up, and the click
		// handlers and the listener are the only code that changes them.
		allLiveLine = (TextView) this.findViewById(R.id.livelist_allliveline_tv);
		myLiveLine = (TextView) this.findViewById(R.id.livelist_myliveline_tv);

	}

	@Override
	public void onClick(View v) {
		// A tab click updates the underlines immediately. If the page really changes,
		// onPageSelected then repeats that and also recolors the texts.
		if (v.getId() == R.id.livelist_alllive_tv) {
			viewPager.setCurrentItem(0);
			allLiveLine.setVisibility(View.VISIBLE);
			myLiveLine.setVisibility(View.GONE);

		} else if (v.getId() == R.id.livelist_mylive_tv) {
			viewPager.setCurrentItem(1);
			allLiveLine.setVisibility(View.GONE);
			myLiveLine.setVisibility(View.VISIBLE);

		}

	}

	public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {


		@Override
		public void onPageScrollStateChanged(int position) {


		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Blue marks the selected tab's text and color_333333 marks the other. The underline
		 * visibility mirrors the click handler's choice.
		 */
		@Override
		public void onPageSelected(int position) {
			switch (position) {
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
				// Only two pages exist, so any other position leaves the tabs unchanged.
				default:
					break;
			}

		}

	}

}
