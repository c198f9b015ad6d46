/*
 * No-op EdgeEffectImpl that EdgeEffectCompat picks below API 14; its handle is null and never
 * used. It reports the effect as finished, pulls as not applied and nothing left to draw, so a
 * host never schedules extra frames for it.
 */
package app.sensor.protocol;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Fallback for API levels below 14.
 */
final class EdgeEffectFallback implements EdgeEffectImpl {
	@Override
	public Object newEdgeEffect(Context context) {
		return null;
	}

	@Override
	public void setSize(Object edge, int width, int height) {

	}

	@Override
	public boolean isFinished(Object edge) {
		return true;
	}

	@Override
	public void finish(Object edge) {

	}

	@Override
	public boolean onPull(Object edge, float deltaDistance) {
		return false;
	}

	@Override
	public boolean onRelease(Object edge) {
		return false;
	}

	@Override
	public boolean draw(Object edge, Canvas canvas) {
		return false;
	}
}
