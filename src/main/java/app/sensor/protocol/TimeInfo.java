/*
 * Decodes a time frame into a date and a GPS-lock flag. parse walks tag/length/value fields, and
 * tags 1 and 5 both write the same date. Other tags go to parseCommonField, and FRAME_END ends the
 * walk; an unknown field stops it with a note in details.
 */
package app.sensor.protocol;

import java.util.Date;
import fennelio.engineering.speedfeedtest.IntList;
import fennelio.engineering.speedfeedtest.MessageParser;

/*
 * Parses "specific" time information like RTC time and GPS lock state.
 */
public final class TimeInfo extends BaseMessage {
    private static int timeTag = 1;
    private static int gpsLockedTag = 4;
    private static int secondaryTimeTag = 5;
    private Date time;
    private boolean gpsLocked = false;

    public static TimeInfo parse(IntList data, int offset) {
        TimeInfo message = new TimeInfo();
        int messageStart = offset;

        // Parse by tag
        int dataIndex = messageStart;
        while (true) {
            int size = 0;
            // decode custom values
            if (data.get(dataIndex) == timeTag) {
                // The eight-byte value is in microseconds, and dividing by 1000 gives
                // milliseconds: 1,500,000 becomes 1,500 ms after the epoch.
                long msParsed = readLong(data, dataIndex + 2, 8) / 1000l;
                message.time = new Date(msParsed);
            } else if (data.get(dataIndex) == secondaryTimeTag) {
                // Decoded the same way as tag 1, so whichever of the two comes later in the frame
                // wins.
                long msParsed = readLong(data, dataIndex + 2, 8) / 1000l;
                message.time = new Date(msParsed);
            } else if (data.get(dataIndex) == gpsLockedTag) {
                int parsedFlag = readInt(data, dataIndex + 2, 2);
                // Only the lowest bit is tested, so 1 or 3 mean locked and 2 does not. The flag is
                // never cleared, so one odd value anywhere in the frame keeps it true.
                if (parsedFlag % 2 != 0)
                    message.gpsLocked = true;
            } else if (data.get(dataIndex) == MessageParser.FRAME_END) {
                return message;
            } else {
                size = parseCommonField(message, data, dataIndex);
                // fail if theres neither a custom nor an multi value.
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
        String retVal = "GetTime:";
        if (time != null) {
            retVal += ";RTCTime:" + time;
        }
        retVal += ";GPSlocked:" + gpsLocked;

        return retVal + super.toString();
    }

}
