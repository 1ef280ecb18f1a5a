// Does the installer's part and no more: builds a query's inputs the way the installer would,
// creates the real class, calls it and prints what comes back.

import java.util.Arrays;
import java.util.Vector;

import oracle.install.prereqs.util.CRS102Info;
import oracle.install.prereqs.util.GetASMOHAndSID;
import oracle.install.prereqs.util.GetGSDState;
import oracle.install.prereqs.util.InstallException;
import oracle.sysman.oii.oiil.OiilActionInputElement;

public class PrereqQuery {

  private static final String USAGE = "usage: PrereqQuery gsd HOME | asm HOME"
      + " | crs CRS_HOME [NODE...] | writable DIR [NODE] | css HOME [NODE]"
      + " | css-all HOME NODE... | service NAME NODE...";

  public static void main(String[] args) {
    if (args.length < 2) {
      System.err.println(USAGE);
      System.exit(2);
    }
    String[] nodes = Arrays.copyOfRange(args, 2, args.length);
    try {
      print(query(args[0], args[1], nodes));
    } catch (InstallException e) {
      System.out.println(e.getErrorCode() + " " + e.getMessage());
      System.exit(1);
    }
  }

  private static Object query(String job, String arg, String[] nodes) throws InstallException {
    switch (job) {
    case "gsd":
      return new GetGSDState(arg).performQuery();
    case "asm":
      Vector inputs = new Vector();
      inputs.addElement(new OiilActionInputElement("orahome_path", arg));
      return new GetASMOHAndSID().performQuery(inputs);
    case "crs":
      return new CRS102Info(arg, nodes).is102CRSInstalledOnAllNodes();
    case "writable":
      CRS102Info local = new CRS102Info(null, nodes);
      return nodes.length == 0 ? local.isDirectoryWritable(arg)
          : local.isDirectoryWritable(nodes[0], arg);
    case "css":
      CRS102Info home = new CRS102Info(arg, null, nodes);
      return nodes.length == 0 ? home.isCSSStackUp() : home.isCSSStackUp(nodes[0], arg);
    case "css-all":
      return new CRS102Info(arg, nodes).isCSSStackUpOnAllNodes();
    case "service":
      return new CRS102Info(null, nodes).queryServiceStatusOnAllNodes(arg);
    default:
      System.err.println(USAGE);
      System.exit(2);
      return null;
    }
  }

  private static void print(Object result) {
    if (result instanceof String[][]) {
      for (String[] row : (String[][]) result) {
        System.out.println(row[0] + " " + row[1]);
      }
    } else if (result instanceof String[]) {
      for (String element : (String[]) result) {
        System.out.println(element);
      }
    } else {
      System.out.println(result);
    }
  }
}
