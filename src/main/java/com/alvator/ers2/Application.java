package com.alvator.ers2;

import com.alvator.arch.IApplication;

import java.awt.Image;
import java.util.ResourceBundle;

public class Application implements IApplication
{
    public Application()
    {
        ResourceBundle rb = ResourceBundle.getBundle("ers-buildinfo");
        m_Product = rb.getString("product");
        m_Version = rb.getString("version.no");
        m_Copyright = rb.getString("copyright");
        m_Date = rb.getString("build.date");
        m_Build = rb.getString("build.no");
        
        System.setProperty("elixir.server.product", m_Product);
        System.setProperty("elixir.server.version", m_Version);
        System.setProperty("elixir.server.build", m_Build);
        System.setProperty("elixir.server.date", m_Date);
    }

    public String getId()
    {
        return "ReportServer";
    }

    @Override
    public String getTitle()
    {
        return m_Product + " " + m_Version;
    }

    @Override
    public String getBuild()
    {
        // Example: product P, version 2, date D and build 7 give "P 2 [D: build 7]".
        return m_Product + " " + m_Version + " [" + m_Date + ": build " + m_Build + "]";
    }

    @Override
    public String getCopyright()
    {
        return m_Copyright;
    }

    public Image getFrameIcon()
    {
        return null;
    }

    public Image getSplashImage()
    {
        return null;
    }
    
    private final String m_Product;
    private final String m_Version;
    private final String m_Copyright;
    private final String m_Date;
    private final String m_Build;
}

// EOF //
