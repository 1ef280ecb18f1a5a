package oracle.install.prereqs.util;

import java.util.Vector;

import oracle.ops.mgmt.cluster.ClusterWindows;
import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiix.OiixVectorOps;

/**
 * Class checking whether the Oracle OSD registry key
 * exists on the given cluster nodes on Windows
 *
 */
public class winRegChk
{
  //constant definitions
  private final static String WINDOWS_NT_OS_NAME       	= "Windows NT";
  private final static String WINDOWS_64_OS_NAME       	= "Windows 64-bit";
  private final static String WINDOWS_2000_OS_NAME     	= "Windows 2000";
  private final static String WINDOWS_XP_64_OS_NAME    	= "Windows XP";
  private final static String WINDOWS_95_OS_NAME       	= "Windows 95";
  private final static String WINDOWS_ME_OS_NAME		= "Windows Me";  
  private final static String WINDOWS_2003_OS_NAME	= "Windows 2003"; 
  private final static String WINDOWS_98_OS_NAME	= "Windows 98"; 

  /**
   *
   * <ul>
   *  <li> query for registry key HKEY_LOCAL_MACHINE\Software\Oracle\osd9i
   *       on the given nodes
   *  <li> catch errors and populate the error object
   *  <li> return false when not running on Windows
   * <ul>
   * @param inputVarVect shall contain the following
   *        <itemType:= String><reg_key := REG_KEY_NAME>
   *        <itemType:= String[]><nodeList := NODELIST>
   *
   * @return Object
   * @throws InstallException
   */


  public Object performQuery(Vector inputVarVect) throws InstallException
  {
    // variables needed for the method.

    boolean                 flag       		= false;
    String                  key				= (String)retItem(inputVarVect, "reg_key");
    String[]                nodes      		= (String[]) retItem(inputVarVect, "nodeList");

    // Any os.name starting with "Windows" takes the registry path. Every other system answers
    // false without contacting the nodes.
    String osname = System.getProperty("os.name");

    if (osname.startsWith("Windows"))
    {
      try
      {
        // call cluster package apis and get results
        ClusterWindows cw = new ClusterWindows();
        // The result is whatever the cluster layer reports for the fixed osd9i key on the listed
        // nodes.
        flag              = cw.regKeyExistsOnNodes("HKEY_LOCAL_MACHINE\\Software\\Oracle\\osd9i", nodes);

        return new Boolean(flag);
      }
      catch(Throwable t)
      {
        // Any failure from the cluster call is rethrown as error 10000 with severity 2.
        InstallException excep = new InstallException(t);
        excep.setErrorCode("10000");
        excep.setSeverity(2);
        throw excep;
      }
    }
    else
      return new Boolean(false);
  }

  /**
   *
   * internal routine that returns the object of the OiilActionInputElement
   * for a given String and Vector
   * @return Object
   *
   */
  Object retItem(Vector vect,String name)
  {
    OiilActionInputElement actionInpElemObj = null ;
    // Elements are found by name, and an absent name yields null. A caller that omits nodeList
    // therefore passes null nodes on.
    int index = OiixVectorOps.vectIndexOf(vect,name);
    if (index == -1)
    {
      return null;
    }
    // The matching element is cast to OiilActionInputElement. Any other element type throws
    // ClassCastException.
    actionInpElemObj =(OiilActionInputElement)vect.elementAt(index);
    return actionInpElemObj.getObject();
  }

  public static void main(String[] args) throws InstallException
  {
    winRegChk rac = new winRegChk();

    Vector inputVarVect = new Vector();

    String[] list ={"node1.example", "node2.example"};
    inputVarVect.addElement(new OiilActionInputElement("nodeList", list));

    Boolean result = (Boolean)rac.performQuery(inputVarVect);

    System.out.println("Return Value is : " + result);
  }
}
