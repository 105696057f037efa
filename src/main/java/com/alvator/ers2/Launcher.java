/*
 * Entry point that calls ArchLauncher to install plugins, configure authentication and install a
 * security manager, in that order. It then hands off to com.alvator.ers2.Main with the name Elixir
 * Server.
 */
package com.alvator.ers2;

import com.alvator.arch.ArchLauncher;

public class Launcher
{
    public static void main(String[] args)
    {
        ArchLauncher.installPlugins();
        ArchLauncher.configAuthentication();
        ArchLauncher.installSecurityManager();
        ArchLauncher.main("Elixir Server", "com.alvator.ers2.Main", args, false);
    }
}

// EOF //
