// Stand-in for the host API's param types: a param key is its id, with an index in the top byte.
package c5277_interfaces.enums;

public enum EParamType
{
  GPIO_PIN(0x10);

  private final int id;

  EParamType(int l_id)
  {
    this.id = l_id;
  }

  public int get_id()
  {
    return id;
  }
}
