package com.alvator.report2.util;

/**
 * A named symbol; a symbol table hands out one canonical instance per name.
 */
public interface Symbol
{
    public String getName();
}
