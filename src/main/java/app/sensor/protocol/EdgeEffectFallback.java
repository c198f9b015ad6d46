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
	public void setSize2(Object edge, int width, int height) {

	}

	@Override
	public boolean isFinished2(Object edge) {
		return true;
	}

	@Override
	public void finish2(Object edge) {

	}

	@Override
	public boolean onPull2(Object edge, float deltaDistance) {
		return false;
	}

	@Override
	public boolean onRelease(Object edge) {
		return false;
	}

	@Override
	public boolean draw2(Object edge, Canvas canvas) {
		return false;
	}
}
