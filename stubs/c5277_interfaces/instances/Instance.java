// Stand-in for the host API's instance, the type of a driver's parent gateway.
package c5277_interfaces.instances;

public abstract class Instance
{
}
