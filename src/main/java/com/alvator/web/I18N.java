package com.alvator.web;

import com.alvator.i18n.RBWrapper;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The resource bundle of the server's web pages and administration screens. Besides the bundle
 * of the server's default locale, the bundle of any locale a client asks for can be looked up.
 */
public class I18N
{
    private static final String BASE_NAME = "i18n.server";

    /**
     * Server strings in the default locale, from i18n/server.properties. Missing keys give the key.
     */
    public static final ResourceBundle SERVER = RBWrapper.getWrappedBundle(BASE_NAME);

    private I18N()
    {
    }

    /**
     * Returns the server bundle that best serves locale, without falling back to the default
     * locale: if no bundle exists for the locale (or its language), the base bundle is returned,
     * whose locale is empty. Missing keys give the key.
     *
     * @throws MissingResourceException if there is no server bundle at all
     */
    public static ResourceBundle getResourceBundle(Locale locale)
    {
        ResourceBundle rb = ResourceBundle.getBundle(BASE_NAME, locale, I18N.class.getClassLoader(),
            ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
        return new RBWrapper(rb);
    }

    /**
     * Returns how well the bundle found for locale matches locale.
     *
     * @throws MissingResourceException if there is no server bundle at all
     */
    public static LocaleMatchingRatio getMatchingRatio(Locale locale)
    {
        return LocaleMatchingRatio.compare(locale, getResourceBundle(locale).getLocale());
    }
}
