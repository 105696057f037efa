package com.alvator.i18n;

import java.util.ResourceBundle;

/**
 * The shared resources of the application framework: common messages
 * (errors, dialog buttons) and the resource map that package-level maps
 * are layered over.
 */
public class Bundle
{
    /**
     * The framework messages, from i18n/arch.properties. Missing keys give the key.
     */
    public static final ResourceBundle ARCH = RBWrapper.getWrappedBundle("i18n.arch");

    /**
     * ARCH as a resource map; the base of all package resource maps. Declared after ARCH since
     * static fields initialise in order.
     */
    public static final ResourceMap ARCH_MAP = new ResourceMap(null, ARCH);

    private Bundle()
    {
    }
}
