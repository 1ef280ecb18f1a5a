// Stand-in for the cluster layer's protocol version holder; nothing reads it here.
package oracle.ops.mgmt.cluster;

public class Version {
}
