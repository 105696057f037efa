package com.alvator.arch.licence;

import com.alvator.arch.Elixir;

/**
 * Holds the application's licence: the ILicence registered with the registry, or else the
 * licence of the registered product.
 */
public class LicenceHolder implements ILicenceHolder
{
    @Override
    public synchronized ILicence getLicence()
    {
        if (m_Licence == null)
        {
            ILicence registered = Elixir.get(ILicence.class);
            m_Licence = registered != null ? registered : new Licence();
        }
        return m_Licence;
    }

    private ILicence m_Licence;
}
