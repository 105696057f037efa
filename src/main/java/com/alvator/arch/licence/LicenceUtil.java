package com.alvator.arch.licence;

import com.alvator.arch.Elixir;

/**
 * Feature checks against the registered licence. Without a holder, a licence or a valid licence
 * every check answers false.
 */
public class LicenceUtil
{
    private LicenceUtil()
    {
    }

    /**
     * True when the valid licence sets the feature to "Yes".
     */
    public static boolean isLicensed(String feature)
    {
        ILicence licence = getValidLicence();
        if (licence == null)
        {
            return false;
        }
        try
        {
            return "Yes".equals(licence.getProperty(feature));
        }
        catch (LicenceException ex)
        {
            return false;
        }
    }

    /**
     * True when the feature is licensed and so is its editing ("feature_Edit" set to "Yes").
     */
    public static boolean isEditable(String feature)
    {
        return isLicensed(feature) && isLicensed(feature + "_Edit");
    }

    /**
     * Like isLicensed, but a valid licence without the feature property allows it.
     */
    public static boolean isLicensedDefaultYes(String feature)
    {
        ILicence licence = getValidLicence();
        if (licence == null)
        {
            return false;
        }
        try
        {
            String value = licence.getProperty(feature);
            return value == null || "Yes".equals(value);
        }
        catch (LicenceException ex)
        {
            return false;
        }
    }

    private static ILicence getValidLicence()
    {
        try
        {
            ILicenceHolder holder = Elixir.get(ILicenceHolder.class);
            if (holder == null)
            {
                return null;
            }
            ILicence licence = holder.getLicence();
            if (licence == null)
            {
                return null;
            }
            licence.ensureValid();
            return licence;
        }
        catch (LicenceException ex)
        {
            return null;
        }
        catch (RuntimeException ex)
        {
            return null;
        }
    }
}
