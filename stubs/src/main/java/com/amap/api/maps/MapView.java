// Stand-in for AMap 3D map SDK's MapView (not served by any registry): a plain view that draws
// the markers of its AMap at the camera's projection and passes touches to it; no map tiles.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
		paint.setColor(Color.RED);
	}

	public AMap getMap() {
		return map;
	}

	/**
	 * These lifecycle calls do nothing in this stub; the SDK's MapView must get them to create,
	 * pause and release its map.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		map.onTouch(event);
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Marker marker : map.getMapScreenMarkers()) {
			Rect r = markerBounds(marker);
			Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
			if (icon != null)
				canvas.drawBitmap(icon, null, r, null);
			else
				canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2f, paint);
		}
		super.dispatchDraw(canvas);
	}

	Rect markerBounds(Marker marker) {
		Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
		int w = icon != null ? icon.getWidth() : 24;
		int h = icon != null ? icon.getHeight() : 24;
		Point p = map.getProjection().toScreenLocation(marker.getPosition());
		int left = p.x - (int) (marker.getAnchorU() * w);
		int top = p.y - (int) (marker.getAnchorV() * h);
		return new Rect(left, top, left + w, top + h);
	}
}
