package oracle.install.prereqs.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * Runs a command line on this machine, split at blanks, and keeps each line it prints on standard
 * output, in order, in outStore.
 */
public class RunLocalUnixCommand {

  public String[] outStore;

  /**
   * @param command the command line
   * @param env the command's whole environment; null entries are left out, and where none is
   *          left the command inherits this process's environment
   * @param mode always 0
   */
  public RunLocalUnixCommand(String command, String[] env, int mode)
      throws IOException, InterruptedException {
    String[] envp = env == null ? null
        : Arrays.stream(env).filter(Objects::nonNull).toArray(String[]::new);
    if (envp != null && envp.length == 0) {
      envp = null;
    }
    Process process = Runtime.getRuntime().exec(command, envp);
    ArrayList<String> lines = new ArrayList<String>();
    try (BufferedReader reader = new BufferedReader(
        new InputStreamReader(process.getInputStream()))) {
      String line;
      while ((line = reader.readLine()) != null) {
        lines.add(line);
      }
    }
    process.waitFor();
    outStore = lines.toArray(new String[0]);
  }
}
