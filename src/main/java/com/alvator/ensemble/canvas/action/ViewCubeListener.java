/*
 * When the action fires, the listener gathers parameter values for the cube node, showing a wizard
 * when there are any. It then runs as a worker that loads the node's input, builds a new cube from
 * it and wraps a copy of the node's cube data source configuration around that cube. finished
 * shows the result in its own window. m_Values is filled in actionPerformed and read in construct,
 * so start only happens after getParams succeeds.
 */
package com.alvator.ensemble.canvas.action;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IApplication;
import com.alvator.arch.IViewModel;
import com.alvator.arch.worker.AbortableSwingWorker;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataTable;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.ParameterUtil;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.data2.datasource.composite.CompositeScope;
import com.alvator.data2.olap.Cube;
import com.alvator.data2.olap.CubeDataSource;
import com.alvator.data2.olap.CubeHelper;
import com.alvator.data2.olap.Measure;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.CubeGO;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ensemble.cube.CubeViewer;
import com.alvator.ensemble.cube.DefaultCubePresentation;
import com.alvator.ensemble.ds.DSPanel;
import com.alvator.ensemble.ds.IDataAccess;
import com.alvator.ensemble.ui.ThrobbingPushContext;
import com.alvator.ensemble.wizard.ParameterUI;
import com.alvator.js.JavaScriptEngine;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

public class ViewCubeListener extends AbortableSwingWorker implements ActionListener {

    public ViewCubeListener(CubeGO go) {
        super("View Cube");
        m_GO = go;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // A fresh map on each action keeps values entered for an earlier view from carrying over.
        m_Values = new HashMap<>();
        if (getParams(m_GO, m_Values)) {
            start();
        }
    }

    public Object construct() {
        try {
            IViewModel em = Elixir.get(IViewModel.class);
            DSPanel ds = (DSPanel)em.getCurrentView();
            CompositeDataSource csrc = (CompositeDataSource)ds.getDataSource();
            JavaScriptEngine engine = JavaScriptEngine.getInstance();
            // The composite scope stays pushed for the whole build, and the finally block pops it
            // even when a step throws, so the engine's scope stack stays balanced.
            engine.pushScope(new CompositeScope(csrc));
            try {
                ThrobbingPushContext cxt = ThrobbingPushContext.getPushContext(m_Values);
                csrc.initScript(cxt);
                CubeDataSource src = (CubeDataSource)ds.getDataSource(m_GO);

                InOutGO parent = m_GO.getInput();
                IDataAccess access = Elixir.get(IDataAccess.class);
                // The parent node's data is loaded with the collected parameter values, and the
                // table and cube are built from that result.
                IDataSource parentSrc = access.loadData(csrc, parent, m_Values);
                DataTable table = DataTable.build(cxt, parentSrc);
                Cube cube = new Cube(table);


                // Need a clone here
                CubeHelper.MeasureInfoSet info = new CubeHelper.MeasureInfoSet() {
                    // This adapter reports each of the source's measures as a name, function name
                    // and column-name pattern triple, with getCube returning the newly built cube,
                    // so buildMeasures creates measures for that cube.
                    @Override
                    public int getCount() {
                        return src.getMeasures().length;
                    }
                    @Override
                    public String[] getFunctionInfo(int i) {
                        Measure m = src.getMeasures()[i];
                        return new String[] { m.getName(), m.getFunction().getName(), m.getColumnNamePattern() };
                    }
                    @Override
                    public Cube getCube() {
                        return cube;
                    }
                };
                Measure[] measures = CubeHelper.buildMeasures(info);
                // The copy takes the rows, columns, collapse flags, titles and total settings from
                // src. setKeepRecords(true) is applied only to the copy.
                CubeDataSource clone = new CubeDataSource("clone", cube, src.getRows(), src.getColumns(), measures);
                clone.setCollapseColumns(src.isCollapseColumns());
                clone.setCollapseRows(src.isCollapseRows());
                clone.setColumnTitle(src.getColumnTitle());
                clone.setKeepColumnTotals(src.isKeepColumnTotals());
                clone.setKeepRowTotals(src.isKeepRowTotals());
                clone.setRowTitle(src.getRowTitle());

                clone.setKeepRecords(true);

                csrc.initScript(cxt);
                register(cxt);
                m_Log.debug("Creating cube viewer");

                DefaultCubePresentation cp= new DefaultCubePresentation();

                cp.setColumnTotalsAfter(m_GO.isShowColumnTotalsAfterDetails());
                cp.setRowTotalsAfter(m_GO.isShowRowTotalsAfterDetails());
                CubeViewer ret = new CubeViewer(cxt, csrc, clone, cp);
                cxt.reset();

                return ret;
            }
            finally {
                engine.popScope();
            }
        }
        catch(Exception ex) {
            Elixir.error(I18N.ENSEMBLE.getString("CubeGO.CANT_VIEW_CUBE"), ex);
            return null;
        }
    }

    /**
     * The window uses the node's text as its title, is disposed on close, and is 80 pixels smaller
     * than the main frame in each direction, centred over it; for a 1280x800 main frame it is
     * 1200x720.
     */
    @Override
    public void finished() {
        super.finished();
        CubeViewer cv = (CubeViewer)getValue();
        if (cv != null) {
            IApplication app = Elixir.get(IApplication.class);
            JFrame dlg = new JFrame(m_GO.getText());
            dlg.setIconImage(app.getFrameIcon());
            dlg.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            dlg.getContentPane().add(cv);
            cv.setFrame(dlg);
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            Dimension fsz = f.getFrame().getSize();
            dlg.setSize(fsz.width - 80, fsz.height - 80);
            dlg.setLocationRelativeTo(f.getFrame());
            m_Log.debug("Showing cube");
            dlg.setVisible(true);
        }
    }

    protected static boolean getParams(InOutGO go, Map<String, String> values) {
        ArgumentMap map = new ArgumentMap();
        go.buildParameters(map);
        List<Parameter> params = map.getParameters();
        return getParams(params, values);
    }

    /**
     * With no parameters counted, this returns true without showing a wizard and leaves values
     * untouched. It returns false when the user does not finish the wizard, so actionPerformed
     * skips start.
     */
    protected static boolean getParams(List<Parameter> params, Map<String, String> values) {
        if (ParameterUtil.getParamCount(params) > 0) {
            ParameterUI ui = new ParameterUI(params, new DSL());
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            f.showWizard(ui);
            if (!ui.isFinished()) {
                return false;
            }
            ui.populateProperties(values);
        }
        return true;
    }
    private final CubeGO m_GO;
    private Map<String, String> m_Values;

    private final static Logger m_Log = Logger.getLogger(ViewCubeListener.class);

    /**
     * Resolves a data source by name for the parameter wizard. It first rebuilds the current
     * panel's composite source from the diagram and then looks the name up in it.
     */
    private static class DSL implements ParameterUtil.DSLookup {
        @Override
        public IDataSource getDataSource(String name) throws DataException {
            IViewModel em = Elixir.get(IViewModel.class);
            final DSPanel ds = (DSPanel)em.getCurrentView();
            final CompositeDataSource src = (CompositeDataSource)ds.getDataSource();
            src.rebuildFromDiagram();
            return src.getDataSource(name);
        }
    }
}
