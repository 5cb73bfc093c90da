/*
 * Builds a fragment whose view pairs a tab strip with a swipeable pager of two child fragments,
 * images first and videos second. onCreateView inflates the layout, looks up both views, then
 * gives the pager its adapter and links the tabs to it. That order matters because the tabs take
 * their titles from the adapter.
 */
package com.sylabex.statue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * HomeActivity's SAVED tab: its own tabs hold the saved images and the saved videos.
 */
public class QuickFragmentActivity extends Fragment {
	
	private TabLayout tablayout1;
	private ViewPager viewpager1;
	
	@Override
	@NonNull
	public View onCreateView(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _container, @Nullable Bundle _savedInstanceState) {
		View _view = _inflater.inflate(R.layout.quick_fragment, _container, false);
		initialize(_savedInstanceState, _view);
		initializeLogic();
		return _view;
	}
	
	private void initialize(Bundle _savedInstanceState, View _view) {
		tablayout1 = (TabLayout) _view.findViewById(R.id.tablayout1);
		viewpager1 = (ViewPager) _view.findViewById(R.id.viewpager1);
	}
	
	private void initializeLogic() {
		// Pages are added through this fragment's child manager, so they belong to this fragment
		// rather than to the activity.
		viewpager1.setAdapter(new MyFragmentAdapter(getChildFragmentManager(), 2));
		tablayout1.setupWithViewPager(viewpager1);
	}
	
	public class MyFragmentAdapter extends FragmentStatePagerAdapter {
		
		int totalTabs;
		
		public MyFragmentAdapter(FragmentManager fm, int totalTabs) {
			super(fm);
			this.totalTabs = totalTabs;
		}
		
		@Override
		public int getCount() {
			return totalTabs;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// Any position other than 0 counts as the second tab, which holds because getCount
			// stops at 2.
			return position == 0 ? "IMAGES" : "VIDEOS";
		}
		
		@Override
		public Fragment getItem(int position) {
			return position == 0 ? new Fra1FragmentActivity() : new Fra2FragmentActivity();
		}
	}
}
