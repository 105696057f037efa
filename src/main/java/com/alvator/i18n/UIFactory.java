package com.alvator.i18n;

/**
 * The Swing implementation of {@link IUIFactory}, registered by the
 * designer and the interactive viewer.
 */
public class UIFactory implements IUIFactory
{
    public UIFactory()
    {
    }
}
