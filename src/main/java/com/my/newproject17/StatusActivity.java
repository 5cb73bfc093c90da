/*
 * Plays a sequence of videos as timed stories. onCreate reads a JSON list of video URIs and a
 * matching JSON list of per-story durations from the launching intent, starts the first video, and
 * hands the durations to a StoriesProgressView. The progress view's onNext and onPrev callbacks
 * move the shared position index and switch the VideoView to that URI. The back and next buttons
 * drive the progress view with reverse and skip rather than touching the video directly. Touching
 * the container pauses both the bar and the video, and the save button copies the current video
 * into a Statue/Videos folder on external storage.
 */
package com.my.newproject17;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.sylabex.statue.*;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;

import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import jp.shts.android.storiesprogressview.StoriesProgressView;

public class StatusActivity extends AppCompatActivity implements StoriesProgressView.StoriesListener  {
	
	/**
	 * Filled in onCreate from the "duration" extra, one entry per video in the same order; for
	 * ["5000","8000"] it holds {5000, 8000}.
	 */
	private long[] durations;
	/**
	 * Index into video of the story now playing; onNext and onPrev change it as the progress bar
	 * moves, and the button handlers and the save action read it.
	 */
	private int position = 0;
	private int stopPosition = 0;
	private double y = 0;
	private double h = 0;
	/**
	 * These three extras are kept only to be passed back out when the back button leaves the first
	 * story while status is set.
	 */
	private String vpExtra = "";
	private String jsonExtra = "";
	private String durationExtra = "";
	/**
	 * True only when the launching intent carried "st" equal to "true"; decides whether back at
	 * the first story opens MainActivity.
	 */
	private boolean status = false;
	
	private ArrayList<String> s = new ArrayList<>();
	private ArrayList<String> video = new ArrayList<>();
	private ArrayList<String> dur = new ArrayList<>();
	
	/**
	 * One Intent reused for the MainActivity launch from the back button.
	 */
	private Intent launchIntent = new Intent();
	
	private LinearLayout linear2;
	private RelativeLayout linear3;
	private LinearLayout container;
	private LinearLayout linear4;
	private LinearLayout linear7;
	private VideoView videoview1;
	private LinearLayout back;
	private LinearLayout linear6;
	private LinearLayout next;
	private StoriesProgressView linear1;
	private LinearLayout linear8;
	private LinearLayout linear10;
	private LinearLayout linear11;
	private ImageView imageview2;
	private CircleImageView circleimageview1;
	private LinearLayout linear9;
	private ImageView imageview3;
	private TextView textview2;
	private TextView textview1;
	private MaterialButton textview4;
	
	/**
	 * Null until the permission branch of onCreate runs, which is why onResume, onPause and
	 * onDestroy check it first.
	 */
	private StoriesProgressView storiesProgressView;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.status);
		initialize(_savedInstanceState);
		// checkSelfPermission returns PERMISSION_DENIED when a permission is not held, so
		// setup runs only if both storage permissions are granted. Otherwise it asks for them with
		// request code 1000.
		if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) && (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED)) {
			initializeLogic();
			videoview1.requestFocus();
			// Both extras are JSON arrays of strings as written with Gson by the sending screen;
			// "json" holds the video URIs.
			video = new Gson().fromJson(getIntent().getStringExtra("json"), new TypeToken<ArrayList<String>>(){}.getType());
			dur = new Gson().fromJson(getIntent().getStringExtra("duration"), new TypeToken<ArrayList<String>>(){}.getType());
			durations = new long[dur.size()];
			// Each duration string must be plain digits for Long.parseLong; "15000" becomes
			// 15000L.
			for(int _repeat87 = 0; _repeat87 < (int)(dur.size()); _repeat87++) {
				durations[(int)_repeat87] = Long.parseLong(dur.get((int)_repeat87));
			}
			// Replaces the controller set in initialize with a hidden one, so no playback controls
			// appear over the story.
			MediaController mediaController = new MediaController(this);
			mediaController.setVisibility(View.GONE);
			videoview1.setMediaController(mediaController);
			// Playback starts at index 0 to match position's starting value, so video needs at
			// least one entry here.
			videoview1.setVideoURI(Uri.parse(video.get((int)0)));
			videoview1.start();
			
			// This is the same view as linear1. durations must line up index for index with video,
			// because the callbacks move through video by position.
			storiesProgressView = findViewById(R.id.linear1);
			storiesProgressView.setStoriesCount(video.size());
			storiesProgressView.setStoriesCountWithDurations(durations);
			storiesProgressView.setStoriesListener(this);
			storiesProgressView.startStories();
			
		} else {
			ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
		}
	}
	
	@Override
	public void onNext() {
		// Called by the progress view as it moves to the next story, including after skip from the
		// next button; position is advanced before it is read, so from 0 the URI played is index
		// 1.
		if (position != video.size()) {
			videoview1.setVideoURI(Uri.parse(video.get((int)(++position))));
			videoview1.start();
		}
	}
	
	@Override
	public void onPrev() {
		// Called by the progress view after reverse; at position 0 nothing changes, otherwise
		// position steps back and that URI plays from its start.
		if (position != 0) {
			videoview1.setVideoURI(Uri.parse(video.get((int)(--position))));
			videoview1.start();
		}
	}
	
	@Override
	public void onComplete() {
		
	}
	
	@Override
	public void onRequestPermissionsResult(int _requestCode, String[] _permissions, int[] _grantResults) {
		super.onRequestPermissionsResult(_requestCode, _permissions, _grantResults);
		// The lists are loaded only in onCreate, so the screen starts again once both permissions
		// are granted.
		switch (_requestCode) {
			case 1000:
			if (_grantResults.length > 1 && _grantResults[0] == PackageManager.PERMISSION_GRANTED && _grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				recreate();
			}
			break;
			default:
			break;
		}
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear2 = findViewById(R.id.linear2);
		linear3 = findViewById(R.id.linear3);
		container = findViewById(R.id.container);
		linear4 = findViewById(R.id.linear4);
		linear7 = findViewById(R.id.linear7);
		videoview1 = findViewById(R.id.videoview1);
		MediaController mediaController = new MediaController(StatusActivity.this);
		videoview1.setMediaController(mediaController);
		back = findViewById(R.id.back);
		linear6 = findViewById(R.id.linear6);
		next = findViewById(R.id.next);
		linear1 = findViewById(R.id.linear1);
		linear8 = findViewById(R.id.linear8);
		linear10 = findViewById(R.id.linear10);
		linear11 = findViewById(R.id.linear11);
		imageview2 = findViewById(R.id.imageview2);
		circleimageview1 = findViewById(R.id.circleimageview1);
		linear9 = findViewById(R.id.linear9);
		imageview3 = findViewById(R.id.imageview3);
		textview2 = findViewById(R.id.textview2);
		textview1 = findViewById(R.id.textview1);
		textview4 = findViewById(R.id.textview4);
		
		back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// Away from the first story, reverse makes the progress view call onPrev,
					// which moves position and the video. At the first story the screen is left
					// only when status is set.
					if (position != 0) {
						storiesProgressView.reverse();
					}
					else {
						if (status == true) {
							launchIntent.setClass(getApplicationContext(), MainActivity.class);
							// The outgoing keys differ from the incoming ones: "json" carries what
							// arrived as "vp", and "vp" carries what arrived as "json".
							launchIntent.putExtra("json", vpExtra);
							launchIntent.putExtra("vp", jsonExtra);
							launchIntent.putExtra("vd", durationExtra);
							launchIntent.putExtra("st", "true");
							startActivity(launchIntent);
							overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
							finish();
						}
					}
				}
			});
		
		next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// skip makes the progress view call onNext; the check keeps it off the last
					// story, so with 3 videos only positions 0 and 1 can skip.
					if (position < video.size() - 1) {
						storiesProgressView.skip();
					}
				}
			});
		
		imageview2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					finish();
				}
			});
		
		textview4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					try {
						// The target folder is Statue/Videos under external storage, and makeDir
						// runs before every copy.
						FileUtil.makeDir(FileUtil.getExternalStorageDir().concat("/".concat("Statue/Videos")));
						// Copies the current story's file, named by the last path segment of its
						// URI, so "/x/y/clip.mp4" is saved as "clip.mp4". Any exception from
						// either step shows "Saving Failed" instead of "done".
						FileUtil.copyFile(video.get((int)(position)), FileUtil.getExternalStorageDir().concat("/".concat("Statue/Videos")).concat("/".concat(Uri.parse(video.get((int)(position))).getLastPathSegment())));
						SketchwareUtil.showMessage(getApplicationContext(), "done");
					} catch (Exception e) {
						SketchwareUtil.showMessage(getApplicationContext(), "Saving Failed");
					}
				}
			});
	}
	
	private void initializeLogic() {
		try {
			// getStringExtra gives null when "st" is absent, and equals on null throws; the empty
			// catch leaves status false in that case.
			if (getIntent().getStringExtra("st").equals("true")) {
				status = true;
			}
		} catch(Exception e) {
			
		}
		vpExtra = getIntent().getStringExtra("vp");
		jsonExtra = getIntent().getStringExtra("json");
		durationExtra = getIntent().getStringExtra("duration");
		container.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View _view, MotionEvent _event) {
					// Holding the screen pauses playback; lifting the finger resumes it
					switch (MotionEventCompat.getActionMasked(_event)) {
						case MotionEvent.ACTION_UP:
						
						storiesProgressView.resume();
						videoview1.start();
						break;
						
						default:
						
						storiesProgressView.pause();
						videoview1.pause();
						break;
					}
					// Returning true consumes every event, so a press that starts here also
					// delivers its ACTION_UP here; ACTION_DOWN and ACTION_MOVE fall to default and
					// keep playback paused.
					return true;
				}
			});
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (storiesProgressView != null) {
			storiesProgressView.destroy(); 
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes both the bar and the video on return to the screen, while onPause stops only the
		// bar.
		if (storiesProgressView != null) {
			storiesProgressView.resume();
			videoview1.start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (storiesProgressView != null) {
			storiesProgressView.pause();
		}
	}
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		// getLocationInWindow fills [x, y] relative to the window, not the screen; index 0 is x
		// and index 1 is y.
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
		java.util.Random _random = new java.util.Random();
		// Both bounds are inclusive: for _min 1 and _max 3, nextInt(3) gives 0 to 2, so the result
		// is 1 to 3.
		return _random.nextInt((_max - _min) + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		android.util.SparseBooleanArray _arr = _list.getCheckedItemPositions() ;
		// Only positions whose value is true are kept, as doubles, so checked rows 0 and 4 give
		// [0.0, 4.0].
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		// Converts dp to pixels with the display density; 10 at density 2.0 gives 20.0.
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

}
