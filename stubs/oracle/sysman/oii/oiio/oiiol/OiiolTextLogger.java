// Stand-in for the installer's log: each line goes to standard error.
package oracle.sysman.oii.oiio.oiiol;

public class OiiolTextLogger {

  public static void appendText(String text) {
    System.err.println(text);
  }
}
