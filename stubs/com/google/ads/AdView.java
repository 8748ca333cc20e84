/*
 * Stand-in for the old Google AdMob SDK (com.google.ads), which is not served: ads are not
 * rebuilt. A plain grey box of the banner's size; loadAd and destroy reach no network.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	private final AdSize size;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		this.size = size;
		setBackgroundColor(Color.LTGRAY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int)(size.width * density), (int)(size.height * density));
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
