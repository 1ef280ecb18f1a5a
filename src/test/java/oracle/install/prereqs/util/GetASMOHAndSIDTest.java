/*
 * Tests GetASMOHAndSID with an input vector holding only orahome_path, whose home has a bin/kfod
 * script. The scripts expect to be run as `kfod n=true op=insts` and exit 1 for other arguments.
 * Results are checked as a flat String array, and a home without kfod must raise code 10000.
 */
package oracle.install.prereqs.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GetASMOHAndSIDTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private Object query(String home) throws InstallException {
    Vector inputs = new Vector();
    inputs.addElement(new OiilActionInputElement("orahome_path", home));
    return new GetASMOHAndSID().performQuery(inputs);
  }

  private Object queryKfod(String kfodBody) throws Exception {
    return query(ScriptHome.withScript(folder.newFolder(), "kfod", kfodBody));
  }

  @Test
  public void sidAndHomeOfEachInstance() throws Exception {
    // The INSTANCES line is expected to be skipped and leading blanks ignored; each other line
    // gives home then SID.
    Object instances = queryKfod("[ \"$1 $2\" = 'n=true op=insts' ] || exit 1\n"
        + "echo ' /u01/app/asm   +ASM1'\necho 'INSTANCES'\necho '/u02/app/asm +ASM2'");
    // The result lists each SID before its home and ends with a pair of nulls.
    assertArrayEquals(new String[] {"+ASM1", "/u01/app/asm", "+ASM2", "/u02/app/asm", null, null},
        (String[]) instances);
  }

  @Test
  public void errorInHomeSlotAndMissingCommand() throws Exception {
    // An ORA- line from kfod is expected to give null rather than an exception.
    assertNull(queryKfod("echo 'ORA-15000: failed'"));
    try {
      query(folder.newFolder().getPath());
      fail("no kfod in the home");
    } catch (InstallException e) {
      assertEquals("10000", e.getErrorCode());
    }
  }
}
