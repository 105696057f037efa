package com.alvator.arch;

import java.awt.Image;

/**
 * Identity of the running application: names, build, copyright and images.
 */
public interface IApplication
{
    public String getId();

    public String getTitle();

    public String getBuild();

    public String getCopyright();

    public Image getFrameIcon();

    public Image getSplashImage();
}
