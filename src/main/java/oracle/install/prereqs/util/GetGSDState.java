/*
 * Runs gsdctl stat from the Oracle home given to the constructor and maps its first output line to
 * "Running", "Not Running" or "NOT EXECUTED". performQuery appends ".bat" on the platforms that
 * isWindows accepts, and wraps any Throwable in an InstallException with code 10000 and severity
 * 2.
 */
package oracle.install.prereqs.util;

import oracle.sysman.oii.oiix.OiixPlatform;

/**
 * This class is to get the GSD status.
 */
public class GetGSDState {

  String oracleHome = "";

  public GetGSDState(String oraHome) {
    oracleHome = oraHome;
  }

  public Object performQuery() throws InstallException {
    String[] lines = null;
    String command = "";
    String result = "";
    RunLocalUnixCommand commandObject = null;
    try {
      command = this.oracleHome + "/bin/gsdctl";
      String[] env = new String[1];
      env[0] = "ORACLE_HOME=" + oracleHome;
      if (isWindows()) {
        // On those platforms the single environment slot becomes null instead of the ORACLE_HOME
        // entry, but the array is still passed.
        env[0] = null;
        command += ".bat";
      }
      command = command + " stat";
      commandObject = new RunLocalUnixCommand(command, env, 0);
      lines = commandObject.outStore;
      if (lines.length > 0) {
        // Only the first line is compared, ignoring case, so any other text or no output at all
        // gives "NOT EXECUTED" rather than an exception.
        if (lines[0].equalsIgnoreCase("GSD is running on the local node")) {
          result = "Running";
        } else if (lines[0]
            .equalsIgnoreCase("GSD is not running on the local node")) {
          result = "Not Running";
        } else {
          result = "NOT EXECUTED";
        }
      } else {
        result = "NOT EXECUTED";
      }
    } catch (Throwable t) {
      InstallException excep = new InstallException(t);
      excep.setErrorCode("10000");
      excep.setSeverity(2);
      throw excep;
    }

    return result;
    
  }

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

}// end of class
