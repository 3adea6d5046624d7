// Example host: does the host program's part for the driver, on the stand-in board from stubs/.
// Reads standard input a line a command, as COMMAND CHANNEL [PARAM], and hands each to exec.

import c5277_interfaces.enums.ECommandType;
import c5277_interfaces.enums.EParamType;
import c5277_interfaces.interfaces.Interface;
import root.x0006x0004_unknown_led8x8_max7219;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class Host
{
  public static void main(String[] l_args) throws Exception
  {
    x0006x0004_unknown_led8x8_max7219 driver = new x0006x0004_unknown_led8x8_max7219(
                    (l_type, l_text) -> System.out.println(l_type + " " + l_text), 0);
    HashMap<Integer, String> board_params = new HashMap<>();
    // The key puts a pin index in the top byte and ORs in the GPIO_PIN id, so index 1 gives
    // 0x1000010, index 2 gives 0x2000010 and index 3 gives 0x3000010; the test treats these pins
    // as data, cs and clk.
    board_params.put(0x1000000 | EParamType.GPIO_PIN.get_id(), "17");
    board_params.put(0x2000000 | EParamType.GPIO_PIN.get_id(), "27");
    board_params.put(0x3000000 | EParamType.GPIO_PIN.get_id(), "22");
    System.out.println("init " + driver.init(null, new Interface(board_params), new HashMap<>()));

    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    String line;
    while (null != (line = in.readLine()))
    {
      if (line.isBlank())
      {
        continue;
      }
      // A split limit of 3 keeps the spaces in the SET_VALUE text, so "SET_VALUE 1 ab cd" passes
      // "ab cd".
      String parts[] = line.trim().split(" ", 3);
      try
      {
        // An unknown name, a missing channel field or a non-numeric number throws a
        // RuntimeException, which is caught below so one bad line does not end the loop.
        ECommandType ect = ECommandType.valueOf(parts[0]);
        // Without a third field the driver gets an empty array, not null.
        byte param[] = new byte[0];
        if (ECommandType.SET_VALUE == ect && 3 == parts.length)
        {
          // The typed two-character escape becomes a real newline, because a line read from input
          // never holds one.
          param = parts[2].replace("\\n", "\n").getBytes(StandardCharsets.UTF_8);
        }
        else if (3 == parts.length)
        {
          // The cast keeps the low 8 bits, so 300 is sent as 44.
          param = new byte[] { (byte) Integer.parseInt(parts[2].trim()) };
        }
        System.out.println(line + " -> " + driver.exec(ect, Integer.parseInt(parts[1]), param));
      }
      catch (RuntimeException ex)
      {
        System.out.println(line + " -> bad line: " + ex);
      }
    }
  }
}
