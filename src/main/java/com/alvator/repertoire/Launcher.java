/*
 * Installs a security manager before ArchLauncher starts the Repertoire class with these
 * arguments.
 */
package com.alvator.repertoire;

import com.alvator.arch.ArchLauncher;

public class Launcher {

    public static void main(String[] args) {
        ArchLauncher.installSecurityManager();
        ArchLauncher.main("Elixir Repertoire", "com.alvator.repertoire.Repertoire", args);
    }
}
