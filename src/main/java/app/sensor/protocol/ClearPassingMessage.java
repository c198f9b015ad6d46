/*
 * Parses a message that carries only the common id fields. It walks the fields up to the frame end
 * byte and stores ids through parseCommonField.
 */
package app.sensor.protocol;

import fennelio.engineering.speedfeedtest.IntList;
import fennelio.engineering.speedfeedtest.MessageParser;

public final class ClearPassingMessage extends BaseMessage {
	public static ClearPassingMessage parse(IntList messageBytes, int offset) {
		int i = offset;	// Byte position for first payload byte
		ClearPassingMessage msg = new ClearPassingMessage();
		while (messageBytes.get(i) != MessageParser.FRAME_END) {
			int delta = parseCommonField(msg, messageBytes, i);
			if (delta == 0) {
				msg.details += "Unknown field:" + messageBytes.get(i);
			} else {
				i += (delta + 2);
			}
			if (delta == 0) {
				// An unknown type is noted in details and then skipped by its own length byte plus
				// the two header bytes, and parsing continues.
				i += (2 + readInt(messageBytes, i + 1, 1));
			}
		}
		return msg;
	}

	@Override
	public String toString() {
		return "ClearPassing " + super.toString();
	}
}
