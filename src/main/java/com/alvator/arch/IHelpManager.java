package com.alvator.arch;

/**
 * Service that provides the application's help.
 */
public interface IHelpManager
{
}
