/*
 * A Swing window for browsing report repositories and viewing, printing or exporting their
 * reports. The left side holds a tree of file systems known to the report engine, and the right
 * side holds a viewer canvas. Adding or removing a local directory or jar file system goes through
 * the admin object and then rebuilds the tree from the engine. Open, print and save-as all go
 * through renderReportToOutputStream, which loads the raw report, may ask for parameter values in
 * a modal dialog, and renders it in the requested MIME type into a stream. Open and print render
 * to the glint format in memory, while save-as writes straight to the chosen file.
 */
package com.alvator.report2.runtime.demo.swing;

import com.alvator.data2.ArgumentMap;
import com.alvator.glint.viewer.GlintCanvas;
import com.alvator.glint.viewer.IViewerCanvas;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.runtime.BasicReportHost;
import com.alvator.report2.runtime.IFileObject;
import com.alvator.report2.runtime.IFileSystem;
import com.alvator.report2.runtime.IReportAdmin;
import com.alvator.report2.runtime.IReportEngine;
import com.alvator.report2.runtime.ReportEngineFactory;
import com.alvator.util.FileUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A simple GUI Reports Viewer
 **/

public class ReportViewerUI extends JFrame {
    /**
     * Entry point: log4j gets a console setup with the root level at WARN, and then the frame is
     * built and shown.
     */
    public static void main(String[] args) {
        BasicConfigurator.configure();
        Logger.getRootLogger().setLevel(Level.WARN); //ALL, DEBUG, INFO, WARN, ERROR, FATAL
        ReportViewerUI viewer = new ReportViewerUI();
        viewer.setVisible(true);
    }

    /**
     * The engine and admin instances must exist before buildUI runs, because building the tree
     * calls refreshTreeModel, which reads m_Runtime.
     */
    public ReportViewerUI() {

        super(TITLE);
        /**
         * Sets the operation that will happen by default when the user initiates a "close" on this frame.
         * DO_NOTHING_ON_CLOSE, HIDE_ON_CLOSE, DISPOSE_ON_CLOSE or EXIT_ON_CLOSE
         */
        this.setDefaultCloseOperation(EXIT_ON_CLOSE);
        //create the instance of IReportEngine, IReportAdmin
        ReportEngineFactory.init(new BasicReportHost());
        // The factory is given a host before any engine or admin instance is requested from it.
        m_Runtime = ReportEngineFactory.newEngineInstance();
        m_Admin = ReportEngineFactory.newAdminInstance();

        // This later call replaces the EXIT_ON_CLOSE set above, so closing the window disposes the
        // frame rather than calling System.exit.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        //GUI initialization
        buildUI();
    }

    /**
     * Both panels are added to m_SplitPane before its divider is placed 190 pixels from the left,
     * and the status label at the bottom shows rendering progress.
     */
    private void buildUI() {
        Container c = getContentPane();
        c.setLayout(new BorderLayout());

        buildLeftPanel();
        buildRightPanel();

        m_SplitPane.setDividerLocation(190);
        m_SplitPane.setDividerSize(2);
        c.add("Center", m_SplitPane);

        m_Status = new JLabel("Status");
        c.add("South", m_Status);
        setSize(new Dimension(800, 600));
    }

    /**
     * The left side has a fixed toolbar whose single button opens the add-file-system menu, with
     * the scrolling repository tree beneath it.
     */
    private void buildLeftPanel() {
        JPanel leftPanel = new JPanel(new BorderLayout());

        // add the toolbar to the left panel at the top of the split pane
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(new AddFSAction());

        leftPanel.add("North", toolbar);
        m_ToolBar = toolbar;

        // add the tree in the center of the left panel
        m_ReportTree.setRootVisible(false);
        m_ReportTree.setFont(new Font("Arial", 10, 12));
        // The first tree model is built here, so the tree already lists every file system the
        // engine knows about when the window opens.
        refreshTreeModel();
        leftPanel.add("Center", new JScrollPane(m_ReportTree));

        // add the left panel to the left of the split pane
        m_SplitPane.add(leftPanel, "left");

        //  add mouse listener to the tree
        m_ReportTree.addMouseListener(new PopupListener());
    }

    /**
     * m_Canvas is created only here, and openReport depends on it, so this must run before any
     * report is opened.
     */
    private void buildRightPanel() {
        JPanel rightPanel = new JPanel(new BorderLayout());

        // viewer toolbar at the top, report canvas in the center
        rightPanel.add(m_ViewerToolBar, "North");
        m_Canvas = new GlintCanvas();
        rightPanel.add("Center", new JScrollPane(m_Canvas.getCanvasComponent()));

        // add the right panel to the right of the split pane
        m_SplitPane.add(rightPanel, "right");
    }

    /**
     * Handles right-click menus and double-click opening on the repository tree; it works out
     * which node is under the pointer from the event coordinates.
     */
    private class PopupListener
            extends MouseAdapter {
        /**
         * The popup trigger is checked on both press and release because Swing reports it on
         * different events on different platforms.
         */
        @Override
        public void mousePressed(MouseEvent e) {
            if (e.isPopupTrigger()) {
                doPopup(e);
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
                doPopup(e);
            }
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            // A double click opens only a data node with the "rml" extension; a double click on
            // file-system or folder nodes, or on empty space where the path is null, does nothing.
            if (e.getClickCount() == 2) {
                // double click
                // at the moment open the file in the right panel
                TreePath path = m_ReportTree.getPathForLocation(e.getX(), e.getY());
                if (path != null) {
                    Object obj = path.getLastPathComponent();
                    if (obj instanceof IFileObject) {
                        IFileObject fo = (IFileObject) obj;
                        if (fo.isData() && "rml".equals(fo.getExtension())) {
                            openReport(fo);
                        }
                    }
                }
            }
        }

        /**
         * A file-system node gets a Remove entry, and an rml data node gets Open, Print and a Save
         * As submenu; any other node gets no menu, because pm stays null.
         */
        protected void doPopup(MouseEvent e) {
            TreePath path = m_ReportTree.getPathForLocation(e.getX(), e.getY());
            if (path != null) {
                JPopupMenu pm = null;
                Object obj = path.getLastPathComponent();
                if (obj instanceof IFileSystem) {
                    IFileSystem fs = (IFileSystem) obj;
                    pm = new JPopupMenu();
                    pm.add(new RemoveFSAction(fs));
                } else if (obj instanceof IFileObject) {
                    IFileObject fo = (IFileObject) obj;
                    if (fo.isData() && "rml".equals(fo.getExtension())) {
                        pm = new JPopupMenu();
                        pm.add(new OpenAction(fo));
                        pm.add(new PrintAction(fo));

                        JMenu saveAs = new JMenu("Save As");
                        // Each entry pairs a file extension, used for the default file name, with
                        // the MIME type the engine renders to.
                        saveAs.add(new SaveAsAction(fo, "Comma Separated Values (CSV)", "csv", "text/csv"));
                        saveAs.add(new SaveAsAction(fo, "Glint", "glint", "application/x-glint"));
                        saveAs.add(new SaveAsAction(fo, "Line-Printer", "lpt", "text/x-lpt"));
                        saveAs.add(new SaveAsAction(fo, "Portable Document (PDF)", "pdf", "application/pdf"));
                        saveAs.add(new SaveAsAction(fo, "PNG Image (zip)", "png", "application/x-png-zip"));
                        saveAs.add(new SaveAsAction(fo, "XML", "xml", "text/xml"));

                        pm.add(saveAs);
                    }
                }
                if (pm != null) {
                    pm.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        }
    }

    /**
     * Shows a small menu for choosing a local or jar file system, placed 5 pixels inside the
     * bottom-right corner of the button that was pressed.
     */
    private class AddFSAction extends AbstractAction {
        public AddFSAction() {
            super("Add FileSystem");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            JPopupMenu pm = new JPopupMenu();
            pm.add(new AddLocalFSAction());
            pm.add(new AddJarFSAction());

            JComponent src = (JComponent) e.getSource();
            Dimension sz = src.getSize();

            pm.show(src, sz.width - 5, sz.height - 5);
        }
    }

    /**
     * A modal dialog that collects a file-system name and a directory path. It returns control to
     * the caller once it is disposed, and the caller then reads isOk and the two text fields.
     */
    private class ChooseFSDialog extends JDialog implements ActionListener {
        /**
         * This stays false unless Ok is pressed, so closing the window with its title bar counts
         * as a cancel.
         */
        private boolean m_bOk;

        public ChooseFSDialog() {
            // The field initialisers at the end of this class have already run by now, so the text
            // fields and buttons are ready to lay out.
            super(ReportViewerUI.this, "Set FileSystem Path", true);
            this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            setLayout(new BorderLayout());

            JLabel label = new JLabel("Set Local FileSystem name and directory path: ");
            JPanel pl = new JPanel(new FlowLayout(FlowLayout.LEFT));
            pl.add(label);
            add("North", pl);

            LabelledItemPanel lb = new LabelledItemPanel(null);
            lb.setBorder(BorderFactory.createEtchedBorder());

            JPanel fsNamePanel = new JPanel(new BorderLayout());
            m_FileSystemName.setText("ElixirSamples");
            fsNamePanel.add("Center", m_FileSystemName);
            fsNamePanel.add("East", m_UseDirectoryName);

            lb.addItem("FileSystem Name: ", fsNamePanel);

            JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout());
            panel.add("Center", m_FilePath);
            panel.add("East", m_Chooser);
            m_Chooser.addActionListener(this);
            lb.addItem("FileSystem Path: ", panel);

            add("Center", lb);

            m_Ok.addActionListener(this);
            m_Cancel.addActionListener(this);
            JPanel btnPanel = new JPanel();
            btnPanel.setLayout(new GridLayout(1, 3));
            btnPanel.add(m_Ok);
            btnPanel.add(m_Cancel);
            JPanel pnl = new JPanel();
            pnl.add(btnPanel);
            add("South", pnl);
            pack();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            // The "..." button fills in the path and returns without disposing, so the dialog
            // stays open; only Ok or Cancel reach dispose below.
            if (source == m_Chooser) {
                JFileChooser fc = new JFileChooser(new File("."));
                fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                fc.setDialogTitle("Choose Local File System");
                int retval = fc.showOpenDialog(ReportViewerUI.this);
                if (retval == JFileChooser.APPROVE_OPTION) {
                    String path = fc.getSelectedFile().getAbsolutePath();
                    // With "Directory name" checked, the name becomes the last path segment, so
                    // choosing /home/u/samples gives "samples". A root path yields no tokens,
                    // which leaves the name empty.
                    if (m_UseDirectoryName.isSelected()) {
                        StringTokenizer st = new StringTokenizer(path, File.separator);
                        String type = "";
                        // get the last token in path, ie the localFS name
                        while (st.hasMoreElements()) {
                            type = st.nextToken();
                        }
                        m_FileSystemName.setText(type);
                    }
                    m_FilePath.setText(path);
                }
                return;
            } else if (source == m_Ok) {
                m_bOk = true;
            } else if (source == m_Cancel) {
                m_bOk = false;
            }
            this.dispose();
        }

        public boolean isOk() {
            return m_bOk;
        }

        public String getFSName() {
            return m_FileSystemName.getText();
        }

        public String getPathLocation() {
            return m_FilePath.getText();
        }

        private JCheckBox m_UseDirectoryName = new JCheckBox("Directory name");
        private JTextField m_FileSystemName = new JTextField(10);
        private JTextField m_FilePath = new JTextField(20);
        private JButton m_Chooser = new JButton("...");
        private JButton m_Ok = new JButton("Ok");
        private JButton m_Cancel = new JButton("Cancel");
    }

    // popup menu for add local file system
    private class AddLocalFSAction extends AbstractAction {

        /**
         * Runs the modal ChooseFSDialog and registers a local file system only if Ok was pressed,
         * using the name and the typed or chosen path.
         */
        public AddLocalFSAction() {
            super("Add Local FileSystem");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ChooseFSDialog cFS = new ChooseFSDialog();
            cFS.setModal(true);
            cFS.setLocationRelativeTo(ReportViewerUI.this);
            cFS.setVisible(true);

            if (cFS.isOk()) {
                loadFileSystem(cFS.getFSName(), new File(cFS.getPathLocation()));
            }
        }
    }

    // popup menu for add jar file system
    private class AddJarFSAction extends AbstractAction {
        public AddJarFSAction() {
            super("Add Jar FileSystem");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Any file may be picked. The name is cut down only when FileUtil reports a jar
            // extension, compared without regard to case, and otherwise the full file name is used
            // as the file-system name.
            JFileChooser fc = new JFileChooser();
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fc.setDialogTitle("Choose Jar File");
            int retval = fc.showOpenDialog(ReportViewerUI.this);

            if (retval == JFileChooser.APPROVE_OPTION) {
                File fsFile = fc.getSelectedFile();
                String name = fsFile.getName();
                String ext = FileUtil.getExtension(name);
                if ("jar".equalsIgnoreCase(ext)) {
                    name = FileUtil.getNameWithoutExtension(name);
                }

                loadJarFileSystem(name, fsFile);
            }
        }
    }

    /**
     * Removes a file system by its display name, so the name shown in the tree is the key the
     * admin uses, and then rebuilds the tree so the node disappears.
     */
    private class RemoveFSAction extends AbstractAction {
        private IFileSystem m_FileSystem;

        public RemoveFSAction(IFileSystem fs) {
            super("Remove FileSystem");
            m_FileSystem = fs;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            m_Admin.removeFileSystem(m_FileSystem.getDisplayName());
            refreshTreeModel();
        }
    }

    private class OpenAction extends AbstractAction {
        private IFileObject m_File;

        public OpenAction(IFileObject fo) {
            super("Open");
            m_File = fo;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            openReport(m_File);
        }
    }

    private class PrintAction extends AbstractAction {
        private IFileObject m_File;

        public PrintAction(IFileObject fo) {
            super("Print");
            m_File = fo;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            printReport(m_File);
        }
    }

    /**
     * One instance per menu entry. It captures the file, the extension for the default file name
     * and the MIME type passed to the renderer.
     */
    private class SaveAsAction extends AbstractAction {
        private IFileObject m_File;
        private String m_Ext;
        private String m_MimeType;

        public SaveAsAction(IFileObject fo, String label, String ext, String mimeType) {
            super(label);
            m_File = fo;
            m_Ext = ext;
            m_MimeType = mimeType;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            saveAs(m_File, m_Ext, m_MimeType);
        }
    }

    /**
     * Both loaders give the admin an absolute path, so a relative path typed in the dialog is
     * resolved against the working directory. Each then rebuilds the tree.
     */
    private void loadJarFileSystem(String name, File jarFile) {
        m_Admin.addJarFileSystem(name, jarFile.getAbsolutePath());
        refreshTreeModel();
    }

    private void loadFileSystem(String location, File locationRoot) {
        m_Admin.addLocalFileSystem(location, locationRoot.getAbsolutePath());
        refreshTreeModel();
    }

    /**
     * Render the report and show it in the viewer canvas
     *
     * @param rml The IFileObject of the report to open
     */
    protected void openReport(IFileObject rml) {
        // The report is rendered fully into memory as glint before the canvas reads it, so the
        // canvas is only touched once rendering has finished.
        ByteArrayInputStream bis = null;
        try {
            m_Status.setText("Loading Report...");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            renderReportToOutputStream(rml, "application/x-glint", bos);
            bos.flush();
            byte[] report = bos.toByteArray();
            bos.close();
            // When the output is too short, the canvas keeps whatever it was showing before and
            // the viewer toolbar is not rebound.
            if (report.length > 10) {  // 10 bytes is error condition
                bis = new ByteArrayInputStream(report);
                m_Canvas.read(bis);
                m_Canvas.update();
                // The toolbar is bound to the canvas only after the canvas has read and updated,
                // so its controls act on the newly loaded report.
                m_ViewerToolBar.setViewer(m_Canvas);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        } finally {
            if (bis != null) try {
                bis.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Suggests the file name as the report name plus the extension, for example "sales" and "pdf"
     * give "sales.pdf". Nothing is written if the save dialog is cancelled.
     */
    private void saveAs(IFileObject fo, String ext, String mimeType) {
        JFileChooser fc = new JFileChooser();
        fc.setName(fo.getName() + "." + ext);
        fc.setSelectedFile(new File(fo.getName() + "." + ext));
        int retVal = fc.showSaveDialog(this);
        if (retVal == JFileChooser.APPROVE_OPTION) {
            FileOutputStream osFile = null;
            try {
                osFile = new FileOutputStream(fc.getSelectedFile());
                renderReportToOutputStream(fo, mimeType, osFile);
                osFile.close();
            } catch (Exception ex) {
                try {
                    if (null != osFile) osFile.close();
                } catch (IOException ex2) {
                }
                System.err.println("SaveAs " + mimeType + " Error, " + ex.getMessage());
            }
        }
    }

    /**
     * Every failure, including a missing report or an engine error, is printed and swallowed here,
     * so callers learn of trouble only from how little was written to the stream.
     */
    protected void renderReportToOutputStream(IFileObject rml, String mimeType, OutputStream os) {
        try {
            RawReport rr = m_Runtime.getRawReport(rml.getPath());
            Map<String, String> map = null;
            // Should use ParameterForm instead!
            if (rr.getParameterCount() > 0) {
                List<Parameter> rptParams = rr.getParameterList();
                rptParams.iterator();
                ArgumentMap am = new ArgumentMap();
                for (Parameter parameter : rptParams) {
                    if (Boolean.TRUE.equals(parameter.isEnabled())) {
                        am.extractParameters(parameter.getValue());
                    }
                }
                LabelledItemDialog lb = new LabelledItemDialog(this, "Parameter Entries", "Set Report Parameters ", new LabelledItemPanel(am));
                lb.setVisible(true);
                // If the dialog is cancelled, map stays null and the report is still rendered,
                // with no parameter values passed to the engine.
                if (lb.isOk()) {
                    map = lb.getMappedValues();
                }
            }
            m_Status.setText("Rendering Report...");
            // The engine writes straight into the caller's stream, which may be an in-memory
            // buffer or a file; this method does not close it.
            m_Runtime.renderReport(rr, mimeType, os, map);
            m_Status.setText("Done.");
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Renders to glint in memory like openReport, then hands the bytes to a print dialog. Unlike
     * openReport, too short an output is reported in the status bar.
     */
    private void printReport(IFileObject fo) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            renderReportToOutputStream(fo, "application/x-glint", bos);
            bos.flush();
            byte[] report = bos.toByteArray();
            bos.close();
            if (report.length > 10) {  // 10 bytes is error condition
                ByteArrayInputStream bis = new ByteArrayInputStream(report);
                SwingPrintDialog spd = new SwingPrintDialog(this, bis);
                spd.pack();
                spd.setVisible(true);
            } else {
                m_Status.setText("Please check output");
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * A fresh model is built from the engine each time, so added or removed file systems show up
     * without patching the old model.
     */
    private void refreshTreeModel() {
        m_ReportTree.setModel(new RepositoryTreeModel(m_Runtime));
        // expand the tree
        int rowCount = m_ReportTree.getRowCount();
        // Rows are expanded from the last to the first because expanding a row inserts its
        // children below it; going upward keeps the indices of unvisited rows valid. Children
        // revealed this way are not expanded further.
        for (int i = rowCount - 1; i >= 0; i--) {
            m_ReportTree.expandRow(i);
        }
    }

    public static final Logger m_DemoLog = Logger.getLogger(ReportViewerUI.class);

    /**
     * Created with the frame but attached to a canvas only after the first successful openReport.
     */
    private ViewerToolBar m_ViewerToolBar = new ViewerToolBar();
    private IViewerCanvas m_Canvas;
    private JLabel m_Status;
    /**
     * The engine supplies the repository tree model, raw reports and rendering, while m_Admin adds
     * and removes file systems.
     */
    private IReportEngine m_Runtime;
    private IReportAdmin m_Admin;
    private JTree m_ReportTree = new JTree();
    private JSplitPane m_SplitPane = new JSplitPane();
    private JToolBar m_ToolBar;

    public static final String TITLE = "Elixir Report Swing Demo 1.1";
}
