package app.sensor.protocol;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;

/**
 * Helper for accessing features in {@link android.widget.EdgeEffect} introduced after API
 * level 4 in a backwards compatible fashion.
 */
public final class EdgeEffectCompat {

	private static EdgeEffectImpl impl;

	static {
		final int version = Build.VERSION.SDK_INT;
		if (version >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			impl = new EdgeEffectApi14();
		} else {
			impl = new EdgeEffectFallback();
		}
	}

	private Object edgeEffect;

	/**
	 * Construct a new EdgeEffect themed using the given context.
	 *
	 * @param context Context to use for theming the effect
	 */
	public EdgeEffectCompat(Context context) {
		edgeEffect = impl.newEdgeEffect(context);
	}

	/**
	 * Set the size of this edge effect's bounds.
	 *
	 * @param width  Width in pixels
	 * @param height Height in pixels
	 */
	public void setSize(int width, int height) {
		impl.setSize(edgeEffect, width, height);
	}

	/**
	 * Reports if this EdgeEffectCompat's animation is finished. If this method returns false
	 * after a call to {@link #draw(Canvas)} the host widget should schedule another
	 * drawing pass to continue the animation.
	 *
	 * @return true if animation is finished, false if drawing should continue on the next frame.
	 */
	public boolean isFinished() {
		return impl.isFinished(edgeEffect);
	}

	/**
	 * Call when the content is pulled away from the edge.
	 *
	 * @return true if the pull was applied.
	 */
	public boolean onPull(float deltaDistance) {
		return impl.onPull(edgeEffect, deltaDistance);
	}

	/**
	 * Draw into the provided canvas. Assumes that the canvas has been rotated
	 * accordingly and the size has been set. The effect will be drawn the full
	 * width of X=0 to X=width, beginning from Y=0 and extending to some factor <
	 * 1.f of height.
	 *
	 * @param canvas Canvas to draw into
	 * @return true if drawing should continue beyond this frame to continue the
	 * animation
	 */
	public boolean draw(Canvas canvas) {
		return impl.draw(edgeEffect, canvas);
	}

	/**
	 * Immediately finish the current animation.
	 * After this call {@link #isFinished()} will return true.
	 */
	public void finish() {
		impl.finish(edgeEffect);
	}

	/**
	 * A call to this method should follow {@link #onPull(float)} after the widget is released
	 * so the effect can reset correctly.
	 *
	 * @return True if the effect is in a final state.
	 */
	public boolean onRelease() {
		return impl.onRelease(edgeEffect);
	}

}
