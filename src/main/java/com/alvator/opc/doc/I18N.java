package com.alvator.opc.doc;

import com.alvator.i18n.RBWrapper;

import java.util.ResourceBundle;

/**
 * This class defines references to internationalization
 * resource bundles used in the document XML package.
 */
public class I18N {
   /**
    * Loaded once, at class initialisation, from the "i18n/docx" base name.
    */
   public static final ResourceBundle DOCX = new RBWrapper(ResourceBundle.getBundle("i18n/docx"));
}
