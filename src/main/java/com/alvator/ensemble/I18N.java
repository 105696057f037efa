package com.alvator.ensemble;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.RBWrapper;
import com.alvator.i18n.ResourceMap;

import java.util.ResourceBundle;

/**
 * The resource bundle of the data source (ensemble) designer and wizards.
 */
public class I18N
{
    /**
     * Data source designer strings, from i18n/ensemble.properties. Missing keys give the key.
     */
    public static final ResourceBundle ENSEMBLE = RBWrapper.getWrappedBundle("i18n.ensemble");

    /**
     * ENSEMBLE layered over ARCH_MAP. Declared after ENSEMBLE, since static fields initialise
     * in order.
     */
    public static final ResourceMap ENSEMBLE_MAP = new ResourceMap(Bundle.ARCH_MAP, ENSEMBLE);
}
