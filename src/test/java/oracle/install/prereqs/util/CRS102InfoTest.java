/*
 * Tests CRS102Info against homes whose bin/crsctl is a shell script from crsHome: it prints a
 * chosen active version for `query crs activeversion`, exits with a chosen status for `check css`,
 * and exits 2 for anything else. The cluster classes on this classpath run that script on this
 * machine and send every node name here, so node-specific calls see the same home. Failures are
 * checked by their InstallException error code through assertCode.
 */
package oracle.install.prereqs.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CRS102InfoTest {

  private static final String[] NODES = {"node1", "node2"};

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** A CRS home whose crsctl reports the given active version and CSS exit status. */
  private String crsHome(String version, int cssStatus) throws IOException {
    // The case word joins the first three arguments, so `crsctl check css` gives 'check css ' with
    // a trailing blank, which is why that pattern ends in a space.
    return ScriptHome.withScript(folder.newFolder(), "crsctl",
        "case \"$1 $2 $3\" in\n"
        + "'query crs activeversion') echo 'Oracle Clusterware active version on the cluster is ["
        + version + "]' ;;\n"
        + "'check css ') exit " + cssStatus + " ;;\n"
        + "*) exit 2 ;;\nesac");
  }

  private boolean installed(String version) throws Exception {
    return new CRS102Info(crsHome(version, 0), NODES).is102CRSInstalledOnAllNodes();
  }

  /**
   * Passes only if the call throws InstallException with exactly this code; a normal return fails,
   * and any other exception propagates and fails the test.
   */
  private static void assertCode(String code, Callable call) throws Exception {
    try {
      call.run();
      fail("expected InstallException " + code);
    } catch (InstallException e) {
      assertEquals(code, e.getErrorCode());
    }
  }

  /**
   * Unlike Runnable, run may throw checked exceptions, so lambdas that call the queries compile.
   */
  private interface Callable {
    void run() throws Exception;
  }

  @Test
  public void laterCRSVersionIsInstalled() throws Exception {
    assertTrue(installed("11.1.0.6.0"));
  }

  @Test
  public void versionRuleAndMissingCrsctl() throws Exception {
    // The expected rule: 10.2.0.4.0 is too old, while 10.2.0.5.0, the later 11.1.0.6.0 and a
    // version given as just 10.2 all pass.
    assertFalse(installed("10.2.0.4.0"));
    assertTrue(installed("10.2.0.5.0"));
    assertTrue(installed("10.2"));
    // A fresh folder has no bin/crsctl, so the query must report code 10009.
    String empty = folder.newFolder().getPath();
    assertCode("10009", () -> new CRS102Info(empty, NODES).is102CRSInstalledOnAllNodes());
  }

  @Test
  public void directoryWritableHereAndOnNode() throws Exception {
    CRS102Info info = new CRS102Info(null, NODES);
    String dir = folder.newFolder().getPath();
    assertTrue(info.isDirectoryWritable(dir));
    // The node form is expected to agree with the local check, since every node name reaches this
    // machine.
    assertTrue(info.isDirectoryWritable("node1", dir));
    assertFalse(info.isDirectoryWritable(new File(dir, "missing").getPath()));
  }

  @Test
  public void cssStackUpFromHomeAndDownOnNode() throws Exception {
    String up = crsHome("10.2.0.5.0", 0);
    String down = crsHome("10.2.0.5.0", 1);
    // True here shows that isCSSStackUp() checks the first home, the one whose crsctl exits 0, and
    // not the second.
    assertTrue(new CRS102Info(up, down, NODES).isCSSStackUp());
    // The node form checks the home passed to it: both constructor homes are up, yet the down home
    // gives false.
    assertFalse(new CRS102Info(up, up, NODES).isCSSStackUp("node1", down));
  }

  @Test
  public void cssStackOnAllNodesInNodeOrder() throws Exception {
    String down = crsHome("10.2.0.5.0", 1);
    assertArrayEquals(new String[][] {{"node1", "true"}, {"node2", "true"}},
        new CRS102Info(crsHome("10.2.0.5.0", 0), NODES).isCSSStackUpOnAllNodes());
    // With a null CRS home, the home passed to isCSSStackUpOnAllNodes is the one checked; each row
    // pairs a node name with "true" or "false", in the order of the node array.
    assertArrayEquals(new String[][] {{"node1", "false"}, {"node2", "false"}},
        new CRS102Info(null, NODES).isCSSStackUpOnAllNodes(down));
  }

  @Test
  public void serviceStatusOnAllNodes() throws Exception {
    CRS102Info info = new CRS102Info(null, NODES);
    assertArrayEquals(new String[][] {{"node1", "true"}, {"node2", "true"}},
        info.queryServiceStatusOnAllNodes("java"));
    assertArrayEquals(new String[][] {{"node1", "false"}, {"node2", "false"}},
        info.queryServiceStatusOnAllNodes("no-such-service"));
  }

  @Test
  public void noNodesAndFailingNode() throws Exception {
    String up = crsHome("10.2.0.5.0", 0);
    // An empty node array and a null one both give 10019.
    assertCode("10019", () -> new CRS102Info(up, new String[0]).isCSSStackUpOnAllNodes());
    assertCode("10019", () -> new CRS102Info(up, null).queryServiceStatusOnAllNodes("java"));
    String empty = folder.newFolder().getPath();
    // A home without crsctl gives 10009 here too, as in the installed check.
    assertCode("10009", () -> new CRS102Info(empty, NODES).isCSSStackUpOnAllNodes());
  }
}
