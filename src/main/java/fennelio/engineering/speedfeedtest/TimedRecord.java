/*
 * Base class of FrameResult; its constructor only reads System.currentTimeMillis.
 */
package fennelio.engineering.speedfeedtest;

public class TimedRecord {

	public TimedRecord()
	{
		System.currentTimeMillis();
	}

}
