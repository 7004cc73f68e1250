/*
 * Builds the navigation drawer list for whatever activity hosts this fragment, marking the entry
 * for that activity as selected, and turns taps on entries into navigation. onCreateView inflates
 * the layout, logs a screen view, sets viewCreated and fills the list. onDestroyView drops the
 * view references and clears the flag, so fillNavigationDrawerItems and selectItem do nothing
 * until a view exists again. The host should call setmDrawerLayout and setmDrawerWrapper after
 * creating the fragment, or taps cannot close the drawer. A tapped entry is identified by its
 * title string, not by its position.
 */
package com.mirelor.hamahang.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.activity.AboutUsActivity;
import com.mirelor.hamahang.activity.DubbingActivity;
import com.mirelor.hamahang.activity.KaraokeActivity;
import com.mirelor.hamahang.activity.LipsycnActivity;
import com.mirelor.hamahang.activity.MainActivity;
import com.mirelor.hamahang.activity.MyMusicsActivity;
import com.mirelor.hamahang.activity.PopularNewsActivity;
import com.mirelor.hamahang.activity.PushNotificationsActivity;
import com.mirelor.hamahang.activity.RadioActivity;
import com.mirelor.hamahang.activity.RightelActivity;
import com.mirelor.hamahang.activity.SettingActivity;
import com.mirelor.hamahang.adapters.BaseInflaterAdapter;
import com.mirelor.hamahang.adapters.inflaters.DrawerItemInflater;
import com.mirelor.hamahang.entities.DrawerItem;
import com.mirelor.hamahang.utils.Functions;

public class DrawerFragment extends Fragment {
	private ListView mDrawerLV;
	
	/**
	 * True only between onCreateView and onDestroyView. fillNavigationDrawerItems is public and
	 * may be called from outside, so both it and selectItem check this flag before touching
	 * mDrawerLV.
	 */
	private boolean viewCreated;
	
	/**
	 * The child view passed to closeDrawer. It is meaningful only together with mDrawerLayout,
	 * which may stay null, in which case selectItem leaves the drawer open.
	 */
	private LinearLayout mDrawerWrapper;
	private DrawerLayout mDrawerLayout;
	
	/**
	 * Every time create a new instance of {@link DrawerFragment}
	 * {@link DrawerFragment#setmDrawerWrapper(LinearLayout)} and 
	 * {@link DrawerFragment#setmDrawerLayout(DrawerLayout)}
	 * should be call
	 */
	public DrawerFragment() {

	}
	
	public void setmDrawerLayout(DrawerLayout mDrawerLayout) {
		this.mDrawerLayout = mDrawerLayout;
	}
	
	public void setmDrawerWrapper(LinearLayout mDrawerWrapper) {
		this.mDrawerWrapper = mDrawerWrapper;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_drawer, container, false);
		
		// On API levels above 19, adds top padding equal to Functions.getStatusBarHeight, so the
		// list content is pushed down by that amount.
		if(Build.VERSION.SDK_INT > 19) {
			int paddingTop = Functions.getStatusBarHeight(getActivity());
			view.setPadding(0, paddingTop, 0, 0);
		}
		
		// Logs this fragment's class name each time its view is created, so a rebuilt view is
		// logged again.
		GoogleAnalytics ga=new GoogleAnalytics(getContext());
		ga.updateAnalytics(getClass().getName());
		
		mDrawerLV = view.findViewById(R.id.drawerLV);
		mDrawerLV.setOnItemClickListener(new DrawerItemClickListener());
		
		// Must be set before the fill call, because fillNavigationDrawerItems returns at once
		// while the flag is false.
		viewCreated = true;
		fillNavigationDrawerItems();
		
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Releases the host-supplied views and the list so the fragment keeps no reference to a
		// destroyed hierarchy. A re-created view needs the setters called again.
		mDrawerLayout = null;
		mDrawerWrapper = null;
		mDrawerLV = null;
		viewCreated = false;
	}
	
	@SuppressWarnings("unchecked")
	public void fillNavigationDrawerItems() {
		if(!viewCreated)
			return;
		
		// A fresh adapter is built on every call, so calling this again rebuilds the entries and
		// their selected state from the current host activity.
		BaseInflaterAdapter<DrawerItem> drawerItems = new BaseInflaterAdapter<>(new DrawerItemInflater());
		
		// Entries are added in a fixed order, so each getItem index equals the insertion count.
		// Home is 0, radio 1, my musics 2, notifications 3, karaoke 4, lipsync 5, settings 6 and
		// rightel 7. Only the entry whose activity class matches the host via instanceof is marked
		// selected, so a subclass of that activity also selects it.
		if(getActivity() instanceof MainActivity) {
			drawerItems.addItem(new DrawerItem(getString(R.string.home),
					getString(R.string.nav_drawer_home)), false);
			drawerItems.getItem(0).setSelected(true);
		} else {
			drawerItems.addItem(new DrawerItem(getString(R.string.home),
					getString(R.string.nav_drawer_home)), false);
			drawerItems.getItem(0).setSelected(false);
		}
		if(getActivity() instanceof RadioActivity) {
			drawerItems.addItem(new DrawerItem(getString(R.string.beshnavid),
					getString(R.string.nav_drawer_Radio)), false);
			drawerItems.getItem(1).setSelected(true);
		} else {
			drawerItems.addItem(new DrawerItem(getString(R.string.beshnavid),
					getString(R.string.nav_drawer_Radio)), false);
			drawerItems.getItem(1).setSelected(false);
		}

		if(getActivity() instanceof MyMusicsActivity) {
			drawerItems.addItem(new DrawerItem(getString(R.string.mysongs),
					getString(R.string.nav_drawer_MyMusics)), false);
			drawerItems.getItem(2).setSelected(true);
		} else {
			drawerItems.addItem(new DrawerItem(getString(R.string.mysongs),
					getString(R.string.nav_drawer_MyMusics)), false);
			drawerItems.getItem(2).setSelected(false);
		}
		if(getActivity() instanceof PushNotificationsActivity) {
			drawerItems.addItem(new DrawerItem(getString(R.string.pushNotification),
					getString(R.string.icon_notifications)), false);
			drawerItems.getItem(3).setSelected(true);
		} else {
			drawerItems.addItem(new DrawerItem(getString(R.string.pushNotification),
					getString(R.string.icon_notifications)), false);
			drawerItems.getItem(3).setSelected(false);
		}
		if(getActivity() instanceof KaraokeActivity) {
			drawerItems.addItem(new DrawerItem(getString(R.string.karaoke),
					getString(R.string.icon_karaoke)), false);
			drawerItems.getItem(4).setSelected(true);
		} else {
			drawerItems.addItem(new DrawerItem(getString(R.string.karaoke),
					getString(R.string.icon_karaoke)), false);
			drawerItems.getItem(4).setSelected(false);
		}

		if(getActivity() instanceof LipsycnActivity) {
			drawerItems.addItem(new DrawerItem(getString(R.string.lipsync),
					getString(R.string.icon_lipsync)), false);
			drawerItems.getItem(5).setSelected(true);
		} else {
			drawerItems.addItem(new DrawerItem(getString(R.string.lipsync),
					getString(R.string.icon_lipsync)), false);
			drawerItems.getItem(5).setSelected(false);
		}
		if(getActivity() instanceof SettingActivity) {
			drawerItems.addItem(new DrawerItem(getString(R.string.setting),
					getString(R.string.nav_drawer_Setting)), false);
			drawerItems.getItem(6).setSelected(true);
		} else {
			drawerItems.addItem(new DrawerItem(getString(R.string.setting),
					getString(R.string.nav_drawer_Setting)), false);
			drawerItems.getItem(6).setSelected(false);
		}
		// the Rightel item is only shown when the Rightel theme is active
		TypedValue typedValue = new TypedValue();
		// resolveAttribute follows references (true). If themeName is not a string,
		// typedValue.string stays null and equals returns false, so the rightel entry is left out.
		Resources.Theme theme = getActivity().getTheme();
		theme.resolveAttribute(R.attr.themeName, typedValue, true);
		if(getString(R.string.rightel).equals(typedValue.string)) {
			if(getActivity() instanceof RightelActivity) {
				drawerItems.addItem(new DrawerItem(getString(R.string.rightel),
						getString(R.string.icon_rightel)), false);
				// Index 7 is valid here because exactly seven entries were added before this one.
				drawerItems.getItem(7).setSelected(true);
			} else {
				drawerItems.addItem(new DrawerItem(getString(R.string.rightel),
						getString(R.string.icon_rightel)), false);
				drawerItems.getItem(7).setSelected(false);
			}
		}
		
		// Setting the new adapter replaces any previous one on the list view.
		mDrawerLV.setAdapter(drawerItems);
		drawerItems.notifyDataSetChanged();
	}
	
	/**
	 * Runs on each tap. It checks the row, closes the drawer, then compares the tapped entry's
	 * title against each string resource in turn, and the first match decides the action. In most
	 * branches, nothing is started when the host is already the target activity, which avoids
	 * stacking a duplicate.
	 */
	private void selectItem(int position) {
		if(!viewCreated)
			return;
		
		// The drawer is closed before navigating, so it is not left open over the current screen
		// when the user returns.
		mDrawerLV.setItemChecked(position, true);
		if(mDrawerLayout != null)
			mDrawerLayout.closeDrawer(mDrawerWrapper);

		// A single tracker is created per tap and used by the branches that send an event. The
		// popular-news, playlists and about-us branches send none.
		GoogleAnalytics m_ga=new GoogleAnalytics();
		DrawerItem item = (DrawerItem) mDrawerLV.getAdapter().getItem(position);
		if(item.getTitle().equals(getString(R.string.home))) {
			m_ga.sendEvent("navigation drawer MainActivity Button "," go to MainActivity");
			// When already on MainActivity, it switches that activity to page 4 and returns
			// instead of starting anything.
			if(getActivity() instanceof MainActivity)
			{
				MainActivity instance= (MainActivity) getActivity();
				instance.setPage(4);
				return;
			}else {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				// CLEAR_TOP finishes the activities above an existing MainActivity in the task.
				// SINGLE_TOP lets that instance receive the intent through onNewIntent rather than
				// being recreated.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		} else if(item.getTitle().equals(getString(R.string.beshnavid))) {
			m_ga.sendEvent("navigation drawer RadioActivity Button "," go to RadioActivity");
			if(!(getActivity() instanceof RadioActivity))
				startActivity(new Intent(getActivity(), RadioActivity.class));
		} else if(item.getTitle().equals(getString(R.string.portarafdartarinha)) || 
				item.getTitle().equals(getString(R.string.tazeha))) {
			Intent intent = new Intent(getActivity(), PopularNewsActivity.class);
			// Passes the tapped title under this key, so one activity serves both titles.
			intent.putExtra("com.mirelor.popOrrecent", item.getTitle());
			startActivity(intent);
		} else if(item.getTitle().equals(getString(R.string.playlists))) {
			if(getActivity() instanceof MainActivity){
				// The return sits inside the try, so if lastPage throws, control leaves the branch
				// without starting any activity.
				try{
					MainActivity instance= (MainActivity) getActivity();
					instance.lastPage();
					return;
				}catch(Exception e){
					// ignored: staying on the current page is acceptable
				}
			}else{

				Intent intent = new Intent(getActivity(), MainActivity.class);
				// From any other host, MainActivity is started with this boolean extra set.
				intent.putExtra("com.mirelor.gotoplaylist", true);
				startActivity(intent);
			}

		}else if(item.getTitle().equals(getString(R.string.mysongs))) {
			m_ga.sendEvent("navigation drawer MyMusicsActivity Button "," go to MyMusicsActivity");
			if(!(getActivity() instanceof MyMusicsActivity))
				startActivity(new Intent(getActivity(), MyMusicsActivity.class));
		} else if(item.getTitle().equals(getString(R.string.about_us))) {
			if(!(getActivity() instanceof AboutUsActivity))
				startActivity(new Intent(getActivity(), AboutUsActivity.class));
		} else if(item.getTitle().equals(getString(R.string.karaoke))) {
			m_ga.sendEvent("navigation drawer KaraokeActivity Button "," go to KaraokeActivity");
			if(!(getActivity() instanceof KaraokeActivity))
				startActivity(new Intent(getActivity(),KaraokeActivity.class));
		}else if(item.getTitle().equals(getString(R.string.lipsync))) {
			m_ga.sendEvent("navigation drawer LipsyncActivity Button "," go to LipsynchActivity");
			if(!(getActivity() instanceof LipsycnActivity))
				startActivity(new Intent(getActivity(),LipsycnActivity.class));
		}else if(item.getTitle().equals(getString(R.string.dubbing))) {
			m_ga.sendEvent("navigation drawer DubbingActivity Button "," go to DubbingActivity");
			if(!(getActivity() instanceof DubbingActivity))
				startActivity(new Intent(getActivity(),DubbingActivity.class));
		}else if(item.getTitle().equals(getString(R.string.rightel))) {
			m_ga.sendEvent("navigation drawer Rightel Button "," go to RightelActivity");
			if(!(getActivity() instanceof RightelActivity))
				startActivity(new Intent(getActivity(),RightelActivity.class));
		}else if (item.getTitle().equals(getString(R.string.setting))){
			m_ga.sendEvent("navigation drawer SettingActivity Button "," go to SettingActivity");
			if (!(getActivity() instanceof SettingActivity))
				startActivity(new Intent(getActivity(), SettingActivity.class));
		}else if (item.getTitle().equals(getString(R.string.pushNotification))){
			m_ga.sendEvent("navigation drawer pushNotification Button "," go to pushNotificationActivity");
			if (!(getActivity() instanceof PushNotificationsActivity))
				startActivity(new Intent(getActivity(), PushNotificationsActivity.class));
		}
	}
	
	/**
	 * Forwards only the row position. The adapter row data is looked up again inside selectItem.
	 */
	private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectItem(position);
		}
	}
}
