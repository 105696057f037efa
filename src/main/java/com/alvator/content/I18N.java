package com.alvator.content;

import com.alvator.i18n.RBWrapper;

import java.util.ResourceBundle;

/**
 * The resource bundle of the content (node and property) store.
 */
public class I18N
{
    /**
     * Content store messages, from i18n/content.properties. Missing keys give the key.
     */
    public static final ResourceBundle CONTENT = RBWrapper.getWrappedBundle("i18n.content");
}
