package com.alvator.i18n;

/**
 * Registry key for the factory of localised user interface pieces. The
 * designer and the interactive viewer register {@link UIFactory} under this
 * interface; headless runtimes register none.
 */
public interface IUIFactory
{
}
