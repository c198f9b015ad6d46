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

/**
 * A decoded frame. Header fields come from the unescaped bytes, and for known types a payload
 * message is parsed from offset 10.
 */
public final class FrameResult extends TimedRecord
{
    private BaseMessage part;
    private int flags;
    private static int TYPE_0;
    private static int TYPE_1;
    private static int TYPE_2;
    private static int TYPE_3;
    private static int TYPE_4;
    private static int TYPE_5;
    private static int TYPE_24;
    private static int TYPE_32;
    private static int TYPE_45;
    private static int TYPE_19;
    private static int TYPE_21;
    private static int TYPE_40;
    private static int TYPE_47;
    private static int TYPE_48;
    private static int TYPE_74;
    private static int TYPE_36;
    private static int TYPE_22;
    private static int TYPE_65535;
    private static int TYPE_69;
    private int crc;
    private boolean crcOk;
    private IntList frame;
    private int type;
    private Date timestamp;
    private SimpleDateFormat timeFormat;
    private int version;

    public FrameResult(IntList receivedFrame)
    {
        // Each instance has its own formatter because SimpleDateFormat must not be shared across
        // threads.
        timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
        frame = receivedFrame;
        // The header offsets below refer to the unescaped bytes. Escape marks would otherwise
        // shift them.
        frame = NetUtil.unescape(receivedFrame);
        // The time the frame was decoded here, shown in toString.
        timestamp = new Date();
        version = frame.get(1);
        // The CRC is stored low byte first at 4 and 5. For example, 0x34 then 0x12 gives 0x1234.
        crc = frame.get(4);
        crc += frame.get(5) << 8;
        // A bad CRC is only recorded for toString. The payload is still parsed.
        if(checksum(frame) == crc)
            crcOk = true;
        else
            crcOk = false;
        flags = frame.get(6);
        flags += frame.get(7) << 8;
        // The type takes two bytes at 8 and 9.
        type = BaseMessage.readInt(frame, 8, 2);
        IntList intlist = frame;
        // Every branch parses from offset 10. A type with no branch leaves part null, which
        // toString prints as "null".
        if(type == TYPE_2)
        {
            part = StatusMessage.parse(intlist, 10);
            return;
        }
        if(type == TYPE_65535)
        {
            part = ErrorMessage.parse(intlist, 10);
            return;
        }
        if(type == TYPE_0);
        else if(type == TYPE_1)
        {
            part = PassingInfo.parse(intlist, 10);
            return;
        }
        if(type == TYPE_69)
        {
            part = FirstContactMessage.parse(intlist, 10);
            return;
        }
        if(type == TYPE_3)
        {
            part = VersionMessage.parse(intlist, 10);
        } else
        if(type == TYPE_4)
        {
            part = ResendInfo.parse(intlist, 10);
        } else
        if(type == TYPE_24)
        {
            part = WatchdogMessage.parse(intlist, 10);
        } else
        if(type == TYPE_32)
        {
            part = PingInfo.parse(intlist, 10);
        } else
        if(type == TYPE_45)
        {
            part = SignalsInfo.parse(intlist, 10);
        } else
        if(type == TYPE_19)
        {
            part = ServerSettings.parse(frame, 10);
        } else
        if(type == TYPE_21)
        {
            part = SessionDetails.parse(frame, 10);
        } else
        if(type == TYPE_40)
        {
            part = GeneralInfo.parse(frame, 10);
        } else
        if(type == TYPE_47)
        {
            part = LoopTrigger.parse(frame, 10);
        } else
        if(type == TYPE_48)
        {
            part = GpsInfo.parse(frame, 10);
        } else
        if(type == TYPE_5)
        {
            part = ClearPassingMessage.parse(frame, 10);
        } else
        if(type == TYPE_74)
        {
            part = TimeLineMessage.parse(frame, 10);
        } else
        if(type == TYPE_36)
        {
            part = TimeInfo.parse(frame, 10);
        } else
        if(type == TYPE_22)
            part = NetworkSettings.parse(frame, 10);
    }

    // CRC over the frame with the checksum bytes (4 and 5) zeroed
    private static int checksum(IntList intlist)
    {
        // Builds a copy so the frame keeps its received CRC bytes. The sum also covers the start
        // and end markers.
        IntList intlist1 = new IntList();
        Integer integer = Integer.valueOf(0);
        for(int i = 0; i < intlist.size(); i++)
        {
            integer = Integer.valueOf(i != 4 && i != 5 ? intlist.get(i) : 0);
            intlist1.add(integer.intValue());
        }

        return Crc16.crc16(intlist1);
    }

    public final String toString()
    {
        String s1;
        if(crcOk)
            s1 = "OK";
        else
            s1 = "Err";
        // Output looks like payload;version:V CRC:OK or Err Flags:F;time:HH:mm:ss.SSS.
        return (new StringBuilder(String.valueOf(part))).append(";version:").append(version).append(" CRC:").append(s1).append(" Flags:").append(flags).append(";time:").append(timeFormat.format(timestamp)).toString();
    }

    static
    {
    	TYPE_0 = 0;
    	TYPE_1 = 1;
    	TYPE_2 = 2;
    	TYPE_69 = 69;
    	TYPE_65535 = 65535;
    	TYPE_3 = 3;
    	TYPE_4 = 4;
    	TYPE_5 = 5;
    	TYPE_24 = 24;
    	TYPE_32 = 32;
    	TYPE_45 = 45;
    	TYPE_19 = 19;
    	TYPE_21 = 21;
    	TYPE_40 = 40;
    	TYPE_47 = 47;
    	TYPE_48 = 48;
    	TYPE_74 = 74;
    	TYPE_36 = 36;
    	TYPE_22 = 22;
    }
}
