/*
 * Shows the time of the latest saved image and video and opens their full lists. When the view is
 * created, initialize binds the views and the preferences file "sp", then initializeLogic sets the
 * title fonts and reads the "image" and "video" JSON lists from those preferences. It sorts each
 * list by its numeric "date" and shows the "time" of the entry with the largest date. The two
 * click handlers serialize the same list fields at click time, so they pass whatever
 * initializeLogic left in them to PhotosActivity or VideosActivity.
 */
package com.sylabex.statue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ChatFragmentActivity extends Fragment {
	
	private Timer _timer = new Timer();
	
	private LinearLayout linear4;
	private LinearLayout linear1;
	private LinearLayout linear8;
	private LinearLayout linear5;
	private CircleImageView circleimageview1;
	private LinearLayout linear2;
	private LinearLayout linear3;
	private TextView indicater1;
	private TextView textview3;
	private TextView textview4;
	private CircleImageView circleimageview2;
	private LinearLayout linear6;
	private LinearLayout linear7;
	private TextView indicqteer2;
	private TextView textview6;
	private TextView textview7;
	
	/**
	 * Opened in initialize and read in initializeLogic, so initialize must run first.
	 */
	private SharedPreferences sp;

	private boolean flag = false;
	private boolean flag2 = false;
	private String imageDate = "";
	private String videoDate = "";
	private String hourValue = "";
	private String hourValue1 = "";
	private double total = 0;
	private double amount = 0;
	private double amount2 = 0;
	private String today = "";
	private String yesterday = "";
	private String toText = "";
	private String yesText = "";
	private String tooText = "";
	private String yessText = "";
	/**
	 * Replaced by the parsed preference lists in initializeLogic; if the video parse throws, both
	 * lists stay as these empty ones.
	 */
	private ArrayList<HashMap<String, Object>> videos = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> images = new ArrayList<>();
	private ArrayList<String> imagePaths = new ArrayList<>();
	private ArrayList<String> durations = new ArrayList<>();
	private ArrayList<String> ipaths = new ArrayList<>();
	/**
	 * Shared by both click handlers; each click resets the target class and overwrites the same
	 * "json" extra, so one handler's data does not carry into the other.
	 */
	private Intent launchIntent = new Intent();

	private Calendar calendar = Calendar.getInstance();
	
	private TimerTask task1;
	private TimerTask task2;
	private TimerTask task3;
	private TimerTask task4;
	private TimerTask task5;
	private TimerTask task6;
	
	@Override
	@NonNull
	public View onCreateView(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _container, @Nullable Bundle _savedInstanceState) {
		View _view = _inflater.inflate(R.layout.chat_fragment, _container, false);
		// initializeLogic uses the text views and the preferences object bound here, so this order
		// is required.
		initialize(_savedInstanceState, _view);
		initializeLogic();
		return _view;
	}
	
	private void initialize(Bundle _savedInstanceState, View _view) {
		linear4 = (LinearLayout) _view.findViewById(R.id.linear4);
		linear1 = (LinearLayout) _view.findViewById(R.id.linear1);
		linear8 = (LinearLayout) _view.findViewById(R.id.linear8);
		linear5 = (LinearLayout) _view.findViewById(R.id.linear5);
		circleimageview1 = (CircleImageView) _view.findViewById(R.id.circleimageview1);
		linear2 = (LinearLayout) _view.findViewById(R.id.linear2);
		linear3 = (LinearLayout) _view.findViewById(R.id.linear3);
		indicater1 = (TextView) _view.findViewById(R.id.indicater1);
		textview3 = (TextView) _view.findViewById(R.id.textview3);
		textview4 = (TextView) _view.findViewById(R.id.textview4);
		circleimageview2 = (CircleImageView) _view.findViewById(R.id.circleimageview2);
		linear6 = (LinearLayout) _view.findViewById(R.id.linear6);
		linear7 = (LinearLayout) _view.findViewById(R.id.linear7);
		indicqteer2 = (TextView) _view.findViewById(R.id.indicqteer2);
		textview6 = (TextView) _view.findViewById(R.id.textview6);
		textview7 = (TextView) _view.findViewById(R.id.textview7);
		sp = getContext().getSharedPreferences("sp", Activity.MODE_PRIVATE);
		
		linear1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				launchIntent.setClass(getContext(), PhotosActivity.class);
				// Serialized at click time, so the list sent is the one sorted by initializeLogic,
				// with its newest entry last.
				launchIntent.putExtra("json", new Gson().toJson(images));
				startActivity(launchIntent);
			}
		});
		
		linear5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				launchIntent.setClass(getContext(), VideosActivity.class);
				launchIntent.putExtra("json", new Gson().toJson(videos));
				startActivity(launchIntent);
			}
		});
	}
	
	private void initializeLogic() {
		// The same asset font is applied in bold to the four title views; Typeface.createFromAsset
		// throws if the asset is missing, and these lines sit outside the try below.
		Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/robotomedium.ttf");indicater1.setTypeface(typeface, Typeface.BOLD);
		Typeface typeface1 = Typeface.createFromAsset(getContext().getAssets(), "fonts/robotomedium.ttf");textview3.setTypeface(typeface1, Typeface.BOLD);
		Typeface typeface2 = Typeface.createFromAsset(getContext().getAssets(), "fonts/robotomedium.ttf");indicqteer2.setTypeface(typeface2, Typeface.BOLD);
		Typeface typeface3 = Typeface.createFromAsset(getContext().getAssets(), "fonts/robotomedium.ttf");textview6.setTypeface(typeface3, Typeface.BOLD);
		// Any failure below is swallowed and skips the remaining steps. A key that holds nothing
		// yet reads as an empty JSON array.
		try {
			imageDate = sp.getString("imagedate", "");
			videoDate = sp.getString("videodate", "");
			// Each JSON object becomes a map of its fields; the sort below needs every map to have
			// a "date" whose text parses as a whole number.
			videos =  new Gson().fromJson(sp.getString("video", "[]"), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
			images = new Gson().fromJson(sp.getString("image", "[]"), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
			// Ascending numeric order puts the largest date last, which is why the display reads
			// the final element. For example, dates 5 and 9 sort as [5, 9], so the time stored
			// with 9 is shown.
			_SortMap(videos, "date", true, true);
			_SortMap(images, "date", true, true);
			// An empty list keeps its layout text; the other time is still shown.
			if (images.size() > 0) textview4.setText(images.get((int)(images.size() - 1)).get("time").toString());
			if (videos.size() > 0) textview7.setText(videos.get((int)(videos.size()- 1)).get("time").toString());
		} catch(Exception e) {}
	}

	@Override
	public void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}

	// Sorts the list of maps by the given key, either as whole numbers or as text.
	public void _SortMap(ArrayList<HashMap<String, Object>> _listVar, final String _key, final boolean _isNum, final boolean _Ascending)
	{
		// Collections.sort is stable, so maps with equal keys keep their stored order.
		Collections.sort(_listVar, new Comparator<HashMap<String, Object>>(){
			@Override
			public int compare(HashMap<String, Object> _compareMap1, HashMap<String, Object> _compareMap2)
			{
				// Numeric mode: ascending with _Ascending, descending without it. A missing key or
				// non-numeric text throws here.
				int _result = -1;
				if (_isNum) {
					long _sortId1 = Long.parseLong(_compareMap1.get(_key).toString());
					long _sortId2 = Long.parseLong(_compareMap2.get(_key).toString());
					if (_Ascending) {
						// Worked case: 9 vs 5 returns 1, 5 vs 9 keeps the initial -1, and 5 vs 5
						// returns 0, so smaller numbers come first.
						if ( _sortId1 >= _sortId2){
							_result = _sortId1 > _sortId2 ? 1 : 0;
						}
					}
					else {
						// Mirror of the ascending case: 5 vs 9 returns 1 and 9 vs 5 returns -1, so
						// larger numbers come first.
						if ( _sortId1 <= _sortId2){
							_result = _sortId1 < _sortId2 ? 1 : 0;
						}
					}
				}
				else {
					if (_Ascending) {
						// Text mode with _Ascending true keeps String.compareTo's natural order;
						// false swaps the operands.
						_result = _compareMap1.get(_key).toString().compareTo(_compareMap2.get(_key).toString());
					}
					else {
						_result = _compareMap2.get(_key).toString().compareTo(_compareMap1.get(_key).toString());
					}
				}
				return _result;
			}});
	}
}
