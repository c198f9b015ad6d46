/*
 * Decodes one received frame into header fields and a typed payload. The constructor unescapes the
 * bytes, reads version, checksum and flags, and recomputes the CRC to set crcOk. It then picks a
 * protocol message parser by the type field and hands it the frame with payload offset 10.
 * toString renders the payload with those header fields and the local receipt time.
 */
package fennelio.engineering.speedfeedtest;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.sensor.protocol.BaseMessage;
import app.sensor.protocol.ClearPassingMessage;
import app.sensor.protocol.ErrorMessage;
import app.sensor.protocol.FirstContactMessage;
import app.sensor.protocol.GeneralInfo;
import app.sensor.protocol.GpsInfo;
import app.sensor.protocol.LoopTrigger;
import app.sensor.protocol.NetworkSettings;
import app.sensor.protocol.PassingInfo;
import app.sensor.protocol.PingInfo;
import app.sensor.protocol.ResendInfo;
import app.sensor.protocol.ServerSettings;
import app.sensor.protocol.SessionDetails;
import app.sensor.protocol.SignalsInfo;
import app.sensor.protocol.StatusMessage;
import app.sensor.protocol.TimeInfo;
import app.sensor.protocol.TimeLineMessage;
import app.sensor.protocol.VersionMessage;
import app.sensor.protocol.WatchdogMessage;

public final class FrameResult extends TimedRecord
{
    /**
     * Stays null for type 0 and for any type not listed, so toString prints null in its place.
     */
    private BaseMessage part;
    private int flags;
    /**
     * Type codes compared with the two-byte field at offset 8; their values are assigned in the
     * static block at the end.
     */
    private static int TYPE_0;
    private static int TYPE_PASSING;
    private static int TYPE_STATUS;
    private static int TYPE_VERSION;
    private static int TYPE_RESEND;
    private static int TYPE_CLEAR_PASSING;
    private static int TYPE_WATCHDOG;
    private static int TYPE_PING;
    private static int TYPE_SIGNALS;
    private static int TYPE_SERVER_SETTINGS;
    private static int TYPE_SESSION_DETAILS;
    private static int TYPE_GENERAL_INFO;
    private static int TYPE_LOOP_TRIGGER;
    private static int TYPE_GPS_INFO;
    private static int TYPE_TIME_LINE;
    private static int TYPE_TIME_INFO;
    private static int TYPE_NETWORK_SETTINGS;
    private static int TYPE_ERROR;
    private static int TYPE_FIRST_CONTACT;
    private int crc;
    private boolean crcOk;
    private IntList frame;
    private int type;
    private Date timestamp;
    private SimpleDateFormat timeFormat;
    private int version;

    public FrameResult(IntList receivedFrame)
    {
        timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
        // Offsets below refer to the unescaped frame, whose index 0 is still FRAME_START.
        // IntList.get returns 0 past the end, so header reads on a short frame give zeros here.
        frame = NetUtil.unescape(receivedFrame);
        timestamp = new Date();
        version = frame.get(1);
        // The checksum is stored low byte first: byte 4 = 0x34 and byte 5 = 0x12 give crc 0x1234;
        // flags below are read the same way.
        crc = frame.get(4);
        crc += frame.get(5) << 8;
        // The CRC covers every unescaped byte, markers included; a mismatch only sets crcOk to
        // false, and decoding continues.
        if(checksum(frame) == crc)
            crcOk = true;
        else
            crcOk = false;
        flags = frame.get(6);
        flags += frame.get(7) << 8;
        type = BaseMessage.readInt(frame, 8, 2);
        if(type == TYPE_STATUS)
        {
            part = StatusMessage.parse(frame, 10);
            return;
        }
        if(type == TYPE_ERROR)
        {
            part = ErrorMessage.parse(frame, 10);
            return;
        }
        // Type 0 matches this empty statement and fails every later test, so part stays null.
        if(type == TYPE_0);
        else if(type == TYPE_PASSING)
        {
            part = PassingInfo.parse(frame, 10);
            return;
        }
        if(type == TYPE_FIRST_CONTACT)
        {
            part = FirstContactMessage.parse(frame, 10);
            return;
        }
        // From here on a single if-else chain picks at most one parser, and the constructor ends
        // after it.
        if(type == TYPE_VERSION)
        {
            part = VersionMessage.parse(frame, 10);
        } else
        if(type == TYPE_RESEND)
        {
            part = ResendInfo.parse(frame, 10);
        } else
        if(type == TYPE_WATCHDOG)
        {
            part = WatchdogMessage.parse(frame, 10);
        } else
        if(type == TYPE_PING)
        {
            part = PingInfo.parse(frame, 10);
        } else
        if(type == TYPE_SIGNALS)
        {
            part = SignalsInfo.parse(frame, 10);
        } else
        if(type == TYPE_SERVER_SETTINGS)
        {
            part = ServerSettings.parse(frame, 10);
        } else
        if(type == TYPE_SESSION_DETAILS)
        {
            part = SessionDetails.parse(frame, 10);
        } else
        if(type == TYPE_GENERAL_INFO)
        {
            part = GeneralInfo.parse(frame, 10);
        } else
        if(type == TYPE_LOOP_TRIGGER)
        {
            part = LoopTrigger.parse(frame, 10);
        } else
        if(type == TYPE_GPS_INFO)
        {
            part = GpsInfo.parse(frame, 10);
        } else
        if(type == TYPE_CLEAR_PASSING)
        {
            part = ClearPassingMessage.parse(frame, 10);
        } else
        if(type == TYPE_TIME_LINE)
        {
            part = TimeLineMessage.parse(frame, 10);
        } else
        if(type == TYPE_TIME_INFO)
        {
            part = TimeInfo.parse(frame, 10);
        } else
        if(type == TYPE_NETWORK_SETTINGS)
            part = NetworkSettings.parse(frame, 10);
    }

    // CRC over the frame with the checksum bytes (4 and 5) zeroed
    private static int checksum(IntList frame)
    {
        IntList zeroed = new IntList();
        for(int i = 0; i < frame.size(); i++)
        {
            // Building a new list keeps the received checksum bytes in the caller's frame.
            zeroed.add(i != 4 && i != 5 ? frame.get(i) : 0);
        }

        return Crc16.crc16(zeroed);
    }

    public final String toString()
    {
        String crcText;
        if(crcOk)
            crcText = "OK";
        else
            crcText = "Err";
        // The time shown is when the constructor ran, not when toString is called.
        return part + ";version:" + version + " CRC:" + crcText + " Flags:" + flags + ";time:" + timeFormat.format(timestamp);
    }

    static
    {
    	TYPE_0 = 0;
    	TYPE_PASSING = 1;
    	TYPE_STATUS = 2;
    	TYPE_FIRST_CONTACT = 69;
    	TYPE_ERROR = 65535;
    	TYPE_VERSION = 3;
    	TYPE_RESEND = 4;
    	TYPE_CLEAR_PASSING = 5;
    	TYPE_WATCHDOG = 24;
    	TYPE_PING = 32;
    	TYPE_SIGNALS = 45;
    	TYPE_SERVER_SETTINGS = 19;
    	TYPE_SESSION_DETAILS = 21;
    	TYPE_GENERAL_INFO = 40;
    	TYPE_LOOP_TRIGGER = 47;
    	TYPE_GPS_INFO = 48;
    	TYPE_TIME_LINE = 74;
    	TYPE_TIME_INFO = 36;
    	TYPE_NETWORK_SETTINGS = 22;
    }
}
