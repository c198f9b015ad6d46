/*
 * Decodes an error message body into a numeric code and an ASCII error text, passes other field
 * types to the shared id parser, and renders the code as a symbolic name.
 */
package app.sensor.protocol;

import fennelio.engineering.speedfeedtest.IntList;
import fennelio.engineering.speedfeedtest.MessageParser;

public final class ErrorMessage extends BaseMessage {
  private static int CODE_FIELD = 0x01;
  private static int ERROR_FIELD = 0x02;

  private int code;
  private String errorText;

  public static ErrorMessage parse(IntList messageBytes, int offset) {
    int i = offset; // Byte position for first payload byte
    ErrorMessage msg = new ErrorMessage();
    while (true) {
      int delta = 0; // Data length of a parsed common field, 0 if none was parsed
      if (messageBytes.get(i) == CODE_FIELD) {
        // The code is two bytes, little-endian. Because delta stays 0, the bottom of the loop
        // skips the field by its length byte.
        msg.code = readInt(messageBytes, i + 2, 2);
      } else if (messageBytes.get(i) == ERROR_FIELD) {
        int errorLen = readInt(messageBytes, i + 1, 1);
        msg.errorText = readAscii(messageBytes, i + 2, errorLen);
      } else if (messageBytes.get(i) == MessageParser.FRAME_END) {
        break;
      } else {
        // An unknown type is recorded in details and skipped, so parsing goes on to the frame end.
        delta = parseCommonField(msg, messageBytes, i);
        if (delta == 0) {
          msg.details += "Unknown field:" + messageBytes.get(i);
        } else {
          i += delta + 2;
        }
      }
      if (delta == 0) {
        i += 2 + readInt(messageBytes, i + 1, 1);
      }
    }
    return msg;
  }

  @Override
  public String toString() {
    StringBuilder codeS = new StringBuilder("Error:").append(
        ";code:");
    // Codes 1 to 6 have names. Any other value prints as Undefined_error, including 0 when no code
    // field was present.
    switch (code) {
    case 0x01:
      codeS.append("CRC_Error");
      break;
    case 0x02:
      codeS.append("SOR_Error");
      break;
    case 0x03:
      codeS.append("Header_corrupt");
      break;
    case 0x04:
      codeS.append("TOR_Unknown");
      break;
    case 0x05:
      codeS.append("Parameters_missing");
      break;
    case 0x06:
      codeS.append("Length_of_record_long");
      break;
    default:
      codeS.append("Undefined_error");
    }
    // errorText stays null when no error field was seen, and then prints as "null".
    codeS.append(";error:" + errorText);
    codeS.append(super.toString());
    return codeS.toString();
  }
}
