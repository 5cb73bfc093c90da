/*
 * Builds the status list screen from two JSON arrays of maps stored under "video" and "image" in
 * the "sp" preferences. initializeLogic sorts each array by its "date" value, oldest first, copies
 * the video paths with their durations and the image paths into flat lists, and sets one circle
 * segment per entry. Each row is labelled with the modification time of its last entry's file,
 * shown as seconds or minutes ago, a clock time, or "Yesterday". The click handlers send those
 * lists on as Gson JSON: the image row opens MainActivity and the video row opens StatusActivity,
 * both through one shared Intent. initialize must run before initializeLogic, which reads sp and
 * the views it finds.
 */
package com.my.newproject17;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylabex.statue.*;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.devlomi.circularstatusview.CircularStatusView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class StatusFragmentActivity extends Fragment {
	
	private double imageIndex = 0;
	private double videoIndex = 0;
	private String imagePath = "";
	private String videoPath = "";
	private String imageDay = "";
	private String videoDay = "";
	/**
	 * Milliseconds from the image file's and the video file's last change to now; as doubles,
	 * division keeps fractions until the cast to long.
	 */
	private double time = 0;
	private double time1 = 0;
	
	/**
	 * path and duration are parallel lists for the sorted video entries, and ipath holds the
	 * sorted image paths; each is rebuilt on every initializeLogic call.
	 */
	private ArrayList<String> path = new ArrayList<>();
	private ArrayList<String> duration = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> videos = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> images = new ArrayList<>();
	private ArrayList<String> ipath = new ArrayList<>();
	
	private Intent fintent = new Intent();
	/**
	 * One Intent serves both rows, so extras put by one click stay on it for the next, and keys
	 * written by both handlers are overwritten.
	 */
	private Intent intent = new Intent();
	private Calendar currentTime = Calendar.getInstance();
	private Calendar calendar = Calendar.getInstance();
	
	private LinearLayout linear4;
	private LinearLayout linear1;
	private LinearLayout linear8;
	private LinearLayout linear5;
	private RelativeLayout linear9;
	private LinearLayout linear2;
	private CircleImageView circleimageview1;
	private CircularStatusView status1;
	private LinearLayout linear3;
	private TextView indicater1;
	private TextView textview3;
	private RelativeLayout linear12;
	private LinearLayout linear6;
	private CircleImageView circleimageview3;
	private CircularStatusView status2;
	private LinearLayout linear7;
	private TextView indicqteer2;
	private TextView textview6;
	
	private SharedPreferences sp;
	
	@Override
	@NonNull
	public View onCreateView(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _container, @Nullable Bundle _savedInstanceState) {
		View _view = _inflater.inflate(R.layout.status_fragment, _container, false);
		initialize(_savedInstanceState, _view);
		initializeLogic();
		return _view;
	}
	
	private void initialize(Bundle _savedInstanceState, View _view) {
		linear4 = _view.findViewById(R.id.linear4);
		linear1 = _view.findViewById(R.id.linear1);
		linear8 = _view.findViewById(R.id.linear8);
		linear5 = _view.findViewById(R.id.linear5);
		linear9 = _view.findViewById(R.id.linear9);
		linear2 = _view.findViewById(R.id.linear2);
		circleimageview1 = _view.findViewById(R.id.circleimageview1);
		status1 = _view.findViewById(R.id.status1);
		linear3 = _view.findViewById(R.id.linear3);
		indicater1 = _view.findViewById(R.id.indicater1);
		textview3 = _view.findViewById(R.id.textview3);
		linear12 = _view.findViewById(R.id.linear12);
		linear6 = _view.findViewById(R.id.linear6);
		circleimageview3 = _view.findViewById(R.id.circleimageview3);
		status2 = _view.findViewById(R.id.status2);
		linear7 = _view.findViewById(R.id.linear7);
		indicqteer2 = _view.findViewById(R.id.indicqteer2);
		textview6 = _view.findViewById(R.id.textview6);
		// A private preferences file named "sp"; initializeLogic reads its "video" and "image"
		// keys.
		sp = getContext().getSharedPreferences("sp", android.app.Activity.MODE_PRIVATE);
		
		linear1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					intent.setClass(getContext(), MainActivity.class);
					// MainActivity gets image paths under "json", video paths under "vp" and
					// durations under "vd", the same keys StatusActivity's back button sends.
					intent.putExtra("json", new Gson().toJson(ipath));
					intent.putExtra("vp", new Gson().toJson(path));
					intent.putExtra("vd", new Gson().toJson(duration));
					intent.putExtra("st", "true");
					startActivity(intent);
				}
			});
		
		linear5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					intent.setClass(getContext(), StatusActivity.class);
					// These keys match what StatusActivity.onCreate reads: "json" as the video URI
					// list and "duration" as the matching durations, with "st" enabling its
					// back-to-MainActivity path.
					intent.putExtra("json", new Gson().toJson(path));
					intent.putExtra("duration", new Gson().toJson(duration));
					intent.putExtra("st", "true");
					startActivity(intent);
				}
			});
	}
	
	private void initializeLogic() {
		// A key that holds nothing yet reads as an empty JSON array.
		videos = new Gson().fromJson(sp.getString("video", "[]"), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
		images = new Gson().fromJson(sp.getString("image", "[]"), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
		// With the numeric mode, "date" must parse as a long, or Long.valueOf throws. The sort
		// leaves the newest entry last.
		_SortMap(videos, "date", true, true);
		_SortMap(images, "date", true, true);
		// One segment per stored entry, so an empty list gives zero segments.
		status2.setPortionsCount(videos.size());
		status1.setPortionsCount(images.size());
		
		// videoIndex moves in step with i, so duration.get(k) belongs to path.get(k). The lists
		// start again on each call.
		path.clear(); duration.clear(); ipath.clear();
		videoIndex = 0;
		imageIndex = 0;
		for(int i = 0; i < videos.size(); i++) {
			// Each video map needs "path" and "duration". Gson reads a JSON number stored in
			// Object as a Double, so an unquoted 15000 would become "15000.0", which
			// StatusActivity cannot parse as a long; durations must be stored as digit strings.
			path.add(videos.get((int)videoIndex).get("path").toString());
			duration.add(videos.get((int)videoIndex).get("duration").toString());
			videoIndex++;
		}
		
		for(int i = 0; i < images.size(); i++) {
			ipath.add(images.get((int)imageIndex).get("path").toString());
			imageIndex++;
		}
		
		// The label uses the last entry of each list; an empty list gives "" and its row is
		// hidden. Its time comes from the file's lastModified, not from the "date" value.
		imagePath = images.size() > 0 ? images.get(images.size()-1).get("path").toString() : "";
		videoPath = videos.size() > 0 ? videos.get(videos.size()-1).get("path").toString() : "";
		if (images.size() == 0) linear1.setVisibility(View.GONE);
		if (videos.size() == 0) linear5.setVisibility(View.GONE);
		// For an empty path, lastModified returns 0, so the label would show the epoch time, but
		// that row is already hidden.
		File file1 = new File(imagePath);
		Date lastModDate = new Date(file1.lastModified());
		// hh is the 12-hour clock with an AM/PM marker, so 14:05 shows as "02:05 PM".
		String dateFormat = new SimpleDateFormat("hh:mm a").format(lastModDate);
		indicater1.setText(dateFormat);
		File file2 = new File(videoPath);
		Date lastModDate2 = new Date(file2.lastModified());
		String dateFormat2 = new SimpleDateFormat("hh:mm a").format(lastModDate2);
		indicqteer2.setText(dateFormat2);
		// The yyyyMMdd strings are used only for the same-day test below.
		imageDay = new SimpleDateFormat("yyyyMMdd").format(lastModDate);
		videoDay = new SimpleDateFormat("yyyyMMdd").format(lastModDate2);
		
		long milliseconds = lastModDate.getTime();
		long milliseconds2 = lastModDate2.getTime();
		currentTime = Calendar.getInstance();
		
		// The whole date is compared. Any other day is labelled "Yesterday". On the same day,
		// anything an hour or older keeps the "hh:mm a" text.
		if ((new SimpleDateFormat("yyyyMMdd").format(currentTime.getTime())).equals(imageDay)) {
			// A file changed at 10:00:00 and seen at 10:30:00 gives 1,800,000 ms, which takes the
			// second branch and shows "30 minutes ago".
			time = (currentTime.getTimeInMillis() - milliseconds);
			if (time < 60000) {
				indicater1.setText(String.valueOf((long)(time / 1000)).concat(" seconds ago"));
			}
			else
				if (time < 3600000) {
					// time is a double, so 90,000 ms gives 1.5, which is cut to "1 minutes ago".
					// 45,500 ms gives "45 seconds ago".
					indicater1.setText(String.valueOf((long)(time / 60000)).concat(" minutes ago"));
				}
		}
		else {
			indicater1.setText("Yesterday, ".concat(dateFormat));
		}
		
		if ((new SimpleDateFormat("yyyyMMdd").format(currentTime.getTime())).equals(videoDay)) {
			// Same rules as the image label, applied to the newest video file.
			time1 = (currentTime.getTimeInMillis() - milliseconds2);
			if (time1 < 60000) {
				indicqteer2.setText(String.valueOf((long)(time1 / 1000)).concat(" seconds ago"));
			}
			else
				if (time1 < 3600000) {
					indicqteer2.setText(String.valueOf((long)(time1 / 60000)).concat(" minutes ago"));
				}
		}
		else {
			indicqteer2.setText("Yesterday, ".concat(dateFormat2));
		}
	}
	
	@Override
	public void onActivityResult (int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	/**
	 * Sorts _list in place with Collections.sort, which is stable, so entries with equal keys keep
	 * their stored order.
	 */
	public void _SortMap(final ArrayList<HashMap<String, Object>> _list, final String _key, final boolean _isNumber, final boolean _Ascending) {
		Collections.sort(_list, new Comparator<HashMap<String, Object>>() {
			@Override
			public int compare(HashMap<String, Object> _compareMap1, HashMap<String, Object> _compareMap2) {
				// In numeric mode this returns -1, 0 or 1. In string mode it uses
				// String.compareTo, with the order swapped for descending.
				int _result = -1;
				if (_isNumber) {
					long _num1 = Long.valueOf(_compareMap1.get(_key).toString());
					long _num2 = Long.valueOf(_compareMap2.get(_key).toString());
					if (_Ascending) {
						// Ascending: greater gives 1, equal gives 0, and the initial -1 stays for
						// smaller; dates 300, 100, 200 end as 100, 200, 300.
						if (_num1 >= _num2) {
							_result = _num1 > _num2 ? 1 : 0;
							
						}
					}
					else {
						// Descending mirrors this: smaller gives 1, so larger values sort first.
						if (_num1 <= _num2) {
							_result = _num1 < _num2 ? 1 : 0;
							
						}
					}
				}
				else {
					if (_Ascending) {
						_result = _compareMap1.get(_key).toString().compareTo(_compareMap2.get(_key).toString());
					}
					else {
						_result = _compareMap2.get(_key).toString().compareTo(_compareMap1.get(_key).toString());
					}
				}
				return _result;
			}
		});
	}
	
	
	/**
	 * Sets _view's background to a ripple over a rounded, stroked shape: _focus fills it, _pressed
	 * is the ripple color, _round is the corner radius in pixels and _stroke is the stroke width
	 * cut to an int.
	 */
	public void _rippleRoundStroke(final View _view, final String _focus, final String _pressed, final double _round, final double _stroke, final String _strokeColor) {
		android.graphics.drawable.GradientDrawable GG = new android.graphics.drawable.GradientDrawable();
		GG.setColor(Color.parseColor(_focus));
		GG.setCornerRadius((float)_round);
		GG.setStroke((int) _stroke,
		Color.parseColor("#"+_strokeColor.replace("#", "")));
		// A ColorStateList with one empty state set matches every state, so the ripple always uses
		// _pressed.
		android.graphics.drawable.RippleDrawable RE = new android.graphics.drawable.RippleDrawable(new android.content.res.ColorStateList(new int[][]{new int[]{}}, new int[]{Color.parseColor(_pressed)}), GG, null);
		_view.setBackground(RE);
	}
}
