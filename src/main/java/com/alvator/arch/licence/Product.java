package com.alvator.arch.licence;

/**
 * Names a product, its major version and the file holding its licence.
 */
public class Product implements IProduct
{
    public Product(String licenceFile, String productName, int version)
    {
        m_LicenceFile = licenceFile;
        m_ProductName = productName;
        m_Version = version;
    }

    @Override
    public String getLicenceFile()
    {
        return m_LicenceFile;
    }

    @Override
    public String getProductName()
    {
        return m_ProductName;
    }

    @Override
    public int getVersion()
    {
        return m_Version;
    }

    @Override
    public String toString()
    {
        return m_ProductName + " " + m_Version;
    }

    private final String m_LicenceFile;
    private final String m_ProductName;
    private final int m_Version;
}
