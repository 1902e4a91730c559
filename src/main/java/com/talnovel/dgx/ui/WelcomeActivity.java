/*
 * A first-run guide that shows three pre-inflated pages in a ViewPager with three indicator dots.
 * Swiping or tapping a dot moves to a page and highlights the matching dot, and the dot row hides
 * on the last page, which holds the start button. The close and start buttons both store
 * isFirstRun as false in shared preferences, open MainActivity and finish. The back key exits the
 * whole app through AppManager.
 */
package com.talnovel.dgx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talnovel.dgx.R;
import com.talnovel.dgx.utils.AppManager;
import com.talnovel.dgx.utils.SharedPreferenceUtils;

import java.util.ArrayList;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
	private TextView start;
	private ImageView point1,point2,point3;//下面的点
	private View layout1 = null;
	private View layout2 = null;
	private View layout3 = null;
	private ViewPager viewPager;
	private MyPagerAdapter myAdapter;
	private LayoutInflater mInflater;
	private ArrayList<View> views;
	private LinearLayout ll_point;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);
		initView();
	}


	@Override
	protected void initView() {
		findViewById(R.id.closeBtn).setOnClickListener(this);

		ll_point = findViewById(R.id.ll_point);

		point1 = findViewById(R.id.loading_point_1);
		point2 = findViewById(R.id.loading_point_2);
		point3 = findViewById(R.id.loading_point_3);

		point1.setOnClickListener(this);
		point2.setOnClickListener(this);
		point3.setOnClickListener(this);

		// Two is only the starting capacity; the list grows to three. The adapter keeps this same
		// list, and it is attached to the pager only after all three views are added.
		views = new ArrayList<>(2);
		myAdapter = new MyPagerAdapter(views);
		viewPager = findViewById(R.id.welcome_viewpager);
		mInflater = getLayoutInflater();
		layout1 = mInflater.inflate(R.layout.welcome_item_first, null);
		layout2 = mInflater.inflate(R.layout.welcome_itme_second, null);
		layout3 = mInflater.inflate(R.layout.welcome_item_three, null);
		start = layout3.findViewById(R.id.start_btn);
		start.setOnClickListener(this);

		views.add(layout1);
		views.add(layout2);
		views.add(layout3);

		viewPager.setAdapter(myAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				// Index 0 and 1 keep the dot row visible with the matching dot highlighted. Index
				// 2 hides the row, since the last page carries its own start button.
				if (i == 0) {
					ll_point.setVisibility(View.VISIBLE);
					point1.setImageResource(R.drawable.circle_point_1);
					point2.setImageResource(R.drawable.circle_point_2);
					point3.setImageResource(R.drawable.circle_point_2);
				} else if (i == 1) {
					ll_point.setVisibility(View.VISIBLE);
					point2.setImageResource(R.drawable.circle_point_1);
					point1.setImageResource(R.drawable.circle_point_2);
					point3.setImageResource(R.drawable.circle_point_2);
				} else if (i == 2) {
					ll_point.setVisibility(View.GONE);
					point3.setImageResource(R.drawable.circle_point_1);
					point1.setImageResource(R.drawable.circle_point_2);
					point2.setImageResource(R.drawable.circle_point_2);
				} else {
					point1.setImageResource(R.drawable.circle_point_2);
					point2.setImageResource(R.drawable.circle_point_2);
					point3.setImageResource(R.drawable.circle_point_2);
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
	}
	@Override
	public void onClick(View v) {
		// Returns early when checkClick rejects the view id.
		if (!checkClick(v.getId())) {
			return;
		}
		switch (v.getId()) {
			case R.id.closeBtn:
				gotoMainPage();
				break;
			case R.id.start_btn:
				gotoMainPage();
				break;
			case R.id.loading_point_1:
				// The dot images are set here directly as well as in the page listener, so the
				// highlight matches the tapped dot.
				viewPager.setCurrentItem(0);
				point1.setImageResource(R.drawable.circle_point_1);
				point2.setImageResource(R.drawable.circle_point_2);
				point3.setImageResource(R.drawable.circle_point_2);
				break;
			case R.id.loading_point_2:
				viewPager.setCurrentItem(1);
				point2.setImageResource(R.drawable.circle_point_1);
				point1.setImageResource(R.drawable.circle_point_2);
				point3.setImageResource(R.drawable.circle_point_2);
				break;
			case R.id.loading_point_3:
				viewPager.setCurrentItem(2);
				point3.setImageResource(R.drawable.circle_point_1);
				point1.setImageResource(R.drawable.circle_point_2);
				point2.setImageResource(R.drawable.circle_point_2);
				break;
		}
	}
	private void gotoMainPage() {
		// The flag is saved before MainActivity starts, and finish() then removes the guide from
		// the back stack.
		SharedPreferenceUtils.put(this, "isFirstRun", false);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	/**
	 * An empty override, so nothing the base class does for the status bar runs here, which leaves
	 * the full-screen flag from onCreate in place.
	 */
	@Override
	protected void setStatusBar() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// AppExit is called before the event is still passed on to the superclass.
			AppManager.getAppManager().AppExit();
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Uses the three views inflated once in initView instead of inflating pages on demand.
	 * instantiateItem adds a view to the pager and returns the view itself as the page key, so
	 * isViewFromObject is a simple identity check. destroyItem removes that same view, and a later
	 * instantiateItem adds it back.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		private ArrayList<View> views;
		public MyPagerAdapter(ArrayList<View> views){
			this.views = views;
		}
		@Override
		public int getCount() {
			if (views != null){
				return views.size();
			}
			return 0;
		}
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			View view = views.get(position);
			view.setVisibility(View.VISIBLE);
			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
}
