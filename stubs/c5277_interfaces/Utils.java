// Stand-in for the host API's helpers: only what the driver calls.
package c5277_interfaces;

public class Utils
{
  public static String Byte2Hex(int l_value)
  {
    return String.format("%02X", l_value & 0xff);
  }
}
