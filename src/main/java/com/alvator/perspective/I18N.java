package com.alvator.perspective;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.RBWrapper;
import com.alvator.i18n.ResourceMap;

import java.util.ResourceBundle;

/**
 * The resource bundles of the perspective (dashboard) designer and viewer.
 */
public class I18N
{
    /**
     * Perspective designer strings. Missing keys give the key.
     */
    public static final ResourceBundle PERSPECTIVE = RBWrapper.getWrappedBundle("i18n.perspective");

    /**
     * PERSPECTIVE layered over ARCH_MAP, for injecting components. Declared after PERSPECTIVE,
     * since static fields initialise in order.
     */
    public static final ResourceMap PERSPECTIVE_MAP = new ResourceMap(Bundle.ARCH_MAP, PERSPECTIVE);

    /**
     * Strings of the SWF (Flash) chart content wizard.
     */
    public static final ResourceBundle SWF_CHART = RBWrapper.getWrappedBundle("i18n.swf-chart");

    /**
     * SWF_CHART layered over ARCH_MAP.
     */
    public static final ResourceMap SWF_CHART_MAP = new ResourceMap(Bundle.ARCH_MAP, SWF_CHART);
}
