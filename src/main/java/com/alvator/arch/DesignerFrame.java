package com.alvator.arch;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.JFrame;

import com.alvator.ui.property.IApplyRepainter;

/**
 * The main window of the desktop applications. Its title and icon come from the registered
 * IApplication, and it reopens where it was last closed. Closing it lets every registered
 * IStateHolder save its state, offers to save the current view when it has unsaved changes (the
 * user may cancel the close), and then ends the application.
 */
public class DesignerFrame extends ElixirFrame implements IApplyRepainter
{
    public DesignerFrame()
    {
        JFrame f = getFrame();
        IApplication app = Elixir.get(IApplication.class);
        if (app != null)
        {
            f.setTitle(app.getTitle());
            if (app.getFrameIcon() != null)
            {
                f.setIconImage(app.getFrameIcon());
            }
        }
        f.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        f.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                exit();
            }
        });
        restoreBounds();
    }

    /**
     * Closes the application unless the user cancels saving the current view.
     */
    public void exit()
    {
        for (IStateHolder sh : Elixir.getAll(IStateHolder.class))
        {
            sh.saveAnyChanges();
        }
        IViewModel vm = Elixir.get(IViewModel.class);
        IPanelView pv = vm != null ? vm.getCurrentView() : null;
        if (pv != null && pv.canSave())
        {
            List<IPanelView> pvs = new ArrayList<IPanelView>();
            pvs.add(pv);
            SaveChanges dlg = new SaveChanges(getFrame(), pvs);
            showModal(dlg);
            if (dlg.isCancelled())
            {
                return;
            }
        }
        storeBounds();
        getFrame().dispose();
        System.exit(0);
    }

    /**
     * Repaints the current view after properties were applied to what it shows.
     */
    public void repaintAfterApply()
    {
        IViewModel vm = Elixir.get(IViewModel.class);
        IPanelView pv = vm != null ? vm.getCurrentView() : null;
        JComponent c = pv != null ? pv.getComponent() : null;
        if (c != null)
        {
            c.revalidate();
            c.repaint();
        }
        else
        {
            getFrame().repaint();
        }
    }

    private void restoreBounds()
    {
        JFrame f = getFrame();
        Preferences p = getPrefs();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        int w = p.getInt("width", Math.min(1024, screen.width));
        int h = p.getInt("height", Math.min(768, screen.height));
        int x = p.getInt("x", (screen.width - w) / 2);
        int y = p.getInt("y", (screen.height - h) / 2);
        Rectangle r = new Rectangle(x, y, w, h);
        if (!new Rectangle(screen).intersects(r))
        {
            r.setLocation((screen.width - w) / 2, (screen.height - h) / 2);
        }
        f.setBounds(r);
        if (p.getBoolean("maximized", false))
        {
            f.setExtendedState(Frame.MAXIMIZED_BOTH);
        }
    }

    private void storeBounds()
    {
        JFrame f = getFrame();
        Preferences p = getPrefs();
        boolean max = (f.getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
        p.putBoolean("maximized", max);
        if (!max)
        {
            Rectangle r = f.getBounds();
            p.putInt("x", r.x);
            p.putInt("y", r.y);
            p.putInt("width", r.width);
            p.putInt("height", r.height);
        }
    }

    /**
     * Stored per application, in the node of the registered IApplication's class.
     */
    private static Preferences getPrefs()
    {
        IApplication app = Elixir.get(IApplication.class);
        Class<?> cls = app != null ? app.getClass() : DesignerFrame.class;
        return Preferences.userRoot().node(cls.getName().replace('.', '/')).node("frame");
    }
}
