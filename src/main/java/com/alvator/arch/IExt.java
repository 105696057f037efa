package com.alvator.arch;

/**
 * Service that provides the application's extensions.
 */
public interface IExt
{
}
