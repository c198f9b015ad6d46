/*
 * Network helpers: a default local address and port for MainActivity's input fields, the host part
 * of the address text for the socket, and removal of escape sequences from received frames.
 */
package fennelio.engineering.speedfeedtest;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class NetUtil {
    public static int DEFAULT_PORT = 5403;

    /**
     * Returns the first non-loopback address in interface order, which may be IPv6, or null when
     * there is none or listing fails.
     */
    public static String localIpAddress() {
        try {
            Enumeration enumeration = NetworkInterface.getNetworkInterfaces();
            while(enumeration.hasMoreElements())  {
                Enumeration enum2 = ((NetworkInterface)enumeration.nextElement()).getInetAddresses();
                while(enum2.hasMoreElements())  {
                    InetAddress address = (InetAddress)enum2.nextElement();
                    if(!address.isLoopbackAddress())
                        return address.getHostAddress();
                }
            }
        } catch(SocketException _ex)
        { }
        return null;
    }

    public static String hostOf(CharSequence charsequence)
    {
        // Keeps the text before the first colon, so "host:1234" gives "host"; text with no colon
        // comes back whole.
        String as[] = charsequence.toString().split(":", 2);
        String s;
        if(as.length > 0)
            s = as[0];
        else
            s = "";
        return s;
    }

    public static IntList unescape(IntList intlist)
    {
        IntList intlist1 = new IntList();
        boolean flag = false;
        Enumeration enumeration = intlist.elements();
        while(enumeration.hasMoreElements()) 
        {
            int i = ((Integer)enumeration.nextElement()).intValue();
            // An escaped FRAME_START arrives as 0x8d, 0xae and becomes 142 (0xae is 174, minus
            // 32); a mark as the last byte adds nothing.
            if(i == MessageParser.ESCAPE_MARK)
                flag = true;
            else
            if(flag)
            {
                intlist1.add(i - MessageParser.ESCAPE_XOR);
                flag = false;
            } else
            {
                intlist1.add(i);
            }
        }
        return intlist1;
    }
}
