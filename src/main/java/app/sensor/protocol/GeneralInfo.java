/*
 * Decodes a general-info frame into a status interval, a real-time-clock date and a first-contact
 * flag. parse walks tag/length/value fields starting at offset. Its own tags are decoded in place
 * and then skipped using their length byte. Other tags go to the inherited parseCommonField. The
 * walk ends at MessageParser.FRAME_END or at the first field that nothing recognises. toString
 * renders the decoded values followed by the inherited summary.
 */
package app.sensor.protocol;

import java.util.Date;
import fennelio.engineering.speedfeedtest.IntList;
import fennelio.engineering.speedfeedtest.MessageParser;

public final class GeneralInfo extends BaseMessage {
    private static int statusIntervalTag = 1;
    private static int rtcTag = 3;
    private static int firstContactTag = 1;
    private int statusInterval;
    private boolean firstContact;
    private Date rtc;

    public static GeneralInfo parse(IntList data, int offset) {
        GeneralInfo message = new GeneralInfo();
        int messageStart = offset;

        // Parse by tag
        int dataIndex = messageStart;
        while (true) {
            int size = 0;
            // Decode custom values.
            if (data.get(dataIndex) == statusIntervalTag) {
                message.statusInterval = readInt(data, dataIndex + 2, 2);
            }

            if (data.get(dataIndex) == rtcTag) {
                // The four-byte value counts seconds. Multiplying by the long literal widens the
                // product to long before scaling, so 1,700,000,000 seconds becomes
                // 1,700,000,000,000 ms with no int overflow.
                long msParsed = readInt(data, dataIndex + 2, 4) * 1000l;
                message.rtc = new Date(msParsed);
            } else if (data.get(dataIndex) == firstContactTag) {
                int parsedFlag = readInt(data, dataIndex + 2, 1);
                if (parsedFlag == 1)
                    message.firstContact = true;
                else
                    message.firstContact = false;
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
        String retVal = "General:";
        retVal += ";Status interval:" + statusInterval;
        retVal += ";RTC:" + rtc;
        retVal += ";First contact:" + firstContact;

        return retVal + super.toString();
    }
}
