// Stand-in for the installer's platform lookup: 912 on Windows, OTHER elsewhere.
package oracle.sysman.oii.oiix;

public class OiixPlatform {

  private static final int WINDOWS = 912;

  private static final int OTHER = 0;

  public static int getCurrentPlatform() {
    return System.getProperty("os.name").startsWith("Windows") ? WINDOWS : OTHER;
  }
}
