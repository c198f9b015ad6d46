/*
 * Decodes one hand-built frame for each message type and compares the message text through
 * FrameResultTest's helpers. assertMessage adds the common version, CRC and flags suffix to each
 * expected text. Every frame carries a correct CRC, so a CRC:Err or a wrongly read field shows up
 * as a text difference. The last test calls each tag parser directly on a frame that holds none of
 * its tags and checks that each one ends with empty details.
 */
package fennelio.engineering.speedfeedtest;

import static fennelio.engineering.speedfeedtest.FrameResultTest.bytes;
import static fennelio.engineering.speedfeedtest.FrameResultTest.decode;
import static org.junit.Assert.assertEquals;

import java.util.Date;

import app.sensor.protocol.BaseMessage;
import app.sensor.protocol.GeneralInfo;
import app.sensor.protocol.GpsInfo;
import app.sensor.protocol.LoopTrigger;
import app.sensor.protocol.NetworkSettings;
import app.sensor.protocol.ResendInfo;
import app.sensor.protocol.ServerSettings;
import app.sensor.protocol.SessionDetails;
import app.sensor.protocol.SignalsInfo;
import app.sensor.protocol.TimeLineMessage;

import org.junit.Test;

/**
 * One frame for each message type that FrameResult dispatches, CRC bytes filled in.
 */
public class MessageTypesTest
{
    private static void assertMessage(String expected, String hex)
    {
        // Every frame here is version 2 with flags 0 and a valid CRC, so only the message part
        // differs from case to case.
        assertEquals(expected + ";version:2 CRC:OK Flags:0", decode(hex));
    }

    @Test
    public void passingStatusVersionAndError()
    {
        assertMessage("Passing: #7;trans:1234567;RTCid:4;Strength:400;Hits:33;Flags:2;TransCode:1234;UserFlag:9;",
                "8E 02 33 00 D1 B9 00 00 01 00 01 04 07 00 00 00 03 04 87 D6 12 00 05 02 90 01 06 02 21 00 08 02 02 00 0A 02 34 12 0E 04 09 00 00 00 13 04 04 00 00 00 8F");
        // Built with String.format so that the expected voltage uses the same default-locale
        // formatting of 12.5 as the decoded text.
        assertMessage(String.format("Status:noise:40;gps:true;temp:25;Sats:7;Loops:2;Input V:%f;", 12.5f),
                "8E 02 1F 00 23 95 00 00 02 00 01 02 28 00 06 01 01 07 02 19 00 0A 01 07 0B 01 02 0C 01 7D 8F");
        // Fields missing from the frame show as null in the text, as release and options do here.
        assertMessage("Version info:;Type:TranX;desc:Gate;version:0405;release:null;registration:1122334455667788;build:0102;options:null;",
                "8E 02 26 00 2D 61 00 00 03 00 01 01 12 02 04 47 61 74 65 03 02 05 04 08 08 88 77 66 55 44 33 22 11 0A 02 02 01 8F");
        // The error code is shown by its name, not by its number.
        assertMessage("Error:;code:Header_corrupt;error:bad;",
                "8E 02 14 00 A1 AB 00 00 FF FF 01 02 03 00 02 03 62 61 64 8F");
    }

    @Test
    public void contactResendClearWatchdogAndPing()
    {
        assertMessage("FirstContact:;trans:42;transCode:BEEF;",
                "8E 02 15 00 67 62 00 00 45 00 01 04 2A 00 00 00 02 02 EF BE 8F");
        assertMessage("Resend:;from:10;until:20;",
                "8E 02 17 00 89 0C 00 00 04 00 01 04 0A 00 00 00 02 04 14 00 00 00 8F");
        // The message has no fields of its own; the text after the label comes from the common
        // decoder field.
        assertMessage("ClearPassing ;;Decoder:77",
                "8E 02 11 00 61 A3 00 00 05 00 81 04 4D 00 00 00 8F");
        assertMessage("Watchdog:;timeout:5;",
                "8E 02 0E 00 E1 32 00 00 18 00 01 01 05 8F");
        assertMessage("Ping:;random data:ABCD;",
                "8E 02 0F 00 03 08 00 00 20 00 01 02 CD AB 8F");
    }

    @Test
    public void signalsServerSessionAndGeneral()
    {
        assertMessage("Signals:;Aux output enabled:true;",
                "8E 02 0F 00 49 71 00 00 2D 00 04 02 01 00 8F");
        assertMessage("ServerSettings:;HOST:host;port:8080;enabled:true;",
                "8E 02 18 00 0C 7D 00 00 13 00 01 04 68 6F 73 74 02 02 90 1F 03 01 01 8F");
        assertMessage("SessionDetails:;First passing:11;Last passing:99;",
                "8E 02 17 00 D3 84 00 00 15 00 03 04 0B 00 00 00 04 04 63 00 00 00 8F");
        // The expected RTC uses Date's own toString, so it matches in whatever time zone the test
        // runs.
        assertMessage("General:;Status interval:5;RTC:" + new Date(1000000L) + ";First contact:false;",
                "8E 02 15 00 0D 02 00 00 28 00 03 04 E8 03 00 00 01 02 05 00 8F");
    }

    @Test
    public void loopGpsTimeLineTimeAndNetwork()
    {
        // the common decoder, controller and request fields, the request above 2^53
        assertMessage("LoopTrigger:---;;Controller:3;Decoder:258;Request:81985529216486895",
                "8E 02 23 00 02 DF 00 00 2F 00 01 00 83 04 03 00 00 00 81 04 02 01 00 00 85 08 EF CD AB 89 67 45 23 01 8F");
        // a negative longitude has the top bit set
        assertMessage("GPSInfo:;Latitude:52123;Longitude:-4567;Satellites in use:9;",
                "8E 02 1A 00 E8 7A 00 00 30 00 01 04 9B CB 00 00 02 04 29 EE FF FF 03 01 09 8F");
        // Sports is shown by name and string fields by their characters, so both kinds of reading
        // are checked here.
        assertMessage("TimeLine:;Name:Finish;ID:6;Sports:Cycling;Squeltch:60;Gate time:300;",
                "8E 02 26 00 2D 5A 00 00 4A 00 01 06 46 69 6E 69 73 68 02 04 06 00 00 00 03 01 04 04 02 3C 00 05 04 2C 01 00 00 8F");
        assertMessage("GetTime:;GPSlocked:true;",
                "8E 02 0F 00 35 D9 00 00 24 00 04 02 01 00 8F");
        // The IP is shown as dotted text and DHCP as a sentence rather than as a flag value.
        assertMessage("NetworkSettingsDetails:;IP:10.0.0.5;Automatic IP Address by DHCP;",
                "8E 02 17 00 0C E2 00 00 16 00 08 04 05 00 00 0A 06 01 01 07 01 02 8F");
    }

    @Test
    public void tagParsersStopAtTheFrameEnd()
    {
        // Each parser starts at index 10, the offset the test hands every parser, and must walk to
        // the end byte without reading past it.
        IntList frame = bytes("8E 02 11 00 00 00 00 00 00 00 81 04 4D 00 00 00 8F");
        for(BaseMessage message : new BaseMessage[] {ResendInfo.parse(frame, 10),
                ServerSettings.parse(frame, 10), SessionDetails.parse(frame, 10), GeneralInfo.parse(frame, 10),
                SignalsInfo.parse(frame, 10), LoopTrigger.parse(frame, 10), GpsInfo.parse(frame, 10),
                TimeLineMessage.parse(frame, 10), NetworkSettings.parse(frame, 10)})
            assertEquals(message.getClass().getSimpleName(), "", message.details);
    }
}
