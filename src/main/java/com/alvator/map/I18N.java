package com.alvator.map;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.RBWrapper;
import com.alvator.i18n.ResourceMap;

import java.util.ResourceBundle;

/**
 * The resource bundle of the map designer and wizard.
 */
public class I18N
{
    /**
     * Map strings, from i18n/map.properties. Missing keys give the key.
     */
    public static final ResourceBundle MAP = RBWrapper.getWrappedBundle("i18n.map");

    /**
     * MAP layered over ARCH_MAP. Declared after MAP, since static fields initialise in order.
     */
    public static final ResourceMap MAP_MAP = new ResourceMap(Bundle.ARCH_MAP, MAP);
}
