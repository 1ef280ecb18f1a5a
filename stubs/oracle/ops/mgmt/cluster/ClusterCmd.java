// Stand-in for the cluster layer's commands. There is no other node here: every node name reaches
// this machine.
package oracle.ops.mgmt.cluster;

import java.io.File;

public class ClusterCmd {

  public boolean isDirWritable(String dir) throws ClusterException {
    File file = new File(dir);
    return file.isDirectory() && file.canWrite();
  }

  public boolean isDirWritable(String node, String dir) throws ClusterException {
    return isDirWritable(dir);
  }
}
