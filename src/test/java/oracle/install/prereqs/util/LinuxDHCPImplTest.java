/*
 * Tests LinuxDHCPImpl.checkIfStaticIPOnLinux by writing interface files at the paths each Linux
 * family reads and checking the SUCCESS, FAILURE or NOT EXECUTED answer. Each write pushes what it
 * created onto a stack, and removeCreated pops it, so files are deleted before their folders.
 */
package oracle.install.prereqs.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The interface files lie at fixed paths under /etc/sysconfig: these tests run as root, create
 * only the files and folders that are missing, and remove exactly what they created.
 */
public class LinuxDHCPImplTest {

  private static final String SCRIPTS = "/etc/sysconfig/network-scripts/ifcfg-";

  private final Deque<File> created = new ArrayDeque<File>();

  private void write(String path, String text) throws IOException {
    File file = new File(path);
    // An existing path skips the test instead of overwriting a real interface file.
    assumeFalse(path + " exists already", file.exists());
    List<File> missing = new ArrayList<File>();
    // Walks up to the nearest existing ancestor, inserting at the front so the list runs from the
    // top folder down.
    for (File dir = file.getParentFile(); !dir.exists(); dir = dir.getParentFile()) {
      missing.add(0, dir);
    }
    for (File dir : missing) {
      // mkdir needs its parent, hence the top-down order; each new folder is pushed so it is
      // deleted after what it holds.
      assertTrue(dir.mkdir());
      created.push(dir);
    }
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    created.push(file);
  }

  @After
  public void removeCreated() {
    while (!created.isEmpty()) {
      // Pops in reverse order of creation, so each folder is already empty when deleted; delete's
      // result is ignored.
      created.pop().delete();
    }
  }

  private static String check(String iface, String flavor) throws InstallException {
    return new LinuxDHCPImpl().checkIfStaticIPOnLinux(iface, "192.0.2.10", flavor);
  }

  @Test
  public void staticRedHatInterface() throws Exception {
    write(SCRIPTS + "prqtest0", "DEVICE=prqtest0\nBOOTPROTO=static\n");
    assertEquals("SUCCESS", check("prqtest0", "redhat"));
  }

  @Test
  public void redHatFamilyValuesAndFiles() throws Exception {
    // Quoted dhcp under Enterprise gives FAILURE; an unrecognized BOOTPROTO value, a missing file
    // and a non-Red-Hat flavor give NOT EXECUTED; fedora reads nic-config, and none counts as
    // static.
    write(SCRIPTS + "prqtest1", "BOOTPROTO='dhcp'\n");
    write(SCRIPTS + "prqtest2", "BOOTPROTO=manual\n");
    write("/etc/sysconfig/nic-config/ifcfg-prqtest3", "BOOTPROTO=none\n");
    assertEquals("FAILURE", check("prqtest1", "Enterprise"));
    assertEquals("NOT EXECUTED", check("prqtest2", "redhat"));
    assertEquals("SUCCESS", check("prqtest3", "fedora"));
    assertEquals("NOT EXECUTED", check("prqtest4", "redhat"));
    assertEquals("NOT EXECUTED", check("prqtest1", "debian"));
  }

  @Test
  public void suseFileListingAnAddressOfTheInterface() throws Exception {
    // The SUSE file is named by hardware address, not by interface; SUCCESS for lo is expected
    // because its IPADDR is 127.0.0.1.
    write("/etc/sysconfig/network/ifcfg-eth-id-0a:0b:0c:0d:0e:0f",
        "BOOTPROTO='static'\nIPADDR='127.0.0.1'\n");
    assertEquals("SUCCESS", check("lo", "suse"));
  }
}
