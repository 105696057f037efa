/*
 * Exposes the navigation message bundle, loaded once from i18n/navigation.
 */
package com.alvator.report2.html;

import com.alvator.i18n.RBWrapper;

import java.util.ResourceBundle;

public class I18N {

    public static final ResourceBundle NAVIGATION = RBWrapper.getWrappedBundle("i18n/navigation");

}
