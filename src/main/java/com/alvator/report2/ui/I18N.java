/*
 * Loads the ui module's wrapped i18n.report-ui bundle and builds a resource map combining it with
 * Bundle.ARCH_MAP.
 */
package com.alvator.report2.ui;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.RBWrapper;
import com.alvator.i18n.ResourceMap;

import java.util.ResourceBundle;

/**
 * I18N initialisation for ui module.
 */
public class I18N {

  public static final ResourceBundle REPORT_UI = RBWrapper.getWrappedBundle("i18n.report-ui");
  public static final ResourceMap REPORT_UI_MAP = new ResourceMap(Bundle.ARCH_MAP, REPORT_UI);

}
