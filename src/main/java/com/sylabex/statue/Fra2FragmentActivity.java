/*
 * Shows the saved videos from the Statue/Videos folder in external storage as a two-column grid
 * that can be refreshed by pulling down. _get lists that folder and keeps the paths containing
 * "video_". For each one it reads the duration and last-modified time into a map, sorts the maps
 * oldest first through _SortMap and hands them to Gridview1Adapter. Each grid cell loads a preview
 * from its path and offers share, delete and open actions. Deleting calls _get again, so the grid
 * is rebuilt from disk. The selection lists and intents held in fields are shared by all cells and
 * are reset on each tap.
 */
package com.sylabex.statue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class Fra2FragmentActivity extends Fragment {
	
	/**
	 * Mirrors the loop counter in _get and is the position read from videoPaths; it is reset to 0
	 * before every scan.
	 */
	private double index = 0;
	
	private SwipeRefreshLayout swiperefreshlayout1;
	/**
	 * Each video found gets a fresh map assigned here, so maps already added to videoItems are not
	 * overwritten by the next one.
	 */
	private HashMap<String, Object> currentItem = new HashMap<>();
	private ArrayList<String> videoPaths = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> videoItems = new ArrayList<>();
	/**
	 * These three lists each hold exactly one entry, rebuilt on every cell tap and sent as JSON
	 * arrays to StatusActivity.
	 */
	private ArrayList<String> selectedPaths = new ArrayList<>();
	private ArrayList<String> selectedDurations = new ArrayList<>();
	private ArrayList<String> selectedDates = new ArrayList<>();
	
	private Intent sharingIntent = new Intent();
	private Intent statusIntent = new Intent();
	
	private GridView gridview1;
	/**
	 * Built once in initialize and reused. Each delete tap sets the title, message and both
	 * buttons again, so the YES handler always refers to the cell that was tapped.
	 */
	private AlertDialog.Builder deleteDialog;
	
	@Override
	@NonNull
	public View onCreateView(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _container, @Nullable Bundle _savedInstanceState) {
		View _view = _inflater.inflate(R.layout.fra2_fragment, _container, false);
		// initialize must run first, because initializeLogic and _get use the views it binds.
		initialize(_savedInstanceState, _view);
		initializeLogic();
		return _view;
	}
	
	private void initialize(Bundle _savedInstanceState, View _view) {
		swiperefreshlayout1 = (SwipeRefreshLayout) _view.findViewById(R.id.swiperefreshlayout1);
		gridview1 = (GridView) _view.findViewById(R.id.gridview1);
		deleteDialog = new AlertDialog.Builder(getContext());
		
		// A pull rescans the folder; the spinner is switched off at the end of _get.
		swiperefreshlayout1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					_get();
				}
			});
	}
	
	private void initializeLogic() {
		// Shows the spinner during the first load; _get clears it once the grid is set.
		swiperefreshlayout1.setRefreshing(true);
		_get();
	}
	
	@Override
	public void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	public void _get() {
		try {
			// Clearing both lists first keeps a refresh from appending a second copy of the
			// previous scan.
			videoPaths.clear();
			videoItems.clear();
			FileUtil.makeDir(FileUtil.getExternalStorageDir().concat("/".concat("Statue/Videos")));
			FileUtil.listDir(FileUtil.getExternalStorageDir().concat("/".concat("Statue/Videos")), videoPaths);
			index = 0;
			for(int _repeat36 = 0; _repeat36 < (int)(videoPaths.size()); _repeat36++) {
				// Only paths containing "video_" become grid items; other entries are skipped, but
				// index still advances below.
				if (videoPaths.get((int)index).contains("video_")) {
					MediaMetadataRetriever mediaMetadataRetriever= new MediaMetadataRetriever();
					// Duration is in milliseconds, as returned by the metadata retriever, and is
					// stored as text in the map. A video that can't be read is listed with 0.
					long duration = 0;
					try {
						mediaMetadataRetriever.setDataSource(getContext(), Uri.parse(videoPaths.get((int)index)));
						duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
					} catch (Exception e) {
					}
					// Reached whether or not reading the duration failed, because the inner catch
					// swallows the error.
					mediaMetadataRetriever.release();
					final File file= new File(videoPaths.get((int)index));
					final Date lastModDate =new Date(file.lastModified());
					// A 14-digit stamp in yyyyMMddHHmmss order fits in a long and sorts
					// numerically in time order, so _SortMap can parse it as a number. date2 is
					// the readable form kept under "time" for StatusActivity.
					String date1 = new SimpleDateFormat("yyyyMMddHHmmss").format(lastModDate);
					String date2 = new SimpleDateFormat("dd/MM/yyyy hh:mm a").format(lastModDate);
					currentItem = new HashMap<>();
					currentItem.put("path", videoPaths.get((int)index));
					currentItem.put("duration", String.valueOf(duration));
					currentItem.put("date", date1);
					currentItem.put("time", date2);
					videoItems.add(currentItem);
				}
				index++;
			}
			// A numeric, ascending sort on "date" puts the oldest video first.
			_SortMap(videoItems, "date", true, true);
			gridview1.setAdapter(new Gridview1Adapter(videoItems));
			gridview1.setNumColumns(2);
			// Column width is half the display width passed through getDip, minus 25.
			// STRETCH_COLUMN_WIDTH then spreads any leftover space across the two columns.
			gridview1.setColumnWidth((int)SketchwareUtil.getDip(getContext(), (int)(SketchwareUtil.getDisplayWidthPixels(getContext()) / 2)) - 25);
			gridview1.setVerticalSpacing(8);
			gridview1.setHorizontalSpacing(8);
			gridview1.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			swiperefreshlayout1.setRefreshing(false);
		} catch(Exception e) {}
	}
	
	
	/**
	 * Sorts the list in place by the value under _key, either parsed as a long or compared as
	 * text, and reverses the order when _Ascending is false. Every map must contain _key, and with
	 * _isNumber each value must parse as a long, or the comparator throws.
	 */
	public void _SortMap(final ArrayList<HashMap<String, Object>> _map, final String _key, final boolean _isNumber, final boolean _Ascending) {
		Collections.sort(_map, new Comparator<HashMap<String, Object>>() {
			@Override
			public int compare(HashMap<String, Object> _compareMap1, HashMap<String, Object> _compareMap2) {
				// The -1 start covers the cases that are not set below: ascending with num1 <
				// num2, and descending with num1 > num2. Ascending 5 vs 9 keeps -1, so 5 goes
				// first; descending 9 vs 5 keeps -1, so 9 goes first.
				int _result = -1;
				if (_isNumber) {
					long _num1 = Long.parseLong(_compareMap1.get(_key).toString());
					long _num2 = Long.parseLong(_compareMap2.get(_key).toString());
					if (_Ascending) {
						if (_num1 >= _num2) {
							 _result = _num1 > _num2 ? 1 : 0;
						}
					} else if (_num1 <= _num2) {
						 _result = _num1 < _num2 ? 1 : 0;
					}
				} else {
					if (_Ascending) {
						 _result = _compareMap1.get(_key).toString().compareTo(_compareMap2.get(_key).toString());
					} else {
						 _result = _compareMap2.get(_key).toString().compareTo(_compareMap1.get(_key).toString());
					}
				}
				return _result;
			}
		});
	}
	
	
	/**
	 * Holds the list it was given, which is the videoItems field. _get clears and refills that
	 * list, then sets a new adapter.
	 */
	public class Gridview1Adapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Gridview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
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
			LayoutInflater _inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			// A recycled cell is reused as is. The listeners below are assigned again on every
			// call so that they capture the current _position.
			if (_view == null) {
				_view = _inflater.inflate(R.layout.images, null);
			}
			
			final androidx.cardview.widget.CardView cardview1 = (androidx.cardview.widget.CardView) _view.findViewById(R.id.cardview1);
			final LinearLayout linear1 = (LinearLayout) _view.findViewById(R.id.linear1);
			final androidx.cardview.widget.CardView cardview2 = (androidx.cardview.widget.CardView) _view.findViewById(R.id.cardview2);
			final LinearLayout linear2 = (LinearLayout) _view.findViewById(R.id.linear2);
			final RelativeLayout linear4 = (RelativeLayout) _view.findViewById(R.id.linear4);
			final ImageView imageview1 = (ImageView) _view.findViewById(R.id.imageview1);
			final ImageView imageview4 = (ImageView) _view.findViewById(R.id.imageview4);
			final ImageView imageview2 = (ImageView) _view.findViewById(R.id.imageview2);
			final LinearLayout linear3 = (LinearLayout) _view.findViewById(R.id.linear3);
			final ImageView imageview3 = (ImageView) _view.findViewById(R.id.imageview3);
			
			Glide.with(Fra2FragmentActivity.this.getContext()).load(_data.get((int)_position).get("path").toString()).into(imageview1);
			imageview2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String path = _data.get((int)_position).get("path").toString();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						// Android 7.0 and above needs a content URI from FileProvider to share a file
						File file = new File(path);
						// The authority string must match the FileProvider authority declared for
						// the app, or getUriForFile throws.
						Uri fileUriFromFile = FileProvider.getUriForFile(getContext(), "com.sylabex.statue.provider", file);
						sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.setType("video/*");
						sharingIntent.putExtra(Intent.EXTRA_STREAM, fileUriFromFile);
						startActivity(Intent.createChooser(sharingIntent, "Share using"));
					}
					else {
						// Below Android 7.0 a plain file Uri is passed directly.
						sharingIntent = new Intent(Intent.ACTION_SEND);
						Uri myUri = Uri.fromFile(new File(path));
						sharingIntent.setType("video/*");
						sharingIntent.putExtra(Intent.EXTRA_STREAM, myUri);
						startActivity(Intent.createChooser(sharingIntent, "Share using"));
					}
				}
			});
			
			imageview3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteDialog.setTitle("Delete Video");
					deleteDialog.setIcon(R.drawable.share_alt_square_2);
					deleteDialog.setMessage("Are you sure to delete this video?");
					deleteDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							try {
								// The list is rescanned after both success and failure, so the
								// grid follows what is on disk.
								FileUtil.deleteFile(_data.get((int)_position).get("path").toString());
								SketchwareUtil.showMessage(getContext(), "SUCCESSFULLY DELETED");
								} catch(Exception e) {
								SketchwareUtil.showMessage(getContext(), "FAILED TO DELETE");
							}
							_get();
						}
					});
					deleteDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							
						}
					});
					deleteDialog.create().show();
				}
			});
			
			cardview1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cleared first so that only the tapped video is sent.
					selectedPaths.clear();
					selectedDurations.clear();
					selectedDates.clear();
					selectedPaths.add(_data.get((int)_position).get("path").toString());
					selectedDurations.add(_data.get((int)_position).get("duration").toString());
					selectedDates.add(_data.get((int)_position).get("time").toString());
					statusIntent.setClass(getContext(), StatusActivity.class);
					// Each list goes out as a one-element JSON array under "json", "duration" and
					// "vdate". The "st" extra set to "view" tells StatusActivity which mode it is
					// in.
					statusIntent.putExtra("json", new Gson().toJson(selectedPaths));
					statusIntent.putExtra("duration", new Gson().toJson(selectedDurations));
					statusIntent.putExtra("vdate", new Gson().toJson(selectedDates));
					statusIntent.putExtra("st", "view");
					startActivity(statusIntent);
				}
			});
			
			return _view;
		}
	}
}
