/*
 * Checks that winRegChk answers Boolean.FALSE for a nodeList input on any system but Windows,
 * where assumeFalse skips the test.
 */
package oracle.install.prereqs.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;

import org.junit.Test;

public class winRegChkTest {

  @Test
  public void falseWhenNotWindows() throws Exception {
    assumeFalse(System.getProperty("os.name").startsWith("Windows"));
    Vector inputs = new Vector();
    inputs.addElement(new OiilActionInputElement("nodeList", new String[] {"node1", "node2"}));
    assertEquals(Boolean.FALSE, new winRegChk().performQuery(inputs));
  }
}
