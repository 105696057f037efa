/*
 * Exposes the i18n.erd bundle wrapped by RBWrapper, and a ResourceMap that combines it with
 * Bundle.ARCH_MAP.
 */
package com.alvator.report2;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.RBWrapper;
import com.alvator.i18n.ResourceMap;

import java.util.ResourceBundle;

/**
 * ResourceBundle for report framework messages.
 */

public class I18N {

    public static final ResourceBundle ERD = RBWrapper.getWrappedBundle("i18n.erd");
    public static final ResourceMap ERD_MAP = new ResourceMap(Bundle.ARCH_MAP, ERD);

}
