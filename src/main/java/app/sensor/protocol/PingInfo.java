/*
 * Decodes a ping frame whose only specific field is a block of random data, kept as hex text.
 * Other tags go to parseCommonField, and the walk stops at FRAME_END or at an unknown field.
 */
package app.sensor.protocol;

import fennelio.engineering.speedfeedtest.IntList;
import fennelio.engineering.speedfeedtest.MessageParser;

public final class PingInfo extends BaseMessage {
    private static int randomDataTag = 1;
    private String randomData;

    public static PingInfo parse(IntList data, int offset) {
        PingInfo message = new PingInfo();
        int messageStart = offset;

        // Parse by tag
        int dataIndex = messageStart;
        while (true) {
            int size = 0;
            // Decode custom values.
            if (data.get(dataIndex) == randomDataTag) {
                // readHex is given the field's own length byte as its count, so the block's size
                // is set per frame.
                message.randomData = readHex(data, dataIndex + 2, readInt(data, dataIndex + 1, 1));
            } else if (data.get(dataIndex) == MessageParser.FRAME_END) {
                return message;
            } else {
                size = parseCommonField(message, data, dataIndex);
                // fail if there's neither a custom nor an multi value.
                if (size == 0) {
                    message.details += "Unknown field:" + data.get(dataIndex);
                    return message;
                }
                dataIndex = dataIndex + 2 + size;
            }
            // move to the next field, if not move on already.
            if (size == 0) {
                dataIndex = dataIndex + 2 + readInt(data, dataIndex + 1, 1);
            }
        }
    }

    @Override
    public final String toString() {
        String retVal = "Ping:";
        // If no data field arrived, the text shows null.
        retVal += ";random data:" + randomData;
        return retVal + super.toString();
    }

}
