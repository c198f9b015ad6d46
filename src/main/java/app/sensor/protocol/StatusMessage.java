/*
 * Decodes a status message into noise, GPS flag, temperature, satellite count, loop count and
 * input voltage, plus any common ids. Parsing stops at the frame end. On the first type byte that
 * neither this class nor parseCommonField knows, it returns at once with a note in details, and
 * later fields stay unread.
 */
package app.sensor.protocol;

import fennelio.engineering.speedfeedtest.IntList;
import fennelio.engineering.speedfeedtest.MessageParser;

public final class StatusMessage extends BaseMessage {
	private static int NOISE_FIELD = 0x01;
	private static int GPS_FIELD = 0x06;
	private static int TEMP_FIELD = 0x07;
	private static int SATS_FIELD = 0x0a;
	private static int LOOPS_FIELD = 0x0b;
	private static int VOLTAGE_FIELD = 0x0c;

	private int noise;
	private boolean gps;
	private int loops = 0;
	private int temperature = 0;
	private int satellites = 0;
	private float inputVoltage = 0.0f;

	public static StatusMessage parse(IntList messageBytes, int offset) {
		int i = offset;	// Byte position for first payload byte
		StatusMessage msg = new StatusMessage();
		while (true) {
			int delta = 0;	// Data length of a parsed common field, 0 if none was parsed
			if (messageBytes.get(i) == NOISE_FIELD) {
				msg.noise = readInt(messageBytes, i + 2, 2);
			} else if(messageBytes.get(i) == GPS_FIELD) {
				// Any nonzero data byte means true.
				if(readInt(messageBytes, i + 2, 1) == 0) {
					msg.gps = false;
				} else {
					msg.gps = true;
				}
			} else if(messageBytes.get(i) == TEMP_FIELD) {
				msg.temperature = readInt(messageBytes, i + 2, 2);
			} else if(messageBytes.get(i) == SATS_FIELD) {
				msg.satellites = readInt(messageBytes, i + 2, 1);
			} else if(messageBytes.get(i) == LOOPS_FIELD) {
				msg.loops = readInt(messageBytes, i + 2, 1);
			} else if(messageBytes.get(i) == VOLTAGE_FIELD) {
				// The byte holds tenths of a volt: 124 gives 12.4.
				msg.inputVoltage = readInt(messageBytes, i + 2, 1)/10.0f;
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
				// This class's own fields are skipped by their declared length, so a field sent
				// with more data bytes than are read here is still stepped over whole.
				i += (2 + readInt(messageBytes, i + 1, 1));
			}
		}
		return msg;
	}

	@Override
	public String toString() {
		// %f prints six decimals, so 12.4 shows as 12.400000.
		return "Status:" +
		String.format("noise:%d;gps:%b;temp:%d;Sats:%d;Loops:%d;Input V:%f", noise, gps, temperature, satellites, loops, inputVoltage) +
		super.toString();
	}
}
