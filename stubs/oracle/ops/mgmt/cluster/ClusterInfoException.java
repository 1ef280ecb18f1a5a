// Stand-in for the cluster layer's failure of a cluster query.
package oracle.ops.mgmt.cluster;

public class ClusterInfoException extends Exception {

  public ClusterInfoException(String message) {
    super(message);
  }
}
