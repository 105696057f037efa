package com.alvator.arch.licence;

/**
 * A product licence. Its properties are only available once it is verified.
 */
public interface ILicence
{
    /**
     * @throws LicenceException when there is no licence or it is not valid for the product now
     */
    public void ensureValid() throws LicenceException;

    /**
     * The value of a licence property, or null when the licence does not have it.
     *
     * @throws LicenceException when the licence is not valid
     */
    public String getProperty(String key) throws LicenceException;

    /**
     * @throws LicenceException when the licence is not valid
     */
    public String[] getKeys() throws LicenceException;
}
