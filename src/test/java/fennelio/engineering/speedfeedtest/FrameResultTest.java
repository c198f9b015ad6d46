/*
 * Checks MessageParser on hand-written frames given as hex text. bytes turns the text into an
 * IntList. decode parses it, requires the result text to end with the time it was decoded, and
 * cuts that time off so the rest can be compared exactly.
 */
package fennelio.engineering.speedfeedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FrameResultTest
{
    /**
     * Each space-separated token is read as one base-16 byte; a double space would give an empty
     * token and make parseInt throw.
     */
    static IntList bytes(String hex)
    {
        IntList list = new IntList();
        for(String b : hex.split(" "))
            list.add(Integer.parseInt(b, 16));
        return list;
    }

    /** The frame's text without the time it was decoded. */
    static String decode(String hex)
    {
        String text = new MessageParser().parse(bytes(hex)).toString();
        // The time changes with every run, so only its HH:mm:ss.SSS shape is checked before it is
        // cut off at its last occurrence.
        assertTrue(text, text.matches(".*;time:\\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
        return text.substring(0, text.lastIndexOf(";time:"));
    }

    @Test
    public void readsVersionFlagsAndChecksTheCrc()
    {
        assertEquals("Watchdog:;timeout:5;;version:3 CRC:OK Flags:513",
                decode("8E 03 0E 00 8B EB 01 02 18 00 01 01 05 8F"));
        // Only the timeout byte differs from the frame above, so the stored CRC no longer matches
        // and CRC:Err is expected.
        assertEquals("Watchdog:;timeout:6;;version:3 CRC:Err Flags:513",
                decode("8E 03 0E 00 8B EB 01 02 18 00 01 01 06 8F"));
    }

    @Test
    public void unescapesBeforeReadingTheFrame()
    {
        assertEquals("Watchdog:;timeout:142;;version:2 CRC:OK Flags:0",
                decode("8E 02 0E 00 E1 B9 00 00 18 00 01 01 8D AE 8F"));
    }

    @Test
    public void givesNullForAFrameWithoutTheStartByte()
    {
        // A frame that starts with 01 instead of 8E gives null, not a message.
        assertNull(new MessageParser().parse(bytes("01 02 0E 00 E1 32 00 00 18 00 01 01 05 8F")));
    }
}
