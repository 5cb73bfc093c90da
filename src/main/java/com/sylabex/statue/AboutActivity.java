/*
 * Shows the app's name and its version read from the package manager, and opens the store page
 * through _rate from the button or from a rating dialog. onCreate inflates the layout before
 * initialize looks up the views, builds the dialog builder and wires the button. initializeLogic
 * runs after that, so the version text and the dialog use views and a builder that already exist.
 * When the "r" extra is the string "true", the dialog is shown at once on creation.
 */
package com.sylabex.statue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;

/**
 * The app's name and version, with a button to rate it. Started with "r" = "true" (HomeActivity's
 * prompt on the second launch), it first asks for a rating in a dialog.
 */
public class AboutActivity extends AppCompatActivity {
	
	/**
	 * One intent is kept and refilled by each _rate call, so repeated taps reuse it with the same
	 * action and data.
	 */
	private Intent rateIntent = new Intent();
	
	private LinearLayout linear1;
	private TextView textview1;
	private TextView textview2;
	private MaterialButton button1;
	
	private AlertDialog.Builder rateDialog;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.about);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		textview1 = (TextView) findViewById(R.id.textview1);
		textview2 = (TextView) findViewById(R.id.textview2);
		button1 = (MaterialButton) findViewById(R.id.button1);
		rateDialog = new AlertDialog.Builder(this);
		
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_rate();
			}
		});
	}
	
	private void initializeLogic() {
		try {
			// If the package lookup throws, the exception is dropped and textview2 keeps the text
			// the layout gave it.
			textview2.setText("Version ".concat(getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
		} catch (Exception e) {
		}
		// Comparing from the literal's side needs no null check: with no "r" extra, getStringExtra
		// gives null and no dialog is shown.
		if ("true".equals(getIntent().getStringExtra("r"))) {
			rateDialog.setTitle("Rate us");
			rateDialog.setMessage("Do you enjoy the app? Please rate it on the store.");
			rateDialog.setPositiveButton("RATE", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int _which) {
					_rate();
				}
			});
			rateDialog.setNegativeButton("LATER", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int _which) {
					
				}
			});
			rateDialog.create().show();
		}
	}
	
	/**
	 * Views the same store page as HomeActivity's Rate item.
	 */
	public void _rate() {
		rateIntent.setAction(Intent.ACTION_VIEW);
		rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.sylabex.statue"));
		startActivity(rateIntent);
	}
}
