/*
 * Decodes a network-settings frame into dotted IPv4 strings for the current and static address,
 * mask, gateway and DNS, plus an automatic-addressing flag and an address mode. parse walks
 * tag/length/value fields from offset and fills one field per known tag. Tags 1 and 12 are skipped
 * without reading. Other tags go to parseCommonField, and the walk ends at FRAME_END or at a field
 * nothing recognises. readAddress turns four value bytes into text, and toString prints only the
 * addresses that were present.
 */
package app.sensor.protocol;

import fennelio.engineering.speedfeedtest.IntList;
import fennelio.engineering.speedfeedtest.MessageParser;

public final class NetworkSettings extends BaseMessage {
    // address assignment parameters
    private static int skipTag = 1;
    private static int ipTag = 8;
    private static int maskTag = 9;
    private static int gatewayTag = 10;
    private static int dnsTag = 11;
    private static int ignoredTag = 12;
    // static address
    private static int staticIpTag = 2;
    private static int staticSubnetTag = 3;
    private static int staticGatewayTag = 4;
    private static int staticDnsTag = 5;
    // IP addressing settings
    private static int automaticFlagTag = 6;
    private static int addressModeTag = 7;

    private String ip;
    private String mask;
    private String gateway;
    private String dns;
    private String addressMode;
    private String staticIp;
    private String staticSubnet;
    private String staticGateway;
    private String staticDns;
    private boolean automatic;

    public static NetworkSettings parse(IntList data, int offset) {
        NetworkSettings message = new NetworkSettings();
        int messageStart = offset;

        // Parse by tag
        int dataIndex = messageStart;
        while (true) {
            int size = 0;
            // Decode custom values.
            if (data.get(dataIndex) == skipTag) {
                // no encoding to read
            } else if (data.get(dataIndex) == ipTag) {
                // readAddress receives the field start, not the value start, because it adds the
                // two header bytes itself.
                message.ip = readAddress(data, dataIndex);
            } else if (data.get(dataIndex) == staticIpTag) {
                message.staticIp = readAddress(data, dataIndex);
            } else if (data.get(dataIndex) == staticSubnetTag) {
                message.staticSubnet = readAddress(data, dataIndex);
            } else if (data.get(dataIndex) == staticGatewayTag) {
                message.staticGateway = readAddress(data, dataIndex);
            } else if (data.get(dataIndex) == staticDnsTag) {
                message.staticDns = readAddress(data, dataIndex);
            } else if (data.get(dataIndex) == automaticFlagTag) {
                // Values other than 0 and 1 leave automatic unchanged, which is false unless an
                // earlier field in the frame set it.
                int parsedFlag = readInt(data, dataIndex + 2, 1);
                if (parsedFlag == 0)
                    message.automatic = false;
                if (parsedFlag == 1)
                    message.automatic = true;
            } else if (data.get(dataIndex) == addressModeTag) {
                // Set first so that any code outside 1 to 3 still yields a readable mode; for
                // example, 4 gives "Unknown".
                message.addressMode = "Unknown";
                int parsedFlag = readInt(data, dataIndex + 2, 1);
                if (parsedFlag == 1)
                    message.addressMode = "Static";
                if (parsedFlag == 2)
                    message.addressMode = "DHCP";
                if (parsedFlag == 3)
                    message.addressMode = "APIPA";

            } else if (data.get(dataIndex) == maskTag) {
                message.mask = readAddress(data, dataIndex);
            } else if (data.get(dataIndex) == gatewayTag) {
                message.gateway = readAddress(data, dataIndex);
            } else if (data.get(dataIndex) == dnsTag) {
                message.dns = readAddress(data, dataIndex);
            } else if (data.get(dataIndex) == ignoredTag) {
                // no encoding to read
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
                // The length byte decides the skip, so tags whose value is never read, such as 1
                // and 12, are still stepped over correctly.
                dataIndex = dataIndex + 2 + readInt(data, dataIndex + 1, 1);
            }
        }
    }

    private static String readAddress(final IntList data, final int offset) {
        String address = "";

        address += readInt(data, offset + 5, 1) + ".";
        address += readInt(data, offset + 4, 1) + ".";
        address += readInt(data, offset + 3, 1) + ".";
        address += readInt(data, offset + 2, 1);

        return address;
    }

    @Override
    public final String toString() {
        String retVal = "NetworkSettingsDetails:";
        if (ip != null) {
            retVal += ";IP:" + ip;
        }
        if (mask != null) {
            retVal += ";Mask:" + mask;
        }
        if (gateway != null) {
            retVal += ";GW:" + gateway;
        }
        if (dns != null) {
            retVal += ";DNS:" + dns;
        }
        // addressMode is set only by tag 7. When the flag is on but that tag was absent, the text
        // shows null.
        if (automatic) {
            retVal += ";Automatic IP Address by " + addressMode;
        } else {
            retVal += ";Static IP address";
        }
        // The static values are printed whether or not automatic addressing is on.
        if (staticIp != null) {
            retVal += ";Static IP:" + staticIp;
        }
        if (staticSubnet != null) {
            retVal += ";Static subnet:" + staticSubnet;
        }
        if (staticGateway != null) {
            retVal += ";Static gateway:" + staticGateway;
        }
        if (staticDns != null) {
            retVal += ";Static DNS:" + staticDns;
        }
        return retVal + super.toString();
    }
}
