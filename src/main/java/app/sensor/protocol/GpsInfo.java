/*
 * Decodes a GPS frame into latitude, longitude and satellite count. parse reads tag/length/value
 * fields starting at offset. Its three tags are decoded and then skipped by their length byte,
 * anything else is handed to the inherited parseCommonField, and FRAME_END returns the message. An
 * unrecognised field stops the walk and is noted in details.
 */
package app.sensor.protocol;

import fennelio.engineering.speedfeedtest.IntList;
import fennelio.engineering.speedfeedtest.MessageParser;

public final class GpsInfo extends BaseMessage {
    private static int latitudeTag = 1;
    private static int longitudeTag = 2;
    private static int satellitesTag = 3;
    private int longitude;
    private int latitude;
    private int satellites;

    public static GpsInfo parse(IntList data, int offset) {
        GpsInfo message = new GpsInfo();
        int messageStart = offset;

        // Parse by tag
        int dataIndex = messageStart;
        while (true) {
            int size = 0;
            // Decode custom values.
            if (data.get(dataIndex) == latitudeTag) {
                message.latitude = readInt(data, dataIndex + 2, 4);
            } else if (data.get(dataIndex) == longitudeTag) {
                message.longitude = readInt(data, dataIndex + 2, 4);
            } else if (data.get(dataIndex) == satellitesTag) {
                message.satellites = readInt(data, dataIndex + 2, 1);
            } else if (data.get(dataIndex) == MessageParser.FRAME_END) {
                return message;
            } else {
                size = parseCommonField(message, data, dataIndex);
                // fail if there's neither a common value.
                if (size == 0) {
                    message.details += "Unknown field:" + data.get(dataIndex);
                    return message;
                }
                // Common fields advance by the size that parseCommonField reports plus the two
                // header bytes for tag and length, not by the length byte.
                dataIndex = dataIndex + 2 + size;
            }
            // move to the next field, if not move on already.
            if (size == 0) {
                // Custom fields advance by the tag byte, the length byte and the value: a field at
                // index 10 with length 4 puts the next tag at 16.
                dataIndex = dataIndex + 2 + readInt(data, dataIndex + 1, 1);
            }
        }
    }

    @Override
    public final String toString() {
        String retVal = "GPSInfo:";
        // Zero values are left out, so an unset coordinate and a coordinate of 0 print the same.
        if (latitude != 0) {
            retVal += ";Latitude:" + latitude;
        }
        if (longitude != 0) {
            retVal += ";Longitude:" + longitude;
        }
        if (satellites != 0) {
            retVal += ";Satellites in use:" + satellites;
        }

        return retVal + super.toString();
    }

}
