/*
 * Decodes a first-contact message into a 4-byte transaction number and a transaction code shown as
 * hex, plus any common ids. An unknown field is noted in details and skipped, so parsing runs to
 * the frame end.
 */
package app.sensor.protocol;

import fennelio.engineering.speedfeedtest.IntList;
import fennelio.engineering.speedfeedtest.MessageParser;

public final class FirstContactMessage extends BaseMessage {
	private static int TRANSACTION_FIELD = 0x01;
	private static int TRANS_CODE_FIELD = 0x02;

	private int transaction;
	private String transCode;

	public static FirstContactMessage parse(IntList messageBytes, int offset) {
		int i = offset;	// Byte position for first payload byte
		FirstContactMessage msg = new FirstContactMessage();
		while (true) {
			int delta = 0;	// Data length of a parsed common field, 0 if none was parsed
			if (messageBytes.get(i) == TRANSACTION_FIELD) {
				msg.transaction = readInt(messageBytes, i + 2, 4);
			} else if (messageBytes.get(i) == TRANS_CODE_FIELD) {
				int l = readInt(messageBytes, i + 1, 1);
				// The byte count of the code comes from the length byte, and readHex prints the
				// bytes last first.
				msg.transCode = readHex(messageBytes, i + 2, l);
			} else if (messageBytes.get(i) == MessageParser.FRAME_END) {
				break;
			} else {
				delta = parseCommonField(msg, messageBytes, i);
				if (delta == 0) {
					msg.details += "Unknown field:" + messageBytes.get(i);
				} else {
					i += (delta + 2);
				}
			}
			// Handles both this class's own fields and unknown ones by stepping past the type and
			// length bytes and the data length they declare: a length of 4 moves i by 6.
			if (delta == 0) {
				i += (2 + readInt(messageBytes, i + 1, 1));
			}
		}
		return msg;
	}

	@Override
	public String toString() {
		return "FirstContact:" +
		String.format(";trans:%d;transCode:"+this.transCode, this.transaction) +
		super.toString();
	}
}
