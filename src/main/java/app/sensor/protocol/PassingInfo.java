/*
 * Decodes a transponder passing frame into its passing number, transponder, RTC id, RTC and UTC
 * times, signal strength, hit count, flags, transponder code and user flag. parse steps through
 * tag/length/value fields from offset, and each known tag fills one field. Tags 15, 20, 48 and 49
 * are read and discarded. Other tags go to parseCommonField, and FRAME_END returns the message.
 * toString either shows details or builds a summary of the non-zero fields.
 */
package app.sensor.protocol;

import java.util.Date;
import fennelio.engineering.speedfeedtest.IntList;
import fennelio.engineering.speedfeedtest.MessageParser;

/*
 * Parses a transponder passing.
 */
public final class PassingInfo extends BaseMessage {
    private static int strengthTag = 5;
    private static int hitsTag = 6;
    private static int flagsTag = 8;
    private static int ignoredTag1 = 15;
    private static int ignoredTag2 = 20;
    private static int ignoredTag3 = 48;
    private static int ignoredTag4 = 49;
    private static int transCodeTag = 10;
    private static int userFlagTag = 14;
    private static int passingNumberTag = 1;
    private static int transTag = 3;
    private static int rtcIdTag = 19;
    private static int rtcTimeTag = 4;
    private static int utcTimeTag = 16;

    private int hits;
    private int trans;
    private int strength;
    private int passingNumber = 0;
    private int rtcId;
    private int flags;
    private int userFlag;
    private String transCode;
    private Date rtcTime;
    private Date utcTime;

    /**
     * Declared to return BaseMessage and to take a boxed Integer. The offset is unboxed at once,
     * so a null offset throws NullPointerException.
     */
    public static BaseMessage parse(IntList data, Integer offset) {
        PassingInfo message = new PassingInfo();

        // Parse by tag
        int dataIndex = offset;
        while (true) {
            int size = 0;
            // Decode custom values.
            if (data.get(dataIndex) == passingNumberTag) {
                message.passingNumber = readInt(data, dataIndex + 2, 4);
            } else if (data.get(dataIndex) == transTag) {
                message.trans = readInt(data, dataIndex + 2, 4);
            } else if (data.get(dataIndex) == rtcIdTag) {
                message.rtcId = readInt(data, dataIndex + 2, 4);
            } else if (data.get(dataIndex) == rtcTimeTag) {
                // readDate starts at the value, and unlike readHex it is given no length.
                message.rtcTime = readDate(data, dataIndex + 2);
            } else if (data.get(dataIndex) == utcTimeTag) {
                message.utcTime = readDate(data, dataIndex + 2);
            } else if (data.get(dataIndex) == strengthTag) {
                message.strength = readInt(data, dataIndex + 2, 2);
            } else if (data.get(dataIndex) == hitsTag) {
                message.hits = readInt(data, dataIndex + 2, 2);
            } else if (data.get(dataIndex) == flagsTag) {
                message.flags = readInt(data, dataIndex + 2, 2);
            } else if (data.get(dataIndex) == transCodeTag) {
                // readHex is given the field's own length byte as its count, so the code's length
                // can differ from frame to frame.
                message.transCode = readHex(data, dataIndex + 2, readInt(data, dataIndex + 1, 1));
            } else if (data.get(dataIndex) == userFlagTag) {
                message.userFlag = readInt(data, dataIndex + 2, 4);
            } else if (data.get(dataIndex) == ignoredTag1) {
                // The value is read and discarded; it is the length-based step below that actually
                // skips these fields.
                readInt(data, dataIndex + 2, 1);
            } else if (data.get(dataIndex) == ignoredTag2) {
                readInt(data, dataIndex + 2, 1);
            } else if (data.get(dataIndex) == ignoredTag3) {
                readInt(data, dataIndex + 2, 1);
            } else if (data.get(dataIndex) == ignoredTag4) {
                readInt(data, dataIndex + 2, 1);
            } else if (data.get(dataIndex) == MessageParser.FRAME_END) {
                return message;
            } else {
                size = parseCommonField(message, data, dataIndex);
                // fail if theres neither a common value.
                if (size == 0) {
                    message.details += "Unknown field:" + data.get(dataIndex);
                    return message;
                }
                dataIndex = dataIndex + 2 + size;
            }
            // move to the next field, if not move on already.
            if (size == 0) {
                // Every tag handled above, including the ignored ones, advances by the two header
                // bytes plus its length byte.
                dataIndex = dataIndex + 2 + readInt(data, dataIndex + 1, 1);
            }
        }
    }

    @Override
    public final String toString() {
        String retVal;
        if (details != "") {
            retVal = details;
        } else {
            retVal = "Passing:";
            // Zero and null values are treated as absent and left out of the summary.
            if (passingNumber != 0) {
                retVal += " #" + passingNumber;
            }
            if (trans != 0) {
                retVal += ";trans:" + trans;
            }
            if (rtcId != 0) {
                retVal += ";RTCid:" + rtcId;
            }
            if (rtcTime != null) {
                // The RTC time goes through the inherited timeFormat, while the UTC time below
                // uses Date's default text.
                retVal += ";RTC-Time:" + timeFormat.format(rtcTime);
            }
            if (utcTime != null) {
                retVal += ";UTC-Time:" + utcTime;
            }
            if (strength != 0) {
                retVal += ";Strength:" + strength;
            }
            if (hits != 0) {
                retVal += ";Hits:" + hits;
            }
            if (flags != 0) {
                retVal += ";Flags:" + flags;
            }
            if (transCode != null) {
                retVal += ";TransCode:" + transCode;
            }
            if (userFlag != 0) {
                retVal += ";UserFlag:" + userFlag;
            }
            retVal += super.toString();
        }

        return retVal;
    }
}
