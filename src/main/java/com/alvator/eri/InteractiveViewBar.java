/*
 * Toolbar for the interactive viewer window. In order it holds open, save, save-as and properties
 * buttons, a console button when a console manager is registered, a render button, an embedded
 * Glint viewer toolbar, a close button and, when registered, a throbber. The bar listens to the
 * view model, and each viewChanged call recomputes the enabled state of every action except open
 * and console against the model's current view. It also points the embedded Glint toolbar at that
 * view's canvas. Actions look up the current view when they run, so a button always works on
 * whatever view is current.
 */
package com.alvator.eri;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirAction;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IConsoleManager;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IThrobber;
import com.alvator.arch.IViewModel;
import com.alvator.arch.SaveChanges;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositorySaveWizard;
import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.glint.IEye;
import com.alvator.glint.viewer.IViewerCanvas;
import com.alvator.i18n.Bundle;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.ui.type.GlintPanelView;
import com.alvator.report2.ui.viewer.ViewerToolBar;
import com.alvator.ui.JFileChooserEx;
import com.alvator.v2.repository.FileObject;
import com.alvator.wizard.renderer.RendererWizard;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JToolBar;

public class InteractiveViewBar extends JToolBar 
        implements IViewModel.ModelListener {

    private static final long serialVersionUID = 1L;

    /**
     * Supplies the current view to every action; CloseViewAction reads it directly, the others
     * through getView or their own IViewModel lookup.
     */
    IViewModel m_Model;

    private OpenAction m_OpenAction;
    private SaveViewAction m_SaveViewAction;
    private SaveViewAsAction m_SaveViewAsAction;
    private PropertiesAction m_PropertiesAction;
    private ConsoleAction m_ConsoleAction;
    private RenderAction m_RenderAction;
    private CloseViewAction m_CloseViewAction;
    private ViewerToolBar m_GlintToolBar;
    
    public InteractiveViewBar(IViewModel model) {
        
        super();
        
        m_Model = model;
        
        setRollover(true);
        setFloatable(false);  
        
        m_OpenAction = new OpenAction();
        m_SaveViewAction = new SaveViewAction();
        m_SaveViewAsAction = new SaveViewAsAction();
        m_PropertiesAction = new PropertiesAction();

        // The console action is only built when an IConsoleManager is registered; a null field
        // later means neither its button nor its trailing separator is added.
        IConsoleManager cm = Elixir.get(IConsoleManager.class);
        if (cm != null) {
            m_ConsoleAction = new ConsoleAction();
        }

        add(m_OpenAction);
        add(m_SaveViewAction);
        add(m_SaveViewAsAction);       
        add(m_PropertiesAction);
        addSeparator();
        if (m_ConsoleAction != null) {
            add(m_ConsoleAction);
            addSeparator();
        }
        
        m_RenderAction = new RenderAction();
        JButton render = add(m_RenderAction);
        render.setMargin(new Insets(0, 0, 0, 0));
        
		m_GlintToolBar = new ViewerToolBar(14);
		m_GlintToolBar.setOpaque(false);
		m_GlintToolBar.setBorder(null);
		// No canvas is attached at first; viewChanged, or InteractiveTab through setViewer,
		// attaches one once a view exists.
		m_GlintToolBar.setViewer(null);
        add(m_GlintToolBar);
        
        m_CloseViewAction = new CloseViewAction();   
        add(m_CloseViewAction);              

        addSeparator();

        // The throbber is added as a component, so a registered IThrobber is assumed to be a
        // JComponent.
        IThrobber throbber = Elixir.get(IThrobber.class);
        if (throbber != null) {
            add((JComponent)throbber);
            addSeparator();
        }        
        
        // Registration comes last because viewChanged calls checkEnabled on the action fields,
        // which are only all assigned at this point.
        m_Model.addModelListener(this);
    }   
    
	/**
	 * InteractiveTab.buildUI calls this through InteractiveViewer.getViewBar to attach its new
	 * canvas.
	 */
	public void setViewer(IViewerCanvas canvas) {
		m_GlintToolBar.setViewer(canvas);
	}
	
	public ViewerToolBar getGlintToolBar() {
		return m_GlintToolBar;
	}
	
	/**
	 * InteractiveTab.showEye calls this to display a freshly rendered report before restoring its
	 * page number.
	 */
	public void open(IEye eye) {
		m_GlintToolBar.open(eye);
	}	
    
    /**
     * Open and console are not rechecked because neither ever disables itself. An InteractiveTab
     * or GlintPanelView lends its canvas to the Glint toolbar; any other view, or no view,
     * detaches it.
     */
    public void viewChanged() {
        m_SaveViewAction.checkEnabled();
        m_SaveViewAsAction.checkEnabled();
        m_PropertiesAction.checkEnabled();
        m_CloseViewAction.checkEnabled();
        m_RenderAction.checkEnabled();

        IPanelView pv = getView();
        if(pv instanceof InteractiveTab) {
            m_GlintToolBar.setViewer(((InteractiveTab)pv).getCanvas());
        } 
        else if(pv instanceof GlintPanelView){
            m_GlintToolBar.setViewer(((GlintPanelView)pv).getCanvas());
        }
        else {
            m_GlintToolBar.setViewer(null);
        }
    }

    /**
     * Returns null when no view is open, which each checkEnabled method tests for.
     */
    protected IPanelView getView() {
    	return m_Model.getCurrentView();
    }
    
    // ----------------------------------------------------------
    
    private class OpenAction extends ElixirAction {

        private static final long serialVersionUID = 1L;

        public OpenAction() {
            super(Bundle.ARCH, "File.Open");
        }

        /**
         * The chooser offers .glint and .iml filters, matching the only two suffixes
         * InteractiveViewer.open acts on. Any failure while opening is reported through
         * Elixir.error rather than thrown.
         */
        public void actionPerformed(ActionEvent ev) {
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            JFileChooserEx fc = new JFileChooserEx();
            fc.addFilter(".glint", 
                         I18N.ERD.getString("InteractiveViewBar.filter-glint"));
            fc.addFilter(".iml", 
            		      I18N.ERD.getString("InteractiveViewBar.filter-iml"));
            if(fc.showOpenDialog(f.getFrame()) == JFileChooser.APPROVE_OPTION) {
                try {
                	InteractiveViewer viewer = Elixir.get(InteractiveViewer.class);
                    viewer.open(fc.getSelectedFile());
                } 
                catch(Exception ex) {
                    Elixir.error(ex.getMessage(), ex);
                }
            }
        }           
    }   
    
    // ----------------------------------------------------------
    
    private class SaveViewAction extends ElixirAction {
           
        private static final long serialVersionUID = 1L;
        
        public SaveViewAction() {
            super(Bundle.ARCH, "File.Save");
            checkEnabled();
        }

        public void actionPerformed(ActionEvent ev) {
            try {
                IPanelView pv = getView();
                // InteractiveTab.canSave always returns false, so for interactive tabs this path
                // never saves and checkEnabled keeps the button disabled.
                if(pv.canSave()) {
                    pv.save();
                    IViewModel em = Elixir.get(IViewModel.class);
                    // The view is refreshed only if the saved view is still the current one.
                    if(em.getCurrentView() == pv) {
                        em.refreshView();
                    }
                }
            } 
            catch(IOException ex) {
                Elixir.error(I18N.ERD.getString("Error.save") + ex, ex);
            }
        }
        
        protected void checkEnabled() {
            IPanelView pv = getView();
            // Disabled when no view is open, so actionPerformed normally sees a non-null view.
            setEnabled(pv != null && pv.canSave());
        }
    }

    // ----------------------------------------------------------
    
    private class SaveViewAsAction extends ElixirAction {
           
        private static final long serialVersionUID = 1L;
        
        public SaveViewAsAction() {
            super(Bundle.ARCH, "File.SaveAs");
            checkEnabled();
        }

        public void actionPerformed(ActionEvent ev) {
            try {
                IPanelView pv = getView();
                ElixirFrame f = Elixir.get(ElixirFrame.class);
                String title = (String)getValue(SHORT_DESCRIPTION);
                FileObject oldFO = pv.getFileObject();
                RepositorySaveWizard chooser = 
                    new RepositorySaveWizard(title, oldFO);
                f.showWizard(chooser);
                // On cancel nothing changes. On finish the "PanelView" attribute moves from the
                // old file object to the chosen one, keeping the view tied to exactly one file.
                // The view is then refreshed and the new file is selected in the repository
                // explorer.
                if(chooser.isFinished()) {
                    oldFO.setAttribute("PanelView", null);
                    FileObject fo = chooser.getSelection();
                    pv.saveAs(fo);
                    fo.setAttribute("PanelView", pv);
                    IViewModel em = Elixir.get(IViewModel.class);
                    em.refreshView();
                    RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
                    re.select(fo);
                }
            }
            catch(IOException ex) {
                Elixir.error(I18N.ERD.getString("Error.save") + ex, ex);
            }
        }
        
        protected void checkEnabled() {
            IPanelView pv = getView();
            setEnabled(pv != null && pv.canSaveAs());
        }
    }
    
 
    // ----------------------------------------------------------

    private class PropertiesAction extends ElixirAction {
        private static final long serialVersionUID = 1L;
        
        public PropertiesAction() {
            super(Bundle.ARCH, "File.Properties");
            checkEnabled();
        }

        public void actionPerformed(ActionEvent ev) {
        	IPanelView pv = getView();
            // The cast relies on checkEnabled, which enables this action only for an
            // InteractiveTab.
            InteractiveTab tab = (InteractiveTab) pv;
            // buildDynamicParameters re-reads the report and shows the parameter wizard, seeded
            // with the last run's values. Rendering follows only when it returns true, meaning the
            // wizard was finished or no input was needed. The stored parameter map is then
            // non-null, so render reloads the report instead of prompting again.
            if (tab.buildDynamicParameters()) {
                tab.render();
            }            
        }  
            
        protected void checkEnabled() {
        	boolean ok = false;
            IPanelView pv = getView();
            if(pv instanceof InteractiveTab) {
                // hasDynamicParameters becomes true during the tab's first render, when the report
                // has allowed parameters to ask for or disallowed ones whose defaults must be
                // passed back.
                ok = ((InteractiveTab)pv).hasDynamicParameters();
            }
            
            setEnabled(ok);
        }
    }
    

    // ----------------------------------------------------------
 
    private class ConsoleAction extends ElixirAction {
        private static final long serialVersionUID = 1L;
        
        public ConsoleAction() {
            super(Bundle.ARCH, "Console.Open");
        }

        public void actionPerformed(ActionEvent ev) {
            IConsoleManager cm = Elixir.get(IConsoleManager.class);
            cm.show();
        } 
    } 
    
    // ----------------------------------------------------------

    private class RenderAction extends ERDAction {
        public RenderAction() {
            super("Report.Render");
            checkEnabled();
        }

        /**
         * Opens the renderer wizard on the tab's current RawReport, which was already configured
         * and parameter-substituted by the tab's last render. The cast relies on checkEnabled
         * allowing only an InteractiveTab.
         */
        public void actionPerformed(ActionEvent e) {
            IViewModel vm = Elixir.get(IViewModel.class);
            InteractiveTab tab = (InteractiveTab) vm.getCurrentView();
            RawReport report = tab.getReport();
            RendererWizard wiz = new RendererWizard(report, true);
            ElixirFrame frame = Elixir.get(ElixirFrame.class);
            frame.showWizard(wiz);
        }

        public void checkEnabled() {
        	setEnabled(getView() instanceof InteractiveTab);
        }
    }  
    
    // ----------------------------------------------------------

    private class CloseViewAction extends ElixirAction {
        
        private static final long serialVersionUID = 1L;

        public CloseViewAction() {
            super(Bundle.ARCH, "File.Close");
            checkEnabled();
        }
        
        public void actionPerformed(ActionEvent ev) {     
            IPanelView pv = m_Model.getCurrentView();
            // Only a saveable view triggers the save-changes dialog; interactive tabs cannot save,
            // so they are removed at once. Cancelling the dialog leaves the view open.
            if(pv.canSave()) {
                ElixirFrame frame = Elixir.get(ElixirFrame.class);
                List<IPanelView> pvs = new ArrayList<IPanelView>();
                pvs.add(pv);
                SaveChanges dlg = new SaveChanges(frame.getFrame(), pvs);
                dlg.setLocationRelativeTo(frame.getFrame());
                frame.showModal(dlg);
                if(dlg.isCancelled()) {
                    return;
                }
            }
            m_Model.removeView(pv);
        }
        
        public void checkEnabled() {
            // Enabled whenever any view is current, of any type.
            setEnabled(getView() != null);
        }       
    }    
}
