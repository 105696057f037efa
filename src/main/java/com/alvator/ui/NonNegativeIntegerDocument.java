package com.alvator.ui;

import java.util.regex.Pattern;

/**
 * A document that holds only digits: a whole number without a sign.
 */
@SuppressWarnings("serial")
public class NonNegativeIntegerDocument extends NumberDocument
{
    private static final Pattern DIGITS = Pattern.compile("[0-9]*");

    protected boolean isAllowed(String text)
    {
        return DIGITS.matcher(text).matches();
    }
}
