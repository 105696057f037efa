package com.alvator.arch;

/**
 * Registered by desktop applications, so code can tell it runs with a user interface.
 */
public class GUIMarker
{
}
