/*
 * Handles drops of chart files from the repository onto a chunk panel. The dropped string is
 * resolved to a repository file, and a Chart model element is created that points at that file's
 * path. A property dialog then asks for the chart's data source before the chart is added to the
 * chunk. The chart, report, chunk manager and drop point pass from dropSource into the inner
 * DataSourceTab, whose performFinish completes the insertion. The data flavor given to the
 * constructor is the key DNDProvider uses to route drops to this trigger.
 */
package com.alvator.erd.reportdesigner.dnd;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.erd.reportdesigner.chunk.ChunkManager;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.shape.UiElementShape;
import com.alvator.erd.reportdesigner.shape.UiModelElementShape;
import com.alvator.report2.raw.model.BasicRawElementHolder;
import com.alvator.report2.raw.model.Chart;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.ui.property.IApplyRepainter;
import com.alvator.ui.property.PropertyDialog;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.wizard.util.WizardUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class ChartDNDTrigger implements DNDTrigger
{
    public static Logger m_Log = Logger.getLogger(ChartDNDTrigger.class);

    private DataFlavor m_DataFlavor;

    public ChartDNDTrigger (DataFlavor dt)
    {
        m_DataFlavor = dt;
    }

    public DataFlavor getFlavor()
    {
        return m_DataFlavor;
    }

    public void dropSource(ChunkPanel cp, Object data, Point location)
    {
        Repository r = Elixir.get(Repository.class);
        // The drop data must be a String repository path, or this cast fails.
        FileObject fo = r.getFile((String) data);

        String name = fo.getName();
        // A trailing .cml extension is trimmed, so chart.cml becomes chart; the trimmed name is
        // used only in the debug log below.
        if (name.endsWith(".cml"))
        {
            name = name.substring(0, name.length() - 4);
        }
        String filepath = fo.getPath();

        m_Log.debug("File name: " + name + ", path:" + filepath);

        ChunkManager cm = cp.getChunkManager();
        BasicRawElementHolder parent = cm.getHolderAt(location);

        Chart obj = new Chart();
        // The parent is the holder under the drop point at drop time; performFinish looks the
        // holder up again before adding the chart.
        obj.setParent(parent);

        obj.setChartURL(filepath);

        // Popup the SELECT DATASOURCE Dialog!

        Chunk chunk = cp.getChunk();
        // The chunk's resource provider must be a RawReport, or this cast fails; the report
        // supplies the data source names shown in the dialog tab.
        RawReport report = (RawReport) chunk.getResourceProvider();

        ElixirFrame frame = Elixir.get(ElixirFrame.class);
        {
            PropertyDialog dlg = new PropertyDialog(frame.getFrame(), false, "DataSource", (IApplyRepainter) frame);
            dlg.addTab(new DataSourceTab(report,obj,cm,location));
            dlg.setLocationRelativeTo(cp);
            dlg.pack();
            // The chart is not added to the chunk here; that happens only in
            // DataSourceTab.performFinish.
            frame.showModal(dlg);
            dlg.isFinished();
        }
    }

    public UiModelElementShape createShapeFor(Chart rawElement)
    {
        UiModelElementShape ret = new UiElementShape();
        ret.setModel(rawElement);
        return ret;
    }

    /**
     * Single-tab dialog content that lets the user choose a data source for the pending chart,
     * then places the chart in the chunk at the stored drop point.
     */
    class DataSourceTab extends TabComponent
    {
        private Point m_Location;
        private ChunkManager m_ChunkManager;
        private Chart m_Chart;
        private JButton m_TriggerAddDSWizard;
        private JComboBox m_DataSources;
        private RawReport m_RawReport;

        public DataSourceTab (RawReport rr, Chart obj, ChunkManager cm, Point location)
        {
            m_Chart = obj;
            m_RawReport = rr;
            m_Location = location;
            m_ChunkManager = cm;
            buildUI();
        }

        private void buildUI ()
        {
            setLayout(new FlowLayout(FlowLayout.CENTER));

            m_TriggerAddDSWizard = new JButton("...");
            m_TriggerAddDSWizard.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    addDataSource();
                }
            });

            // The combo starts with the report's data source names as returned by WizardUtil.
            m_DataSources =  new JComboBox(getDataSources());

            JPanel panel = new JPanel(new BorderLayout());
            panel.add("West", new JLabel("Set DataSource:"));
            panel.add("Center", m_DataSources);
            panel.add("East", m_TriggerAddDSWizard);

            add("Center", panel);
        }

        /**
         * Sets the enabled state on the tab itself and also passes it to SwingUtil.setEnabled for
         * this component.
         */
        public void setEnabled (boolean b)
        {
            super.setEnabled(b);
            SwingUtil.setEnabled(this, b);
        }

        public String getName ()
        {
            return "Select DataSource";
        }

        public String getMessage ()
        {
            return "Please select Datasource.";
        }

        public void performFinish()
        {

            // Falls back to Default when the combo has no selection, for example when the report
            // lists no data sources.
            String datasource = "Default";
            Object obj = m_DataSources.getSelectedItem();
            if (obj != null)
            {
                datasource = obj.toString();
            }
            m_Chart.setDataSource(datasource);

            UiModelElementShape shape = createShapeFor(m_Chart);
            // The shape gets a fixed 1000 by 2000 rectangle at the drop point, which DNDProvider
            // has already scaled.
            shape.setRect(new Rectangle(m_Location.x, m_Location.y, 1000, 2000));

            BasicRawElementHolder parent = m_ChunkManager.getHolderAt(m_Location);
            // This add call, using the holder found at the drop point, is what puts the chart into
            // the chunk.
            m_ChunkManager.add(parent, m_Chart, false);
        }

        protected void addDataSource ()
        {
            // Passes both the report and the combo to WizardUtil so the add-data-source step can
            // work on them.
            WizardUtil.addDS(m_RawReport, m_DataSources);
        }

        protected String[] getDataSources()
        {
            return WizardUtil.getDataSourceNames(m_RawReport);
        }
    }
}
