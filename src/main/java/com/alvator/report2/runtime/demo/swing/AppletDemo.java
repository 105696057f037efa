/*
 * Applet whose init paints a black background and shows a new ReportViewerUI.
 */
package com.alvator.report2.runtime.demo.swing;

import java.applet.Applet;
import java.awt.Color;

public class AppletDemo extends Applet {
    @Override
    public void init() {
        setBackground(Color.black);
        reportUI();
    }

    public void reportUI() {
        ReportViewerUI swd = new ReportViewerUI();
        swd.setVisible(true);
    }
}
