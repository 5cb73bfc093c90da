/*
 * Reads two JSON lists of maps from the "sp" preferences, "image" and "video", sorts each by its
 * numeric "date", and copies their path, duration and time fields into parallel string lists. It
 * then shows one row per list, with a ring split into one portion per item and a label built from
 * the newest item's file time. onCreateView must run initialize before initializeLogic, because
 * the latter uses the views and preferences bound there. The copied lists are also written back to
 * preferences under new keys, and a tap on either row sends them as JSON extras to another
 * activity.
 */
package com.sylabex.statue;

import android.app.Activity;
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
	
	/**
	 * Read cursors for the two loops in initializeLogic. They are reset to zero there and equal
	 * the loop counter on every pass.
	 */
	private double imageIndex = 0;
	private double videoIndex = 0;
	private String imagePath = "";
	private String videoPath = "";
	private String imageDay = "";
	private String videoDay = "";
	/**
	 * Milliseconds from the image file's and the video file's last change to now, set only when
	 * that file's date is today.
	 */
	private double time = 0;
	private double time1 = 0;
	/**
	 * Video paths in ascending "date" order. duration and vdate hold the matching entries at the
	 * same index, as ipath and idate do for images.
	 */
	private ArrayList<String> path = new ArrayList<>();
	private ArrayList<String> duration = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> videos = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> images = new ArrayList<>();
	private ArrayList<String> ipath = new ArrayList<>();
	private ArrayList<String> vdate = new ArrayList<>();
	private ArrayList<String> idate = new ArrayList<>();
	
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
	private Intent fintent = new Intent();
	/**
	 * One Intent serves both rows, so extras put by an earlier tap stay on it unless the next tap
	 * sets the same key.
	 */
	private Intent intent = new Intent();
	private Calendar currentTime = Calendar.getInstance();
	private Calendar dayCalendar = Calendar.getInstance();
	
	@Override
	@NonNull
	public View onCreateView(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _container, @Nullable Bundle _savedInstanceState) {
		View _view = _inflater.inflate(R.layout.status_fragment, _container, false);
		initialize(_savedInstanceState, _view);
		initializeLogic();
		return _view;
	}
	
	private void initialize(Bundle _savedInstanceState, View _view) {
		linear4 = (LinearLayout) _view.findViewById(R.id.linear4);
		linear1 = (LinearLayout) _view.findViewById(R.id.linear1);
		linear8 = (LinearLayout) _view.findViewById(R.id.linear8);
		linear5 = (LinearLayout) _view.findViewById(R.id.linear5);
		linear9 = (RelativeLayout) _view.findViewById(R.id.linear9);
		linear2 = (LinearLayout) _view.findViewById(R.id.linear2);
		circleimageview1 = (CircleImageView) _view.findViewById(R.id.circleimageview1);
		status1 = (CircularStatusView) _view.findViewById(R.id.status1);
		linear3 = (LinearLayout) _view.findViewById(R.id.linear3);
		indicater1 = (TextView) _view.findViewById(R.id.indicater1);
		textview3 = (TextView) _view.findViewById(R.id.textview3);
		linear12 = (RelativeLayout) _view.findViewById(R.id.linear12);
		linear6 = (LinearLayout) _view.findViewById(R.id.linear6);
		circleimageview3 = (CircleImageView) _view.findViewById(R.id.circleimageview3);
		status2 = (CircularStatusView) _view.findViewById(R.id.status2);
		linear7 = (LinearLayout) _view.findViewById(R.id.linear7);
		indicqteer2 = (TextView) _view.findViewById(R.id.indicqteer2);
		textview6 = (TextView) _view.findViewById(R.id.textview6);
		// VideosActivity opens the same preference file name and reads the "vpath", "duration" and
		// "vtime" keys written below.
		sp = getContext().getSharedPreferences("sp", Activity.MODE_PRIVATE);
		
		// The image row. Here "json" carries the image paths and "vp" the video paths, the reverse
		// of the video row below.
		linear1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				intent.setClass(getContext(), MainActivity.class);
				intent.putExtra("json", new Gson().toJson(ipath));
				intent.putExtra("vp", new Gson().toJson(path));
				intent.putExtra("vd", new Gson().toJson(duration));
				intent.putExtra("vdate", new Gson().toJson(vdate));
				intent.putExtra("idate", new Gson().toJson(idate));
				intent.putExtra("st", "true");
				startActivity(intent);
			}
		});
		
		// The video row opens StatusActivity with video paths, durations and times plus the image
		// lists, with "st" set to "true"; VideosActivity opens the same activity with "false".
		linear5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				intent.setClass(getContext(), StatusActivity.class);
				intent.putExtra("json", new Gson().toJson(path));
				intent.putExtra("duration", new Gson().toJson(duration));
				intent.putExtra("vp", new Gson().toJson(ipath));
				intent.putExtra("idate", new Gson().toJson(idate));
				intent.putExtra("vdate", new Gson().toJson(vdate));
				intent.putExtra("st", "true");
				startActivity(intent);
			}
		});
	}
	private void initializeLogic() {
		try {
			// Everything in this try depends on the "video" and "image" JSON arrays in prefs. If
			// either is absent or malformed, or an entry lacks a key, the exception is caught
			// below and both rows are hidden. An empty list hides its own row only.
			path.clear(); duration.clear(); vdate.clear(); ipath.clear(); idate.clear();
			videoIndex = 0;
			imageIndex = 0;
			videos = new Gson().fromJson(sp.getString("video", ""), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
			images = new Gson().fromJson(sp.getString("image", ""), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
			// Each map needs a "date" that parses as a long. After the ascending sort, the last
			// element is the newest, which is what imagePath and videoPath below rely on.
			_SortMap(videos, "date", true, true);
			_SortMap(images, "date", true, true);
			// status2 belongs to the video row and status1 to the image row; an empty list gives a
			// count of zero.
			status2.setPortionsCount((int)(videos.size()));
			status1.setPortionsCount((int)(images.size()));
			for(int i = 0; i < videos.size(); i++) {
				path.add(videos.get((int)(videoIndex)).get("path").toString());
				duration.add(videos.get((int)(videoIndex)).get("duration").toString());
				vdate.add(videos.get((int)(videoIndex)).get("time").toString());
				videoIndex++;
				// Each pass rewrites the keys with the list so far, and commit writes
				// synchronously, so after the loop they hold the full list. With no videos the
				// loop is skipped and earlier stored values stay.
				sp.edit().putString("vpath", new Gson().toJson(path)).commit();
				sp.edit().putString("duration", new Gson().toJson(duration)).commit();
				sp.edit().putString("vtime", new Gson().toJson(vdate)).commit();
			}
			for(int i = 0; i < images.size(); i++) {
				ipath.add(images.get((int)(imageIndex)).get("path").toString());
				idate.add(images.get((int)(imageIndex)).get("time").toString());
				imageIndex++;
				// Same pattern for images under "ipath" and "itime"; no duration is kept for
				// images.
				sp.edit().putString("ipath", new Gson().toJson(ipath)).commit();
				sp.edit().putString("itime", new Gson().toJson(idate)).commit();
			}
			
			// An empty list gives "" as its path, and its row is hidden below.
			imagePath = images.size() > 0 ? images.get(((int)(images.size() - 1))).get("path").toString() : "";
			videoPath = videos.size() > 0 ? videos.get(((int)(videos.size() - 1))).get("path").toString() : "";
			// For a path with no file, lastModified returns 0, so the date falls on the epoch and
			// the label takes the "Yesterday, " branch.
			File file = new File(imagePath);
			Date lastModDate = new Date(file.lastModified());
			// Twelve-hour clock with a marker in the default locale, so 14:05 shows as "02:05 PM".
			String s1 = new SimpleDateFormat("hh:mm a").format(lastModDate);
			indicater1.setText(s1);
			
			File file1 = new File(videoPath);
			Date lastModDate1 = new Date(file1.lastModified());
			String s2 = new SimpleDateFormat("hh:mm a").format(lastModDate1);
			indicqteer2.setText(s2);
			
			// The whole date is compared. A file from any other day is labelled "Yesterday".
			imageDay = new SimpleDateFormat("yyyyMMdd").format(lastModDate);
			videoDay = new SimpleDateFormat("yyyyMMdd").format(lastModDate1);
			
			long date3 = lastModDate.getTime();
			long date4 = lastModDate1.getTime();
			
			// Refreshed here so both rows compare against the same instant.
			currentTime = Calendar.getInstance();
			
			if(new SimpleDateFormat("yyyyMMdd").format(currentTime.getTime()).equals(imageDay)) {
				// time is a double, so the minute division is fractional. For example, 45,000 ms
				// shows "45 seconds ago", and 125,000 ms gives 2.08, truncated to "2 minutes ago".
				// At an hour or more, the "hh:mm a" text set above stays.
				time = currentTime.getTimeInMillis() - date3;
				if(time < 60000) {
					indicater1.setText(String.valueOf((long)(time / 1000)).concat(" seconds ago"));
				}
				else {
					if(time < 3600000) {
						indicater1.setText(String.valueOf((long)(time / 60000)).concat(" minutes ago"));
					}
				}
			}
			else {
				indicater1.setText("Yesterday, ".concat(s1));
			}
			// Same rules as the image row, using time1 and the video label.
			if(new SimpleDateFormat("yyyyMMdd").format(currentTime.getTime()).equals(videoDay)) {
				time1 = currentTime.getTimeInMillis() - date4;
				if(time1 < 60000) {
					indicqteer2.setText(String.valueOf((long)(time1 / 1000)).concat(" seconds ago"));
				}
				else {
					if(time1 < 3600000) {
						indicqteer2.setText(String.valueOf((long)(time1 / 60000)).concat(" minutes ago"));
					}
				}
			}
			else {
				indicqteer2.setText("Yesterday, ".concat(s2));
			}
			// These lines only hide; a non-empty list leaves the row's visibility as it was.
			if (images.size() == 0) linear1.setVisibility(View.GONE);
			if (videos.size() == 0) linear5.setVisibility(View.GONE);
		}catch (Exception e){				
			linear1.setVisibility(View.GONE);
			linear5.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		// Only passes the result on; no request is handled here.
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	/**
	 * Sorts the list in place with Collections.sort, which is stable, so maps with equal keys keep
	 * their order. With _isNumber, each key's toString must be a plain integer such as
	 * "1700000000000"; text like "1.7E12" or a missing key throws, which initializeLogic catches.
	 * Otherwise the strings compare by character, so "10" sorts before "9".
	 */
	public void _SortMap(final ArrayList<HashMap<String, Object>> _data, final String _key, final boolean _isNumber, final boolean _Ascending) {
		Collections.sort(_data, new Comparator<HashMap<String, Object>>(){
				@Override
				public int compare(HashMap<String, Object> _compareMap1, HashMap<String, Object> _compareMap2)
				{
					// Starts at -1, but every branch below overwrites it.
					int _result = -1;
					if(_isNumber) {
						long _cmpVal1 = Long.parseLong(_compareMap1.get(_key).toString());
						long _cmpVal2 = Long.parseLong(_compareMap2.get(_key).toString());
						if (_Ascending) {
							if(_cmpVal1 < _cmpVal2) { _result = -1; }
							else { if(_cmpVal1 > _cmpVal2) { _result = 1; } else { _result = 0; } };
						}
						else {
							// Descending just inverts the signs; equal values still give 0.
							if(_cmpVal1 > _cmpVal2) { _result = -1; }
							else { if(_cmpVal1 < _cmpVal2) { _result = 1; } else { _result = 0; } };
						}
					}
					else {
						if (_Ascending) {
							_result = _compareMap1.get(_key).toString().compareTo(_compareMap2.get(_key).toString());
						}
						else {
							// Descending swaps the operands instead of negating the result.
							_result = _compareMap2.get(_key).toString().compareTo(_compareMap1.get(_key).toString());
								}
							}
					return _result;
						}
					});
				}
	
	/**
	 * Sets a background that fills with _focus, rounds corners by _round pixels and draws a
	 * _stroke-pixel border, wrapped in an unmasked ripple drawn in _pressed. Colours go through
	 * Color.parseColor, which throws on an unknown format.
	 */
	public void _rippleRoundStroke(final View _view, final String _focus, final String _pressed, final double _round, final double _stroke, final String _strokeColor) {
		android.graphics.drawable.GradientDrawable GG = new android.graphics.drawable.GradientDrawable();
		GG.setColor(Color.parseColor(_focus));
		GG.setCornerRadius((float)_round);
		// The stroke colour gets exactly one leading "#", so "FF0000" and "#FF0000" both become
		// "#FF0000". The width is truncated to whole pixels, so 2.7 becomes 2.
		GG.setStroke((int) _stroke, Color.parseColor("#" + _strokeColor.replace("#", "")));
		// The ColorStateList has one empty state set, so the ripple colour applies in every state.
		_view.setBackground(new android.graphics.drawable.RippleDrawable(new android.content.res.ColorStateList(new int[][]{new int[]{}}, new int[]{ Color.parseColor(_pressed)}), GG, null));
	}
	
	
}
