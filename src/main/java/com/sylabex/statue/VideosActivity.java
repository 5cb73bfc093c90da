/*
 * Shows a chat-style list of video items passed as JSON in the "json" extra, each map giving a
 * file path, a duration in milliseconds, a time text and a side. A header label shows the last
 * change of the file named by the "videodate" preference. Each row loads a thumbnail with Glide,
 * shows the seconds of the duration and sits left or right by its "position". Tapping a card opens
 * StatusActivity with lists read back from the "sp" preferences, which StatusFragmentActivity
 * writes, plus the tapped index.
 */
package com.sylabex.statue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class VideosActivity extends AppCompatActivity {
	
	private String videoPath = "";
	private String videoDay = "";
	/**
	 * Day of month of the current time as two digits, compared with videoDay.
	 */
	private String today = "";
	
	private ArrayList<HashMap<String, Object>> videos = new ArrayList<>();
	/**
	 * On each card tap these are cleared and given the tapped item's fields, one entry each; the
	 * intent below takes its lists from preferences.
	 */
	private ArrayList<String> paths = new ArrayList<>();
	private ArrayList<String> durations = new ArrayList<>();
	private ArrayList<String> dates = new ArrayList<>();
	
	private LinearLayout linear1;
	private LinearLayout linear3;
	private ImageView imageview1;
	private CircleImageView circleimageview1;
	private LinearLayout linear2;
	private TextView textview1;
	private TextView textview2;
	private ListView listview1;
	
	private SharedPreferences sp;
	/**
	 * Reused for every tap. Each tap sets the same five extras, so none carry over.
	 */
	private Intent statusIntent = new Intent();
	private Calendar calendar = Calendar.getInstance();
	private Calendar currentTime = Calendar.getInstance();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.videos);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		// Runs after setContentView, so the decor view it changes already exists.
		_full();
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		linear3 = (LinearLayout) findViewById(R.id.linear3);
		imageview1 = (ImageView) findViewById(R.id.imageview1);
		circleimageview1 = (CircleImageView) findViewById(R.id.circleimageview1);
		linear2 = (LinearLayout) findViewById(R.id.linear2);
		textview1 = (TextView) findViewById(R.id.textview1);
		textview2 = (TextView) findViewById(R.id.textview2);
		listview1 = (ListView) findViewById(R.id.listview1);
		sp = getSharedPreferences("sp", Activity.MODE_PRIVATE);
		
		imageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
	}
	
	private void initializeLogic() {
		currentTime = Calendar.getInstance();
		// Only the day of month is kept, so a file changed on the 5th of any month matches a today
		// that is the 5th and is labelled "Today"; any other day gets "Yesterday".
		today = new SimpleDateFormat("dd").format(currentTime.getTime());
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			Window w = getWindow();
			w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			w.setStatusBarColor(0xFF009688);
		}
		// The extra must be a JSON array of maps. The adapter reads "path", "duration", "time" and
		// "position" from each map and throws on a missing key.
		videos = new Gson().fromJson(getIntent().getStringExtra("json"), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
		listview1.setAdapter(new Listview1Adapter(videos));
		((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
		// Rows fill from the bottom, so a short list sits at the bottom edge.
		listview1.setStackFromBottom(true);
		
		videoPath = sp.getString("videodate", "");
		
		// A path with no file gives lastModified 0, so the label shows the epoch time.
		File file1 = new File(videoPath);
		Date lastModDate = new Date(file1.lastModified());
		String s2 = new SimpleDateFormat("hh:mm a").format(lastModDate);
		textview2.setText(s2);
		videoDay = new SimpleDateFormat("dd").format(lastModDate);
		
		if(today.equals(videoDay)) {
			textview2.setText("Today, ".concat(s2));
		}
		else {
			textview2.setText("Yesterday, ".concat(s2));
		}
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	/**
	 * Converts each dp value to pixels with the screen density, so 15 dp at density 2.0 gives 30
	 * px. It then replaces the view's layout params with new wrap-content LinearLayout params,
	 * which drops any size set in XML. Arguments run top, bottom, left, right, but setMargins
	 * takes left, top, right, bottom.
	 */
	public void _setmargin(final View _view, final double _top, final double _bottom, final double _left, final double _right) {
		final int bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)_bottom, getResources().getDisplayMetrics());
		final int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)_left, getResources().getDisplayMetrics());
		final int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)_right, getResources().getDisplayMetrics());
		final int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)_top, getResources().getDisplayMetrics());
		LinearLayout.LayoutParams mm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		mm.setMargins(left, top, right, bottom);
		_view.setLayoutParams(mm);
	}
	
	
	/**
	 * Reformats a date string as day, full month name and year in the default locale. It first
	 * tries a compact pattern with a 'T' between date and time, then a space-separated year, month
	 * and day; if both fail it returns an empty string.
	 */
	public String _h(String date) {
		String outputDateStr = "";
		try {
			Date inputDate = new SimpleDateFormat("yyyyMMdd'T'HHmmss", java.util.Locale.getDefault()).parse(date);
			outputDateStr = new SimpleDateFormat("dd MMMM yyyy", java.util.Locale.getDefault()).format(inputDate);
		} catch (Exception e) {
			try {
				Date inputDate = new SimpleDateFormat("yyyy MM dd", java.util.Locale.getDefault()).parse(date);
				outputDateStr = new SimpleDateFormat("dd MMMM yyyy", java.util.Locale.getDefault()).format(inputDate);
			}catch (Exception e1){
				
			}
		}
		return outputDateStr;
		
	}
	
	public void _full() {
		// From KitKat on, the navigation bar is hidden in sticky immersive mode, so a swipe shows
		// it briefly before it hides again.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				View v = this.getWindow().getDecorView();
				v.setSystemUiVisibility(View.GONE);
			}
			else {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					View v = this.getWindow().getDecorView();
					v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
					//for new api versions.
				}
			}
		}
	}
	
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		// The range is inclusive: with 1 and 6, nextInt(6) gives 0 to 5, and adding 1 gives 1 to
		// 6. If _max is below _min the bound is non-positive and nextInt throws.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		// The sparse array can hold entries set to false, so only true ones are copied, as
		// doubles.
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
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
	 * Holds the given list itself rather than a copy, and item ids are just the positions.
	 */
	public class Listview1Adapter extends BaseAdapter {
		ArrayList<HashMap<String, Object>> _data;
		
		public Listview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public int getCount() {
			return _data.size();
		}
		
		@Override
		public HashMap<String, Object> getItem(int _index) {
			return _data.get(_index);
		}
		
		@Override
		public long getItemId(int _index) {
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			if (_view == null) {
				_view = _inflater.inflate(R.layout.video_message, null);
			}
			
			final LinearLayout linear2 = (LinearLayout) _view.findViewById(R.id.linear2);
			final CardView cardview1 = (CardView) _view.findViewById(R.id.cardview1);
			final LinearLayout linear1 = (LinearLayout) _view.findViewById(R.id.linear1);
			final CardView cardview2 = (CardView) _view.findViewById(R.id.cardview2);
			final LinearLayout linear3 = (LinearLayout) _view.findViewById(R.id.linear3);
			final RelativeLayout linear4 = (RelativeLayout) _view.findViewById(R.id.linear4);
			final ImageView imageview1 = (ImageView) _view.findViewById(R.id.imageview1);
			final ImageView imageview2 = (ImageView) _view.findViewById(R.id.imageview2);
			final TextView textview3 = (TextView) _view.findViewById(R.id.textview3);
			final TextView textview1 = (TextView) _view.findViewById(R.id.textview1);
			
			final Calendar calendar = Calendar.getInstance();
			// The duration may hold a decimal, so it goes through a double before becoming
			// milliseconds. Only the seconds field is shown, after a fixed "0:", so 75,000 ms
			// shows "0:15" and the minute is dropped.
			calendar.setTimeInMillis((long)(Double.parseDouble(_data.get((int)_position).get("duration").toString())));
			textview3.setText("0:".concat(new SimpleDateFormat("ss").format(calendar.getTime())));
			String path = _data.get((int)_position).get("path").toString();
			
			// Loads the file at the path as the preview image, requested at 1280 by 840 pixels.
			Glide.with(VideosActivity.this)
			.load(Uri.fromFile(new File(path)))
			.override(1280, 840)
			.into(imageview1);
			
			textview1.setText(_data.get((int)_position).get("time").toString());
			
			// position may be stored as "1.0", hence the parse as a double before the int cast. 0
			// puts the card on the left on white, and 1 puts it on the right on another colour.
			// With _setmargin's argument order, 17, 17, 15, 50 means top 17, bottom 17, left 15
			// and right 50 dp. Any other value changes nothing, so a recycled row keeps its old
			// look.
			switch ((int)(Double.parseDouble(_data.get((int)_position).get("position").toString()))){
				case 0:
				_setmargin(cardview1, 17, 17, 15, 50);
				linear1.setBackgroundColor(0xFFFFFFFF);
				linear2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				break;
				
				case 1:
				_setmargin(cardview1, 17, 17, 50, 15);
				linear1.setBackgroundColor(0xFFE1FFC7);
				linear2.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				break;
				
				default:
				break;
			}
			
			// An empty listener still makes linear2 clickable, so taps on it do nothing.
			linear2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){}
			});
			
			cardview1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					paths.clear();
					durations.clear();
					dates.clear();
					paths.add(_data.get((int)_position).get("path").toString());
					durations.add(_data.get((int)_position).get("duration").toString());
					dates.add(_data.get((int)_position).get("time").toString());
					// The lists come from the "vpath", "duration" and "vtime" preferences, and
					// "position" is this row's index as a whole-number string. "st" is "false"
					// here, while StatusFragmentActivity sends "true".
					statusIntent.setClass(getApplicationContext(), StatusActivity.class);
					statusIntent.putExtra("json", sp.getString("vpath", ""));
					statusIntent.putExtra("duration", sp.getString("duration", ""));
					statusIntent.putExtra("vdate", sp.getString("vtime", ""));
					statusIntent.putExtra("position", String.valueOf((long)(_position)));
					statusIntent.putExtra("st", "false");
					startActivity(statusIntent);
				}
			});
			
			return _view;
		}
	}
}
