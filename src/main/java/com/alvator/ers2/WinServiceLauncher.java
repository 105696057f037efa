package com.alvator.ers2;

import com.alvator.arch.ArchLauncher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * WinService class for running the Engine.
 */

public class WinServiceLauncher {
    /**
     * The main entry point for the service launcher.
     *
     * @param args The command line arguments.
     * @exception Exception when unable to configure properly.
     */
    
    public static void main(String[] args) throws Exception {
        // A service has no console, so stdout and stderr go to files in the working directory.
        // Both files are truncated on each start.
        File rootFile = new File(System.getProperty("user.dir"));
        File out = new File(rootFile, "RepertoireServiceOut.txt");
        PrintStream outs = new PrintStream(new FileOutputStream(out));
        System.setOut(outs);

        File err = new File(rootFile, "RepertoireServiceErr.txt");
        PrintStream errs = new PrintStream(new FileOutputStream(err));
        System.setErr(errs);

        System.out.println("Elixir Repertoire WinService Launcher");
        // Plugins, authentication and the security manager are set up before ArchLauncher starts
        // Main.
        ArchLauncher.installPlugins();
        ArchLauncher.configAuthentication();
        ArchLauncher.installSecurityManager();
        ArchLauncher.main("Elixir Server",  "com.alvator.ers2.Main", args, false);
    }
}
