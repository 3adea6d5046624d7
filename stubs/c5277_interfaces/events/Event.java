// Stand-in for the host API's event: the driver only names the type.
package c5277_interfaces.events;

public class Event
{
}
