// Stand-in for the cluster layer's Windows queries. There is no other node here: every node name
// reaches this machine. This machine has no registry, so a key is kept as a folder under the
// registry.root system property (the working directory when unset).
package oracle.ops.mgmt.cluster;

import java.io.File;

public class ClusterWindows {

  /** True when a process whose program is named service runs on this machine. */
  public boolean checkServiceOnNode(String service, String node) throws ClusterException {
    return ProcessHandle.allProcesses().anyMatch(process -> process.info().command()
        .map(command -> new File(command).getName().equals(service)).orElse(false));
  }

  public boolean regKeyExistsOnNodes(String key, String[] nodes) throws ClusterException {
    return new File(System.getProperty("registry.root", "."), key.replace('\\', '/'))
        .isDirectory();
  }
}
