/*
 * Tests GetGSDState with homes whose bin/gsdctl is a shell script: the state comes from the first
 * line that `gsdctl stat` prints and maps to Running, Not Running or NOT EXECUTED. A home without
 * gsdctl must raise code 10000.
 */
package oracle.install.prereqs.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GetGSDStateTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private Object stateOf(String gsdctlBody) throws Exception {
    return new GetGSDState(home(gsdctlBody)).performQuery();
  }

  private String home(String gsdctlBody) throws IOException {
    return ScriptHome.withScript(folder.newFolder(), "gsdctl", gsdctlBody);
  }

  @Test
  public void runningFromFirstLineOfGsdctlStat() throws Exception {
    // The script exits 1 unless invoked as $ORACLE_HOME/bin/gsdctl stat, so passing also shows the
    // query sets ORACLE_HOME to the home and runs gsdctl by that full path.
    String home = home("[ \"$1\" = stat ] && [ \"$0\" = \"$ORACLE_HOME/bin/gsdctl\" ] || exit 1\n"
        + "echo 'GSD is running on the local node'");
    assertEquals("Running", new GetGSDState(home).performQuery());
  }

  @Test
  public void otherFirstLinesAndMissingCommand() throws Exception {
    // An all-capitals not-running line still gives Not Running.
    assertEquals("Not Running", stateOf("echo 'GSD IS NOT RUNNING ON THE LOCAL NODE'"));
    // Only the first line counts: a running line after another line gives NOT EXECUTED, as does no
    // output at all.
    assertEquals("NOT EXECUTED",
        stateOf("echo 'starting'\necho 'GSD is running on the local node'"));
    assertEquals("NOT EXECUTED", stateOf("exit 0"));
    try {
      new GetGSDState(folder.newFolder().getPath()).performQuery();
      fail("no gsdctl in the home");
    } catch (InstallException e) {
      assertEquals("10000", e.getErrorCode());
    }
  }
}
