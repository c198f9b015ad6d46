/*
 * Decodes server settings (host name, port and enabled flag) from tag/length/value fields starting
 * at offset. Other tags go to parseCommonField, and parse returns at FRAME_END. An unknown field
 * ends parsing with a note in details.
 */
package app.sensor.protocol;

import fennelio.engineering.speedfeedtest.IntList;
import fennelio.engineering.speedfeedtest.MessageParser;

public final class ServerSettings extends BaseMessage {

    private static int hostTag = 1;
    private static int portTag = 2;
    private static int enabledTag = 3;

    private String host;
    private boolean enabled;
    private int port;

    public static ServerSettings parse(IntList data, int offset) {
        ServerSettings message = new ServerSettings();
        int messageStart = offset;

        // Parse by tag
        int dataIndex = messageStart;
        while (true) {
            int size = 0;
            // Decode custom values.
            if (data.get(dataIndex) == hostTag) {
                // The host is read as ASCII text whose length is the field's length byte.
                message.host = readAscii(data, dataIndex + 2, readInt(data, dataIndex + 1, 1));
            } else if (data.get(dataIndex) == portTag) {
                message.port = readInt(data, dataIndex + 2, 2);
            } else if (data.get(dataIndex) == enabledTag) {
                int parsedFlag = readInt(data, dataIndex + 2, 1);
                // Only 0 and 1 change enabled. Any other value leaves it as it was, which is false
                // by default.
                if (parsedFlag == 0)
                    message.enabled = false;
                else if (parsedFlag == 1)
                    message.enabled = true;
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
        String retVal = "ServerSettings:";
        // Unset values print as their defaults: host null, port 0, enabled false.
        retVal += ";HOST:" + host;
        retVal += ";port:" + port;
        retVal += ";enabled:" + enabled;

        return retVal + super.toString();
    }

}
