// Stand-in for the host API's device info: the driver only names the type.
package c5277_interfaces;

public class DeviceInfo
{
}
