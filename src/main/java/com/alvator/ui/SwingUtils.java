package com.alvator.ui;

import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * Look and feel set-up.
 */
public class SwingUtils
{
    private SwingUtils()
    {
    }

    /**
     * Switches to the Nimbus look and feel when the Java runtime has it; otherwise the current
     * look and feel stays.
     */
    public static void enableNimbus()
    {
        for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
            if ("Nimbus".equals(info.getName())) {
                try {
                    UIManager.setLookAndFeel(info.getClassName());
                } catch (Exception ex) {
                    m_Log.warn("Cannot use the Nimbus look and feel: " + ex);
                }
                return;
            }
        }
        m_Log.info("The Nimbus look and feel is not available");
    }

    private static final Logger m_Log = Logger.getLogger(SwingUtils.class);
}
