/*
 * Shows a list of photos with a header time taken from a file whose path is kept in preferences.
 * onCreate sets the videos layout, initialize hides the navigation bar and makes the back image
 * finish the screen, and initializeLogic parses the "json" extra with Gson into maps that the
 * adapter reads row by row. A tap on a row opens MainActivity with the stored "ipath" and "itime"
 * lists and the row's index, so those lists must be in the same order as the extra.
 */
package com.sylabex.statue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Lists the photos passed as a JSON array in the "json" extra, in VideosActivity's chat-style
 * rows. Every map needs "path", "time" and "position" values.
 */
public class PhotosActivity extends AppCompatActivity {
	
	private String imagePath = "";
	private String imageDay = "";
	private String today = "";
	
	/**
	 * Replaced wholesale by the parsed extra; Gson reads JSON numbers into these Object maps as
	 * Double, which is why "position" goes through Double further down.
	 */
	private ArrayList<HashMap<String, Object>> images = new ArrayList<>();
	
	private ImageView imageview1;
	private TextView textview1;
	private TextView textview2;
	private ListView listview1;
	
	private SharedPreferences sp;
	private Intent mainIntent = new Intent();
	private Calendar currentTime = Calendar.getInstance();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.videos);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		_full();
		imageview1 = (ImageView) findViewById(R.id.imageview1);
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
		// Only the two-digit day of the month is kept, to be compared with the file's own day
		// below.
		today = new SimpleDateFormat("dd").format(currentTime.getTime());
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			Window w = getWindow();
			w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			w.setStatusBarColor(0xFF009688);
		}
		textview1.setText("Photos");
		// The TypeToken keeps the generic list type at runtime, so Gson builds a list of HashMaps.
		images = new Gson().fromJson(getIntent().getStringExtra("json"), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
		listview1.setAdapter(new Listview1Adapter(images));
		// Stacking from the bottom fills the list upward from its lower edge, as a chat does.
		listview1.setStackFromBottom(true);
		
		// "imagedate" holds a file path; its modification time is the header's label.
		imagePath = sp.getString("imagedate", "");
		Date lastModDate = new Date(new File(imagePath).lastModified());
		// hh with a gives a 12-hour time such as 04:15 PM.
		String s1 = new SimpleDateFormat("hh:mm a").format(lastModDate);
		imageDay = new SimpleDateFormat("dd").format(lastModDate);
		// Any day number other than today's is labelled "Yesterday": a file from the 3rd seen on
		// the 10th reads "Yesterday, 04:15 PM".
		if (today.equals(imageDay)) {
			textview2.setText("Today, ".concat(s1));
		}
		else {
			textview2.setText("Yesterday, ".concat(s1));
		}
	}
	
	/**
	 * Arguments in dp, in the order top, bottom, left, right; the layout params become
	 * wrap_content.
	 */
	public void _setmargin(final View _view, final double _top, final double _bottom, final double _left, final double _right) {
		// Each dp value becomes pixels through the screen density, and the int cast drops the
		// fraction, so 17 dp at density 1.5 gives 25 px.
		final int bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)_bottom, getResources().getDisplayMetrics());
		final int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)_left, getResources().getDisplayMetrics());
		final int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)_right, getResources().getDisplayMetrics());
		final int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)_top, getResources().getDisplayMetrics());
		// These fresh params replace the view's existing ones, so a width, height or weight set in
		// the layout does not survive.
		LinearLayout.LayoutParams mm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mm.setMargins(left, top, right, bottom);
		_view.setLayoutParams(mm);
	}
	
	public void _full() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Sticky immersive mode lets a swipe bring the navigation bar back briefly before it
			// hides again.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
	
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
			// A view passed in is reused as is, so each row's content and look below is set again
			// for every position.
			if (_view == null) {
				_view = _inflater.inflate(R.layout.video_message, null);
			}
			
			final LinearLayout linear2 = (LinearLayout) _view.findViewById(R.id.linear2);
			final CardView cardview1 = (CardView) _view.findViewById(R.id.cardview1);
			final LinearLayout linear1 = (LinearLayout) _view.findViewById(R.id.linear1);
			final ImageView imageview1 = (ImageView) _view.findViewById(R.id.imageview1);
			final ImageView imageview2 = (ImageView) _view.findViewById(R.id.imageview2);
			final TextView textview3 = (TextView) _view.findViewById(R.id.textview3);
			final TextView textview1 = (TextView) _view.findViewById(R.id.textview1);
			
			// A photo has no play mark and no duration.
			imageview2.setVisibility(View.GONE);
			textview3.setVisibility(View.GONE);
			// Glide loads the file off the main thread and caps the decoded size at 1280 by 840
			// pixels, keeping each row's memory bounded.
			Glide.with(PhotosActivity.this)
			.load(Uri.fromFile(new File(_data.get((int)_position).get("path").toString())))
			.override(1280, 840)
			.into(imageview1);
			textview1.setText(_data.get((int)_position).get("time").toString());
			
			// 0 gives a white, left-aligned row; 1 a green, right-aligned row.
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
			
			// The row's index is sent into the "ipath" list that StatusFragmentActivity sorted the
			// same way, with the times from "itime".
			cardview1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					// The single mainIntent field is shared by all rows; all four extras are
					// overwritten on each tap, so none is left from an earlier row.
					mainIntent.setClass(getApplicationContext(), MainActivity.class);
					mainIntent.putExtra("json", sp.getString("ipath", ""));
					mainIntent.putExtra("idate", sp.getString("itime", ""));
					// The index goes as a decimal string, not an int extra: "3" for the fourth
					// row.
					mainIntent.putExtra("position", String.valueOf((long)(_position)));
					mainIntent.putExtra("st", "false");
					startActivity(mainIntent);
				}
			});
			
			return _view;
		}
	}
}
