package com.alvator.arch;

import java.awt.Frame;
import java.awt.Rectangle;
import java.util.prefs.Preferences;

import javax.swing.JDialog;

/**
 * A dialog that remembers where it was: its bounds are stored under its id when it is hidden or
 * disposed, and restored the next time a dialog with that id is shown.
 */
public class ManagedDialog extends JDialog
{
    private static final long serialVersionUID = 1L;

    public ManagedDialog(String id, Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
        m_Id = id;
    }

    @Override
    public void setVisible(boolean b)
    {
        if (b)
        {
            restoreBounds();
        }
        else if (isVisible())
        {
            storeBounds();
        }
        super.setVisible(b);
    }

    @Override
    public void dispose()
    {
        if (isVisible())
        {
            storeBounds();
        }
        super.dispose();
    }

    private void restoreBounds()
    {
        Preferences p = getPrefs();
        int w = p.getInt(m_Id + ".width", -1);
        int h = p.getInt(m_Id + ".height", -1);
        if (w > 0 && h > 0)
        {
            Rectangle r = new Rectangle(p.getInt(m_Id + ".x", getX()), p.getInt(m_Id + ".y", getY()), w, h);
            // only when still on a screen
            if (getGraphicsConfiguration() == null || getGraphicsConfiguration().getBounds().intersects(r))
            {
                setBounds(r);
            }
        }
    }

    private void storeBounds()
    {
        Preferences p = getPrefs();
        Rectangle r = getBounds();
        p.putInt(m_Id + ".x", r.x);
        p.putInt(m_Id + ".y", r.y);
        p.putInt(m_Id + ".width", r.width);
        p.putInt(m_Id + ".height", r.height);
    }

    private static Preferences getPrefs()
    {
        return Preferences.userRoot().node(ManagedDialog.class.getName().replace('.', '/'));
    }

    private final String m_Id;
}
