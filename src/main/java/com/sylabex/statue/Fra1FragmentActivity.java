/*
 * Displays the images saved under Statue/Images in external storage as a two-column grid, with
 * share, delete and open actions on each cell. _get rebuilds the list on creation and on every
 * swipe-to-refresh. It lists the folder and keeps files whose path contains "image_". For each one
 * it records the path, a sortable modification stamp and a display time, then sorts by the stamp
 * and installs a fresh Gridview1Adapter. The adapter's delete action calls _get again after
 * deleting, and tapping a card hands the chosen path and time to MainActivity.
 */
package com.sylabex.statue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class Fra1FragmentActivity extends Fragment {
	
	private SwipeRefreshLayout swiperefreshlayout1;
	private LinearLayout linear1;
	private TextView textview1;
	private GridView gridview1;
	
	/**
	 * Built once and reconfigured on every delete tap; each tap resets the title, message and both
	 * buttons before creating a new dialog.
	 */
	private AlertDialog.Builder deleteDialog;
	/**
	 * Loop position used for every list access in _get; reset to 0 before each pass.
	 */
	private double index = 0;
	private String pathText = "";
	/**
	 * Reassigned to a new map for each matching file, so entries already added to imageItems are
	 * not overwritten.
	 */
	private HashMap<String, Object> item = new HashMap<>();
	private ArrayList<String> filePaths = new ArrayList<>();
	/**
	 * Cleared at the start of each _get. It is also the list the current adapter holds, so
	 * clearing it empties the grid's data until setAdapter runs again.
	 */
	private ArrayList<HashMap<String, Object>> imageItems = new ArrayList<>();
	/**
	 * Reused for each card tap and cleared first, so each holds exactly one entry when sent.
	 */
	private ArrayList<String> selectedPaths = new ArrayList<>();
	private ArrayList<String> selectedTimes = new ArrayList<>();
	private Intent sharingIntent = new Intent();
	private Intent launchIntent = new Intent();
	
	@Override
	@NonNull
	public View onCreateView(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _container, @Nullable Bundle _savedInstanceState) {
		View _view = _inflater.inflate(R.layout.fra1_fragment, _container, false);
		initialize(_savedInstanceState, _view);
		initializeLogic();
		return _view;
	}
	
	private void initialize(Bundle _savedInstanceState, View _view) {
		swiperefreshlayout1 = (SwipeRefreshLayout) _view.findViewById(R.id.swiperefreshlayout1);
		linear1 = (LinearLayout) _view.findViewById(R.id.linear1);
		textview1 = (TextView) _view.findViewById(R.id.textview1);
		gridview1 = (GridView) _view.findViewById(R.id.gridview1);
		deleteDialog = new AlertDialog.Builder(getContext());
		
		swiperefreshlayout1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				_get();
			}
		});
	}
	
	private void initializeLogic() {
		// Shows the spinner for the first load; _get turns it off when it completes.
		swiperefreshlayout1.setRefreshing(true);
		
		_get();
	}
	
	@Override
	public void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	// Lists the saved images, newest data first in the grid.
	public void _get() {
		
		try {
			filePaths.clear();
			imageItems.clear();
			textview1.setVisibility(View.VISIBLE);
			FileUtil.makeDir(FileUtil.getExternalStorageDir().concat(("/".concat("Statue/Images"))));
			// The same folder path is passed to makeDir and then to listDir, which fills filePaths
			// in place.
			FileUtil.listDir(FileUtil.getExternalStorageDir().concat(("/".concat("Statue/Images"))), filePaths);
			index = 0;
			// index advances once per iteration, skipped names included, so it stays equal to i.
			for(int i = 0; i < filePaths.size(); i++){
				// Only names containing "image_" are shown. textview1 is hidden at the first
				// match, and shown again at the start of each load.
				if (filePaths.get((int)index).contains("image_")) {
					textview1.setVisibility(View.GONE);
					File file = new File( filePaths.get((int)index));
					Date lastModDate = new Date(file.lastModified());
					// The 14-digit stamp runs from year down to second, so a numeric sort of it
					// follows time order. The second format uses a 12-hour clock with AM/PM and is
					// only displayed.
					String imageDate = new SimpleDateFormat("yyyyMMddHHmmss").format(lastModDate);
					String imageTime = new SimpleDateFormat("dd/MM/yyyy hh:mm a").format(lastModDate);
					item = new HashMap<>();
					item.put("path", filePaths.get((int)(index)));
					item.put("date", imageDate);
					item.put("time", imageTime);
					imageItems.add(item);
				}
				index++;
			}
			// Ascending numeric order puts the oldest modification first and the most recent last
			// in the grid.
			_SortMap(imageItems, "date", true, true);
			// A new adapter on every load, holding imageItems itself rather than a copy.
			gridview1.setAdapter(new Gridview1Adapter(imageItems));
			gridview1.setNumColumns(2);
			// getDip is applied to half the display width in pixels, then 25 is subtracted.
			// STRETCH_COLUMN_WIDTH below lets the two columns widen into any leftover space.
			gridview1.setColumnWidth((int)SketchwareUtil.getDip(getContext(), (int)((SketchwareUtil.getDisplayWidthPixels(getContext())) / 2)) - (int)(25));
			gridview1.setVerticalSpacing(8);
			gridview1.setHorizontalSpacing(8);
			gridview1.setStretchMode(android.widget.GridView.STRETCH_COLUMN_WIDTH);
			// Reached only when every step above succeeds; an exception skips it and the spinner
			// keeps showing.
			swiperefreshlayout1.setRefreshing(false);
		} catch(Exception e) {}
	}
	
	
	// Sorts the list of maps by the given key, either as whole numbers or as text.
	public void _SortMap(ArrayList<HashMap<String, Object>> _listVar, final String _key, final boolean _isNum, final boolean _Ascending)
	{
		Collections.sort(_listVar, new Comparator<HashMap<String, Object>>(){
			@Override
			public int compare(HashMap<String, Object> _compareMap1, HashMap<String, Object> _compareMap2)
			{
				// Worked case: ascending 7 vs 3 gives 1, 3 vs 7 keeps -1 and equal values give 0;
				// descending flips the first two. Long.parseLong holds the 14-digit date stamps
				// without overflow.
				int _result = -1;
				if (_isNum) {
					long _sortId1 = Long.parseLong(_compareMap1.get(_key).toString());
					long _sortId2 = Long.parseLong(_compareMap2.get(_key).toString());
					if (_Ascending) {
						if ( _sortId1 >= _sortId2){
							_result = _sortId1 > _sortId2 ? 1 : 0;
						}
					}
					else {
						if ( _sortId1 <= _sortId2){
							_result = _sortId1 < _sortId2 ? 1 : 0;
						}
					}
				}
				else {
					if (_Ascending) {
						// Text order compares character by character, so "10" sorts before "9";
						// the date stamps use numeric mode instead.
						_result = _compareMap1.get(_key).toString().compareTo(_compareMap2.get(_key).toString());
					}
					else {
						_result = _compareMap2.get(_key).toString().compareTo(_compareMap1.get(_key).toString());
					}
				}
				return _result;
			}});
	}
	
	
	public class Gridview1Adapter extends BaseAdapter {
		
		/**
		 * Shares the caller's list, so a later clear or add on imageItems shows through getCount
		 * and getView.
		 */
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
			LayoutInflater _inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			// Reuses a recycled cell when one is given. Every listener below is reattached on each
			// call, so a recycled cell acts on its new position.
			if (_view == null) {
				_view = _inflater.inflate(R.layout.images, null);
			}
			
			final CardView cardview1 = (CardView) _view.findViewById(R.id.cardview1);
			final LinearLayout linear1 = (LinearLayout) _view.findViewById(R.id.linear1);
			final CardView cardview2 = (CardView) _view.findViewById(R.id.cardview2);
			final LinearLayout linear2 = (LinearLayout) _view.findViewById(R.id.linear2);
			final RelativeLayout linear4 = (RelativeLayout) _view.findViewById(R.id.linear4);
			final ImageView imageview1 = (ImageView) _view.findViewById(R.id.imageview1);
			final ImageView imageview4 = (ImageView) _view.findViewById(R.id.imageview4);
			final ImageView imageview2 = (ImageView) _view.findViewById(R.id.imageview2);
			final LinearLayout linear3 = (LinearLayout) _view.findViewById(R.id.linear3);
			final ImageView imageview3 = (ImageView) _view.findViewById(R.id.imageview3);
			
			// Hidden on every bind, so recycled cells never show it.
			imageview4.setVisibility(View.GONE);
			// Decoded on each bind, with 1024 by 1024 passed as the requested size.
			imageview1.setImageBitmap(FileUtil.decodeSampleBitmapFromPath(_data.get((int)_position).get("path").toString(), 1024, 1024));
			imageview2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// Newer Android versions need a content URI from the FileProvider to share files
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						File file = new File( _data.get((int)_position).get("path").toString());
						// The authority must match a FileProvider declared in the app manifest, or
						// getUriForFile throws.
						Uri uriFromFile = FileProvider.getUriForFile(getContext(), "com.sylabex.statue.provider", file);
						sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.setType("image/*");
						sharingIntent.putExtra(Intent.EXTRA_STREAM, uriFromFile);
						startActivity(Intent.createChooser(sharingIntent, "Share using"));
					}
					else {
						sharingIntent = new Intent(Intent.ACTION_SEND);
						// Below API 24 the file URI itself is shared.
						Uri uri = Uri.fromFile(new File(_data.get((int)_position).get("path").toString()));
						sharingIntent.setType("image/*");
						sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
						startActivity(Intent.createChooser(sharingIntent, "Share using"));
					}
				}
			});
			
			imageview3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					deleteDialog.setTitle("Delete Image");
					deleteDialog.setIcon(R.drawable.share_alt_square_2);
					deleteDialog.setMessage("Are you sure to delete this image?");
					deleteDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							try {
								// If the delete throws, the failure message is shown instead.
								// Either way _get then rebuilds the grid from the folder's current
								// contents.
								FileUtil.deleteFile(_data.get((int)_position).get("path").toString());
								SketchwareUtil.showMessage(getContext(), "SUCCESSFULLY DELETED");
							} catch(Exception e) {
								SketchwareUtil.showMessage(getContext(), "FAILED TO DELETE");
							}
							_get();
						}
					});
					// Does nothing itself; the dialog closes on any button press.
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
				public void onClick(View _view) {
					// Cleared first so only the tapped image is sent.
					selectedPaths.clear();
					selectedTimes.clear();
					selectedPaths.add(_data.get((int)_position).get("path").toString());
					selectedTimes.add(_data.get((int)_position).get("time").toString());
					launchIntent.setClass(getContext(), MainActivity.class);
					launchIntent.putExtra("json", new Gson().toJson(selectedPaths));
					launchIntent.putExtra("idate", new Gson().toJson(selectedTimes));
					// This is the cell's index in the whole grid, while the json list carries only
					// this one path, at index 0.
					launchIntent.putExtra("position", String.valueOf((long)(_position)));
					launchIntent.putExtra("st", "view");
					startActivity(launchIntent);
				}
			});
			
			return _view;
		}
	}
}
