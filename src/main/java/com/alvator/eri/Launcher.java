/*
 * Installs a security manager first, then hands the application title, main class name and
 * arguments to ArchLauncher.
 */
package com.alvator.eri;

import com.alvator.arch.ArchLauncher;

@SuppressWarnings({"rawtypes", "deprecation"})
public class Launcher
	{
	public static void main(String[] args)
		{
		ArchLauncher.installSecurityManager();
		
		ArchLauncher.main(
			"Elixir Report Interactive",
			"com.alvator.eri.ERI",
			args);
		}
		
	}
