/*
 * Loads the i18n/viewer bundle at class initialisation, leaving VIEWER null if loading throws
 * anything.
 */
package com.alvator.report2.ui.viewer;

import java.util.ResourceBundle;

public class I18N {

  public static final ResourceBundle VIEWER;

  static {
    ResourceBundle rb = null;
    try {
      rb = ResourceBundle.getBundle("i18n/viewer");
    } catch (Throwable t) {
      rb = null;
    }
    VIEWER = rb;
  }

}
