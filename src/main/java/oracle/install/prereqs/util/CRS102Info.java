package oracle.install.prereqs.util;

import java.util.StringTokenizer;

import oracle.ops.mgmt.cluster.ClusterCmd;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.ClusterInfo;
import oracle.ops.mgmt.cluster.ClusterInfoException;
import oracle.ops.mgmt.cluster.ClusterWindows;
import oracle.ops.mgmt.cluster.Version;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;

/**
 * Queries the CRS installation, the CSS stack and service states of the
 * cluster nodes.
 */
public class CRS102Info {

  //member to hold the ORACLE_HOME
  private String m_oraHome;

  //member to hold the CRS_HOME
  private String m_crsHome;

  //member to hold the node list
  private String[] m_nodeNames;

  /**
   * This constructor takes in the CRS_HOME and set it as instance variable.
   * 
   * @param crsHome
   */
  public CRS102Info(String crsHome, String[] nodelist) {
    // Only the three-argument constructor sets m_oraHome. With this one it stays null, and
    // isCSSStackUp() passes that null on. The node array is kept as given, not copied, so later
    // changes by the caller show up in the per-node queries.
    m_crsHome = crsHome;
    m_nodeNames = nodelist;
  }

  /**
   * This constructor takes in the ORACLE_HOME and CRS_HOME and set them as an
   * instance variable.
   * 
   * @param oraHome
   * @param crsHome
   */
  public CRS102Info(String oraHome, String crsHome, String[] nodelist) {
    m_oraHome = oraHome;
    m_crsHome = crsHome;
    m_nodeNames = nodelist;
  }

  /**
   * This method is used to verify whether 10.2 version of CRS is installed on
   * all the nodes or not
   * 
   * @exception InstallException
   */
  public boolean is102CRSInstalledOnAllNodes() throws InstallException {
    try {

      // One active version string is read from the CRS home and compared against the floor below.
      // No per-node query is made here.
      ClusterInfo cinfoObj = new ClusterInfo(m_crsHome);
      String version = cinfoObj.getCRSActiveVersionString();
      String minimumVersion = "10.2.0.5.0";

      // For example, "11.1.0.6.0" passes at the first token, "10.2.0.4.0" fails at the fourth, and
      // "10.2.0.5.0" passes because all tokens are equal.
      return atLeastMinimumVersion(version, minimumVersion);
    } catch (oracle.ops.mgmt.cluster.ClusterInfoException cie) {
      InstallException excep = new InstallException(cie);
      excep.setSeverity(2);
      excep.setErrorCode("10009");
      throw excep;

    } catch (Throwable t) {
      InstallException excep = new InstallException(t);
      excep.setErrorCode("10000");
      excep.setSeverity(2);
      throw excep;
    }

  }

  /**
   * The method is used to check if a directory is writable or not locally
   * 
   * @param dirPath
   *          name of the directory
   * @return true if the directory is writable otherwise false
   */
  public boolean isDirectoryWritable(String dirPath) throws InstallException {
    // Same mapping as above: ClusterException becomes 10009 and any other failure becomes 10000.
    try {
      ClusterCmd clusterCmd = new ClusterCmd();
      return clusterCmd.isDirWritable(dirPath);
    } catch (oracle.ops.mgmt.cluster.ClusterException ce) {
      InstallException excep = new InstallException(ce);
      excep.setSeverity(2);
      excep.setErrorCode("10009");
      throw excep;
    } catch (Throwable t) {
      InstallException excep = new InstallException(t);
      excep.setErrorCode("10000");
      excep.setSeverity(2);
      throw excep;
    }
  }

  /**
   * The method is used to check if a directory is writable or not on a given
   * remote node
   * 
   * @param nodeName
   *          of the node on which the check has to be performed
   * @param dirPath
   *          name of the directory
   * @return true if the directory is writable otherwise false
   */
  public boolean isDirectoryWritable(String nodeName, String dirPath)
      throws InstallException {
    try {
      ClusterCmd clusterCmd = new ClusterCmd();
      return clusterCmd.isDirWritable(nodeName, dirPath);
    } catch (oracle.ops.mgmt.cluster.ClusterException ce) {
      InstallException excep = new InstallException(ce);
      excep.setSeverity(2);
      excep.setErrorCode("10009");
      throw excep;
    } catch (Throwable t) {
      InstallException excep = new InstallException(t);
      excep.setErrorCode("10000");
      excep.setSeverity(2);
      throw excep;
    }
  }

  /**
   * This method is used to verify whether CSS stack in CRS installation from a
   * particular ORACLE_HOME or not
   * 
   * @return boolean
   * @exception InstallException
   */
  public boolean isCSSStackUp() throws InstallException {
    // This uses m_oraHome, whereas the all-nodes variant with no argument uses m_crsHome.
    return queryCSSStack(m_oraHome);
  }

  /**
   * This method runs cssquery and checks whether CSS stack is up or not on a
   * particular remote node
   * 
   * @param nodeName
   *          of the node in the RAC cluster
   * @param oracleHome
   *          The oracle home of the active CRS installation
   * @return boolean
   * @exception InstallException
   */
  public boolean isCSSStackUp(String nodeName, String oracleHome)
      throws InstallException {
    return queryCSSStack(nodeName, oracleHome);
  }

  /**
   * This method runs cssquery and checks whether CSS stack is up or not on all
   * remote nodes mentioned in oui[].
   * 
   * @return String[][]
   * @exception InstallException
   */
  public String[][] isCSSStackUpOnAllNodes() throws InstallException {
    return queryCSSStackOnAllNodes(m_crsHome);
  }

  /**
   * This method runs css query and checks whether CSS stack is up or not on all
   * remote nodes in a oracle home mentioned in oui[].
   * 
   * @return String[][]
   * @exception InstallException
   */
  public String[][] isCSSStackUpOnAllNodes(String oracleHome)
      throws InstallException {
    return queryCSSStackOnAllNodes(oracleHome);

  }

  /**
   * This method checks whether CSS stack is up or not from a particular
   * ORACLE_HOME
   * 
   * @param oracleHome
   *          The oracle home of the active CRS installation
   * @return boolean
   * @exception InstallException
   */
  private boolean queryCSSStack(String oracleHome) throws InstallException {
    //Version containing the protocol version of cssquery
    Version v = new Version();
    // v is handed to the status call and is not read afterwards.
    try {
      return ClusterInfo.checkCSSStatus(oracleHome, v);
    } catch (oracle.ops.mgmt.cluster.ClusterInfoException cie) {
      InstallException excep = new InstallException(cie);
      excep.setSeverity(2);
      excep.setErrorCode("10009");
      throw excep;
    } catch (Throwable t) {
      InstallException excep = new InstallException(t);
      excep.setErrorCode("10000");
      excep.setSeverity(2);
      throw excep;
    }

  }

  /**
   * This method checks whether CSS stack is up or not on a particular remote
   * node from a particular ORACLE_HOME 
   * 
   * @param nodeName of the node in the RAC cluster
   * @param oracleHome
   * @return boolean
   * @exception InstallException
   */
  private boolean queryCSSStack(String nodeName, String oracleHome)
      throws InstallException {

    //Version containing the protocol version of cssquery
    Version v = new Version();
    try {
      return ClusterInfo.checkCSSStatus(nodeName, oracleHome, v);
    } catch (oracle.ops.mgmt.cluster.ClusterInfoException cie) {
      InstallException excep = new InstallException(cie);
      excep.setSeverity(2);
      excep.setErrorCode("10009");
      throw excep;
    } catch (Throwable t) {
      InstallException excep = new InstallException(t);
      excep.setErrorCode("10000");
      excep.setSeverity(2);
      throw excep;
    }
  }

  /**
   * This method checks whether CSS stack is up or not on all the nodes in oui[]
   * from a particular ORACLE_HOME.
   * 
   * @param oracleHome
   *          The oracle home of the active CRS installation
   * @return String[][]
   * @exception InstallException
   */
  private String[][] queryCSSStackOnAllNodes(String oracleHome)
      throws InstallException {

    //Version containing the protocol version of cssquery
    Version v = new Version();
    String[][] cssStackStatus = null;
    try {

      ClusterInfo cinfoObj = new ClusterInfo(m_crsHome);

      String[] nodeNames = m_nodeNames;
      // A null or empty node list is rejected before any node is queried.
      if (nodeNames == null || nodeNames.length == 0) {
        InstallException excep = new InstallException("");
        excep.setSeverity(2);
        excep.setErrorCode("10019");
        throw excep;
      }

      // There is one row per node, in m_nodeNames order, holding {nodeName, "true" or "false"} as
      // strings, e.g. {"node1", "true"}.
      cssStackStatus = new String[nodeNames.length][2];

      for (int i = 0; i < nodeNames.length; i++) {
        cssStackStatus[i][0] = nodeNames[i];

        // There is no per-node catch here. One node's ClusterInfoException aborts the whole loop,
        // and no partial table is returned.
        if (ClusterInfo.checkCSSStatus(nodeNames[i], oracleHome, v)) {
          cssStackStatus[i][1] = "true";
        } else {
          cssStackStatus[i][1] = "false";
        }

      }

      return cssStackStatus;
    } catch (oracle.ops.mgmt.cluster.ClusterInfoException cie) {
      InstallException excep = new InstallException(cie);
      excep.setSeverity(2);
      excep.setErrorCode("10009");
      throw excep;
    } catch (InstallException ie) {
      throw ie;
    } catch (Throwable t) {
      InstallException excep = new InstallException(t);
      excep.setErrorCode("10000");
      excep.setSeverity(2);
      throw excep;
    }

  }

  /**
   * This method runs a query and checks whether the service is up or not on the
   * specified remote nodes
   * 
   * @param currentService
   *          name of the service to check
   * @return String[][]
   * @exception InstallException
   */
  public String[][] queryServiceStatusOnAllNodes(String currentService)
      throws InstallException {
    String[][] currentServiceStatus = null;
    try {
      ClusterWindows clustWinObj = new ClusterWindows();

      String[] nodeNames = m_nodeNames;
      if (nodeNames == null || nodeNames.length == 0) {
        InstallException excep = new InstallException("");
        excep.setSeverity(2);
        excep.setErrorCode("10019");
        throw excep;
      }

      currentServiceStatus = new String[nodeNames.length][2];

      // Unlike the CSS loop, failures are caught per node so that one bad node does not abort the
      // rest.
      for (int i = 0; i < nodeNames.length; i++) {
        try {
          currentServiceStatus[i][0] = nodeNames[i];
          if (clustWinObj.checkServiceOnNode(currentService, nodeNames[i])) {
            currentServiceStatus[i][1] = "true";
          } else {
            currentServiceStatus[i][1] = "false";
          }
        } catch (ClusterException ce) {
          // Here "false" means either the service is not up or the check itself failed; the log
          // line is the only way to tell them apart.
          OiiolTextLogger.appendText("ClusterException thrown:"
              + ce.getMessage());
          currentServiceStatus[i][1] = "false";
        }
      } // end of for statement
      return currentServiceStatus;

    } catch (InstallException ie) {
      throw ie;
    } catch (Throwable t) {
      InstallException excep = new InstallException(t);
      excep.setErrorCode("10000");
      excep.setSeverity(2);
      throw excep;
    }
  }

  /**
   * Compares two dotted version strings token by token.
   * 
   * @param version
   * @param minimumVersion
   * @return true if version is at least minimumVersion
   */
  private boolean atLeastMinimumVersion(String version, String minimumVersion) {

    // Only the shared prefix is compared. Extra tokens on either side are ignored, so "10.2"
    // against "10.2.0.5.0" compares two equal tokens and returns true. A non-numeric token throws
    // NumberFormatException.
    StringTokenizer versionST = new StringTokenizer(version, ".");
    StringTokenizer minimumST = new StringTokenizer(minimumVersion, ".");

    int numVersionTokens = versionST.countTokens();
    int numMinimumTokens = minimumST.countTokens();

    int tokensToCompare;

    if (numMinimumTokens <= numVersionTokens) {
      tokensToCompare = numMinimumTokens;
    } else {
      tokensToCompare = numVersionTokens;
    }

    for (int i = 1; i <= tokensToCompare; i++) {

      String versionToken = versionST.nextToken();
      String minimumToken = minimumST.nextToken();

      int versionInt = Integer.parseInt(versionToken);
      int minimumInt = Integer.parseInt(minimumToken);

      // The first differing token decides the result.
      if (versionInt < minimumInt) {
        return false;
      }
      if (versionInt > minimumInt) {
        return true;
      }

    }

    // Reached when every compared token is equal, so equal versions count as "at least".
    return true;
  }
}
