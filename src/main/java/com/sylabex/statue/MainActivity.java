/*
 * Shows a sequence of images as timed stories with a progress bar, reading the image paths and
 * their date labels from the launching intent as JSON string lists. The "st" extra picks one of
 * three modes: a status mode that hands over to StatusActivity when the stories end or on a left
 * swipe, a view-only mode that simply closes, and a single-story mode that keeps one image and
 * reaches its neighbours by relaunching this activity at a new position. The progress view moves
 * the shown image through onNext and onPrev, which update the position field that the save and
 * share actions read. Touch listeners on the image and the two side areas pause the bar while a
 * finger is down and turn taps and swipes into the same navigation calls.
 */
package com.sylabex.statue;

import android.Manifest;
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
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class MainActivity extends AppCompatActivity implements StoriesProgressView.StoriesListener {
	
	
	/**
	 * Shared by every fade and hide task; cancelled in onDestroy so no scheduled task runs after
	 * the screen is gone.
	 */
	private Timer _timer = new Timer();
	private boolean done = false;
	/**
	 * Index of the shown story in image and date as loaded now, moved only by onNext and onPrev,
	 * and read by save, share and _click.
	 */
	private int position = 0;
	/**
	 * These three keep the incoming "vp", "vd" and "json" extras so they can be handed back to
	 * StatusActivity.
	 */
	private String vpExtra = "";
	private String durationExtra = "";
	private String json = "";
	/**
	 * True only when "st" is "true"; it selects the status-mode branches everywhere.
	 */
	private boolean status = false;
	private String path = "";
	private String vdate = "";
	private String idate = "";
	private String currentPath = "";
	private String currentDate = "";
	private double currentIndex = 0;
	private double storyCount = 0;
	/**
	 * True only when "st" is "view"; it selects the branches that close or flash an edge hint
	 * instead of navigating.
	 */
	private boolean viewOnly = false;
	/**
	 * File paths parsed from the "json" extra, kept index for index with date; in single-story
	 * mode both are cut to one item.
	 */
	private ArrayList<String> image = new ArrayList<>();
	private ArrayList<String> date = new ArrayList<>();
	
	private LinearLayout linear2;
	private RelativeLayout linear3;
	private ImageView imageview1;
	private LinearLayout linear4;
	private LinearLayout linear7;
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
	private TextView imageButton;
	private TextView textview1;
	private LinearLayout linear10;
	private LinearLayout linear15;
	private LinearLayout linear14;
	private MaterialButton textview4;
	private LinearLayout linear12;
	private ImageView imageview4;
	private TextView textview5;
	
	/**
	 * Reused by onComplete, _left, _click and _neighbour; each use sets the class and overwrites
	 * the extras it needs before starting.
	 */
	private Intent intent = new Intent();
	private Intent sharingIntent = new Intent();
	private ObjectAnimator alphaAnimator = new ObjectAnimator();
	private ObjectAnimator bounceAnimator = new ObjectAnimator();
	/**
	 * These hold the latest scheduled tasks so each task's runnable can cancel itself; a newer
	 * gesture replaces the references.
	 */
	private TimerTask fadeOutTask;
	private TimerTask hideTask;
	/**
	 * Opened in initialize and read only by _neighbour, which takes the "ipath" and "itime" lists
	 * from it for the next screen.
	 */
	private SharedPreferences sp;
	private GestureDetector gestureDetector;
	private StoriesProgressView sto;
	/**
	 * Set only after the list loads in onCreate, so the touch handlers check it for null; it stays
	 * null when permissions are missing or loading throws.
	 */
	private StoriesProgressView storiesProgressView;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.main);
		initialize(_savedInstanceState);
		// Images are decoded from file paths, so nothing loads until neither storage permission is
		// denied; otherwise the permissions are requested with code 1000 and the screen stays
		// empty.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
			initializeLogic();
			// Both extras must be JSON arrays of strings in the same order, so that image i and
			// date i describe the same story.
			image = new Gson().fromJson(getIntent().getStringExtra("json"), new TypeToken<ArrayList<String>>(){}.getType());
			date = new Gson().fromJson(getIntent().getStringExtra("idate"), new TypeToken<ArrayList<String>>(){}.getType());
			// Taken before the list can be cut to one item, so in single-story mode it still
			// counts the whole list that _neighbour walks through.
			storyCount = image.size();
			// Any failure here, such as a missing "st" extra, an unparsable position, an index out
			// of range or an empty list, is swallowed and leaves the screen with no story or
			// progress.
			try {
				if (getIntent().getStringExtra("st").equals("true")) {
					status = true;
					vdate = getIntent().getStringExtra("vdate");
					idate = getIntent().getStringExtra("idate");
				}
				else {
					if (getIntent().getStringExtra("st").equals("view")) {
						viewOnly = true;
					}
					else {
						// Example: position "3.0" parses to 3.0 and casts to 3, so the fourth path
						// and date are kept as the only items.
						currentPath = image.get((int)(Double.parseDouble(getIntent().getStringExtra("position"))));
						currentDate = date.get((int)(Double.parseDouble(getIntent().getStringExtra("position"))));
						image.clear();
						date.clear();
						image.add(currentPath);
						date.add(currentDate);
						// Index in the full list; _neighbour moves from here by one in either
						// direction.
						currentIndex = Double.parseDouble(getIntent().getStringExtra("position"));
					}
				}
				// The first story is drawn here because onNext and onPrev only ever show the story
				// they move position to.
				imageview1.setImageBitmap(FileUtil.decodeSampleBitmapFromPath(image.get((int)0), 1024, 1024));
				textview1.setText(date.get((int)0));
				storiesProgressView = findViewById(R.id.linear1);
				// Each story lasts 5000 ms, and the count matches the list so the bar completes
				// after the last image.
				storiesProgressView.setStoriesCount(image.size());
				storiesProgressView.setStoryDuration(5000L);
				storiesProgressView.setStoriesListener(MainActivity.this);
				storiesProgressView.startStories();
			} catch (Exception e) {
				
			}
		}
		else {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
		}
	}
	
	@Override
	public void onNext() {
		// Called as the bar moves to the next story; keeping position in step means save and share
		// act on the image on screen.
		if (position != image.size()) {
			position++;
			imageview1.setImageBitmap(FileUtil.decodeSampleBitmapFromPath(image.get((int)position), 1024, 1024));
			textview1.setText(date.get((int)position));
			
		}
		else {
		}
	}
	
	@Override
	public void onPrev() {
		// Called when the bar steps back; at position 0 nothing changes, so position does not go
		// below zero.
		if (position != 0) {
			position--;
			imageview1.setImageBitmap(FileUtil.decodeSampleBitmapFromPath(image.get((int)position), 1024, 1024));
			textview1.setText(date.get((int)position));
			
		}
		else {
		}
	}
	
	@Override
	public void onComplete() {
		// After the last story, status mode returns to StatusActivity and closes, view-only closes
		// with a slide-out, and single-story mode stays on the finished story.
		if (status) {
			intent.setClass(getApplicationContext(), StatusActivity.class);
			// The keys cross over: vpExtra, read from "vp", goes out as "json"; json, read from
			// "json", goes out as "vp"; and "duration" carries what arrived as "vd".
			intent.putExtra("json", vpExtra);
			intent.putExtra("duration", durationExtra);
			intent.putExtra("vp", json);
			intent.putExtra("st", "true");
			intent.putExtra("vdate", vdate);
			intent.putExtra("idate", idate);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
			finish();
		}
		else {
			if (viewOnly) {
				finish();
				overridePendingTransition(0, R.anim.abc_slide_out_bottom);
			}
			else {
			}
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int _requestCode, String[] _permissions, int[] _grantResults) {
		super.onRequestPermissionsResult(_requestCode, _permissions, _grantResults);
		// The story list is loaded only in onCreate, so for code 1000 the screen starts again once
		// both permissions are granted.
		switch (_requestCode) {
			case 1000:
			// The length check keeps index 1 in range when the result arrays are shorter, as they
			// can be when the request is interrupted.
			if (_grantResults.length > 1 && _grantResults[0] == PackageManager.PERMISSION_GRANTED && _grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				recreate();
			}
			break;
			default:
			break;
		}
	}
	
	private void initialize(Bundle _savedInstanceState) {
		// Hides the system bars before the views are looked up and wired.
		_full();
		linear2 = findViewById(R.id.linear2);
		linear3 = findViewById(R.id.linear3);
		imageview1 = findViewById(R.id.imageview1);
		linear4 = findViewById(R.id.linear4);
		linear7 = findViewById(R.id.linear7);
		back = findViewById(R.id.back);
		linear6 = findViewById(R.id.linear6);
		next = findViewById(R.id.next);
		linear1 = findViewById(R.id.linear1);
		linear8 = findViewById(R.id.linear8);
		linear13 = findViewById(R.id.linear13);
		linear11 = findViewById(R.id.linear11);
		imageview2 = findViewById(R.id.imageview2);
		circleimageview1 = findViewById(R.id.circleimageview1);
		linear9 = findViewById(R.id.linear9);
		imageview3 = findViewById(R.id.imageview3);
		imageButton = findViewById(R.id.imageButton);
		textview1 = findViewById(R.id.textview1);
		linear10 = findViewById(R.id.linear10);
		linear15 = findViewById(R.id.linear15);
		linear14 = findViewById(R.id.linear14);
		textview4 = findViewById(R.id.textview4);
		linear12 = findViewById(R.id.linear12);
		imageview4 = findViewById(R.id.imageview4);
		textview5 = findViewById(R.id.textview5);
		sp = getSharedPreferences("sp", Activity.MODE_PRIVATE);
		
		// The close button finishes without the slide-out transition used by the other exits.
		imageview2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		imageview3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// A popup with a single "Share" item, id 1; the listener is attached after show,
				// before any item can be clicked.
				PopupMenu PopupMenu1 = new PopupMenu(getApplicationContext(), _view);
				
				PopupMenu1.getMenu().add(Menu.NONE, 1, 1, "Share");
				PopupMenu1.show();
				PopupMenu1.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem _item) {
						if (_item.getItemId() == 1) {
							// Shares the story at position, so it depends on onNext and onPrev
							// having kept position current.
							path = image.get((int)position);
							// From Android N a plain file URI handed to another app raises
							// FileUriExposedException, so the file is wrapped by FileProvider
							// under the package name plus ".provider", which must match the
							// manifest's provider authority.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
								File newFile = new File(path);
								Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", newFile);
								Intent share = new Intent(android.content.Intent.ACTION_SEND);
								share.setType("image/*");
								share.putExtra(Intent.EXTRA_STREAM, contentUri);
								share.putExtra(Intent.EXTRA_TEXT, "Hey, i saved my friend's whatsapp status with this super app https://play.google.com/store/apps/details?id=com.sylabex.statue");
								startActivity(Intent.createChooser(share, "Share using"));
							}
							else {
								Intent intent = new Intent(android.content.Intent.ACTION_SEND);
								Uri uri = Uri.fromFile(new File(path));
								intent.setType("image/*");
								intent.putExtra(Intent.EXTRA_STREAM, uri);
								intent.putExtra(Intent.EXTRA_TEXT, "Hey, i saved my friend's whatsapp status with this super app https://play.google.com/store/apps/details?id=com.sylabex.statue");
								startActivity(Intent.createChooser(intent, "Share using"));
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
				try {
					// Copies the shown image into Statue/Images under external storage, naming it
					// "image_" plus the source file name; a path ending in abc.jpg becomes
					// Statue/Images/image_abc.jpg. Any exception reports "Saving Failed".
					FileUtil.makeDir(FileUtil.getExternalStorageDir().concat("/".concat("Statue/Images")));
					FileUtil.copyFile(image.get((int)position), FileUtil.getExternalStorageDir().concat("/".concat("Statue/Images")).concat("/image_".concat(Uri.parse(image.get((int)position)).getLastPathSegment())));
					SketchwareUtil.showMessage(getApplicationContext(), "done");
				} catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), "Saving Failed");
				}
			}
		});
	}
	
	private void initializeLogic() {
		gestureDetector = new GestureDetector(this, new SingleTapConfirm());
		// Both edge hints start hidden and are only shown briefly by _right, _left and _neighbour.
		linear10.setVisibility(View.INVISIBLE);
		linear14.setVisibility(View.INVISIBLE);
		_bounce();
		// Copied now so that _left, _click and onComplete can pass them on to StatusActivity.
		vpExtra = getIntent().getStringExtra("vp");
		durationExtra = getIntent().getStringExtra("vd");
		json = getIntent().getStringExtra("json");
		// On the image, a tap reveals linear7, swipes move between stories, a swipe down closes,
		// and holding pauses the bar and hides linear7 until release.
		imageview1.setOnTouchListener(new OnSwipeTouchListener(MainActivity.this){
			public void onClick() {
				super.onClick();
				_click(0);
			}
			public void onSwipeLeft() {
				super.onSwipeLeft();
				linear7.setVisibility(View.VISIBLE);
				_left();
			}
			public void onSwipeRight() {
				super.onSwipeRight();
				linear7.setVisibility(View.VISIBLE);
				_right();
			}
			public void onSwipeDown() {
				super.onSwipeRight();
				finish();
				overridePendingTransition(0, R.anim.abc_slide_out_bottom);
			}
			public void onActionDown() {
				super.onActionDown();
				// On down the fade starts before the view is hidden; on up the view is made
				// visible first so the fade back in can be seen.
				_fade(linear7, 1, 0);
				linear7.setVisibility(View.INVISIBLE);
				if (storiesProgressView != null) storiesProgressView.pause();
			}
			public void onActionUp() {
				super.onActionUp();
				linear7.setVisibility(View.VISIBLE);
				_fade(linear7, 0, 1);
				if (storiesProgressView != null) storiesProgressView.resume();
			}
		});
		// The side areas route taps to _click 1 and 2 and pause the bar while pressed like the
		// image does, without touching linear7.
		back.setOnTouchListener(new OnSwipeTouchListener(MainActivity.this){
			public void onClick() {
				super.onClick();
				_click(1);
			}
			public void onSwipeLeft() {
				super.onSwipeLeft();
				_left();
			}
			public void onSwipeRight() {
				super.onSwipeRight();
				_right();
			}
			public void onSwipeDown() {
				super.onSwipeRight();
				finish();
				overridePendingTransition(0, R.anim.abc_slide_out_bottom);
			}
			public void onActionDown() {
				super.onActionDown();
				if (storiesProgressView != null) storiesProgressView.pause();
			}
			public void onActionUp() {
				super.onActionUp();
				if (storiesProgressView != null) storiesProgressView.resume();
			}
		});
		next.setOnTouchListener(new OnSwipeTouchListener(MainActivity.this){
			public void onClick() {
				super.onClick();
				_click(2);
			}
			public void onSwipeLeft() {
				super.onSwipeLeft();
				_left();
			}
			public void onSwipeRight() {
				super.onSwipeRight();
				_right();
			}
			public void onSwipeDown() {
				super.onSwipeRight();
				finish();
				overridePendingTransition(0, R.anim.abc_slide_out_bottom);
			}
			public void onActionDown() {
				super.onActionDown();
				if (storiesProgressView != null) storiesProgressView.pause();
			}
			public void onActionUp() {
				super.onActionUp();
				if (storiesProgressView != null) storiesProgressView.resume();
			}
		});
		// A tap or an upward swipe on linear12 both share the shown image.
		linear12.setOnTouchListener(new OnSwipeTouchListener(MainActivity.this){
			public void onClick() {
				super.onClick();
				_click(3);
			}
			public void onSwipeUp() {
				super.onSwipeUp();
				_share();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
		
		switch (_requestCode) {
			
			default:
			break;
		}
	}
	
	@Override public void onDestroy() {
		super.onDestroy();
		// Releases the progress view and cancels the timer, so no pending fade or hide task runs
		// after the screen closes.
		if (storiesProgressView != null)
			storiesProgressView.destroy();
		_timer.cancel();
	}
	
	@Override
	public void onBackPressed() {
		// Uses the same slide-out exit as a swipe down rather than the default back behaviour.
		finish();
		overridePendingTransition(0, R.anim.abc_slide_out_bottom);
	}
	
	public void _v() {
	}
	
	
	/**
	 * A right swipe asks for the previous story: nothing happens in status mode, view-only flashes
	 * linear10 as an edge hint, and single-story mode asks _neighbour for currentIndex - 1.
	 */
	public void _right() {
		if (!status) {
			if (viewOnly) {
				linear10.setVisibility(View.VISIBLE);
				_fade(linear10, 0, 1);
				// Hint timing: fade in over 200 ms, fade out from 200 ms to about 400 ms, then
				// hidden at 700 ms. Each task posts to the UI thread because Timer runs tasks on
				// its own background thread.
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
				_neighbour(currentIndex - 1);
			}
		}
		else {
		}
	}
	
	
	/**
	 * A left swipe asks for the next story: status mode goes straight to StatusActivity, view-only
	 * flashes linear14, and single-story mode asks _neighbour for currentIndex + 1.
	 */
	public void _left() {
		if (status) {
			intent.setClass(getApplicationContext(), StatusActivity.class);
			intent.putExtra("json", vpExtra);
			intent.putExtra("duration", durationExtra);
			intent.putExtra("vp", json);
			intent.putExtra("st", "true");
			intent.putExtra("vdate", vdate);
			intent.putExtra("idate", idate);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
			finish();
		}
		else {
			if (viewOnly) {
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
				_neighbour(currentIndex + 1);
			}
		}
	}
	
	
	/**
	 * _type names the touch source: 0 the image, 1 the back area, 2 the next area, 3 the share
	 * area; the int cast lets 1.0 reach case 1.
	 */
	public void _click(final double _type) {
		switch ((int)_type) {
			case 0:
			linear7.setVisibility(View.VISIBLE);
			break;
			case 1:
			// The progress bar is stepped back only while the shown story is not the first loaded
			// one. In single-story mode there is one item, so the tap always falls through to the
			// mode checks.
			if (position != 0) {
				storiesProgressView.reverse();
			}
			else {
				if (status) {
					finish();
					overridePendingTransition(0, R.anim.abc_slide_out_bottom);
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
			case 2:
			// Skips forward on the bar while a later story remains. On the last one it acts like
			// the end: with 3 stories position 2 is not below 2, so status mode opens
			// StatusActivity, view-only closes, and single-story mode asks _neighbour.
			if (position < (image.size() - 1)) {
				storiesProgressView.skip();
			}
			else {
				if (status) {
					intent.setClass(getApplicationContext(), StatusActivity.class);
					intent.putExtra("json", vpExtra);
					intent.putExtra("duration", durationExtra);
					intent.putExtra("vp", json);
					intent.putExtra("st", "true");
					intent.putExtra("vdate", vdate);
					intent.putExtra("idate", idate);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
					finish();
				}
				else {
					if (viewOnly) {
						finish();
						overridePendingTransition(0, R.anim.abc_slide_out_bottom);
					}
					else {
						_neighbour(currentIndex + 1);
					}
				}
			}
			break;
			case 3:
			_share();
			break;
			default:
			break;
		}
	}
	
	
	/**
	 * Works like the popup Share item but limits the chooser to one fixed package with setPackage
	 * and sends no text extra.
	 */
	public void _share() {
		path = image.get((int)position);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			File newFile = new File(path);
			Uri contentUri = androidx.core.content.FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", newFile);
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("image/*");
			share.putExtra(Intent.EXTRA_STREAM, contentUri);
			share.setPackage("com.whatsapp");
			startActivity(Intent.createChooser(share, "Share using"));
		}
		else {
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			Uri uri = Uri.fromFile(new File(path));
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.setPackage("com.whatsapp");
			startActivity(Intent.createChooser(intent, "Share using"));
		}
	}
	
	
	/**
	 * Animates alpha from _sv to _ev over 200 ms by retargeting the single shared alphaAnimator,
	 * so a later fade replaces one still running.
	 */
	public void _fade(final View _view, final double _sv, final double _ev) {
		alphaAnimator.setTarget(_view); alphaAnimator.setPropertyName("alpha"); alphaAnimator.setFloatValues((float)_sv, (float)_ev); alphaAnimator.setDuration((int)200); alphaAnimator.start();
	}
	
	
	/**
	 * The direction comes from comparing _k with currentIndex. Backward at index 0, or to a
	 * negative _k, flashes linear10; forward at storyCount - 1 flashes linear14; otherwise this
	 * activity is relaunched in single-story mode with the full lists from preferences at position
	 * _k. Example: with storyCount 5 at currentIndex 2, _k 1 relaunches at "1", while at
	 * currentIndex 4 a _k of 5 only flashes linear14.
	 */
	public void _neighbour(final double _k) {
		if (_k < currentIndex) {
			if (currentIndex == 0 || _k < 0) {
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
				intent.setClass(getApplicationContext(), MainActivity.class);
				intent.putExtra("json", sp.getString("ipath", ""));
				intent.putExtra("idate", sp.getString("itime", ""));
				// The long cast writes "1" rather than "1.0"; onCreate parses either form.
				intent.putExtra("position", String.valueOf((long)(_k)));
				intent.putExtra("st", "false");
				startActivity(intent);
				// Backward moves use the in and out animations, while forward moves use the bottom
				// slides.
				overridePendingTransition(R.anim.in, R.anim.out);
				finish();
			}
		}
		else {
			if (currentIndex == storyCount - 1) {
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
				intent.setClass(getApplicationContext(), MainActivity.class);
				intent.putExtra("json", sp.getString("ipath", ""));
				intent.putExtra("idate", sp.getString("itime", ""));
				intent.putExtra("position", String.valueOf((long)(_k)));
				intent.putExtra("st", "false");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
				finish();
			}
		}
	}
	
	
	/**
	 * Moves linear12 down 25 px and back with a bounce, 700 ms per pass; three reversing repeats
	 * give four passes, about 2.8 s in all.
	 */
	public void _bounce() {
		bounceAnimator.setTarget(linear12); bounceAnimator.setPropertyName("translationY"); bounceAnimator.setFloatValues(0, 25); bounceAnimator.setDuration((int)700); bounceAnimator.setRepeatMode(ObjectAnimator.REVERSE); bounceAnimator.setRepeatCount(3); bounceAnimator.setInterpolator(new BounceInterpolator()); bounceAnimator.start();
	}
	
	
	public void _full() {
		// From KitKat on, the navigation bar is hidden in sticky immersive mode, so an edge swipe
		// shows it only briefly.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			View v = getWindow().getDecorView();
			v.setSystemUiVisibility(View.GONE);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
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
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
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
	 * Reports every single tap-up as handled to the GestureDetector it is given to.
	 */
	private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			return true;
		}
	}
}
