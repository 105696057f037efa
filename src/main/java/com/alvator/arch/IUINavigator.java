package com.alvator.arch;

/**
 * A user interface part that can be driven by a navigation path: each part takes the next
 * element, shows what it names and passes the rest on.
 */
public interface IUINavigator
{
    public void showUINavigator(UINavigatorPath path);
}
