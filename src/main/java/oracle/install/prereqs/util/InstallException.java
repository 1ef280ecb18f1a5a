package oracle.install.prereqs.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The exception every prerequisite query throws. Its error code is a key of PrereqRes, and its
 * message is that key's text in the default locale, {0} filled with the error object or, where
 * none was set, with the cause.
 */
public class InstallException extends Exception {

  private static final String RESOURCES = "oracle.install.prereqs.resources.PrereqRes";

  private String errorCode;

  private int severity;

  private Object errorObject;

  public InstallException(Throwable cause) {
    super(cause);
  }

  public InstallException(String message) {
    super(message);
  }

  public void setErrorCode(String code) {
    errorCode = code;
  }

  public String getErrorCode() {
    return errorCode;
  }

  public void setSeverity(int level) {
    severity = level;
  }

  public void setErrorObject(Object object) {
    errorObject = object;
  }

  public String getMessage() {
    if (errorCode == null) {
      return super.getMessage();
    }
    String text = ResourceBundle.getBundle(RESOURCES).getString(errorCode);
    return MessageFormat.format(text, errorObject != null ? errorObject : getCause());
  }
}
