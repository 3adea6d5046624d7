// Stand-in for the host API's log levels.
package c5277_interfaces.enums;

public enum ELogType
{
  DEBUG, ERR
}
