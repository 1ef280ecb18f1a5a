// Stand-in for the cluster layer's queries: runs HOME/bin/crsctl on this machine. There is no
// other node here: every node name reaches this machine.
package oracle.ops.mgmt.cluster;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClusterInfo {

  private static final Pattern VERSION = Pattern.compile("\\[([^\\]]+)\\]");

  private final String crsHome;

  public ClusterInfo(String crsHome) {
    this.crsHome = crsHome;
  }

  /** The version between the square brackets of `crsctl query crs activeversion`. */
  public String getCRSActiveVersionString() throws ClusterInfoException {
    Process process = crsctl(crsHome, "query", "crs", "activeversion");
    try (BufferedReader reader = new BufferedReader(
        new InputStreamReader(process.getInputStream()))) {
      String line;
      while ((line = reader.readLine()) != null) {
        Matcher matcher = VERSION.matcher(line);
        if (matcher.find()) {
          return matcher.group(1);
        }
      }
    } catch (IOException e) {
      throw new ClusterInfoException(e.toString());
    }
    throw new ClusterInfoException("No active CRS version in " + crsHome);
  }

  /** True when `crsctl check css` exits 0. */
  public static boolean checkCSSStatus(String home, Version version) throws ClusterInfoException {
    try {
      return crsctl(home, "check", "css").waitFor() == 0;
    } catch (InterruptedException e) {
      throw new ClusterInfoException(e.toString());
    }
  }

  public static boolean checkCSSStatus(String node, String home, Version version)
      throws ClusterInfoException {
    return checkCSSStatus(home, version);
  }

  private static Process crsctl(String home, String... args) throws ClusterInfoException {
    String[] command = new String[args.length + 1];
    command[0] = home + "/bin/crsctl";
    System.arraycopy(args, 0, command, 1, args.length);
    try {
      return new ProcessBuilder(command).redirectErrorStream(true).start();
    } catch (IOException e) {
      throw new ClusterInfoException(e.toString());
    }
  }
}
