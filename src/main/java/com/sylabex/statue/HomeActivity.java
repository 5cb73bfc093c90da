/*
 * Hosts the app's main screen: a three-tab pager titled CHAT, STATUS and SAVED, a menu for
 * sharing, about and rating, and a one-time rating prompt. onCreate sets the layout, then
 * initialize hides the system bars through _full and binds the views and their listeners.
 * initializeLogic then colours the status bar, attaches the pager adapter and runs the prompt
 * logic kept in the "sp" preferences. _share_app opens a bottom dialog that shares either a copy
 * of the installed APK or a text link. The remaining helpers, several marked deprecated, are small
 * conversions and lookups based on the activity's resources and views.
 */
package com.sylabex.statue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class HomeActivity extends AppCompatActivity {
	
	private int indicatorWidth;
	
	private double offsetY = 0;
	private HashMap<String, Object> currentItem = new HashMap<>();
	private double elapsed = 0;
	private double elapsedTotal = 0;
	
	private double elapsedMax = 0;
	
	private ArrayList<String> oldList = new ArrayList<>();
	private ArrayList<String> newList = new ArrayList<>();
	
	/**
	 * These intents are kept as fields and reconfigured before each start.
	 */
	private Intent intent = new Intent();
	private Intent aboutIntent = new Intent();
	private Intent rateIntent = new Intent();
	private Intent shareIntent = new Intent();
	private Intent ratePromptIntent = new Intent();
	
	private LinearLayout linear1;
	private LinearLayout linear2;
	private ViewPager viewpager1;
	private TextView textview1;
	private ImageView imageview1;
	private TabLayout tablayout1;
	
	/**
	 * Holds the "r" key that tracks rating-prompt progress: empty, then "s", then "t".
	 */
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.home);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		// Runs before the views are bound; it only changes the window's decor view.
		_full();
		
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		linear2 = (LinearLayout) findViewById(R.id.linear2);
		viewpager1 = (ViewPager) findViewById(R.id.viewpager1);
		textview1 = (TextView) findViewById(R.id.textview1);
		imageview1 = (ImageView) findViewById(R.id.imageview1);
		tablayout1 = (TabLayout) findViewById(R.id.tablayout1);
		sp = getSharedPreferences("sp", MODE_PRIVATE);
		
		// The long press is consumed and does nothing else.
		linear1.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View _view) {
				return true;
			}
		});
		
		textview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Toasts the current size of newList.
				SketchwareUtil.showMessage(getApplicationContext(), String.valueOf((long)(newList.size())));
			}
		});
		
		imageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Item ids 1 to 3 also serve as the display order. The click listener is attached
				// after show but before any item can be tapped.
				PopupMenu popupMenu = new PopupMenu(getApplicationContext(), _view);
				popupMenu.getMenu().add(Menu.NONE, 1, 1, "Share");
				popupMenu.getMenu().add(Menu.NONE, 2, 2, "About");
				popupMenu.getMenu().add(Menu.NONE, 3, 3, "Rate");
				popupMenu.show();
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						int _itemId = item.getItemId();
						// Id 1 opens the share dialog, id 2 opens AboutActivity and id 3 opens the
						// store page with ACTION_VIEW.
						if (_itemId == 1) {
							_share_app();
						}
						else {
							if (_itemId == 2) {
								aboutIntent.setClass(getApplicationContext(), AboutActivity.class);
								// Passes "r" as empty here, while the rating prompt below passes
								// "true".
								aboutIntent.putExtra("r", "");
								startActivity(aboutIntent);
							}
							else {
								if (_itemId == 3) {
									rateIntent.setAction(Intent.ACTION_VIEW);
									rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.sylabex.statue"));
									startActivity(rateIntent);
								}
							}
						}
						// Returning true marks the click as handled for every item, including any
						// id without a branch.
						return true;
					}
				});
			}
		});
	}
	
	private void initializeLogic() {
		// FLAG_TRANSLUCENT_STATUS is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set so that
		// setStatusBarColor takes effect.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			Window w = this.getWindow();
			w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			w.setStatusBarColor(0xFF009688);
		}
		tablayout1.setupWithViewPager(viewpager1);
		// The 3 matches the three titles and fragments in MyFragmentAdapter.
		viewpager1.setAdapter(new MyFragmentAdapter(getApplicationContext(), getSupportFragmentManager(), 3));
		// true asks the pager to draw pages in reverse order while RotateUpPageTransformer
		// animates them.
		viewpager1.setPageTransformer(true, new RotateUpPageTransformer());
		
		// First launch: "r" is empty and becomes "s", and nothing is shown. Second launch: "s"
		// shows the toast, becomes "t" and opens AboutActivity with r="true". From the third
		// launch "t" matches neither branch. commit writes synchronously, so the state is saved
		// before the screen changes.
		if (sp.getString("r", "").equals("")) {
			sp.edit().putString("r", "s").commit();
		}
		else {
			if (sp.getString("r", "").equals("s")) {
				SketchwareUtil.CustomToast(getApplicationContext(), "PLEASE RATE OUR APP", 0xFFFFFFFF, 12, 0xFF2196F3, 60, SketchwareUtil.CENTER);
				sp.edit().putString("r", "t").commit();
				ratePromptIntent.setClass(getApplicationContext(), AboutActivity.class);
				ratePromptIntent.putExtra("r", "true");
				startActivity(ratePromptIntent);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	
	public void _full() {
		// API 12 to 18 takes this branch. From KitKat on, immersive sticky mode hides the
		// navigation bar, and an edge swipe shows it only briefly.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			View decorView = getWindow().getDecorView();
			int uiOptions = View.GONE;
			decorView.setSystemUiVisibility(uiOptions);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}
	
	
	public void _share_app() {
		// Inflated from R.layout.share. The transparent background and bottom gravity place the
		// custom view at the foot of the screen.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View inflate = getLayoutInflater().inflate(R.layout.share, null);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.setView(inflate);
		
		TextView textview1 = (TextView) inflate.findViewById(R.id.textview1);
		Typeface textview1Typeface = Typeface.createFromAsset(getAssets(), "fonts/robotomedium.ttf");
		textview1.setTypeface(textview1Typeface, Typeface.NORMAL);
		TextView textview2 = (TextView) inflate.findViewById(R.id.textview2);
		Typeface textview2Typeface = Typeface.createFromAsset(getAssets(), "fonts/robotomedium.ttf");
		textview2.setTypeface(textview2Typeface, Typeface.NORMAL);
		TextView textview3 = (TextView) inflate.findViewById(R.id.textview3);
		Typeface textview3Typeface = Typeface.createFromAsset(getAssets(), "fonts/robotomedium.ttf");
		textview3.setTypeface(textview3Typeface, Typeface.NORMAL);
		LinearLayout apk = (LinearLayout) inflate.findViewById(R.id.apk);
		LinearLayout link = (LinearLayout) inflate.findViewById(R.id.link);
		apk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				try {
					// Copy the installed APK to the app data folder so it can be shared
					FileUtil.copyFile(getPackageManager().getPackageInfo("com.sylabex.statue", PackageManager.GET_ACTIVITIES).applicationInfo.publicSourceDir, FileUtil.getPackageDataDir(getApplicationContext()).concat("/Statue.apk"));
					String path = FileUtil.getPackageDataDir(getApplicationContext()).concat("/Statue.apk");
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						// Android 7.0 and above needs a content URI from FileProvider to share a file
						File file = new File(path);
						// The authority here is the package name plus ".provider".
						Uri fileUriFromFile = FileProvider.getUriForFile(getApplicationContext(), getPackageName().concat(".provider"), file);
						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("application/vnd.android.package-archive");
						shareIntent.putExtra(Intent.EXTRA_STREAM, fileUriFromFile);
						shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey, save and share your friends whatsapp status with this awesome and ads free app");
						startActivity(Intent.createChooser(shareIntent, "Share using"));
					}
					else {
						shareIntent = new Intent(Intent.ACTION_SEND);
						Uri myUri = Uri.fromFile(new File(path));
						shareIntent.setType("application/vnd.android.package-archive");
						shareIntent.putExtra(Intent.EXTRA_STREAM, myUri);
						shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey, save and share your friends whatsapp status with this awesome and ads free app");
						startActivity(Intent.createChooser(shareIntent, "Share using"));
					}
					} catch(Exception exc) {
					// Any failure, from the package lookup, the copy or the Uri, is toasted as the
					// exception text. finally dismisses the dialog in every case.
					showMessage(exc.toString());
				} finally {
					dialog.dismiss();
				}
			}
		});
		
		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// This option shares text only and attaches no file.
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey, save and share your friends whatsapp status with this awesome and ads free app. download now at https://play.google.com/store/apps/details?id=com.sylabex.statue");
				startActivity(Intent.createChooser(shareIntent, "share using..."));
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	public void _thumbnail_generator(final String _path, final String _dest) {
		try {
			            File file = new File(_path);
			FileOutputStream fos = new FileOutputStream(_dest);
			            MediaMetadataRetriever mMMR = new MediaMetadataRetriever();
			mMMR.setDataSource(file.getAbsolutePath());
			// 1,000,000 microseconds is 1 second. OPTION_CLOSEST_SYNC picks the nearest sync
			// frame, so the image may not be exactly at 1 s.
			Bitmap bmp = mMMR.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
			            // PNG is lossless, so the quality value of 80 is ignored.
			            bmp.compress(Bitmap.CompressFormat.PNG, 80, fos);
			bmp.recycle();
			fos.close();
		}catch(FileNotFoundException e){}catch(IOException e){}
	}
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	 }
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[]=new int[2];
		// The coordinates are relative to the window, not the screen.
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[]=new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	 }
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		    Random random = new Random();
		    // The range is inclusive: min 2 and max 5 give nextInt(4), which is 0 to 3, plus 2, so
		    // 2 to 5.
		    return random.nextInt(_max - _min + 1) + _min;
	 }
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		// The sparse array can hold unchecked positions with false values, so only true entries
		// are kept, converted to doubles.
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		    // Converts dp to pixels, e.g. 10 at density 2.0 gives 20.
		    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		    return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		    return getResources().getDisplayMetrics().heightPixels;
	}
	
	/**
	 * Creates a new fragment whenever the pager asks for a position. FragmentStatePagerAdapter
	 * saves and restores the state of pages that leave the screen.
	 */
	public class MyFragmentAdapter extends FragmentStatePagerAdapter {
		
		Context c;
		int totalTabs;
		
		public MyFragmentAdapter(Context context, FragmentManager fm, int totalTabs) {
			super(fm);
			c = context;
			this.totalTabs = totalTabs;
		}
		
		@Override
		public int getCount() {
			return totalTabs;
		}
		
		@Override
		public CharSequence getPageTitle(int position)
		{  
			// Positions past 2 give null; with totalTabs set to 3 the pager never asks for them.
			return position == 0 ? "CHAT" : position == 1 ? "STATUS" : position == 2 ? "SAVED" : null; 
		}
		
		@Override
		public Fragment getItem(int position)  {
			return position == 0 ? new ChatFragmentActivity() : position == 1 ? new StatusFragmentActivity() : position == 2 ? new QuickFragmentActivity() : null; 
		}
	}
}
