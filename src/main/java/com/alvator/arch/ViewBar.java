package com.alvator.arch;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JToolBar;

import com.alvator.arch.repository.RepositoryBundle;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositorySaveWizard;
import com.alvator.v2.repository.FileObject;

/**
 * The designer's tool bar for the current view: save, save as, close, the console (when there is
 * one), the global properties and the throbber (when there is one). The actions are enabled as
 * the current view allows.
 */
public class ViewBar extends JToolBar implements IViewModel.ModelListener
{
    private static final long serialVersionUID = 1L;

    public ViewBar(IViewModel model)
    {
        m_Model = model;
        setRollover(true);
        setFloatable(false);
        add(m_Save);
        add(m_SaveAs);
        add(m_Close);
        addSeparator();
        if (Elixir.isRegistered(IConsoleManager.class))
        {
            add(new ConsoleAction());
        }
        add(new GlobalPropertiesAction());
        if (Elixir.isRegistered(IThrobber.class))
        {
            Object throbber = Elixir.get(IThrobber.class);
            if (throbber instanceof JComponent)
            {
                addSeparator();
                add((JComponent) throbber);
            }
        }
        m_Model.addModelListener(this);
        viewChanged();
    }

    public void viewChanged()
    {
        IPanelView pv = m_Model.getCurrentView();
        m_Save.setEnabled(pv != null && pv.canSave());
        m_SaveAs.setEnabled(pv != null && pv.canSaveAs());
        m_Close.setEnabled(pv != null);
    }

    private IPanelView getView()
    {
        return m_Model.getCurrentView();
    }

    private class SaveAction extends ElixirAction
    {
        private static final long serialVersionUID = 1L;

        SaveAction()
        {
            super(RepositoryBundle.INSTANCE, "Designer.Save");
        }

        public void actionPerformed(ActionEvent ev)
        {
            IPanelView pv = getView();
            if (pv == null || !pv.canSave())
            {
                return;
            }
            try
            {
                pv.save();
                m_Model.refreshView();
            }
            catch (IOException ex)
            {
                Elixir.error(RepositoryBundle.text("Designer.SAVE_ERROR") + ex, ex);
            }
        }
    }

    private class SaveAsAction extends ElixirAction
    {
        private static final long serialVersionUID = 1L;

        SaveAsAction()
        {
            super(RepositoryBundle.INSTANCE, "Designer.SaveAs");
        }

        public void actionPerformed(ActionEvent ev)
        {
            IPanelView pv = getView();
            if (pv == null || !pv.canSaveAs())
            {
                return;
            }
            try
            {
                ElixirFrame f = Elixir.get(ElixirFrame.class);
                FileObject oldFO = pv.getFileObject();
                RepositorySaveWizard wizard = new RepositorySaveWizard((String) getValue(NAME), oldFO);
                f.showWizard(wizard);
                if (!wizard.isFinished())
                {
                    return;
                }
                FileObject fo = wizard.getSelection();
                if (fo == null)
                {
                    return;
                }
                if (oldFO != null)
                {
                    oldFO.setAttribute(MultiViewModel.VIEW_ATTRIBUTE, null);
                }
                pv.saveAs(fo);
                fo.setAttribute(MultiViewModel.VIEW_ATTRIBUTE, pv);
                m_Model.refreshView();
                if (Elixir.isRegistered(RepositoryExplorer.class))
                {
                    Elixir.get(RepositoryExplorer.class).select(fo);
                }
            }
            catch (IOException ex)
            {
                Elixir.error(RepositoryBundle.text("Designer.SAVE_ERROR") + ex, ex);
            }
        }
    }

    private class CloseAction extends ElixirAction
    {
        private static final long serialVersionUID = 1L;

        CloseAction()
        {
            super(RepositoryBundle.INSTANCE, "Designer.Close");
        }

        public void actionPerformed(ActionEvent ev)
        {
            IPanelView pv = getView();
            if (pv == null)
            {
                return;
            }
            if (pv.canSave())
            {
                ElixirFrame f = Elixir.get(ElixirFrame.class);
                List<IPanelView> pvs = new ArrayList<IPanelView>();
                pvs.add(pv);
                SaveChanges dlg = new SaveChanges(f.getFrame(), pvs);
                f.showModal(dlg);
                if (dlg.isCancelled())
                {
                    return;
                }
            }
            m_Model.removeView(pv);
        }
    }

    private static class ConsoleAction extends ElixirAction
    {
        private static final long serialVersionUID = 1L;

        ConsoleAction()
        {
            super(RepositoryBundle.INSTANCE, "Designer.Console");
        }

        public void actionPerformed(ActionEvent ev)
        {
            Elixir.get(IConsoleManager.class).show();
        }
    }

    private final IViewModel m_Model;
    private final SaveAction m_Save = new SaveAction();
    private final SaveAsAction m_SaveAs = new SaveAsAction();
    private final CloseAction m_Close = new CloseAction();
}
