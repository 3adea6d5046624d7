// Stand-in for the host API's GPIO modes: an output held low.
package c5277_interfaces.enums;

public enum EGPIOMode
{
  OUT_GND
}
