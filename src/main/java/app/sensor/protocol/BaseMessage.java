/*
 * Base for decoded protocol messages. A message body is a list of fields, each made of a type
 * byte, a length byte and data. Subclass parse loops read their own field types with the static
 * little-endian, ASCII and hex readers, and pass any other type to parseCommonField, which stores
 * decoder, controller and request ids here. toString appends the ids that are set, for subclasses
 * to add after their own text.
 */
package app.sensor.protocol;

import java.text.SimpleDateFormat;
import java.util.Date;
import fennelio.engineering.speedfeedtest.IntList;

public class BaseMessage {
  private static int DECODER_FIELD = 0x81;
  private static int CONTROLLER_FIELD = 0x83;
  private static int REQUEST_FIELD = 0x85;

  private int decoderId;
  private int controllerId;
  private long requestId;
  public String details = "";

  protected SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

  /**
   * Returns the data length of a recognized common field, so callers advance by that plus the two
   * header bytes: 4 for a decoder or controller id, 8 for a request id. For any other type byte it
   * returns 0 and leaves the skipping to the caller. The field's own length byte is not consulted.
   */
  protected static int parseCommonField(BaseMessage msg, IntList messageBytes, int ptr) {
    if (messageBytes.get(ptr) == DECODER_FIELD) {
      msg.decoderId = readInt(messageBytes, ptr + 2, 4);
      return 4;
    } else if (messageBytes.get(ptr) == CONTROLLER_FIELD) {
      msg.controllerId = readInt(messageBytes, ptr + 2, 4);
      return 4;
    } else if (messageBytes.get(ptr) == REQUEST_FIELD) {
      msg.requestId = readLong(messageBytes, ptr + 2, 8);
      return 8;
    } else {
      return 0;
    }
  }

  /**
   * Reads an 8-byte little-endian value starting at pos; len is ignored.
   */
  public static long readLong(IntList record, int pos, int len) {

    long val = 0;

    for (int i = pos; i < pos + 8; i++) {
      // The cast to long comes before the shift so that shifts of 32 bits and more do not wrap as
      // int shifts would.
      val += (long) record.get(i) << (8 * (i - pos));
    }
    return val;
  }

  /**
   * Reads a little-endian value of len bytes starting at pos.
   */
  public static int readInt(IntList record, int pos, int len) {

    int val = 0;

    for (int i = pos; i < pos + len; i++) {
      // Byte k after pos is shifted left by 8*k bits, so pos is the least significant byte:
      // 0x34,0x12 with len 2 gives 0x1234. With len 4 and a last byte of 0x80 or more, the int sum
      // goes negative.
      val += record.get(i) << (8 * (i - pos));
    }
    return val;
  }

  protected static Date readDate(IntList record, int pos) {
    long val = readLong(record, pos, 8);
    Date d = new Date();
    // setTime takes milliseconds, so dividing by 1000 reads the stored count as microseconds since
    // the epoch.
    d.setTime(val / 1000);
    return d;

  }

  protected static String readAscii(IntList record, int pos, int len) {
    StringBuffer text = new StringBuffer();
    for (int i = pos; i < pos + len; i++) {
      text.append((char) record.get(i));
    }
    return text.toString();
  }

  protected static String readHex(IntList record, int pos, int len) {
    String res = "";
    // Walks from the last byte back to pos, so the little-endian value prints most significant
    // first: 0x34,0x12 gives "1234".
    for (int i = pos + len - 1; i >= pos; i--) {
      res += String.format("%02X", record.get(i));
    }
    return res;
  }

  @Override
  public String toString() {
    String out = ";";
    // A zero id is taken as absent and left out.
    if (this.controllerId != 0) {
      out += ";Controller:" + this.controllerId;
    }
    if (this.decoderId != 0) {
      out += ";Decoder:" + this.decoderId;
    }
    if (this.requestId != 0) {
      out += ";Request:" + this.requestId;
    }
    return out;
  }
}
