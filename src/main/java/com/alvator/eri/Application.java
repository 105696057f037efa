package com.alvator.eri;

import com.alvator.arch.IApplication;
import com.alvator.ui.ImageManager;

import java.awt.Image;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Application implements IApplication {
	public Application() {
		ResourceBundle rb = ResourceBundle.getBundle ("eri-buildinfo");
		// Keys are read in this order, and a missing key ends the block, so fields read before it
		// keep bundle values and the rest keep their field defaults.
		try {
			m_Product	= rb.getString ("product");
			m_Version	= rb.getString ("version.no");
			m_Copyright	= rb.getString ("copyright");
			m_Date		= rb.getString ("build.date");
			m_Build		= rb.getString ("build.no");
		} catch (MissingResourceException ex) {
			System.out.println ("Unable to load eri-buildinfo.properties");
		}
	}

	public String getId () {
		return "ERI";
	}

	public String getTitle () {
		return m_Product + ' ' + m_Version;
	}

	public String getBuild () {
		// With an empty date and build number the result ends in " [: build ]".
		return m_Product + ' ' + m_Version + " [" + m_Date + ": build " + m_Build + ']';
	}

	public String getCopyright () {
		return m_Copyright;
	}

	public Image getFrameIcon () {
		return ImageManager.getImageResource ("com/alvator/icons/greenstar.png");
	}

	public Image getSplashImage () {
		return ImageManager.getImageResource ("com/alvator/icons/ElixirRepertoireSplash.png");
	}

	private String m_Product	= "Elixir Report Interactive";
	private String m_Version	= "Unknown";
	private String m_Copyright	= "Development Copy";
	private String m_Date		= "";
	private String m_Build		= "";
}
