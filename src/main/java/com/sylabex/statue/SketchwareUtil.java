/*
 * Static helpers for toasts, random ints and screen measures, each working from the Context it is
 * handed and keeping no state between calls.
 */
package com.sylabex.statue;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

public class SketchwareUtil {
	
	public static final int CENTER = Gravity.CENTER;
	
	public static void showMessage(Context _context, String _s) {
		Toast.makeText(_context, _s, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * A toast whose text sits on a rounded background of its own; _gravity places it on screen.
	 */
	public static void CustomToast(Context _context, String _message, int _textColor, int _textSize, int _bgColor, int _radius, int _gravity) {
		TextView _text = new TextView(_context);
		_text.setText(_message);
		_text.setTextColor(_textColor);
		_text.setTextSize(_textSize);
		// Padding is in raw pixels, not dp, so the text's inset looks smaller on denser screens.
		_text.setPadding(32, 16, 32, 16);
		GradientDrawable _background = new GradientDrawable();
		_background.setColor(_bgColor);
		_background.setCornerRadius(_radius);
		_text.setBackground(_background);
		Toast _toast = new Toast(_context);
		_toast.setDuration(Toast.LENGTH_SHORT);
		_toast.setView(_text);
		_toast.setGravity(_gravity, 0, 0);
		_toast.show();
	}
	
	/**
	 * Both ends are included: (0, 1) gives 0 or 1.
	 */
	public static int getRandom(int _min, int _max) {
		// _max - _min + 1 is the count of values, and nextInt needs it positive: _max below _min
		// throws, and so does a range spanning all ints, whose count overflows to 0.
		return new Random().nextInt(_max - _min + 1) + _min;
	}
	
	public static float getDip(Context _context, int _input) {
		// For example, 8 dp at density 2 gives 16 pixels, returned as a float without rounding.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, _context.getResources().getDisplayMetrics());
	}
	
	public static int getDisplayWidthPixels(Context _context) {
		return _context.getResources().getDisplayMetrics().widthPixels;
	}
}
