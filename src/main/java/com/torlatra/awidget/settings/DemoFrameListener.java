package com.torlatra.awidget.settings;

import com.torlatra.awidget.external.ShakeListener;
import com.torlatra.awidget.render.RenderView;

import java.lang.ref.WeakReference;

/**
 * Forwards shake events to the view.
 * The listener only holds a weak reference, so it does not keep the view alive.
 */
public class DemoFrameListener implements ShakeListener {
	private final WeakReference<RenderView> viewRef;

	public DemoFrameListener(RenderView view) {
		viewRef = new WeakReference<>(view);
	}

	/**
	 * The strength is ignored; shakes after the view has been collected are dropped.
	 */
	@Override
	public void onShake(float shakeStrength) {
		RenderView view = viewRef.get();
		if (view != null) {
			view.onShake();
		}
	}
}
