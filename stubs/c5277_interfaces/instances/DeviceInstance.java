// Stand-in for the host API's base class of a device driver: the fields the driver sets, the
// methods it overrides and the log it writes to.
package c5277_interfaces.instances;

import c5277_interfaces.DeviceInfo;
import c5277_interfaces.LogHandler;
import c5277_interfaces.enums.ECommandType;
import c5277_interfaces.enums.ELogType;
import c5277_interfaces.enums.EProcResult;
import c5277_interfaces.events.Event;
import c5277_interfaces.interfaces.Interface;

import java.util.HashMap;

public abstract class DeviceInstance extends Instance
{
  protected final LogHandler log_handler;
  protected String version;
  protected Interface iface;
  protected HashMap<Integer, String> params;

  public DeviceInstance(LogHandler l_log, long l_time_delta_ms)
  {
    this.log_handler = l_log;
  }

  public abstract EProcResult init(Instance l_parent_gateway, Interface l_iface, HashMap<Integer, String> l_params);

  public abstract EProcResult inquire(HashMap<Integer, Object> l_measures, HashMap<Integer, Event> l_events);

  public abstract EProcResult exec(ECommandType l_ect, int l_channel_num, byte[] l_param);

  public abstract EProcResult info(DeviceInfo l_info, boolean l_uid_addressing);

  protected void log(String l_text)
  {
    log_handler.log(ELogType.DEBUG, l_text);
  }

  protected void log(ELogType l_type, Exception l_ex)
  {
    log_handler.log(l_type, l_ex.toString());
  }
}
