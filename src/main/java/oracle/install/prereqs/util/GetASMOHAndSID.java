package oracle.install.prereqs.util;

import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixVectorOps;

/**
 * This class returns the Oracle Home and SID of ASM Instances.
 */
public class GetASMOHAndSID {

  // UNIX command for querying the kfod binary
  public static final String UNIXKFOD = "kfod n=true ";

  /**
   * The leading quote closes one opened before the home path, keeping a path with spaces as a
   * single argument.
   */
  public static final String WINKFOD = "kfod.exe \" nohdr=true ";

  public static final String sep = java.io.File.separator;

  /**
   * StringTokenizer skips empty tokens, so runs of separators collapse. Empty input gives a
   * zero-length array.
   */
  private String[] splitString(String Source, String separator) {

    StringTokenizer strtok = new StringTokenizer(Source, separator);
    String[] retArr = new String[strtok.countTokens()];
    int i = 0;

    while (strtok.hasMoreTokens()) {
      retArr[i] = strtok.nextToken().trim();
      i++;
    }
    return retArr;
  }

  /**
   * Only the three platform codes listed count as Windows; any other code returns false.
   */
  public static boolean isWindows() {
    new OiixPlatform();
    int currPlatform = OiixPlatform.getCurrentPlatform();

    switch (currPlatform) {
    case 912:
      return true;
    case 233:
      return true;
    case 208:
      return true;
    default:
      return false;
    }
  }// end isWindows()

  public Object performQuery(Vector inputs) throws InstallException {

    String retVal[] = null;
    String command = "";
    String orahome = (String)retItem(inputs, "orahome_path");
    if (orahome != null && orahome.trim().length() != 0) {
      if (!orahome.endsWith(sep)) {
        orahome += sep;
      }
    }
    // SetEnv ORACLE_HOME
    String[] env = new String[1];
    env[0] = "ORACLE_HOME=" + orahome;

    // On Windows no environment array is passed, and the executable path is quoted.
    if (isWindows()) {
      env = null;
      command = "\"" + orahome + sep + "bin" + sep + WINKFOD;
    } else {
      command = orahome + sep + "bin" + sep
          + GetASMOHAndSID.UNIXKFOD;
    }
    command = command + " op=insts";

    try {
      RunLocalUnixCommand commandObject = new RunLocalUnixCommand(command, env,
          0);
      String[] lines = commandObject.outStore;
      String[] tokens = null;
      int tokenLen = 0;
      // Two slots are reserved per output line. Lines that split into fewer than two tokens leave
      // null slots at the end, e.g. three lines with one blank give four filled slots and two nulls.
      retVal = new String[lines.length * 2];
      int rIdx = 0;
      for (int j = 0; j < lines.length; j++) {
        // split the string by space.
        tokens = splitString(lines[j].trim(), " ");
        tokenLen = tokens.length;
        if (tokenLen > 1) {
          // Each line is read from the end: the last token is the SID and the one before it is the
          // home, stored as {SID, home}.
          // Stores the SID first, then the OH.
          retVal[rIdx++] = tokens[tokenLen - 1];
          retVal[rIdx++] = tokens[tokenLen - 2];
        }
      }
      // Only the first home slot is checked. If it contains "ORA-", the whole result becomes null,
      // whereas empty output gives a zero-length array.
      if (retVal != null && retVal.length > 1 && retVal[1] != null) {
        if (retVal[1].indexOf("ORA-") >= 0) {
          retVal = null;
        }
      }
    } catch (Throwable t) {
      InstallException excep = new InstallException(t);
      excep.setErrorCode("10000");
      excep.setSeverity(2);
      throw excep;
    }
    return retVal;
  }

  public Object retItem(Vector inputs, String param) {
    int pos = OiixVectorOps.vectIndexOf(inputs, param);
    // An absent parameter yields null rather than an exception.
    if (pos == -1) {
      return null;
    }
    OiilActionInputElement aie = (OiilActionInputElement)inputs.elementAt(pos);
    return aie.getObject();
  }

}
