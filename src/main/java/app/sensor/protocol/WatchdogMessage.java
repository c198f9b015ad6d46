/*
 * Decodes a watchdog message that holds a one-byte timeout plus any common ids. Parsing runs to
 * the frame end. An unknown type byte is noted in details and ends parsing early, so the fields
 * after it are not read.
 */
package app.sensor.protocol;

import fennelio.engineering.speedfeedtest.IntList;
import fennelio.engineering.speedfeedtest.MessageParser;

public final class WatchdogMessage extends BaseMessage {
	private static int TIMEOUT_FIELD = 0x01;

	private int timeout = 0;

	public static WatchdogMessage parse(IntList messageBytes, int offset) {
		int i = offset;	// Byte position for first payload byte
		WatchdogMessage msg = new WatchdogMessage();
		while (true) {
			int delta = 0;	// Data length of a parsed common field, 0 if none was parsed
			if (messageBytes.get(i) == TIMEOUT_FIELD) {
				msg.timeout = readInt(messageBytes, i + 2, 1);
			} else if (messageBytes.get(i) == MessageParser.FRAME_END) {
				break;
			} else {
				delta = parseCommonField(msg, messageBytes, i);
				if (delta == 0) {
					msg.details += "Unknown field:" + messageBytes.get(i);
					return msg;
				}
				i += (delta + 2);
			}
			if (delta == 0) {
				i += (2 + readInt(messageBytes, i + 1, 1));
			}
		}
		return msg;
	}

	@Override
	public String toString() {
		// timeout shows 0 when no timeout field was present.
		return "Watchdog:" + ";timeout:" + timeout + super.toString();
	}
}
