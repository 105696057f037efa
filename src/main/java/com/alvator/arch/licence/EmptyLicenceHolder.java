package com.alvator.arch.licence;

/**
 * A holder without a licence: getLicence always returns null, so nothing licensed is allowed.
 */
public class EmptyLicenceHolder implements ILicenceHolder
{
    @Override
    public ILicence getLicence()
    {
        return null;
    }
}
