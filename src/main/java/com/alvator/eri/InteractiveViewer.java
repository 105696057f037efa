/*
 * Top-level controller of the interactive viewer window. The constructor builds a main panel with
 * an InteractiveViewBar at the top and a splash panel in the centre, adds it to the application
 * frame and shows the frame. As a view-model listener, viewChanged swaps the centre component for
 * the current view's component, falling back to the splash panel when no view is open. open turns
 * a .iml file into an InteractiveFile shown in an InteractiveTab, or a .glint file into a
 * GlintPanelView. Either kind is added to the model and made current.
 */
package com.alvator.eri;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IStateHolder;
import com.alvator.arch.IViewModel;
import com.alvator.eri.repository.InteractiveRepository;
import com.alvator.glint.EyeReader;
import com.alvator.report2.RenderException;
import com.alvator.report2.ui.type.GlintPanelView;
import com.alvator.v2.repository.Repository;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class InteractiveViewer
        implements IViewModel.ModelListener, IStateHolder {
          
    public InteractiveViewer(IViewModel model) {

        m_Model = model;
        m_Model.addModelListener(this);
        buildUI();

        // add main panel
        
        ElixirFrame frame = Elixir.get(ElixirFrame.class);
        JFrame f = frame.getFrame();
        f.getContentPane().add(m_MainPanel);        
        f.setVisible(true);
    }

    /**
     * Files with any other suffix are silently ignored.
     */
    public void open(File file) throws IOException, RenderException {
        if (file.getName().endsWith(".iml")) {
            FileInputStream fis = new FileInputStream(file);

            /*
             * Read in the interactive file.
             */
            InteractiveFile f;
            try {
                f = new InteractiveFile(fis);
            } finally {
                fis.close();
            }
            
            /*
             * Now set up our interactive repository.
             */
            InteractiveRepository r = (InteractiveRepository)
                    Elixir.get(Repository.class);
            // The repository must hold the interactive file before the tab is built, because
            // InteractiveTab's constructor resolves its report name through the registered
            // Repository.
            r.setInteractiveFile(f);

            InteractiveTab tab = new InteractiveTab(f);
            m_Model.addView(tab);
            m_Model.setCurrentView(tab);
        }
        else if (file.getName().endsWith(".glint")) {
            FileInputStream fis = new FileInputStream(file);
            EyeReader reader = new EyeReader(fis);    
            fis.close();
            
            // The view shares the bar's Glint toolbar, so the bar's page controls drive this view.
            GlintPanelView tab = new GlintPanelView(reader, m_ViewBar.getGlintToolBar()); 
            m_Model.addView(tab);
            m_Model.setCurrentView(tab);        
        }
    }

    /**
     *  Does nothing.
     */
    public void saveAnyChanges() {
    }
    
    protected void buildUI() {
        m_MainPanel = new JPanel(new BorderLayout());
        m_ViewBar = new InteractiveViewBar(m_Model);
        m_MainPanel.add(m_ViewBar, BorderLayout.NORTH);
        setMainPanelContents(m_SplashPanel);
    }
    
    public InteractiveViewBar getViewBar() {
        return m_ViewBar;
    }
    
    public void viewChanged() {
        IPanelView view = m_Model.getCurrentView();
        JComponent component = null;
        if(view != null) {
            component = view.getComponent();
        }

        setMainPanelContents(component); 
    }
    
    protected void setMainPanelContents(JComponent c) {
        // Swapping happens only when the component differs. A null component is replaced by the
        // splash panel, so the centre area is never left empty.
        if(m_CurrentView != c) {
            if(m_CurrentView != null) {
                m_MainPanel.remove(m_CurrentView);
            }
            if(c == null) {
                c = m_SplashPanel;
            }
            m_MainPanel.add(c);
            m_MainPanel.validate();
            m_CurrentView = c;
        }
        m_MainPanel.repaint();
    }
    
    protected static Logger getLogger() {
        return m_Log;
    }

    //------------------------------------------------------------------------

    private IViewModel m_Model;
    private JPanel m_MainPanel;
    private JComponent m_CurrentView;
    private InteractiveViewBar m_ViewBar;

    /**
     * Created as a field initializer, so it exists before the constructor calls buildUI, which
     * shows it.
     */
    private SplashPanel m_SplashPanel = new SplashPanel();

    private static final Logger m_Log = 
        Logger.getLogger(InteractiveViewer.class);
}
