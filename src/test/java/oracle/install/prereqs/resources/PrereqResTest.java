/*
 * Checks the PrereqRes bundle and InstallException's use of it: German and Chinese texts for one
 * error code, a key that both locales answer with the same English text, and getMessage formatting
 * the default-locale text with the error object or, failing that, the cause. The second test
 * changes the JVM default locale, so restoreLocale puts back the locale captured when the test
 * instance was built.
 */
package oracle.install.prereqs.resources;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import java.util.ResourceBundle;

import oracle.install.prereqs.util.InstallException;

import org.junit.After;
import org.junit.Test;

public class PrereqResTest {

  private static final String BASE = "oracle.install.prereqs.resources.PrereqRes";

  private final Locale defaultLocale = Locale.getDefault();

  @After
  public void restoreLocale() {
    Locale.setDefault(defaultLocale);
  }

  @Test
  public void textsByLocaleWithEnglishFallback() {
    ResourceBundle german = ResourceBundle.getBundle(BASE, Locale.GERMAN);
    ResourceBundle chinese = ResourceBundle.getBundle(BASE, Locale.SIMPLIFIED_CHINESE);
    assertEquals("Ung\u00fcltiges Cluster. Keine Knoten wurden erkannt.", german.getString("10019"));
    assertEquals("\u96c6\u7fa4\u65e0\u6548\u3002\u672a\u68c0\u6d4b\u5230\u4efb\u4f55\u8282\u70b9\u3002",
        chinese.getString("10019"));
    // Both locales are expected to return the same English text for this key.
    assertEquals("Checking uid/gid...", german.getString("S_CHECK_UID"));
    assertEquals("Checking uid/gid...", chinese.getString("S_CHECK_UID"));
  }

  @Test
  public void installExceptionMessageFromItsCode() {
    Locale.setDefault(Locale.GERMAN);
    InstallException withObject = new InstallException(new NumberFormatException("x"));
    withObject.setErrorCode("10016");
    withObject.setErrorObject("ifcfg-eth0");
    // Under the German default locale, {0} of 10016 is filled with the error object, not with the
    // NumberFormatException cause.
    assertEquals("Eine Zahlenformat-Exception ist aufgetreten ifcfg-eth0.", withObject.getMessage());

    Locale.setDefault(Locale.ENGLISH);
    Exception cause = new IllegalStateException("no gsdctl");
    InstallException withCause = new InstallException(cause);
    withCause.setErrorCode("10000");
    // With no error object, getMessage formats with the cause, so this equality holds only when
    // the English text of 10000 renders as nothing but its {0}.
    assertEquals(cause.toString(), withCause.getMessage());
    assertEquals("plain", new InstallException("plain").getMessage());
  }
}
