// Stand-in for the host's log API: the host hands one to each driver it creates.
package c5277_interfaces;

import c5277_interfaces.enums.ELogType;

public interface LogHandler
{
  void log(ELogType l_type, String l_text);
}
