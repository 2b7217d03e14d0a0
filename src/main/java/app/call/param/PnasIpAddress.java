package app.call.param;

public class PnasIpAddress {

  /** IP Address */
  public String ipAddress;

  /** Construct method */
  public PnasIpAddress() {}

  /** Construct method */
  public PnasIpAddress(String ipAddress) {
    this.ipAddress = ipAddress;
  }

  /** Get the method of ipAddress */
  public String getIpAddress() {
    return ipAddress;
  }

  /** toString */
  @Override
  public String toString() {
    // Prefixes Object's own string, so the output carries the class name and hash code before the
    // address.
    return super.toString() + ";PnasIpAddress{" + "ipAddress='" + ipAddress + '\'' + '}';
  }

  /** Sets the dotted address from an int whose lowest byte is the first octet */
  public void setIpAddressFromInt(int IP4) {
    ipAddress =
        "" + (IP4 & 0xFF)
            + "."
            + ((IP4 >> 8) & 0xFF)
            + "."
            + ((IP4 >> 16) & 0xFF)
            + "."
            + ((IP4 >> 24) & 0xFF);
  }
}
