// Stand-in for the host's GPIO board, a device: it has no wires, it keeps the pin levels it is
// given and records the levels of every flush in order, so a caller can read what was sent.
package c5277_interfaces.interfaces;

import c5277_interfaces.enums.EGPIOMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Interface
{
  private final HashMap<Integer, String> params;
  private final HashMap<Integer, Boolean> levels = new HashMap<>();
  private final List<HashMap<Integer, Boolean>> flushes = new ArrayList<>();

  public Interface(HashMap<Integer, String> l_params)
  {
    this.params = l_params;
  }

  public HashMap<Integer, String> get_params()
  {
    return params;
  }

  public List<HashMap<Integer, Boolean>> get_flushes()
  {
    return flushes;
  }

  public void gpio_open(int l_pinnum, EGPIOMode l_mode)
  {
    levels.put(l_pinnum, false);
  }

  public void gpio_set(int l_pinnum, boolean l_level)
  {
    levels.put(l_pinnum, l_level);
  }

  public void flush()
  {
    flushes.add(new HashMap<>(levels));
  }
}
