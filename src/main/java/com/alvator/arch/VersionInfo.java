package com.alvator.arch;

/**
 * A major.minor.patch version number.
 */
public class VersionInfo implements Comparable<VersionInfo>
{
    public VersionInfo(int major, int minor, int patch)
    {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    @Override
    public int compareTo(VersionInfo o)
    {
        if (major != o.major)
        {
            return Integer.compare(major, o.major);
        }
        if (minor != o.minor)
        {
            return Integer.compare(minor, o.minor);
        }
        return Integer.compare(patch, o.patch);
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof VersionInfo && compareTo((VersionInfo) obj) == 0;
    }

    @Override
    public int hashCode()
    {
        return (major * 31 + minor) * 31 + patch;
    }

    @Override
    public String toString()
    {
        return major + "." + minor + "." + patch;
    }

    public final int major;
    public final int minor;
    public final int patch;
}
