/*
 * A TextView that, when built, resizes any compound drawables set on it into squares, 30dp for
 * left, right and bottom and 25dp for top, then sets them back so the new sizes take effect.
 */
package com.brinedor.photoedit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.DensityUtils;

public class AbleTextView extends TextView {

	public AbleTextView(Context context) {
		super(context);		
		init();
	}

	public AbleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public AbleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		Drawable[] drawables = getCompoundDrawables();
		Drawable left = null;
		Drawable right = null;
		Drawable top = null;
		Drawable bottom = null;
		DensityUtils.dpToPx(getContext(), 30);
		int offset = - DensityUtils.dpToPx(getContext(), 0);

		// The array order is left, top, right, bottom; empty slots stay null and are passed back
		// as null.
		for (int i = 0; i < drawables.length; i++) {
			Drawable drawable = drawables[i];
			if (drawable != null) {

				int height = DensityUtils.dpToPx(getContext(), 30);

				if (i == 0) {
					left = drawable;

					drawable.setBounds(0, offset, height, height + offset);
				} else if (i == 1) {

					height = DensityUtils.dpToPx(getContext(), 25);
					top = drawable;

					drawable.setBounds(0, offset, height, height + offset);
				}

				else if (i == 2) {
					right = drawable;

					drawable.setBounds(0, offset, height, height + offset);
				}
				else if (i == 3) {
					bottom = drawable;

					drawable.setBounds(0, offset, height, height + offset);

				}
			}
		}
		// Setting them again with the plain setter, not the intrinsic-bounds one, keeps the bounds
		// just chosen and makes TextView re-measure with them.
		setCompoundDrawables(left, top, right, bottom);


	}
}
