/*
 * Decodes a signals frame whose one specific field reports whether the auxiliary output is
 * enabled. Other tags are delegated to parseCommonField, and parsing returns at FRAME_END or on an
 * unrecognised field.
 */
package app.sensor.protocol;

import fennelio.engineering.speedfeedtest.IntList;
import fennelio.engineering.speedfeedtest.MessageParser;

public final class SignalsInfo extends BaseMessage {
    private static int auxEnabledTag = 4;
    private boolean auxEnabled = false;

    public static SignalsInfo parse(IntList data, int offset) {
        SignalsInfo message = new SignalsInfo();
        int messageStart = offset;

        // Parse by tag
        int dataIndex = messageStart;
        while (true) {
            int size = 0;
            // Decode custom values.
            if (data.get(dataIndex) == auxEnabledTag) {
                // The value is two bytes wide and any non-zero value counts as enabled: 0 gives
                // false, while 1 or 256 give true.
                if (readInt(data, dataIndex + 2, 2) == 0) {
                    message.auxEnabled = false;
                } else {
                    message.auxEnabled = true;
                }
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
        String retVal = "Signals:";
        // Without the tag, the flag prints false, its initial value.
        retVal += ";Aux output enabled:" + auxEnabled;
        return retVal + super.toString();
    }
}
