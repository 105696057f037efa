package com.alvator.eri;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IPanelView;
import com.alvator.arch.UINavigatorPath;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.ParameterUtil;
import com.alvator.ensemble.wizard.ParameterUI;
import com.alvator.glint.IEye;
import com.alvator.glint.g2d.URLMap;
import com.alvator.glint.viewer.GlintCanvas;
import com.alvator.report2.I18N;
import com.alvator.report2.ReportDSL;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Script;
import com.alvator.report2.raw.model.Section;
import com.alvator.util.BooleanUtil;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

/**
 *  Main editing view of an InteractiveFile.
 */
public class InteractiveTab extends JPanel
        implements IPanelView, IGlintTab {

    /**
     *  Creates a new InteractiveTab object.
     *
     *  @param file  InteractiveFile to edit
     */
    public InteractiveTab(InteractiveFile file) {

        // The file object must be looked up before buildUI and render, because render only works
        // when m_FO is not null. If the repository has no file under this report name, the tab is
        // built but nothing is rendered.
        m_File = file;

        String reportName = m_File.getReportName();
        Repository r = Elixir.get(Repository.class);
        m_FO = r.getFile(reportName);

        buildUI();
        render();
    }

    public void showUINavigator(UINavigatorPath path) {
    }

    /**
     *  Accesses the component used to view the report.
     *
     *  @return  Glint Canvas
     */
    public GlintCanvas getCanvas() {
        return m_Canvas;
    }

    /**
     *  Accesses the loaded report object
     *
     *  @return  raw report model
     */
    public RawReport getReport() {
        return m_Report;
    }

    /**
     *  Determines if this report has dynamic parameters based on previous
     *  runs.
     *
     *  @return  TRUE if dynamic parameters found
     */
    public boolean hasDynamicParameters() {
        return m_HasDynamicParameters;
    }

    /**
     *  Does the main UI construction
     */
    private void buildUI() {

        this.setLayout(new BorderLayout());

        m_Canvas = new GlintCanvas();
        if (!m_File.isReadOnly()) {
            // Read-only files get no mouse listener, so they never show the record and data source
            // edit popup.
            m_Canvas.addMouseListener(new ML());
        } 

        InteractiveViewer viewer = 
                Elixir.get(InteractiveViewer.class);
        // The shared view bar is pointed at this canvas, so the InteractiveViewer must already be
        // registered when a tab is built.
        viewer.getViewBar().setViewer(m_Canvas);

        this.add(new JScrollPane(m_Canvas), BorderLayout.CENTER);
    }

    /**
     *  Handles rendering the report to the glint canvas.
     */
    public void render() {

        try {
            if (m_FO != null) {

                boolean proceed = true;
                // A null map means the user has not yet completed a parameter prompt. It also
                // stays null when the report had no allowed or rejected parameters, so each such
                // render goes through buildDynamicParameters again.
                if (m_DynamicParameters == null) {
                    proceed = buildDynamicParameters();
                } 
                else {

                    /*
                     * Read a fresh report object so that the parameters
                     * substituted by a previous render are not reused.
                     */
                    m_Report = ReportLoader.readRML(m_FO);
                }

                // proceed is false when the parameter wizard was cancelled or the report could
                // not be read; the report is then not re-rendered.
                if (proceed) {
                    // This runs on a freshly read report every time, so the counter script and the
                    // detail URLs are added once per load.
                    configureReport(m_Report);
                    setupDynamicParameters(m_Report);
    
                    new RenderWorker(this, m_Report).start();
                }
            }
        } 
        catch (Exception ex) {
            Elixir.error(I18N.ERD.getString("Error.render") +
                                ex, ex);
        }
    }

    /**
     *  Displays the report, keeping the current page position if possible.
     *
     *  @param  eye  report to display
     */
    public void showEye(IEye eye) {
        // The page number is taken before the new eye is opened. If the new output is shorter, the
        // canvas moves to the last page: on page 7 with a new 5-page result, it shows page 5.
        int pageNo = m_Canvas.getPageNo();
        InteractiveViewer viewer = 
                Elixir.get(InteractiveViewer.class);
        viewer.getViewBar().open(eye);
        if (pageNo <= m_Canvas.getPageCount()) {
            m_Canvas.setPageNo(pageNo);
        } 
        else {
            m_Canvas.last();
        }
        m_Canvas.repaint();
    }

    /**
     *  Handles getting input in the from of dynamic parameters from the user
     *  prior to running the report.  This method is called during the initial
     *  report run or whenever the user requests new dynamic parameter input.
     *
     *  @return  TRUE if user has filled out the parameter input screen,
     *           FALSE if canceled or the report could not be read.
     */
    protected boolean buildDynamicParameters() {

        try {
            m_Report = ReportLoader.readRML(m_FO);
        } 
        catch (IOException ex) {
            Elixir.error(I18N.ERD.getString("Error.load-report") +
                                ex, ex);
            return false;
        }

        ArgumentMap args = new ArgumentMap();

        Iterator it = m_Report.getParameterIterator();
        while (it.hasNext()) {
            Parameter p = (Parameter) it.next();
            // Only enabled parameters are scanned, which matches setupDynamicParameters, which
            // substitutes only enabled ones.
            if (BooleanUtil.value(p.isEnabled())) {
                args.extractParameters(p.getValue());              
            }
        }
        List<com.alvator.data2.Parameter> params = args.getParameters();

        /*
         * Keep the allowed parameters, move disallowed ones to a reject set.
         */
        Set<com.alvator.data2.Parameter> rejects = 
                new HashSet<com.alvator.data2.Parameter>();
        // filterAllowed returns an unmodifiable list, so params cannot be added to after this
        // point.
        params = filterAllowed(params, rejects);

        /*
         * If there are any truly dynamic parameters, present pui
         */
        if (ParameterUtil.getParamCount(params) > 0) {
            // This flag enables the Properties action and turns on substitution in
            // setupDynamicParameters.
            m_HasDynamicParameters = true;

            /*
             * If we've run before, use those values as the new defaults.
             */
            if (m_DynamicParameters != null) {
                // Earlier answers replace defaults only for names already in the map; new
                // parameters keep the report's default.
                for (com.alvator.data2.Parameter param : params) {
                    String old = m_DynamicParameters.get(param.getName());
                    if (old != null) {
                        param.setDefaultValue(old);
                    }
                }
            }

            ParameterUI pui = new ParameterUI(params, new ReportDSL(m_Report));
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            f.showWizard(pui);

            /*
             * If input completed, store the new input parameters
             */
            if (pui.isFinished()) {
                // The map is rebuilt from scratch, so a parameter the wizard returns null for is
                // dropped rather than keeping its old value.
                m_DynamicParameters = new HashMap<String, String>();
                for (com.alvator.data2.Parameter param : params) {
                    String value = pui.getValue(param.getName());
                    if (value != null) {
                        m_DynamicParameters.put(param.getName(), value);
                    }
                }
                /*
                 * Add in any parameters that we couldn't change
                 */
                addRejects(rejects);
                return true;
            } 
            else {
                // On cancel, m_DynamicParameters is left untouched, so the previous answers still
                // apply.
                return false;
            }
        } 
        else {
            /*
             * If we need to send back rejected params, then
             * add them to the dynamic parameter set now.
             */
            if (rejects.size() > 0) {
                // Disallowed parameters are still substituted, with their defaults, so the flag is
                // set even though no prompt was shown.
                m_DynamicParameters = new HashMap<String, String>();
                addRejects(rejects);
                m_HasDynamicParameters = true;
            } 
            else {
                m_HasDynamicParameters = false;
            }
            return true;
        }
    }

    /**
     *  Adds parameters we couldn't override to dynamic parameters.
     *
     *  @param  rejects  set of parameters
     */
    private void addRejects(Set rejects) {
        Iterator rejectIt = rejects.iterator();
        while (rejectIt.hasNext()) {
            com.alvator.data2.Parameter param =
                    (com.alvator.data2.Parameter) rejectIt.next();
            String value = param.getDefaultValue();
            // A rejected parameter with no default is not put in the map.
            if (value != null) {
                m_DynamicParameters.put(param.getName(), value);
            }
        }
    }

    /**
     *  The ERD glint interactive view does some things to reports to make the
     *  context menu handling easier.  This takes care of data we need to add
     *  to existing reports.
     *
     *  @param  report to configure
     */
    private void configureReport(RawReport report) {

        /*
         * Add a detail counter to the report script
         */
        Script script = report.getFunctionDefinitions();
        // A report without function definitions gets a new javascript script to hold the counter.
        if (script == null) {
            script = new Script();
            script.setLanguage("javascript");
        }
        // There is one counter for the whole report, so detail numbering runs across all sections
        // in render order (0, 1, 2, ...), not per section. doPopup reads this number back.
        script.addText("\nvar elx_detail_count = 0;\n");
        report.setFunctionDefinitions(script);

        /*
         * For each section, we need to change the urls
         */
        Iterator it = report.getSectionIterator();
        while (it.hasNext()) {
            Section s = (Section) it.next();
            // The data source name becomes the middle field of the URL, e.g. "Detail#Orders#3",
            // and is split on '#' in doPopup.
            String ds = s.getDataSource();
            /*
             * We put a counter on the end of the url so that
             * each url identifies its detail record.
             */
            s.getDetail().setURL(
                "=\"Detail#" + ds + "#\"+(elx_detail_count++)");
        }
    }

    /**
     *  Pushes in dynamic parameters that we've gotten from the user to the
     *  enabled parameters of the report.
     *
     *  @param  report to update
     */
    private void setupDynamicParameters(RawReport report) {

        /*
         * Return pretty quickly if no dynamic parameters
         */
        if (!m_HasDynamicParameters)
            return;

        // The callback reads m_DynamicParameters. By this point the map has been filled, either by
        // a completed prompt or by addRejects.
        DynamicParameterCallback dpc = new DynamicParameterCallback();

        Iterator it = report.getParameterIterator();
        while (it.hasNext()) {
            Parameter p = (Parameter) it.next();
            if (BooleanUtil.value(p.isEnabled())) {
                p.setValue(ArgumentMap.substitute(p.getValue(), dpc));
            } 
        }
    }

    /**
     *  Runs through the given parameter list and separates out allowed
     *  changes from disallowed changes.
     *
     *  @param  params to filter through
     *  @param  rejects list for rejected params
     *  @return list of override params
     */
    private List<com.alvator.data2.Parameter>
            filterAllowed(List<com.alvator.data2.Parameter> params,
                          Set<com.alvator.data2.Parameter> rejects) {
        List<com.alvator.data2.Parameter> allowed =
            new ArrayList<com.alvator.data2.Parameter>();

        for(com.alvator.data2.Parameter p : params) {
            String key = p.getName();
            // Whether a parameter may be overridden is decided by the InteractiveFile, by name
            // alone.
            if (m_File.isParameterAllowed(key)) {
                allowed.add(p);
            } 
            else {
                rejects.add(p);
            }
        }

        return Collections.unmodifiableList(allowed);
    }

    public Icon getIcon() {
        return null;
    }

    /**
     *  Accesses the interactive tab component
     *
     *  @return  tab component
     */
    public JComponent getComponent() {
        return this;
    }

    /**
     *  Accesses the file object for this file.
     *
     *  @return  file object
     */
    public FileObject getFileObject() {
        return m_FO;
    }

    /**
     *  Interactive files cannot be saved via this method
     *
     *  @return  always false
     */
    public boolean canSave() {
        return false;
    }

    /**
     *  Checks if the doc can be saved under a new name
     *
     *  @return  always false
     */
    public boolean canSaveAs() {
        return false;
    }

    /**
     *  Save the document - this is a nop
     *
     *  @exception  IOException
     */
    public void save() throws IOException {
    }

    /**
     *  Save the document as a new name  - this is a nop
     *
     *  @param  fo  file object
     *  @exception  IOException
     */
    public void saveAs(FileObject fo) throws IOException {
    }

    /**
     *  Sets the current state of the doc
     *
     *  @param  b  new state
     */
    public void setCurrent(boolean b) {
    }

    /**
     *  Tidy up when the view closes
     */
    public void dispose() {

        InteractiveDSM dsm =  (InteractiveDSM)
                Elixir.get(DataSourceManager.class);
        // Closing the tab discards data source edits. The cast requires the registered
        // DataSourceManager to be an InteractiveDSM.
        dsm.clearEditedDataSources();
    }

    //
    // Private and protected stuff
    //
    private class ML extends MouseAdapter {
        public void mousePressed(final MouseEvent e) {
            // Clicks are ignored until a report has been loaded.
            if (m_Report != null) {
                // Both press and release are checked because Swing platforms differ in which of
                // the two events is the popup trigger.
                if (e.isPopupTrigger()) {
                    doPopup(e);
                }
            }
        }

        public void mouseReleased(final MouseEvent e) {
            if (m_Report != null) {
                if (e.isPopupTrigger()) {
                    doPopup(e);
                }
            }
        }

        public void doPopup(MouseEvent e) {

            JPopupMenu pm = new JPopupMenu();
            Point pt = e.getPoint();

            // Canvas pixels are turned into twips at 20 per point before the URL map lookup, e.g.
            // (10, 5) becomes (200, 100).
            Point twips = new Point(pt.x * 20, pt.y * 20);
            URLMap.URLStruct s = m_Canvas.getURLMap().getURLStruct(twips);
            if (s != null) {
                String url = s.getURL();
                // A numeric suffix can come back as "3.0"; trimming ".0" leaves "3" for parseInt.
                if (url.endsWith(".0"))
                    url = url.substring(0, url.length() - 2);
                if (url.startsWith("Detail#")) {
                    // "Detail#Orders#3" splits into Detail, Orders and 3, so split[1] is the data
                    // source name and split[2] is the record index.
                    String[] split = StringUtil.arrayOfSubstrings(url, '#');
                    try {
                        int idx = Integer.parseInt(split[2]);
                        DataSource ds = m_Report.getDataSource(split[1]);
                        pm.add(new EditRecordAction(InteractiveTab.this, ds,
                                                    idx));
                    } 
                    catch (NumberFormatException ex) {
                        m_Log.warn("Can't parse url " + s.getURL());
                    }
                }
            }

            // The per-data source actions are always offered, whether or not the click hit a
            // detail record.
            Iterator it = m_Report.getDataSourceIterator();
            while (it.hasNext()) {
                DataSource ds = (DataSource) it.next();
                pm.add(new EditDataSourceAction(InteractiveTab.this, ds));
                pm.add(new RestoreDataSourceAction(InteractiveTab.this, ds));
            }

            pm.show(e.getComponent(), pt.x, pt.y);
        }
    }

    /**
     *  Handles callbacks for dynamic parameters where the string
     *  value of the parameter is used.
     */
    private class DynamicParameterCallback implements ArgumentMap.ICallback {

        /**
         *  Gets the value from the map we've stashed to hold dynamic
         *  parameters.
         *
         *  @param  name
         *  @param  type
         *  @return dynamic parameter value
         */
        public String getValue(String name, String type) {
            return m_DynamicParameters.get(name);
        }
    }

    private static final Logger m_Log = Logger.getLogger(InteractiveTab.class);

    private InteractiveFile m_File;

    private FileObject m_FO;

    private GlintCanvas m_Canvas;
    private RawReport m_Report;
    private boolean m_HasDynamicParameters;
    private Map<String, String> m_DynamicParameters;
}
