package com.alvator.arch.licence;

/**
 * Gives access to the application's licence.
 */
public interface ILicenceHolder
{
    /**
     * The licence, or null when this holder has none.
     */
    public ILicence getLicence();
}
