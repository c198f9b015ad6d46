/*
 * Decodes a message into name, id, sport, squelch and gate time, with the common ids handled by
 * parseCommonField. It returns straight from inside the loop on the frame end byte. It returns
 * early, with a note in details, on an unknown field type.
 */
package app.sensor.protocol;

import fennelio.engineering.speedfeedtest.IntList;
import fennelio.engineering.speedfeedtest.MessageParser;

public final class TimeLineMessage extends BaseMessage {
	private static int NAME_FIELD = 0x01;
	private static int ID_FIELD = 0x02;
	private static int SPORT_FIELD = 0x03;
	private static int SQUELCH_FIELD = 0x04;
	private static int GATE_TIME_FIELD = 0x05;
	private static int GATE_TIME_BYTE_FIELD = 0x06;

	private String name;
	private int id;
	private String sports;
	private int squelch;
	private int gateTime;

	public static TimeLineMessage parse(IntList messageBytes, int offset) {
		int i = offset;	// Byte position for first payload byte
		TimeLineMessage msg = new TimeLineMessage();
		while (true) {
			int delta = 0;	// Data length of a parsed common field, 0 if none was parsed
			if (messageBytes.get(i) == NAME_FIELD) {
				// The name length comes from the field's length byte, and each byte is read as one
				// char.
				int len = readInt(messageBytes, i + 1, 1);
				msg.name = readAscii(messageBytes, i + 2, len);
			} else if (messageBytes.get(i) == ID_FIELD) {
				msg.id = readInt(messageBytes, i + 2, 4);
			} else if (messageBytes.get(i) == SPORT_FIELD) {
				int s = readInt(messageBytes, i + 2, 1);
				// Sport codes 2 to 5 map to fixed labels. Any other value, 0 and 1 included,
				// becomes "Other".
				switch (s) {
					case 2:
						msg.sports = "Ice skating";
						break;
					case 3:
						msg.sports = "Inline skating";
						break;
					case 4:
						msg.sports = "Cycling";
						break;
					case 5:
						msg.sports = "BIB";
						break;
					default:
						msg.sports = "Other";
				}
			} else if (messageBytes.get(i) == SQUELCH_FIELD) {
				msg.squelch = readInt(messageBytes, i + 2, 2);
			} else if (messageBytes.get(i) == GATE_TIME_FIELD) {
				// The 4-byte and 1-byte gate time fields write the same member, so whichever comes
				// later in the message wins.
				msg.gateTime = readInt(messageBytes, i + 2, 4);
			} else if (messageBytes.get(i) == GATE_TIME_BYTE_FIELD) {
				msg.gateTime = readInt(messageBytes, i + 2, 1);
			} else if (messageBytes.get(i) == MessageParser.FRAME_END) {
				return msg;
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
	}

	@Override
	public String toString() {
		// Members still null or 0 are left out, so an id or gate time of 0 looks the same as a
		// missing field.
		String result = "TimeLine:";
		if(this.name != null){
			result += ";Name:" + this.name;
		}
		if(this.id != 0) {
			result += ";ID:" + this.id;
		}
		if (this.sports != null) {
			result += ";Sports:" + this.sports;
		}
		if(this.squelch != 0){
			result += ";Squeltch:" + this.squelch;
		}
		if(this.gateTime != 0){
			result += ";Gate time:" + this.gateTime;
		}
		result += super.toString();
		return result;
	}
}
