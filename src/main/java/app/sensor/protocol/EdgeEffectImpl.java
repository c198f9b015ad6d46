package app.sensor.protocol;

import android.content.Context;
import android.graphics.Canvas;

interface EdgeEffectImpl {

	public Object newEdgeEffect(Context context);

	public void setSize2(Object edge, int width, int height);

	public boolean isFinished2(Object edge);

	public void finish2(Object edge);

	public boolean onPull2(Object edge, float deltaDistance);

	public boolean onRelease(Object edge);

	public boolean draw2(Object edge, Canvas canvas);

}
