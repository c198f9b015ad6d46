package app.sensor.protocol;

import fennelio.engineering.speedfeedtest.IntList;
import fennelio.engineering.speedfeedtest.MessageParser;

public final class LoopTrigger extends BaseMessage {
    private static int loopTriggerTag = 1;

    public static LoopTrigger parse(IntList data, int offset) {
        LoopTrigger message = new LoopTrigger();
        int messageStart = offset;

        // Parse by tag
        int dataIndex = messageStart;
        while (true) {
            int size = 0;
            // Decode custom values.
            if (data.get(dataIndex) == loopTriggerTag) {
                // no value to read
            } else if (data.get(dataIndex) == MessageParser.FRAME_END) {
                return message;
            } else {
                size = parseCommonField(message, data, dataIndex);
                // fail if there's neither a custom value.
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
        String retVal = "LoopTrigger:";
        retVal += "---";
        return retVal + super.toString();
    }
}
