// Stand-in for the installer's vector helpers: finds an input element by its name.
package oracle.sysman.oii.oiix;

import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;

public class OiixVectorOps {

  /** Index of the first element named name, or -1. */
  public static int vectIndexOf(Vector vect, String name) {
    for (int i = 0; i < vect.size(); i++) {
      Object element = vect.elementAt(i);
      if (element instanceof OiilActionInputElement
          && name.equals(((OiilActionInputElement) element).getName())) {
        return i;
      }
    }
    return -1;
  }
}
