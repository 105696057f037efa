package com.alvator.arch;

/**
 * A busy indicator: each update advances it, reset returns it to rest.
 */
public interface IThrobber
{
    public void updateThrobber();

    public void resetThrobber();
}
