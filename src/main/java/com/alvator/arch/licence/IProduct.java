package com.alvator.arch.licence;

/**
 * The product a licence is issued for.
 */
public interface IProduct
{
    /**
     * The licence file name, looked up in the config folder unless it is an absolute path.
     */
    public String getLicenceFile();

    public String getProductName();

    public int getVersion();
}
