package oracle.install.prereqs.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Writes small shell scripts into a home's bin folder, where the queries run them. */
final class ScriptHome {

  private ScriptHome() {
  }

  static String withScript(File home, String name, String body) throws IOException {
    File bin = new File(home, "bin");
    bin.mkdirs();
    File script = new File(bin, name);
    Files.write(script.toPath(), ("#!/bin/sh\n" + body + "\n").getBytes(StandardCharsets.UTF_8));
    script.setExecutable(true);
    return home.getPath();
  }
}
