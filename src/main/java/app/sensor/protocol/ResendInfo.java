/*
 * Decodes a resend frame that carries a from value and an until value, each four bytes wide. Other
 * tags are delegated to parseCommonField, and parsing stops at FRAME_END or at an unrecognised
 * field, which is recorded in details.
 */
package app.sensor.protocol;

import fennelio.engineering.speedfeedtest.IntList;
import fennelio.engineering.speedfeedtest.MessageParser;

public final class ResendInfo extends BaseMessage {
    /**
     * Both bounds stay 0 when their tag is absent, and toString prints them either way.
     */
    private int from = 0;
    private int until = 0;
    private static int fromTag = 1;
    private static int untilTag = 2;

    public static ResendInfo parse(IntList data, int offset) {
        ResendInfo message = new ResendInfo();
        int messageStart = offset;

        // Parse by tag
        int dataIndex = messageStart;
        while (true) {
            int size = 0;
            // Decode custom values.
            if (data.get(dataIndex) == fromTag) {
                message.from = readInt(data, dataIndex + 2, 4);
            } else if (data.get(dataIndex) == untilTag) {
                message.until = readInt(data, dataIndex + 2, 4);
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
                // The skip uses the length byte, not the four-byte width read above, so a longer
                // field is still stepped over in full.
                dataIndex = dataIndex + 2 + readInt(data, dataIndex + 1, 1);
            }
        }
    }

    @Override
    public final String toString() {
        String retVal = "Resend:";
        retVal += ";from:" + from;
        retVal += ";until:" + until;

        return retVal + super.toString();
    }
}
