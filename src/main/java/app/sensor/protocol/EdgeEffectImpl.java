/*
 * Sits behind EdgeEffectCompat with one implementation per API range. Every call takes the handle
 * from newEdgeEffect as an Object, which keeps the platform type out of callers.
 */
package app.sensor.protocol;

import android.content.Context;
import android.graphics.Canvas;

interface EdgeEffectImpl {

	public Object newEdgeEffect(Context context);

	public void setSize(Object edge, int width, int height);

	public boolean isFinished(Object edge);

	public void finish(Object edge);

	public boolean onPull(Object edge, float deltaDistance);

	public boolean onRelease(Object edge);

	public boolean draw(Object edge, Canvas canvas);

}
