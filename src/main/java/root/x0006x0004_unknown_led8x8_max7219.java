/*
 * Drives an 8x8 LED matrix through a MAX7219-style register interface by toggling three GPIO pins
 * of the supplied interface. init reads the data, chip-select and clock pin numbers, opens them as
 * outputs and writes the startup registers. exec then takes a text pattern or brightness commands.
 * Every register write goes through led_set_all, which sends one 16-bit word per chip through
 * led_set_next, so init must set iface and the pin fields before exec runs. The intensivity field
 * keeps the current brightness between calls.
 */
package root;

import c5277_interfaces.DeviceInfo;
import c5277_interfaces.LogHandler;
import c5277_interfaces.Utils;
import c5277_interfaces.enums.ECommandType;
import c5277_interfaces.enums.EGPIOMode;
import c5277_interfaces.enums.ELogType;
import c5277_interfaces.enums.EParamType;
import c5277_interfaces.enums.EProcResult;
import c5277_interfaces.events.Event;
import c5277_interfaces.instances.DeviceInstance;
import c5277_interfaces.instances.Instance;
import c5277_interfaces.interfaces.Interface;

import java.util.Arrays;
import java.util.HashMap;

public class x0006x0004_unknown_led8x8_max7219 extends DeviceInstance
{

  private static final int MAX7219_CMD_NO_OP = 0x00;
  private static final int MAX7219_CMD_DECODE_MODE = 0x09;
  private static final int MAX7219_CMD_INTENSIVITY = 0x0a;
  private static final int MAX7219_CMD_SCAN_LIMIT = 0x0b;
  private static final int MAX7219_CMD_SHUTDOWN = 0x0c;
  private static final int MAX7219_CMD_TEST = 0x0f;

  private static final int SHUTDOWN_MODE_SHUTDOWN = 0x00;
  private static final int SHUTDOWN_MODE_NORMAL_OP = 0x01;

  private static final int DECODE_MODE_NO_DECODE = 0x00;
  private static final int DECODE_MODE_DIG0 = 0x01;
  private static final int DECODE_MODE_DIG3_0 = 0x0f;
  private static final int DECODE_MODE_DIG7_0 = 0xff;

  private static final ECommandType SUPPORTED_CMDS[] = new ECommandType[]
                  {
                    ECommandType.SET_POWER, ECommandType.SET_VALUE,
                    ECommandType.INC_POWER, ECommandType.DEC_POWER
                  };
  /**
   * Chips on the serial chain; a row index times this gives its lcd_data slot, so with 1, row 3
   * uses slot 3.
   */
  private static final int CHIP_MAX_QNT = 1;

  /**
   * Each pin number stays -1 until init parses it.
   */
  private int data_pinnum = -1;
  private int cs_pinnum = -1;
  private int clk_pinnum = -1;

  private byte lcd_data[] = new byte[8];
  /**
   * Brightness register value, kept in 0..15 by the masking and the clamps in exec.
   */
  private int intensivity = 0;

  public x0006x0004_unknown_led8x8_max7219(LogHandler l_log, long l_time_delta_ms)
  {
    super(l_log, l_time_delta_ms);
    this.version = "0.0.1";
  }

  @Override
  public EProcResult init(Instance l_parent_gateway, Interface l_iface, HashMap<Integer, String> l_params)
  {
    EProcResult result = EProcResult.OK;
    this.iface = l_iface;
    this.params = l_params;
    try
    {
      // Pin keys put the pin index in the top byte over GPIO_PIN: 0x1000000 data, 0x2000000 cs,
      // 0x3000000 clk. A missing key makes parseInt throw, which is logged and fails init.
      data_pinnum = Integer.parseInt(l_iface.get_params().get(0x1000000 | EParamType.GPIO_PIN.get_id()));
      iface.gpio_open(data_pinnum, EGPIOMode.OUT_GND);
      cs_pinnum = Integer.parseInt(l_iface.get_params().get(0x2000000 | EParamType.GPIO_PIN.get_id()));
      iface.gpio_open(cs_pinnum, EGPIOMode.OUT_GND);
      clk_pinnum = Integer.parseInt(l_iface.get_params().get(0x3000000 | EParamType.GPIO_PIN.get_id()));
      iface.gpio_open(clk_pinnum, EGPIOMode.OUT_GND);

      for (int pos = 0; pos < lcd_data.length; pos++)
      {
        lcd_data[pos] = 0x20;
      }
      // default
      led_set_all(MAX7219_CMD_SHUTDOWN, SHUTDOWN_MODE_SHUTDOWN);
      led_set_all(MAX7219_CMD_DECODE_MODE, DECODE_MODE_NO_DECODE);
      led_set_all(MAX7219_CMD_SCAN_LIMIT, 7);
      led_set_all(MAX7219_CMD_INTENSIVITY, this.intensivity);
      led_set_all(MAX7219_CMD_SHUTDOWN, SHUTDOWN_MODE_NORMAL_OP);

      // Digit registers 1 to 8 hold one row each; rows 1-7 are cleared and row 8 gets 0x01,
      // lighting a single LED.
      led_set_all(1, 0);
      led_set_all(2, 0);
      led_set_all(3, 0);
      led_set_all(4, 0);
      led_set_all(5, 0);
      led_set_all(6, 0);
      led_set_all(7, 0);
      led_set_all(8, 1);
    }
    catch (Exception ex)
    {
      log(ELogType.ERR, ex);
      result = EProcResult.FAILURE;
    }
    return result;
  }

  @Override
  public EProcResult inquire(
                final HashMap<Integer, Object> l_measures,
                final HashMap<Integer, Event> l_events)
  {
    return EProcResult.OK;
  }

  @Override
  public EProcResult exec(final ECommandType l_ect, final int l_channel_num, final byte[] l_param)
  {
    //cut off non-supported commands
    if (!Arrays.asList(SUPPORTED_CMDS).contains(l_ect))
    {
      return EProcResult.UNSUPPORTED;
    }
    //check channel number
    if ((1 > l_channel_num) || (4 < l_channel_num))
    {
      return EProcResult.UNSUPPORTED;
    }
    try
    {
      switch (l_ect)
      {
        case SET_VALUE:
          // Pattern text has up to 8 lines split on newline after CR removal; each line is split
          // on commas and only the first CHIP_MAX_QNT parts are used. Each of a part's first 8
          // characters sets one bit, leftmost as bit 7, and '-', ' ', '0' and '_' mean off.
          // Example: "X-X" gives 0b10100000, 0xA0; shorter parts leave the low bits off.
          String text = new String(l_param, "UTF-8");
          text = text.replaceAll("\r", "");
          String row_parts[] = text.split("\n");
          for (int pos = 0; pos < lcd_data.length; pos++)
          {
            lcd_data[pos] = 0x30;
          }
          for (int line = 0; (8 > line) && (row_parts.length > line); line++)
          {
            String chip_parts[] = row_parts[line].split(",");
            for (int digit = 0; (CHIP_MAX_QNT > digit) && (chip_parts.length > digit); digit++)
            {
              byte data_byte = 0;
              for (int pos = 0; (8 > pos) && (chip_parts[digit].length() > pos); pos++)
              {
                if (('-' != chip_parts[digit].charAt(pos)) && (' ' != chip_parts[digit].charAt(pos)) && ('0' != chip_parts[digit].charAt(pos)) && ('_' != chip_parts[digit].charAt(pos)))
                {
                  data_byte = (byte) (data_byte | (1 << (7 - pos)));
                }
              }
              lcd_data[line * CHIP_MAX_QNT + digit] = data_byte;
            }
          }
          // All 8 rows are sent to registers 1..8; a row with no input line sends the 0x30 fill
          // byte.
          for (int line = 0; 8 > line; line++)
          {
            for (int digit = 0; CHIP_MAX_QNT > digit; digit++)
            {
              led_set_next(line + 1, lcd_data[line * CHIP_MAX_QNT]);
            }
          }
          break;
        case SET_POWER:
          // Only the low nibble is kept, so 0x1F becomes 15. An empty l_param throws, is logged
          // and fails the command.
          this.intensivity = l_param[0] & 0x0f;
          led_set_all(MAX7219_CMD_INTENSIVITY, intensivity);
          break;
        case INC_POWER:
          // Stops at 15; nothing is sent when already at the limit.
          if (intensivity < 0x0f)
          {
            intensivity++;
            led_set_all(MAX7219_CMD_INTENSIVITY, intensivity);
          }
          break;
        case DEC_POWER:
          // Stops at 0, again sending nothing at the limit.
          if (intensivity > 0)
          {
            intensivity--;
            led_set_all(MAX7219_CMD_INTENSIVITY, intensivity);
          }
          break;
      }
    }
    catch (Exception ex)
    {
      log(ELogType.ERR, ex);
      return EProcResult.FAILURE;
    }
    return EProcResult.OK;
  }

  /**
   * Sends the same register/value word once per chip, a single transfer with one chip.
   */
  private void led_set_all(final int l_high_octet, final int l_low_octet)
                  throws Exception
  {
    for (int digit = 0; CHIP_MAX_QNT > digit; digit++)
    {
      led_set_next(l_high_octet, l_low_octet);
    }
  }

  /**
   * Bit-bangs one 16-bit frame: chip select low, then the high octet (register address) and the
   * low octet (data), most significant bit first, each bit set on the data pin before a clock high
   * pulse. Each flush pushes pending pin states to the interface, and the 1 ms sleeps space the
   * edges, so one frame takes at least 18 ms.
   */
  private void led_set_next(final int l_high_octet, final int l_low_octet)
                  throws Exception
  {
    log("#:" + Utils.Byte2Hex(l_high_octet) + Utils.Byte2Hex(l_low_octet));
    iface.gpio_set(cs_pinnum, false);
    iface.gpio_set(clk_pinnum, false);
    iface.flush();
    Thread.sleep(1);
    for (int pos = 7; pos >= 0; pos--)
    {
      // Example: octet 0x0A at pos 3 gives (0x0A >> 3) & 1 = 1, so the data pin goes high.
      iface.gpio_set(data_pinnum, 0 != ((l_high_octet >> pos) & 1));
      iface.gpio_set(clk_pinnum, true);
      iface.flush();
      Thread.sleep(1);
      iface.gpio_set(clk_pinnum, false);
      iface.flush();
    }
    for (int pos = 7; pos >= 0; pos--)
    {
      iface.gpio_set(data_pinnum, 0 != ((l_low_octet >> pos) & 1));
      iface.gpio_set(clk_pinnum, true);
      iface.flush();
      Thread.sleep(1);
      iface.gpio_set(clk_pinnum, false);
      iface.flush();
    }
    // Raising chip select after the sixteenth bit loads the word into the addressed register.
    iface.gpio_set(cs_pinnum, true);
    iface.flush();
    Thread.sleep(1);
  }

  @Override
  public EProcResult info(DeviceInfo l_info, boolean l_uid_addrerssing)
  {
    throw new UnsupportedOperationException("Not supported yet.");
  }

}
