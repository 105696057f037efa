package com.alvator.arch;

/**
 * Registered by the server, so code can tell it runs inside the server.
 */
public class ServerMarker
{
}
