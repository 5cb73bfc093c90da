package com.sylabex.statue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Turns each page about the middle of its top edge, by 15 degrees per page of scroll.
 */
public class RotateUpPageTransformer implements ViewPager.PageTransformer {
	
	private static final float ROTATION = -15f;
	
	@Override
	public void transformPage(View _page, float _position) {
		_page.setPivotX(_page.getWidth() * 0.5f);
		_page.setPivotY(0);
		_page.setRotation(ROTATION * _position);
	}
}
