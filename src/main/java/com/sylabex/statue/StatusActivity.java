/*
 * Plays a set of video stories full screen, with a StoriesProgressView bar that times each clip
 * and calls back into onNext, onPrev and onComplete as segments end. onCreate reads three parallel
 * JSON string lists (paths, durations, dates) from the launching intent. The "st" extra picks the
 * mode: "true" for status mode, "view" for view-only, and anything else for single-story mode,
 * where the lists are cut down to the one item at "position". Touch areas send swipes and taps to
 * _right, _left, _click and _share. In single-story mode, moving past either end relaunches this
 * activity at the neighbouring index, using lists stored in shared preferences.
 */
package com.sylabex.statue;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import jp.shts.android.storiesprogressview.StoriesProgressView;

public class StatusActivity extends AppCompatActivity implements StoriesProgressView.StoriesListener {
	
	/**
	 * One timer runs the delayed fade-out and hide steps of the edge hint views; onDestroy cancels
	 * it.
	 */
	private Timer _timer = new Timer();
	
	/**
	 * Per-story segment lengths for the progress bar, parsed from durationList in the same order
	 * as the video paths.
	 */
	private long[] durations;
	/**
	 * Index of the playing story in video, durationList and date; onNext and onPrev move it, and
	 * share and save read it.
	 */
	private int position = 0;
	private int stopPosition = 0;
	private double touchY = 0;
	private double touchX = 0;
	
	/**
	 * Raw extras kept by initializeLogic so _right can hand them back to MainActivity in status
	 * mode.
	 */
	private String vpExtra = "";
	private String jsonExtra = "";
	private String durationExtra = "";
	/**
	 * True when "st" is "true"; a right swipe then returns to MainActivity, and _left does
	 * nothing.
	 */
	private boolean status = false;
	private String path = "";
	private String vdate = "";
	private String idate = "";
	
	private TimerTask fadeOutTask;
	private TimerTask hideTask;
	

	private String currentPath = "";
	private String currentDuration = "";
	private String currentDate = "";
	/**
	 * In single-story mode, the index of the shown story within the full list; in the other modes
	 * it stays 0.
	 */
	private double currentIndex = 0;
	/**
	 * Count of the full list taken before any trimming; _neighbour compares currentIndex with
	 * storyCount - 1 to find the last story.
	 */
	private double storyCount = 0;
	/**
	 * True when "st" is "view"; edge swipes then only flash a hint view and never relaunch.
	 */
	private boolean viewOnly = false;
	private ArrayList<String> stories = new ArrayList<>();
	private ArrayList<String> video = new ArrayList<>();
	private ArrayList<String> durationList = new ArrayList<>();
	private ArrayList<String> date = new ArrayList<>();
	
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
	private LinearLayout linear13;
	private LinearLayout linear11;
	private ImageView imageview2;
	private CircleImageView circleimageview1;
	private LinearLayout linear9;
	private ImageView imageview3;
	private TextView textview2;
	private TextView textview1;
	private LinearLayout linear14;
	private LinearLayout linear15;
	private LinearLayout linear10;
	private MaterialButton textview4;
	private LinearLayout linear12;
	private ImageView imageview4;
	private TextView textview5;
	
	private Intent intent = new Intent();
	private SharedPreferences sp;
	/**
	 * A single animator is reused by every _fade call, so each new fade replaces the target and
	 * values of the previous one.
	 */
	private ObjectAnimator alphaAnimator = new ObjectAnimator() ;
	private ObjectAnimator bounceAnimator = new ObjectAnimator() ;
	/**
	 * Assigned only on the loading path of onCreate and stays null while permissions are pending,
	 * which is why lifecycle and touch handlers check it first.
	 */
	private StoriesProgressView storiesProgressView;
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.status);
		initialize(_savedInstanceState);
		// Without both storage permissions nothing is loaded here; onRequestPermissionsResult
		// recreates the activity once both are granted.
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED || ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
			ActivityCompat.requestPermissions(this, new String[]{
				android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE
			}, 1000);
		}
		else {
			initializeLogic();
			videoview1.requestFocus();
			// Each extra is a JSON array of strings, and the three lists are parallel: item i of
			// each describes the same story.
			video = new Gson().fromJson(getIntent().getStringExtra("json"), new TypeToken<ArrayList<String>>(){}.getType());
			durationList = new Gson().fromJson(getIntent().getStringExtra("duration"), new TypeToken<ArrayList<String>>(){}.getType());
			date = new Gson().fromJson(getIntent().getStringExtra("vdate"), new TypeToken<ArrayList<String>>(){}.getType());
			// storyCount is taken before the single-story branch trims the lists, so it stays the
			// full count that _neighbour uses to detect the last story. For example, 5 paths opened
			// at position 2 give storyCount 5, a one-item video list and currentIndex 2.
			storyCount = video.size();
			try {
				if (getIntent().getStringExtra("st").equals("true")) {
					status = true;
					// The "vdate" text is kept whole as well as parsed into date, so _right can
					// forward it unchanged.
					vdate = getIntent().getStringExtra("vdate");
					idate = getIntent().getStringExtra("idate");
				}
				else {
					if (getIntent().getStringExtra("st").equals("view")) {
						viewOnly = true;
					}
					else {
						// The position arrives as a decimal string that is parsed as a double and
						// truncated, so "3" and "3.0" both select index 3.
						currentPath = video.get((int)(Double.parseDouble(getIntent().getStringExtra("position"))));
						currentDuration = durationList.get((int)(Double.parseDouble(getIntent().getStringExtra("position"))));
						currentDate = date.get((int)(Double.parseDouble(getIntent().getStringExtra("position"))));
						// After clearing and re-adding, each list holds only the chosen story, so
						// playback and the bar see one item at index 0.
						video.clear();
						durationList.clear();
						date.clear();
						video.add(currentPath);
						durationList.add(currentDuration);
						date.add(currentDate);
						currentIndex = Double.parseDouble(getIntent().getStringExtra("position"));
					}
				}
				// Every duration string must parse as a long. A parse failure throws and falls
				// into the catch below, so nothing plays.
				durations = new long[durationList.size()];
				for(int _index = 0; _index < (int)(durationList.size()); _index++) {
					durations[_index] = Long.parseLong(durationList.get((int)_index));
				}
				// This hidden controller replaces the one set in initialize, so no playback
				// controls show over the video.
				MediaController _mc = new MediaController(this); _mc.setVisibility(View.GONE); videoview1.setMediaController(_mc);
				videoview1.setVideoURI(Uri.parse(video.get(0)));
				videoview1.start();
				textview1.setText(date.get((int)0));
				storiesProgressView = (StoriesProgressView) findViewById(R.id.linear1);
				// One segment per story; the durations array has the same length as the list.
				storiesProgressView.setStoriesCount(video.size());
				storiesProgressView.setStoriesCountWithDurations(durations);
				// The listener is registered before startStories so that segment ends reach onNext
				// and onComplete.
				storiesProgressView.setStoriesListener(this);
				storiesProgressView.startStories(); 
			}
			catch(Exception e) {
				
			}
		}
	}
	
	/**
	 * Runs when the bar finishes or skips a segment: it advances position, then plays that path
	 * and shows its date.
	 */
	@Override
	public void onNext() {
		if (position != video.size()) {
			position++;
			videoview1.setVideoURI(Uri.parse(video.get(position)));
			videoview1.start();
			textview1.setText(date.get((int)position));
		}
	}
	
	/**
	 * Runs when the bar is reversed; at the first story position stays at 0 and nothing reloads.
	 */
	@Override
	public void onPrev() {
		if (position != 0) {
			position--;
			videoview1.setVideoURI(Uri.parse(video.get(position)));
			videoview1.start();
			textview1.setText(date.get((int)position));
		}
	}
	
	@Override
	public void onComplete() {
		// Closes the screen with a slide-down exit after the last segment ends.
		finish();
		overridePendingTransition(0, R.anim.abc_slide_out_bottom);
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
	
	/**
	 * Binds the views, opens the "sp" preferences and wires the close, menu and save buttons. It
	 * runs before initializeLogic, which needs these fields.
	 */
	private void initialize(Bundle _savedInstanceState) {
		_full();
		
		linear2 = (LinearLayout) findViewById(R.id.linear2);
		linear3 = (RelativeLayout) findViewById(R.id.linear3);
		container = (LinearLayout) findViewById(R.id.container);
		linear4 = (LinearLayout) findViewById(R.id.linear4);
		linear7 = (LinearLayout) findViewById(R.id.linear7);
		videoview1 = (VideoView) findViewById(R.id.videoview1);
		MediaController mediaController = new MediaController(this);
		videoview1.setMediaController(mediaController);
		back = (LinearLayout) findViewById(R.id.back);
		linear6 = (LinearLayout) findViewById(R.id.linear6);
		next = (LinearLayout) findViewById(R.id.next);
		linear1 = (StoriesProgressView) findViewById(R.id.linear1);
		linear8 = (LinearLayout) findViewById(R.id.linear8);
		linear13 = (LinearLayout) findViewById(R.id.linear13);
		linear11 = (LinearLayout) findViewById(R.id.linear11);
		imageview2 = (ImageView) findViewById(R.id.imageview2);
		circleimageview1 = (CircleImageView) findViewById(R.id.circleimageview1);
		linear9 = (LinearLayout) findViewById(R.id.linear9);
		imageview3 = (ImageView) findViewById(R.id.imageview3);
		textview2 = (TextView) findViewById(R.id.textview2);
		textview1 = (TextView) findViewById(R.id.textview1);
		linear14 = (LinearLayout) findViewById(R.id.linear14);
		linear15 = (LinearLayout) findViewById(R.id.linear15);
		linear10 = (LinearLayout) findViewById(R.id.linear10);
		textview4 = (MaterialButton) findViewById(R.id.textview4);
		linear12 = (LinearLayout) findViewById(R.id.linear12);
		imageview4 = (ImageView) findViewById(R.id.imageview4);
		textview5 = (TextView) findViewById(R.id.textview5);
		sp = getSharedPreferences("sp", Activity.MODE_PRIVATE);
		
		imageview2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		imageview3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View _view) {
				// The popup holds a single "Share" item with id 1, which the listener below
				// checks.
				PopupMenu popup = new PopupMenu(StatusActivity.this.getApplicationContext(), _view);
				
				popup.getMenu().add(Menu.NONE, 1, 1, "Share");
				
				popup.show();
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						if (item.getItemId() == 1){
							path = video.get((int)position);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
								File file = new File(path);
								Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
								Intent share = new Intent(Intent.ACTION_SEND);
								share.setType("video/*");
								
								share.putExtra(Intent.EXTRA_STREAM, contentUri);
								
								share.putExtra(Intent.EXTRA_TEXT,  "Hey, i saved my friend's whatsapp status with this super app https://play.google.com/store/apps/details?id=com.sylabex.statue");
								startActivity(Intent.createChooser(share, "Share using"));
							}else {
								Intent share = new Intent(Intent.ACTION_SEND);
								Uri uri = Uri.fromFile(new File(path));
								share.setType("video/*");
								
								share.putExtra(Intent.EXTRA_STREAM, uri);
								
								share.putExtra(Intent.EXTRA_TEXT,  "Hey, i saved my friend's whatsapp status with this super app https://play.google.com/store/apps/details?id=com.sylabex.statue");
								startActivity(Intent.createChooser(share, "Share using"));
							}
						}
						return true;
					}
				});
			}
		});
		
		textview4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				try{
					// create directory
					FileUtil.makeDir(FileUtil.getExternalStorageDir().concat("/".concat("Statue/Videos")));
					//make copy of existing file
					FileUtil.copyFile(video.get((int)position), FileUtil.getExternalStorageDir().concat("/".concat("Statue/Videos")).concat("/video_".concat(Uri.parse(video.get((int)position)).getLastPathSegment())));
					
					SketchwareUtil.showMessage(getApplicationContext(), "done");
				} catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), "Saving Failed");
				}
			}
		});
	}
	
	private void initializeLogic() {
		
		// Both edge hint views start hidden and appear only when a swipe or _neighbour flashes
		// them.
		linear10.setVisibility(View.INVISIBLE);
		linear14.setVisibility(View.INVISIBLE);
		vpExtra = getIntent().getStringExtra("vp");
		jsonExtra = getIntent().getStringExtra("json");
		durationExtra = getIntent().getStringExtra("duration");
		_bounce();
		
		// Touch handling for the main area. Pressing pauses the bar and video together and fades
		// out linear7; releasing resumes both. This keeps segment time in step with the clip.
		linear6.setOnTouchListener(new OnSwipeTouchListener(StatusActivity.this) {
			public void onSwipeRight() {
				super.onSwipeRight();
				_right();
			}
			public void onSwipeLeft() {
				super.onSwipeLeft();
				_left();
			}
			public void onSwipeDown() {
				super.onSwipeRight();
				finish();
				overridePendingTransition(0, R.anim.abc_slide_out_bottom);
			}
			public void onClick() {
				super.onClick();
				_click(0);
			}
			public void onActionDown() {
				super.onActionDown();
				_fade(linear7, 1, 0);
				linear7.setVisibility(View.INVISIBLE);
				if (storiesProgressView != null) storiesProgressView.pause();
				videoview1.pause();
			}
			public void onActionUp() {
				super.onActionUp();
				linear7.setVisibility(View.VISIBLE);
				_fade(linear7, 0, 1);
				if (storiesProgressView != null) storiesProgressView.resume();
				videoview1.start();
			}
		});
		// The back area passes taps to _click(1), and holding it pauses playback the same way as
		// the main area.
		back.setOnTouchListener(new OnSwipeTouchListener(StatusActivity.this) {
			public void onSwipeRight() {
				super.onSwipeRight();
				_right();
			}
			public void onSwipeLeft() {
				super.onSwipeLeft();
				_left();
			}
			public void onSwipeDown() {
				super.onSwipeRight();
				finish();
				overridePendingTransition(0, R.anim.abc_slide_out_bottom);
			}
			public void onClick() {
				super.onClick();
				_click(1);
			}
			public void onActionDown() {
				super.onActionDown();
				if (storiesProgressView != null) storiesProgressView.pause();
				videoview1.pause();
			}
			public void onActionUp() {
				super.onActionUp();
				if (storiesProgressView != null) storiesProgressView.resume();
				videoview1.start();
			}
		});
		// The next area passes taps to _click(2).
		next.setOnTouchListener(new OnSwipeTouchListener(StatusActivity.this) {
			public void onSwipeRight() {
				super.onSwipeRight();
				_right();
			}
			public void onSwipeLeft() {
				super.onSwipeLeft();
				_left();
			}
			public void onSwipeDown() {
				super.onSwipeRight();
				finish();
				overridePendingTransition(0, R.anim.abc_slide_out_bottom);
			}
			public void onClick() {
				super.onClick();
				_click(2);
			}
			public void onActionDown() {
				super.onActionDown();
				if (storiesProgressView != null) storiesProgressView.pause();
				videoview1.pause();
			}
			public void onActionUp() {
				super.onActionUp();
				if (storiesProgressView != null) storiesProgressView.resume();
				videoview1.start();
			}
		});
		// The bouncing strip shares the current video on an upward swipe or a tap.
		linear12.setOnTouchListener(new OnSwipeTouchListener(StatusActivity.this) {
			public void onSwipeUp() {
				super.onSwipeUp();
				_share();
			}
			public void onClick() {
				super.onClick();
				_click(3);
			}
		});
	}
	
	@Override
	protected void onActivityResult(final int _requestCode, final int _resultCode, final Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
		
		switch (_requestCode) {
			
			default:
			break;
		}
	}
	/**
	 * Stops the bar and cancels the timer, which drops any scheduled fade or hide tasks so none
	 * run after the screen is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (storiesProgressView != null) {
			storiesProgressView.destroy();
		}
		_timer.cancel();
	}
	
	/**
	 * For position above 0, reverse then skip steps back one story and forward again through
	 * onPrev and onNext, restarting the current segment at the same index. At position 0 onPrev
	 * leaves position alone, so reverse by itself is enough.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (storiesProgressView != null) {
			if (position != 0) {
				storiesProgressView.reverse();
				storiesProgressView.skip();
			}
			else {
				storiesProgressView.reverse();
			}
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
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.abc_slide_out_bottom);
	}
	
	
	/**
	 * In status mode this relaunches MainActivity with the extras this screen received and closes.
	 * In view-only mode it flashes the start hint. Otherwise it asks _neighbour for the previous
	 * story.
	 */
	public void _right() {
		if (status == true) {
			intent.setClass(getApplicationContext(), MainActivity.class);
			intent.putExtra("json", vpExtra);
			intent.putExtra("vp", jsonExtra);
			intent.putExtra("vd", durationExtra);
			
			intent.putExtra("st", "true");
			intent.putExtra("vdate", vdate);
			intent.putExtra("idate", idate);
			startActivity(intent);
			overridePendingTransition(R.anim.in, R.anim.in);
			finish();
		}
		else {
			if (viewOnly) {
				linear14.setVisibility(View.VISIBLE);
				_fade(linear14, 0, 1);
				// The fade-out starts at 200 ms, just as the 200 ms fade-in ends. The hide step at
				// 700 ms runs after that fade-out is done. Timer tasks run off the UI thread, so
				// both post their view work with runOnUiThread.
				fadeOutTask = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								_fade(linear14, 1, 0);
								fadeOutTask.cancel();
							}
						});
					}
				};
				_timer.schedule(fadeOutTask, (int)(200));
				hideTask = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								linear14.setVisibility(View.INVISIBLE);
								hideTask.cancel();
							}
						});
					}
				};
				_timer.schedule(hideTask, (int)(700));
			}
			else {
				_neighbour(currentIndex - 1);
			}
		}
	}
	
	
	/**
	 * Does nothing in status mode. In view-only mode it flashes the end hint with the same 200 ms
	 * and 700 ms timing as _right. Otherwise it asks _neighbour for the next story.
	 */
	public void _left() {
		if (status == false) {
			if (viewOnly) {
				linear10.setVisibility(View.VISIBLE);
				_fade(linear10, 0, 1);
				fadeOutTask = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								_fade(linear10, 1, 0);
								fadeOutTask.cancel();
							}
						});
					}
				};
				_timer.schedule(fadeOutTask, (int)(200));
				hideTask = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								linear10.setVisibility(View.INVISIBLE);
								hideTask.cancel();
							}
						});
					}
				};
				_timer.schedule(hideTask, (int)(700));
			}
			else {
				_neighbour(currentIndex + 1);
			}
		}
	}
	
	
	/**
	 * Codes: 0 is the main area and does nothing, 1 is the back area, 2 is the next area, 3 is the
	 * share strip.
	 */
	public void _click(final double _val) {
		switch((int)_val) {
			case 0: {
				
				
				
				
				
				break;
			}
			case 1: {
				// In single-story mode the list has one item, so position is always 0 and a tap
				// moves to the neighbouring story.
				if (position != 0) {
					storiesProgressView.reverse();
				}
				else {
					// At the first story, status mode closes plainly, view-only mode closes with
					// the slide-down exit, and single-story mode moves to the previous neighbour.
					if (status) {
						finish();
					}
					else {
						if (viewOnly) {
							finish();
							overridePendingTransition(0, R.anim.abc_slide_out_bottom);
						}
						else {
							_neighbour(currentIndex - 1);
						}
					}
				}
				
				
				
				
				
				
				break;
			}
			case 2: {
				// Before the last item, skip advances the bar, and onNext follows. At the last
				// item only single-story mode moves on, through _neighbour.
				if (position < video.size() - 1) {
					storiesProgressView.skip();
				}
				else {
					if (status == false) {
						if (viewOnly == false) {
							_neighbour(currentIndex + 1);
						}
					}
				}
				
				break;
			}
			case 3: {
				_share();
				break;
			}
		}
	}
	
	
	/**
	 * Shares the current video using the same URI choice as the menu, but setPackage limits the
	 * chooser to one target app and no text is added.
	 */
	public void _share() {
		path = video.get((int)position);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			File file = new File(path);
			Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("video/*");
			
			share.putExtra(Intent.EXTRA_STREAM, contentUri);
			share.setPackage("com.whatsapp");
			startActivity(Intent.createChooser(share, "Share using"));
		}else {
			Intent share = new Intent(Intent.ACTION_SEND);
			Uri uri = Uri.fromFile(new File(path));
			share.setType("video/*");
			
			share.putExtra(Intent.EXTRA_STREAM, uri);
			share.setPackage("com.whatsapp");
			startActivity(Intent.createChooser(share, "Share using"));
		}
	}
	
	
	/**
	 * Runs a 200 ms alpha animation on the shared animator; _fade(v, 0, 1) fades a view in and
	 * _fade(v, 1, 0) fades it out.
	 */
	public void _fade(final View _target, final double _from, final double _to) {
		alphaAnimator.setTarget(_target);
		alphaAnimator.setPropertyName("alpha");
		alphaAnimator.setFloatValues((float)(_from), (float)(_to));
		alphaAnimator.setDuration((int)(200));
		alphaAnimator.start();
	}
	
	
	/**
	 * A target below currentIndex means going back. At index 0, or with a negative target, the
	 * start hint flashes instead. Otherwise the activity relaunches at the target. Going forward,
	 * reaching storyCount - 1 flashes the end hint. For example, with storyCount 5 and
	 * currentIndex 3 the next target is 4 and relaunches, while at currentIndex 4 only the hint
	 * shows.
	 */
	public void _neighbour(double _pos) {
		if (_pos < currentIndex) {
			if (currentIndex == 0 || _pos < 0) {
				linear14.setVisibility(View.VISIBLE);
				_fade(linear14, 0, 1);
				fadeOutTask = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								_fade(linear14, 1, 0);
								fadeOutTask.cancel();
							}
						});
					}
				};
				_timer.schedule(fadeOutTask, (int)(200));
				hideTask = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								linear14.setVisibility(View.INVISIBLE);
								hideTask.cancel();
							}
						});
					}
				};
				_timer.schedule(hideTask, (int)(700));
			}
			else {
				intent.setClass(getApplicationContext(), StatusActivity.class);
				// The new screen gets the full lists stored under the preference keys "vpath",
				// "duration" and "vtime", not this intent's lists, so it sees whatever lists were
				// last saved there.
				intent.putExtra("json", sp.getString("vpath", ""));
				intent.putExtra("duration", sp.getString("duration", ""));
				intent.putExtra("vdate", sp.getString("vtime", ""));
				
				// The cast drops the fraction, so a target of 2.0 is sent as "2", which onCreate
				// parses back with Double.parseDouble.
				intent.putExtra("position", String.valueOf((long)(_pos)));
				intent.putExtra("st", "false");
				startActivity(intent);
				overridePendingTransition(R.anim.in, R.anim.out);
				finish();
			}
		}
		else {
			if (currentIndex == storyCount - 1) {
				linear10.setVisibility(View.VISIBLE);
				_fade(linear10, 0, 1);
				fadeOutTask = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								_fade(linear10, 1, 0);
								fadeOutTask.cancel();
							}
						});
					}
				};
				_timer.schedule(fadeOutTask, (int)(200));
				hideTask = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								linear10.setVisibility(View.INVISIBLE);
								hideTask.cancel();
							}
						});
					}
				};
				_timer.schedule(hideTask, (int)(700));
			}
			else {
				intent.setClass(getApplicationContext(), StatusActivity.class);
				intent.putExtra("json", sp.getString("vpath", ""));
				intent.putExtra("duration", sp.getString("duration", ""));
				intent.putExtra("vdate", sp.getString("vtime", ""));
				
				intent.putExtra("position", String.valueOf((long)(_pos)));
				intent.putExtra("st", "false");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
				finish();
			}
		}
	}
	
	
	/**
	 * Moves linear12 down 25 px and back with a bounce curve. Repeat count 3 with REVERSE gives
	 * four 700 ms passes (down, up, down, up), about 2.8 s, ending at its rest position.
	 */
	public void _bounce() {
		bounceAnimator.setTarget(linear12);
		bounceAnimator.setPropertyName("translationY");
		bounceAnimator.setFloatValues((float)0, (float)25);
		bounceAnimator.setDuration((int)700);
		bounceAnimator.setRepeatMode(ObjectAnimator.REVERSE);
		bounceAnimator.setRepeatCount(3);
		bounceAnimator.setInterpolator(new BounceInterpolator());
		bounceAnimator.start();
	}
	
	
	/**
	 * On KitKat and later this hides the navigation bar in sticky immersive mode, so it comes back
	 * briefly after an edge swipe and hides again. On Honeycomb or earlier no flags are set.
	 */
	public void _full() {
		if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(View.GONE);
		}
		else {
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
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
		// nextInt takes an exclusive bound, so adding 1 to the span makes _max reachable;
		// getRandom(3, 5) calls nextInt(3) + 3 and returns 3, 4 or 5.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		// The sparse array can hold unchecked positions with a false value, so only entries whose
		// value is true are added.
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		// Converts dp to pixels with the display density; at density 2.0 an input of 8 gives 16.0.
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
