/*
 * A translucent SurfaceView that draws an ItemLayout on demand. Surface creation marks it running
 * and runs the redraw task; destruction stops it and cancels the task. redraw counts consecutive
 * frames in which the layout asked for nothing more, and after more than 8 it skips drawing unless
 * forced or the layout is interactive. onShake sets a flag that the next frame consumes.
 */
package com.torlatra.awidget.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.swipe.SwipeGestureHelper;

import java.util.TimerTask;

public class RenderView extends SurfaceView implements SurfaceHolder.Callback {

    private volatile boolean running = false;
    private volatile boolean stopped = false;
    private volatile boolean shakePending = false;
    private volatile int idleFrames = 0;

	private final TimerTask redrawTask;
	private final SurfaceHolder holder;
	private final ItemLayout layout;

	private SwipeGestureHelper gestureListener;

	public RenderView(Context context, ItemLayout layout, TimerTask redrawTask) {
		super(context);

		this.redrawTask = redrawTask;
		this.layout = layout;

		final SurfaceHolder h = getHolder();
		final int pixelFormat = PixelFormat.TRANSLUCENT;

		holder = h;
		h.setFormat(pixelFormat);
		h.addCallback(this);
	}

	private boolean drawFrame(Canvas canvas) {
		boolean dirty = false;

		if (!stopped) {
			boolean ignoreCache;
			// Reads and clears the flag together so a shake is passed to exactly one frame.
			synchronized (this) {
				ignoreCache = shakePending;
				shakePending = false;
			}

			dirty = layout.draw(canvas, ignoreCache);
		}

		return dirty;
	}

	/**
	 * Returns false when not running, when no canvas was obtained or when drawing threw; returns
	 * true when a frame was drawn or skipped while idle.
	 */
	public final Boolean redraw(boolean forceRedraw) {
		if (!running) return false;
		if (!layout.isInteractive() && idleFrames > 8 && !forceRedraw) {
			return true;
		}

		boolean drawn = false;
		Canvas canvas = null;
		
		try {
			try {
				canvas = holder.lockCanvas();
				if (canvas != null) {
					synchronized (holder) {
						super.draw(canvas);
						
						if (running) {
							if (!drawFrame(canvas)) {
								// A frame where the layout needs nothing more counts toward the
								// idle limit; any busy frame resets it.
								idleFrames++;
							} else {
								idleFrames = 0;
							}
						}

						drawn = true;
					}
				}
			} finally {
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
		} catch (Exception e) {
			// A failed frame is reported as not drawn
			drawn = false;
		}

		return drawn;
	}

	public void resetIdle() {
		idleFrames = 0;
	}

	public void onShake() {
		Kernel.logInfo("onShake1");
        synchronized (this) {
            shakePending = true;
        }
        idleFrames = 0;
    }

	@Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureListener != null && gestureListener.handleTouch(event)) {
        	return true;
        }

        return super.onTouchEvent(event);
    }

	public void setOnGestureListener(SwipeGestureHelper gestureListener) {
		this.gestureListener = gestureListener;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against running the redraw task twice if the surface is created again while still
		// running.
		synchronized (this.holder) {
			if (!running) {
				running = true;
				redrawTask.run();
			}
		}

		redraw(false);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (this.holder) {
			running = false;
			redrawTask.cancel();
		}
	}

}
