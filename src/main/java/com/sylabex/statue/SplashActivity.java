/*
 * Shows a splash screen, scans the WhatsApp and WhatsApp Business status folders, and hands the
 * results to HomeActivity through the preferences file "sp". onCreate binds the views, then starts
 * initializeLogic either directly or through the storage permission callback. A timer posts the
 * scan to the UI thread, which starts WhatsAppStatusTask (_get) and, if the business folder
 * exists, chains WhatsAppBusinessStatusTask (_get_business). Both scan methods share the path
 * list, fileIndex and the image and video item lists, and save those lists as JSON under "image"
 * and "video". The second task to finish opens HomeActivity and closes the splash.
 */
package com.sylabex.statue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {
	
	/**
	 * One timer serves both scheduled tasks; onDestroy cancels it, which drops any task that has
	 * not run yet.
	 */
	private Timer _timer = new Timer();
	
	/**
	 * Used as a list index through an int cast and advanced once per loop pass; _get relies on its
	 * initial 0, while _get_business resets it itself.
	 */
	private double fileIndex = 0;
	/**
	 * Replaced with a new map for each file before filling, so each entry added to imageItems or
	 * videoItems is its own map rather than one shared, overwritten object.
	 */
	private HashMap<String, Object> itemMap = new HashMap<>();
	private double spareA = 0;
	private double spareB = 0;
	private double spareC = 0;
	/**
	 * Set in initializeLogic as an eight-digit yyyyMMdd string and compared with each file's day
	 * string to choose the time label.
	 */
	private String today = "";
	
	/**
	 * Filled by FileUtil.listDir and walked by position in both scan methods.
	 */
	private ArrayList<String> filePaths = new ArrayList<>();
	private ArrayList<String> images = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> imageItems = new ArrayList<>();
	private ArrayList<String> video = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> videoItems = new ArrayList<>();
	private ArrayList<String> channels = new ArrayList<>();
	private ArrayList<String> collectedPaths = new ArrayList<>();
	private ArrayList<String> statusList = new ArrayList<>();
	private ArrayList<String> statusPaths = new ArrayList<>();
	private ArrayList<String> filteredPaths = new ArrayList<>();
	private ArrayList<String> cache = new ArrayList<>();
	
	/**
	 * One intent reused by both tasks' onPostExecute to start HomeActivity.
	 */
	private Intent launchIntent = new Intent();
	private Calendar calendar = Calendar.getInstance();
	
	private LinearLayout linear4;
	private LinearLayout linear2;
	private TextView textview3;
	private TextView textview4;
	private ImageView imageview1;
	
	/**
	 * Private preferences file "sp", which carries the scan results as JSON strings for later
	 * screens.
	 */
	private SharedPreferences preferences;
	/**
	 * Reassigned for the second task; the first task stays scheduled because the timer already
	 * holds it.
	 */
	private TimerTask timerTask;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.splash);
		// Must come before initializeLogic, which tints imageview1 and, through the scans, writes
		// to preferences; both are bound here.
		initialize(_savedInstanceState);
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
			// Both permissions are requested together whenever either is denied, and code 1000
			// ties the answer to onRequestPermissionsResult.
			ActivityCompat.requestPermissions(SplashActivity.this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
		}
		else {
			initializeLogic();
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The scan starts for request code 1000 whatever grantResults holds. Denied permissions
		// therefore still reach _get and _get_business, whose catch blocks end that scan.
		if (requestCode == 1000) {
			initializeLogic();
		}
	}
	
	private void initialize(Bundle _savedInstanceState) {
		// Set before the views are looked up, hiding system bars as soon as the layout is
		// attached.
		_full();
		linear4 = (LinearLayout) findViewById(R.id.linear4);
		linear2 = (LinearLayout) findViewById(R.id.linear2);
		textview3 = (TextView) findViewById(R.id.textview3);
		textview4 = (TextView) findViewById(R.id.textview4);
		imageview1 = (ImageView) findViewById(R.id.imageview1);
		preferences = getSharedPreferences("sp", Activity.MODE_PRIVATE);
	}
	
	private void initializeLogic() {
		_ICC(imageview1, "#FFFFFF", "#FFFFFF");
		calendar = Calendar.getInstance();
		// Each file's whole date is compared with today's, so a file from the 14th seen on the
		// 15th gets " Yesterday, ", as does any other day.
		today = new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
		// TimerTask runs on the timer's background thread, so the body is posted with
		// runOnUiThread; the AsyncTask is then created and executed from the UI thread.
		timerTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Load the WhatsApp statuses first; the business folder is passed on to be loaded afterwards
						if (FileUtil.isExistFile(FileUtil.getExternalStorageDir().concat("/WhatsApp/Media/.Statuses"))) {
							// The business path is the task's argument, and its onPostExecute
							// checks that path to decide whether to chain the business scan or go
							// straight to HomeActivity.
							new WhatsAppStatusTask().execute(FileUtil
									.getExternalStorageDir()
									.concat("/WhatsApp Business/Media/.Statuses"));
						} else if (FileUtil.isExistFile(FileUtil
								.getExternalStorageDir()
								.concat("/WhatsApp Business/Media/.Statuses"))) {
									// Reached when only the business folder exists; this task
									// opens HomeActivity when it ends.
									new WhatsAppBusinessStatusTask().execute(FileUtil
											.getExternalStorageDir()
											.concat("/WhatsApp Business/Media/.Statuses"));
								} else {
									// In this branch no task starts, so nothing moves on from the
									// splash screen.
									SketchwareUtil.showMessage(getApplicationContext(), ".Status folder not exist");
								}
						
					}
				});
			}
		};
		// Delay of 1000 ms from scheduling.
		_timer.schedule(timerTask, 1000);
		timerTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
					}
				});
			}
		};
		_timer.schedule(timerTask, 2000);
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		_timer.cancel();
	}
	
	private class WhatsAppBusinessStatusTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			
			
		}
		@Override
		protected String doInBackground(String... _k) {
			// The path is passed through unchanged for onPostExecute. _get_business reads its own
			// fixed folder.
			String path = _k[0];
			// Runs off the UI thread and appends to the same lists _get filled, so it must not
			// overlap with _get; the chaining in WhatsAppStatusTask keeps them in sequence.
			_get_business();
			return path;
		}
		@Override
		protected void onProgressUpdate(Integer... _i) {
			int _progressValue = _i[0];
		}
		@Override
		protected void onPostExecute(String _k) {
			// Runs on the UI thread after the scan; finish removes the splash so Back does not
			// return to it.
			launchIntent.setClass(getApplicationContext(), HomeActivity.class);
			startActivity(launchIntent);
			finish();
		}
	}
	
	private class WhatsAppStatusTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			
			
		}
		@Override
		protected String doInBackground(String... _k) {
			String path = _k[0];
			// Fills the lists and preferences on a background thread before onPostExecute runs.
			_get();
			return path;
		}
		@Override
		protected void onProgressUpdate(Integer... _i) {
			int _progressValue = _i[0];
		}
		@Override
		protected void onPostExecute(String _k) {
			// Existence of the business folder decides between chaining the second scan and
			// opening HomeActivity now.
			if (FileUtil.isExistFile(_k)) {
				new WhatsAppBusinessStatusTask().execute(_k);
			} else {
				launchIntent.setClass(getApplicationContext(), HomeActivity.class);
				startActivity(launchIntent);
				finish();
			}
		}
	}
	
	/**
	 * Writes a PNG frame of the video at _path to _dest. IO failures are swallowed, so the
	 * caller gets no signal, and the output file may already have been created.
	 */
	public void _thumbnail_generator(final String _path, final String _dest) {
		Bitmap bmp;
		try {
			// Only the video's absolute path is needed, for the retriever.
			File f = new File(_path);
			FileOutputStream out = new FileOutputStream(_dest);
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(f.getAbsolutePath());
			
			// Time is in microseconds, so 1000000 asks for the frame at one second;
			// OPTION_CLOSEST_SYNC takes the nearest sync frame, not the exact one.
			bmp = retriever.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
			// PNG is lossless, so the quality value 80 has no effect on the output.
			bmp.compress(Bitmap.CompressFormat.PNG, 80, out);
			// Frees the bitmap's pixels once written; the bitmap can't be drawn after this.
			bmp.recycle();
			out.close();
			
		} catch (java.io.FileNotFoundException e) {
			
		} catch (IOException e) {
			
		}
	}
	
	
	// Collects the images and videos of the WhatsApp status folder and saves them as JSON in the preferences
	public void _get() {
		// Any exception inside this block ends the scan and skips the four preference writes at
		// the end.
		try {
			
			// The folder is fixed here, independent of the path given to the task.
			FileUtil.listDir(FileUtil.getExternalStorageDir()
					.concat("/WhatsApp/Media/.Statuses"), filePaths);
			// i only bounds the loop; the element is read through fileIndex, which matches i only
			// because both start at 0 and rise by one each pass.
			for (int i = 0; i < filePaths.size(); i++) {
				// Suffix test on the lowercased path, so "a.JPG" counts as an image; any other
				// extension except mp4 is skipped.
				if (filePaths.get((int)(fileIndex)).toLowerCase().endsWith("jpg") || filePaths.get((int)(fileIndex)).toLowerCase().endsWith("png") || filePaths.get((int)(fileIndex)).toLowerCase().endsWith("gif") || filePaths.get((int)(fileIndex)).toLowerCase().endsWith("jpeg")) {
					File file = new File(filePaths.get((int)(fileIndex)));
					Date lastModDate = new Date(file.lastModified());
					// Fourteen-digit yyyyMMddHHmmss text sorts the same way as time, so it suits
					// ordering; "hh:mm a" gives a 12-hour label with AM or PM.
					String date = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(lastModDate);
					String time = new java.text.SimpleDateFormat("hh:mm a").format(lastModDate);
					String day = new java.text.SimpleDateFormat("yyyyMMdd").format(lastModDate);
					
					images.add(filePaths.get((int)(fileIndex)));
					itemMap = new HashMap<>();
					itemMap.put("path", filePaths.get((int)(fileIndex)));
					itemMap.put("thumbnail", filePaths.get((int)(fileIndex)));
					itemMap.put("position", String.valueOf((long)(SketchwareUtil.getRandom((int)(0), (int)(1)))));
					// Images get an empty duration so image and video maps carry the same keys.
					itemMap.put("duration", "");
					itemMap.put("date", date);
					if (today.equals(day)) {
						itemMap.put("time", " Today, ".concat(time));
					}
					else {
						itemMap.put("time", " Yesterday, ".concat(time));
					}
					imageItems.add(itemMap);
					// Overwritten for each image, so after the loop it holds the last image path
					// in listing order.
					preferences.edit().putString("imagedate" ,filePaths.get((int)(fileIndex))).commit();
				}
				else {
					if (filePaths.get((int)(fileIndex)).toLowerCase().endsWith("mp4")) {
						MediaMetadataRetriever retriever = new MediaMetadataRetriever();
						Uri uri = Uri.parse(filePaths.get((int)(fileIndex)));
						// Duration is in milliseconds. A video that can't be read, such as one
						// still being written, is listed with 0.
						long duration = 0;
						try {
							retriever.setDataSource(getApplicationContext(), uri);
							duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
						} catch (Exception e) {
						}
						// Outside the try, so the retriever is released even when reading the
						// duration failed.
						retriever.release();
						File file = new File(filePaths.get((int)(fileIndex)));
						Date lastModDate = new Date(file.lastModified());
						String date = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(lastModDate);
						String time = new java.text.SimpleDateFormat("hh:mm a").format(lastModDate);
						String day = new java.text.SimpleDateFormat("yyyyMMdd").format(lastModDate);
						preferences.edit().putString("videodate" ,filePaths.get((int)(fileIndex))).commit();
						video.add(filePaths.get((int)(fileIndex)));
						itemMap = new HashMap<>();
						itemMap.put("path", filePaths.get((int)(fileIndex)));
						itemMap.put("position", String.valueOf((long)(SketchwareUtil.getRandom((int)(0), (int)(1)))));
						itemMap.put("thumbnail", filePaths.get((int)(fileIndex)));
						// Milliseconds as text, for example "15000" for a fifteen-second clip, or
						// "0" when unreadable.
						itemMap.put("duration", String.valueOf((long)(duration)));
						itemMap.put("date", date);
						if (today.equals(day)) {
							itemMap.put("time", " Today, ".concat(time));
						}
						else {
							itemMap.put("time", " Yesterday, ".concat(time));
						}
						videoItems.add(itemMap);
					}
				}
				// Advances on every pass, including skipped files, to stay in step with i.
				fileIndex++;
			}
			
			// Order matters: "del" takes the old "new" before "new" is overwritten; swapping the
			// lines would copy the fresh value.
			preferences.edit().putString("del" ,preferences.getString("new", "")).commit();
			preferences.edit().putString("new" ,new Gson().toJson(cache)).commit();
			// The full lists are written each time. When _get_business runs after _get, its write
			// replaces this one and covers both folders.
			preferences.edit().putString("image" ,new Gson().toJson(imageItems)).commit();
			// Saved in the same item layout as "image", with "duration" filled.
			preferences.edit().putString("video" ,new Gson().toJson(videoItems)).commit();
		} catch(Exception e) {
		}
	}
	
	
	/**
	 * Gives img a tint of c1 when not pressed and c2 when pressed; Color.parseColor throws
	 * IllegalArgumentException on a malformed colour string.
	 */
	public void _ICC (ImageView img, String c1, String c2){
		int[][] states = new int[][] {
			new int[]{-android.R.attr.state_pressed},
			new int[]{android.R.attr.state_pressed}
		};
		
		int[] colors = new int[]{
			Color.parseColor(c1),
			Color.parseColor(c2)
		};
		
		ColorStateList tintList = new ColorStateList(states, colors);
		img.setImageTintList(tintList);
	}
	
	
	public void _full() {
		// Versions after Honeycomb and before KitKat get View.GONE passed as the visibility flags;
		// KitKat and later get sticky immersive mode with the navigation bar hidden.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(View.GONE); 
		}
		else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		}
	}
	
	
	// Same as _get for the WhatsApp Business status folder; the results are added to the ones already collected
	public void _get_business() {
		try {
			// Reads into the same filePaths list _get used.
			FileUtil.listDir(FileUtil.getExternalStorageDir()
					.concat("/WhatsApp Business/Media/.Statuses"), filePaths);
			// Reset so indexing starts at position 0 of filePaths, since _get left fileIndex at
			// its list size.
			fileIndex = 0;
			for (int i = 0; i < filePaths.size(); i++) {
				if (filePaths.get((int)(fileIndex)).toLowerCase().endsWith("jpg") || filePaths.get((int)(fileIndex)).toLowerCase().endsWith("png") || filePaths.get((int)(fileIndex)).toLowerCase().endsWith("gif") || filePaths.get((int)(fileIndex)).toLowerCase().endsWith("jpeg")) {
					File file = new File(filePaths.get((int)(fileIndex)));
					Date lastModDate = new Date(file.lastModified());
					String date = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(lastModDate);
					String time = new java.text.SimpleDateFormat("hh:mm a").format(lastModDate);
					String day = new java.text.SimpleDateFormat("yyyyMMdd").format(lastModDate);
					images.add(filePaths.get((int)(fileIndex)));
					itemMap = new HashMap<>();
					itemMap.put("path", filePaths.get((int)(fileIndex)));
					itemMap.put("thumbnail", filePaths.get((int)(fileIndex)));
					itemMap.put("position", String.valueOf((long)(SketchwareUtil.getRandom((int)(0), (int)(1)))));
					itemMap.put("duration", "");
					itemMap.put("date", date);
					if (today.equals(day)) {
						itemMap.put("time", " Today, ".concat(time));
					}
					else {
						itemMap.put("time", " Yesterday, ".concat(time));
					}
					imageItems.add(itemMap);
					preferences.edit().putString("imagedate" ,filePaths.get((int)(fileIndex))).commit();
				}
				else {
					if (filePaths.get((int)(fileIndex)).toLowerCase().endsWith("mp4")) {
						MediaMetadataRetriever retriever = new MediaMetadataRetriever();
						Uri uri = Uri.parse(filePaths.get((int)(fileIndex)));
						long duration = 0;
						try {
							retriever.setDataSource(getApplicationContext(), uri);
							duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
						} catch (Exception e) {
						}
						retriever.release();
						File file = new File(filePaths.get((int)(fileIndex)));
						Date lastModDate = new Date(file.lastModified());
						String date = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(lastModDate);
						String time = new java.text.SimpleDateFormat("hh:mm a").format(lastModDate);
						String day = new java.text.SimpleDateFormat("yyyyMMdd").format(lastModDate);
						preferences.edit().putString("videodate" ,filePaths.get((int)(fileIndex))).commit();
						video.add(filePaths.get((int)(fileIndex)));
						itemMap = new HashMap<>();
						itemMap.put("path", filePaths.get((int)(fileIndex)));
						itemMap.put("position", String.valueOf((long)(SketchwareUtil.getRandom((int)(0), (int)(1)))));
						itemMap.put("thumbnail", filePaths.get((int)(fileIndex)));
						itemMap.put("duration", String.valueOf((long)(duration)));
						itemMap.put("date", date);
						if (today.equals(day)) {
							itemMap.put("time", " Today, ".concat(time));
						}
						else {
							itemMap.put("time", " Yesterday, ".concat(time));
						}
						videoItems.add(itemMap);
					}
				}
				fileIndex++;
			}
			
			// Same save order as in _get; this later write holds the items from both scans.
			preferences.edit().putString("del" ,preferences.getString("new", "")).commit();
			preferences.edit().putString("new" ,new Gson().toJson(cache)).commit();
			preferences.edit().putString("image" ,new Gson().toJson(imageItems)).commit();
			preferences.edit().putString("video" ,new Gson().toJson(videoItems)).commit();
		} catch(Exception e) {
			// Unlike _get, a failure is logged as the exception message in gh.txt at the storage
			// root.
			FileUtil.writeFile(FileUtil.getExternalStorageDir().concat("/gh.txt"), e.getMessage());
		}
	}
	
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		// Fills index 0 with x and index 1 with y, both in window coordinates.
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
		// Both ends are inclusive: for 0 and 1, nextInt(2) gives 0 or 1, and 0 is added.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		// The sparse array can keep false entries for rows that were unchecked, so only true
		// values are copied.
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		// Converts dp to pixels with the screen density; 16 dp on a density of 2.0 gives 32.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		// Width in pixels from the current display metrics, which follow the orientation.
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
	
}
