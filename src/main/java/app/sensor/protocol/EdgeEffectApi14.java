/*
 * Implements EdgeEffectImpl on top of android.widget.EdgeEffect, which EdgeEffectCompat picks on
 * API 14 and later. The opaque handle is the EdgeEffect made by newEdgeEffect, and each call casts
 * it back.
 */
package app.sensor.protocol;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

/**
 * Support for Ice Cream Sandwich edge effect.
 */
final class EdgeEffectApi14 implements EdgeEffectImpl {

	@Override
	public Object newEdgeEffect(Context context) {
		return new EdgeEffect(context);
	}

	@Override
	public void setSize(Object edge, int width, int height) {
		((EdgeEffect) edge).setSize(width, height);
	}

	@Override
	public boolean isFinished(Object edge) {
		return ((EdgeEffect) edge).isFinished();
	}

	@Override
	public void finish(Object edge) {
		((EdgeEffect) edge).finish();
	}

	@Override
	public boolean onPull(Object edge, float deltaDistance) {
		((EdgeEffect) edge).onPull(deltaDistance);
		// EdgeEffect.onPull returns void, so the pull is always reported as applied.
		return true;
	}

	@Override
	public boolean onRelease(Object edge) {
		final EdgeEffect e = ((EdgeEffect) edge);
		e.onRelease();
		// Reports whether the effect is already done right after release.
		return e.isFinished();
	}

	@Override
	public boolean draw(Object edge, Canvas canvas) {
		return ((EdgeEffect) edge).draw(canvas);
	}
}
