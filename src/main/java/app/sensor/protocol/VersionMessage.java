/*
 * Decodes a version message into text: a device type label, an ASCII description, a hex version, a
 * release time, a hex registration and a hex build, plus any common ids. Each field is found the
 * same way as in the other messages. An unknown type byte ends parsing, with a note in details.
 */
package app.sensor.protocol;

import java.util.Date;
import fennelio.engineering.speedfeedtest.IntList;
import fennelio.engineering.speedfeedtest.MessageParser;

public final class VersionMessage extends BaseMessage {
	private static int TYPE_FIELD = 0x01;
	private static int DESCRIPTION_FIELD = 0x02;
	private static int VERSION_FIELD = 0x03;
	private static int RELEASE_FIELD = 0x04;
	private static int REGISTRATION_FIELD = 0x08;
	private static int BUILD_FIELD = 0x0a;
	private static int OPTIONS_FIELD = 0x0a;

	private String type;
	private String description;
	private String version;
	private String release;
	private String registration;
	private String build;
	private String options;

	public static VersionMessage parse(IntList messageBytes, int offset) {
		int i = offset;	// Byte position for first payload byte
		VersionMessage msg = new VersionMessage();
		while (true) {
			int delta = 0;	// Data length of a parsed common field, 0 if none was parsed
			if (messageBytes.get(i) == TYPE_FIELD) {
				int type_c = readInt(messageBytes, i + 2, 1);
				// Codes 0x10 to 0x14 map to fixed labels, and 0x13 and 0x14 share one label.
				// Anything else becomes "Undefined" plus the decimal code, so 0x20 gives
				// "Undefined 32".
				switch (type_c) {
				case 0x10:
					msg.type = "AMBrc";
					break;
				case 0x11:
						msg.type = "AMBMX";
						break;
				case 0x12:
						msg.type = "TranX";
						break;
				case 0x13:
					msg.type = "TranX Pro";
					break;
				case 0x14:
					msg.type = "TranX Pro";
					break;
				default:
					msg.type = "Undefined " + type_c;
				}
			} else if (messageBytes.get(i) == DESCRIPTION_FIELD) {
				int l = readInt(messageBytes, i + 1, 1);
				msg.description = readAscii(messageBytes, i + 2, l);
			} else if (messageBytes.get(i) == VERSION_FIELD) {
				int l = readInt(messageBytes, i + 1, 1);
				msg.version = readHex(messageBytes, i + 2, l);
			} else if (messageBytes.get(i) == RELEASE_FIELD) {
				// The 4-byte count of seconds is widened to long before it is scaled to
				// milliseconds, so the multiply cannot wrap: 1000000000 s becomes 1000000000000
				// ms. A top byte of 0x80 or more already reads as negative, which gives a date
				// before 1970.
				long ts = readInt(messageBytes, i + 2, 4);
				ts *= 1000;
				Date d = new Date(ts);
				// toLocaleString uses the default locale and time zone, so the text depends on
				// device settings.
				msg.release = d.toLocaleString();
			} else if (messageBytes.get(i) == REGISTRATION_FIELD) {
				// Always reads 8 bytes, whatever the length byte says, and prints them as 16 hex
				// digits. The bottom of the loop still skips the field by its declared length.
				msg.registration = readHex(messageBytes, i + 2, 8);
			} else if (messageBytes.get(i) == BUILD_FIELD) {
				// Reads two data bytes and prints them as four hex digits, most significant first.
				msg.build = readHex(messageBytes, i + 2, 2);
			} else if (messageBytes.get(i) == OPTIONS_FIELD) {
				msg.options = readHex(messageBytes, i + 2, 4);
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
		// Fields that were never seen stay null and print as "null".
		return "Version info:" +
		";Type:" + this.type +
		";desc:" + this.description +
		";version:" + this.version +
		";release:" + this.release +
		";registration:" + this.registration +
		";build:" + this.build +
		";options:" + this.options +
		super.toString();
	}
}
