package com.alvator.arch;

/**
 * Registered by clients working against a remote server, so code can tell it runs remotely.
 */
public class RemoteMarker
{
}
