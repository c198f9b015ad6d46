/*
 * Decodes a session-details frame into the numbers of the first and last passings, each a
 * four-byte value. Other tags go to parseCommonField, and parsing ends at FRAME_END or at an
 * unrecognised field.
 */
package app.sensor.protocol;

import fennelio.engineering.speedfeedtest.IntList;
import fennelio.engineering.speedfeedtest.MessageParser;

public final class SessionDetails extends BaseMessage {
    private static int firstPassingTag = 3;
    private static int lastPassingTag = 4;
    /**
     * Both stay 0 unless their tag is present. Tags 1 and 2 are not handled here and fall through
     * to parseCommonField.
     */
    private int firstPassing;
    private int lastPassing;

    public static SessionDetails parse(IntList data, int offset) {
        SessionDetails message = new SessionDetails();
        int messageStart = offset;

        // Parse by tag
        int dataIndex = messageStart;
        while (true) {
            int size = 0;
            // Decode custom values.
            if (data.get(dataIndex) == firstPassingTag) {
                message.firstPassing = readInt(data, dataIndex + 2, 4);
            } else if (data.get(dataIndex) == lastPassingTag) {
                message.lastPassing = readInt(data, dataIndex + 2, 4);
            } else if (data.get(dataIndex) == MessageParser.FRAME_END) {
                return message;
            } else {
                size = parseCommonField(message, data, dataIndex);
                // fail if there's neither a custom value nor an multi value.
                if (size == 0) {
                    // Parsing stops at the unknown field instead of skipping it, so later fields,
                    // including the two passings, may be left unread.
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
        String retVal = "SessionDetails:";
        retVal += ";First passing:" + firstPassing;
        retVal += ";Last passing:" + lastPassing;

        return retVal + super.toString();
    }

}
