package com.alvator.arch;

/**
 * Protection settings of a document: password, encryption, read-only and hidden internals.
 */
public interface ISecurity
{
    /**
     * The name the protected document is known by.
     */
    public String getName();

    public void setName(String name);

    public boolean isEncrypted();

    public void setEncrypted(boolean encrypted);

    public String getPassword();

    public void setPassword(String password);

    public boolean isReadOnly();

    public void setReadOnly(boolean readOnly);

    public boolean isHideInternals();

    public void setHideInternals(boolean hideInternals);
}
