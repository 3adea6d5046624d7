// Stand-in for the host API's results of a driver call.
package c5277_interfaces.enums;

public enum EProcResult
{
  OK, UNSUPPORTED, FAILURE
}
