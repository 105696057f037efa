package com.alvator.report2.data.util;

import java.util.Locale;

/**
 * Locale builtins.
 *
 */
public class LocaleEx {

    /**
     * Creates a Locale from the given language and country.
     */
    public Locale locale( String language, String country ){
        // These are instance methods, unlike the static builtins elsewhere, so callers need a
        // LocaleEx object.
        return new Locale(language, country);
    }

    /**
     * Creates a Locale from the given language, country and variant.
     */
    public Locale locale( String language, String country, String variant ){
        return new Locale(language, country, variant);
    }



}
