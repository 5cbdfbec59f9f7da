/*
 * View that plays an animated GIF from a raw resource. The resource is named by a styled attribute
 * holding a file path and resolved when the view is constructed. Each draw advances the frame by
 * elapsed uptime and requests another draw, so playback loops for as long as the view is drawn.
 */
package com.telvevan.trading.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import com.telvevan.trading.ResourceStyles;

public class CGifView extends View {

	/**
	 * Zero marks "not started"; the first onDraw stores the current uptime here.
	 */
	private long startTime = 0;
	private Movie movie;
	private boolean running = true;
	private int gifResource;

	public CGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAttrs(attrs);
		// The order matters, because loadMovie reads the gifResource that setAttrs has just set.
		loadMovie(context);
	}
	
	public CGifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setAttrs(attrs);
		loadMovie(context);
	}
	
	/**
	 * The movie is decoded once here, so a later setGIFResource call changes the stored id but
	 * does not reload what is drawn.
	 */
	private void loadMovie(Context context) {
		InputStream is = context.getResources().openRawResource(gifResource);
		try {
			movie = Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException ignored) {
			}
		}
	}
	
	private void setAttrs(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray array = getContext().obtainStyledAttributes(attrs, ResourceStyles.GifView, 0, 0);
			final String path = array.getString(0);
			// For example, the path "images/spinner.gif" yields "spinner", which is then looked up
			// as a drawable id in this package.
			String fileName = Uri.parse(path).getLastPathSegment().replace(".gif", "");
			setGIFResource(getResources().getIdentifier(fileName, "drawable", getContext().getPackageName()));
			array.recycle();
		}
	}
	
	public int getGIFResource() {
		return gifResource;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
		super.onDraw(canvas);
		
		final long CURRENT_TIME = SystemClock.uptimeMillis();
		if (startTime == 0) {
			startTime = CURRENT_TIME;
		}
		
		if (movie != null) {
			int duration = movie.duration();
			// The elapsed time is wrapped into one loop. With a duration of 1000 ms and 2500 ms
			// elapsed, relTime is 500. A zero duration pins the movie to frame 0.
			int relTime = duration > 0 ? (int) ((CURRENT_TIME - startTime) % duration) : 0;
			movie.setTime(relTime);
			// The offsets align the movie's bottom-right corner with the view's bottom-right
			// corner.
			movie.draw(canvas, getWidth() - movie.width(), getHeight() - movie.height());
			// This schedules the next frame, so drawing continues without any timer.
			this.invalidate();
		}
	}

	public void setGIFResource(int gifResource) {
		this.gifResource = gifResource;
	}
}
