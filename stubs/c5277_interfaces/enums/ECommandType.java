// Stand-in for the host API's commands: the driver's four, and one that it does not support.
package c5277_interfaces.enums;

public enum ECommandType
{
  SET_POWER, SET_VALUE, INC_POWER, DEC_POWER, GET_VALUE
}
