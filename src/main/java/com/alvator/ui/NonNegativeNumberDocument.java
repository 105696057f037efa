package com.alvator.ui;

import java.util.regex.Pattern;

/**
 * A document that holds only a decimal number without a sign: digits and at most one '.'.
 */
@SuppressWarnings("serial")
public class NonNegativeNumberDocument extends NumberDocument
{
    private static final Pattern NUMBER = Pattern.compile("[0-9]*\\.?[0-9]*");

    protected boolean isAllowed(String text)
    {
        return NUMBER.matcher(text).matches();
    }
}
