/*
 * Checks the driver's output by decoding the 16-bit words it clocks over the data, cs and clk pins
 * of a board that records every flush. Each test calls init to wire the pins, then sent to empty
 * the record, then exec, and then decodes what was flushed since. Because sent reads and clears
 * the board's flush list, it must run after every step, and only after init has set board.
 */
package root;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import c5277_interfaces.enums.ECommandType;
import c5277_interfaces.enums.ELogType;
import c5277_interfaces.enums.EParamType;
import c5277_interfaces.enums.EProcResult;
import c5277_interfaces.interfaces.Interface;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.jupiter.api.Test;

class x0006x0004_unknown_led8x8_max7219Test
{
  private static final int DATA = 17;
  private static final int CS = 27;
  private static final int CLK = 22;

  private final List<String> errors = new ArrayList<>();
  /**
   * Only ERR texts are kept, so a test can count failures. JUnit builds a new instance per test,
   * so the list starts empty each time.
   */
  private final x0006x0004_unknown_led8x8_max7219 driver = new x0006x0004_unknown_led8x8_max7219(
                  (l_type, l_text) ->
                  {
                    if (ELogType.ERR == l_type)
                    {
                      errors.add(l_text);
                    }
                  }, 0);
  private Interface board;

  private EProcResult init(boolean l_with_clk)
  {
    HashMap<Integer, String> pins = new HashMap<>();
    pins.put(0x1000000 | EParamType.GPIO_PIN.get_id(), "" + DATA);
    pins.put(0x2000000 | EParamType.GPIO_PIN.get_id(), "" + CS);
    if (l_with_clk)
    {
      pins.put(0x3000000 | EParamType.GPIO_PIN.get_id(), "" + CLK);
    }
    board = new Interface(pins);
    return driver.init(null, board, new HashMap<>());
  }

  /**
   * Frames the wires carried since the last call: a bit at each rising clk while cs is low,
   * latched as cs rises.
   */
  private List<String> sent()
  {
    List<String> frames = new ArrayList<>();
    boolean cs = false;
    boolean clk = false;
    int bits = 0;
    for (HashMap<Integer, Boolean> levels : board.get_flushes())
    {
      // A bit is taken only when clk rises and cs was low at the previous flush.
      if (!cs && !clk && levels.get(CLK))
      {
        bits = (bits << 1) | (levels.get(DATA) ? 1 : 0);
      }
      if (!cs && levels.get(CS))
      {
        // bits is never reset, so the mask keeps only the last 16 bits; after 32 bits the first
        // word is gone.
        frames.add(String.format("%04X", bits & 0xffff));
      }
      cs = levels.get(CS);
      clk = levels.get(CLK);
    }
    board.get_flushes().clear();
    return frames;
  }

  private void ready()
  {
    assertEquals(EProcResult.OK, init(true));
    // Discards the init words so later assertions see only the command's own.
    sent();
  }

  @Test
  void init_wakes_the_chip_and_fails_on_a_missing_pin()
  {
    assertEquals(EProcResult.OK, init(true));
    // Each word is an address byte followed by a data byte.
    assertEquals(List.of("0C00", "0900", "0B07", "0A00", "0C01",
                    "0100", "0200", "0300", "0400", "0500", "0600", "0700", "0801"), sent());
    assertTrue(errors.isEmpty());

    assertEquals(EProcResult.FAILURE, init(false));
    // The failed init drives no pin and logs exactly one error.
    assertEquals(List.of(), sent());
    assertEquals(1, errors.size());
  }

  @Test
  void set_value_sends_the_rows_of_the_text()
  {
    ready();
    byte text[] = "1-1-1-1-\r\n-1-1-1-1,11\n0_ x11119".getBytes(StandardCharsets.UTF_8);
    assertEquals(EProcResult.OK, driver.exec(ECommandType.SET_VALUE, 1, text));
    // Each '1' is a set bit and each '-' a clear one, most significant first, so "1-1-1-1-" gives
    // 10101010, which is 0xAA.
    assertEquals(List.of("01AA", "0255", "031F", "0430", "0530", "0630", "0730", "0830"), sent());
  }

  @Test
  void set_power_keeps_the_low_nibble_and_fails_on_an_empty_param()
  {
    ready();
    assertEquals(EProcResult.OK, driver.exec(ECommandType.SET_POWER, 4, new byte[] { 0x1f }));
    // The value 0x1f is sent as 0F.
    assertEquals(List.of("0A0F"), sent());

    assertEquals(EProcResult.FAILURE, driver.exec(ECommandType.SET_POWER, 1, new byte[0]));
    assertEquals(List.of(), sent());
    assertEquals(1, errors.size());
  }

  @Test
  void power_steps_stay_within_0_to_15()
  {
    ready();
    // At 0, decrementing sends nothing, and incrementing then sends 01. At 15, incrementing sends
    // nothing, and decrementing sends 0E.
    driver.exec(ECommandType.DEC_POWER, 1, null);
    assertEquals(List.of(), sent());
    driver.exec(ECommandType.INC_POWER, 1, null);
    assertEquals(List.of("0A01"), sent());

    driver.exec(ECommandType.SET_POWER, 1, new byte[] { 15 });
    sent();
    driver.exec(ECommandType.INC_POWER, 1, null);
    assertEquals(List.of(), sent());
    driver.exec(ECommandType.DEC_POWER, 1, null);
    assertEquals(List.of("0A0E"), sent());
  }

  @Test
  void unsupported_command_or_channel_is_refused()
  {
    ready();
    assertEquals(EProcResult.UNSUPPORTED, driver.exec(ECommandType.GET_VALUE, 1, new byte[] { 1 }));
    // Channels 0 and 5 are refused, while channels 1 and 4 are accepted above.
    assertEquals(EProcResult.UNSUPPORTED, driver.exec(ECommandType.SET_POWER, 0, new byte[] { 1 }));
    assertEquals(EProcResult.UNSUPPORTED, driver.exec(ECommandType.SET_POWER, 5, new byte[] { 1 }));
    assertEquals(List.of(), sent());
  }
}
