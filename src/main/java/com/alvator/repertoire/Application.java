package com.alvator.repertoire;

import com.alvator.arch.IApplication;
import com.alvator.ui.ImageManager;

import java.awt.Image;
import java.util.ResourceBundle;

public class Application implements IApplication {

    private static final long serialVersionUID = -4739133014956761683L;

    private final String m_Product;
    private final String m_Version;
    private final String m_Copyright;
    private final String m_Date;
    private final String m_Build;
    private final String m_Icon;
    private final String m_Splash;

    public Application() {
        // Every key below must be present in the repertoire-buildinfo bundle. ResourceBundle
        // throws MissingResourceException for a missing bundle or key, so construction fails
        // instead of leaving a field null.
        ResourceBundle rb = ResourceBundle.getBundle("repertoire-buildinfo");
        m_Product = rb.getString("product");
        m_Version = rb.getString("version.no");
        m_Copyright = rb.getString("copyright");
        m_Date = rb.getString("build.date");
        m_Build = rb.getString("build.no");
        // m_Icon and m_Splash hold resource names, which are looked up through ImageManager each
        // time the getters are called.
        m_Icon = rb.getString("icon");
        m_Splash = rb.getString("splash");
    }

    /**
     * Returns the identifier of this application.
     *
     * @return The identifier of the IApplication.
     */
    public String getId() {
        return "Repertoire";
    }

    /**
     * Returns the title of the application.
     *
     * @return The title of the IApplication.
     */
    public String getTitle() {
        return m_Product + " " + m_Version;
    }

    /**
     * Returns the build identifier of this application, in the format
     * 'Product Version [DateOfBuild: build Buildid]'.
     *
     * @return The Build of the IApplication.
     */
    public String getBuild() {
        // With product "P", version "8", date "D" and build "42" this gives "P 8 [D: build 42]".
        return m_Product + " " + m_Version + " [" + m_Date + ": build " + m_Build + "]";
    }

    /**
     * Returns a copyright message.
     *
     * @return The copyright of the IApplication.
     */
    public String getCopyright() {
        return m_Copyright;
    }

    /**
     * Returns the frame icon of this application.
     *
     * @return The frame Icon of the IApplication.
     */
    public Image getFrameIcon() {
        return ImageManager.getImageResource(m_Icon);
    }

    /**
     * Returns the splash image of this application.
     *
     * @return The splash Image of the IApplication.
     */
    public Image getSplashImage() {
        return ImageManager.getImageResource(m_Splash);
    }
}
