/*
 * Swing demo window that lists report file systems in a tree on the left and shows rendered
 * reports on a canvas on the right. The tree comes from RepositoryTreeModel over m_Runtime. Local
 * directories and jar files are added or removed through m_Admin, and after each change
 * refreshTreeModel rebuilds the tree. Double-clicks and popup menus on .rml data files lead to
 * openReport, printReport or saveAs, and all three render through renderReportToOutputStream. That
 * method asks for parameter values when the report declares any, then renders in the requested
 * MIME type; in-memory Glint output feeds both the canvas and the print dialog.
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
import javax.swing.WindowConstants;
import javax.swing.tree.TreePath;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ReportViewerUI extends JFrame {
	/**
	 * Sends log4j output to the console at WARN level before the window is built, so engine
	 * messages below warnings are not shown.
	 */
	public static void main(String[] args){
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.WARN);
		ReportViewerUI viewer = new ReportViewerUI();
		viewer.setVisible(true);
	}
	/**
	 * The factory is initialised with a BasicReportHost before the engine and admin instances are
	 * requested from it; after every change made through m_Admin, the tree is rebuilt from
	 * m_Runtime.
	 */
	public ReportViewerUI(){
		super(TITLE); 
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		BasicReportHost rh = new BasicReportHost();
		ReportEngineFactory.init(rh);
		m_Runtime = ReportEngineFactory.newEngineInstance();
		m_Admin  = ReportEngineFactory.newAdminInstance(); 
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		buildUI();
	}
	/**
	 * Both side panels are built before the split pane's divider is positioned and the pane is
	 * added; the status label runs along the bottom and is later updated by rendering and
	 * printing.
	 */
	private void buildUI(){
		Container c = getContentPane();
		c.setLayout(new BorderLayout());
		buildLeftPanel();
		buildRightPanel();
		// A divider at 190 px gives the tree a fixed starting width inside the 800x600 window.
		m_SplitPane.setDividerLocation(190);
		m_SplitPane.setDividerSize(2);
		c.add("Center", m_SplitPane);
		m_Status = new JLabel("Status");
		c.add("South", m_Status);
		setSize(new Dimension(800, 600));
	}
	private void buildLeftPanel(){
		JPanel leftPanel = new JPanel(new BorderLayout());
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		toolbar.add(new AddFSAction());
		leftPanel.add("North", toolbar);
		m_ToolBar = toolbar;
		// With the root hidden, the top-level rows are the file systems themselves.
		m_ReportTree.setRootVisible(false);
		m_ReportTree.setFont(new Font("Arial", 10, 12 ));
		refreshTreeModel();
		leftPanel.add("Center", new JScrollPane(m_ReportTree));
		m_SplitPane.add(leftPanel, JSplitPane.LEFT);
		
		// Add listener to create menu item
		m_ReportTree.addMouseListener(new PopupListener());
	}
	private void buildRightPanel(){
		JPanel rightPanel = new JPanel(new BorderLayout());
		rightPanel.add(BorderLayout.NORTH, m_ViewerToolBar);
		
		// The canvas stays empty until openReport loads a rendering into it; its Swing component,
		// not the canvas object, is what goes into the scroll pane.
		m_Canvas = new GlintCanvas();
		rightPanel.add("Center", new JScrollPane(m_Canvas.getCanvasComponent()));
		
		m_SplitPane.add(rightPanel, JSplitPane.RIGHT);
	}
	
	/**
	 * Registers the jar under the given name through the admin, then rebuilds the tree so the new
	 * node appears.
	 */
	private void loadJarFileSystem(String name, File jarFile){
		m_Admin.addJarFileSystem(name, jarFile.getAbsolutePath());
		refreshTreeModel();
	}
	private void loadFileSystem(String location, File locationRoot){
		m_Admin.addLocalFileSystem(location, locationRoot.getAbsolutePath());
		refreshTreeModel();
	}
	
	/**
	 * Renders the report into memory as Glint output, loads those bytes into the canvas and only
	 * then hands the canvas to the viewer toolbar. renderReportToOutputStream catches its own
	 * errors, so here a failed render shows up only as short output. Output of 10 bytes or fewer,
	 * such as an empty 0-byte result, is not shown, and the canvas keeps its previous content.
	 */
	protected void openReport(IFileObject rml){
		ByteArrayInputStream bis = null;
		try{
			m_Status.setText("Loading Report...");
			ByteArrayOutputStream bos= new ByteArrayOutputStream();   
			this.renderReportToOutputStream(rml, "application/x-glint", bos);
			bos.flush();
			byte[] report = bos.toByteArray();
			bos.close();
			if(report.length > 10){
				bis = new ByteArrayInputStream(report);
				m_Canvas.read(bis);
				m_Canvas.update();
				m_ViewerToolBar.setViewer(m_Canvas);
			}
		}catch(Exception ee){
			ee.printStackTrace();
		} finally {
			if(bis != null){
				try{
					bis.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}			
		}
	}
	/**
	 * Proposes a file named after the report plus the format extension, e.g. "sales" with "pdf"
	 * gives "sales.pdf", and streams the rendering straight into the chosen file; cancelling the
	 * chooser writes nothing.
	 */
	private void saveAs(IFileObject fo, String ext, String mimeType){
		JFileChooser fc = new JFileChooser();
		fc.setName(fo.getName()+ "."+ext);
		fc.setSelectedFile(new File(fo.getName()+ "."+ext));
		int retVal  = fc.showSaveDialog(this);
		if (retVal == JFileChooser.OPEN_DIALOG ){			
			FileOutputStream osFile=null;
			try{
				osFile = new FileOutputStream(fc.getSelectedFile());
				this.renderReportToOutputStream(fo, mimeType, osFile);
				osFile.close();
			}catch(Exception ex){
				// The stream is closed on the error path as well, and the failure is reported only
				// on standard error.
				if(osFile != null){
					try{
						osFile.close();
					}catch(IOException ee){
					}
				}
				System.err.println("SaveAs "+mimeType+" Error, "+ex.getMessage());
			}			
		}		
	}
	/**
	 * Loads the raw report by path. When it declares parameters, the values of enabled ones are
	 * parsed into an ArgumentMap, shown in a dialog, and the confirmed entries become the argument
	 * map. If the dialog is not confirmed, or the report has no parameters, rendering still runs
	 * with a null map. Exceptions are printed and swallowed, so callers get nothing beyond what
	 * was written to os.
	 */
	protected void renderReportToOutputStream(IFileObject rml, String mimeType, OutputStream os){
		try{
			RawReport rr = m_Runtime.getRawReport(rml.getPath());
			Map<String, String> map = null;
			if(rr.getParameterCount()>0){
				List<Parameter> rptParams = rr.getParameterList();
				rptParams.iterator();
				ArgumentMap am = new ArgumentMap();
				for(Parameter parameter : rptParams) {
					// Disabled parameters add nothing to the dialog.
					if(parameter.isEnabled()){
						am.extractParameters(parameter.getValue());
					}
				}				
				LabelledItemDialog lb = new LabelledItemDialog(this, "Parameter Entries", "Set Report Parameters ", new LabelledItemPanel(am));
				lb.setVisible(true);
				if(lb.isOk()){
					map = lb.getMappedValues();
				}
			}

			// The status reads "Done." only when renderReport returns without throwing; on failure
			// it stays at "Rendering Report...".
			m_Status.setText("Rendering Report...");
			m_Runtime.renderReport(rr, mimeType, os, map);
			m_Status.setText("Done.");
		}catch(Exception ee){
			ee.printStackTrace();
		}
	}

	/**
	 * Uses the same in-memory Glint rendering as openReport, but passes the bytes to a
	 * SwingPrintDialog. Output of 10 bytes or fewer is treated as a failed render, and only the
	 * status line changes.
	 */
	private void printReport(IFileObject fo){
		ByteArrayOutputStream bos= null;
		try{
			ByteArrayInputStream bis = null;
			bos= new ByteArrayOutputStream();   
			this.renderReportToOutputStream(fo, "application/x-glint", bos);
			bos.flush();
			byte[] report = bos.toByteArray();
			bos.close();
			if(report.length > 10){
				bis = new ByteArrayInputStream(report);
				SwingPrintDialog spd = new SwingPrintDialog(this, bis);
				spd.pack();
				spd.setVisible(true);
			}else{
				m_Status.setText("Please check output");
			}
		}catch(Exception ee){
			ee.printStackTrace();
		}
	}
	/**
	 * Each call replaces the model with a fresh one, which also resets expansion. Rows are
	 * expanded from last to first so that the rows each expansion inserts below do not shift the
	 * indices still to visit. With the root hidden, this opens each file system one level.
	 */
	private void refreshTreeModel(){
		m_ReportTree.setModel(new RepositoryTreeModel(m_Runtime));
		int rowCount = m_ReportTree.getRowCount();
		for(int i=(rowCount-1); i>=0; i--){
			m_ReportTree.expandRow(i);
		}
	}	
	
	public static final Logger m_DemoLog = Logger.getLogger(ReportViewerUI.class);
	/**
	 * Shared toolbar for the canvas; it is bound to the canvas only once a report has opened.
	 */
	private ViewerToolBar m_ViewerToolBar = new ViewerToolBar();
	private IViewerCanvas m_Canvas;
	private JLabel  m_Status;
	private IReportEngine m_Runtime;
	private IReportAdmin m_Admin;
	private JTree m_ReportTree = new JTree();
	private JSplitPane m_SplitPane = new JSplitPane();
	private JToolBar m_ToolBar;
	
	public static final String TITLE = "Elixir Report Swing Demo 1.1";
	
	
	/**
	 * The popup trigger is checked on both press and release because platforms differ on which of
	 * the two events carries it.
	 */
	private class PopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			if ( e.isPopupTrigger() ) {
				doPopup( e );
			}
		}
		public void mouseReleased(MouseEvent e) {
			if ( e.isPopupTrigger() ) {
				doPopup( e );
			}
		}
		public void mouseClicked(MouseEvent e){
			// A double-click opens only .rml data files; this listener ignores double-clicks on
			// other nodes or on empty space.
			if ( e.getClickCount() == 2 ) {
				TreePath path = m_ReportTree.getPathForLocation(e.getX(), e.getY());
				if(path != null){
					Object obj = path.getLastPathComponent();
					if(obj instanceof IFileObject){
						IFileObject fo = (IFileObject) obj;
						if(fo.isData() && "rml".equals(fo.getExtension())){
							openReport(fo);
						}
					}
				}
			}					
		}
		
		/**
		 * The menu depends on the node under the pointer. A file system gets only Remove, and an
		 * .rml data file gets Open, Print and a Save As submenu. Any other node, or empty space,
		 * shows no menu.
		 */
		protected void doPopup(MouseEvent e) {
			TreePath path = m_ReportTree.getPathForLocation(e.getX(), e.getY());
			if(path != null){
				JPopupMenu pm = null;
				Object obj = path.getLastPathComponent();
				if(obj instanceof IFileSystem){
					IFileSystem fs = (IFileSystem)obj;
					pm = new JPopupMenu();
					pm.add(new RemoveFSAction(fs));
				}else if(obj instanceof IFileObject){
					IFileObject fo = (IFileObject) obj;
					if(fo.isData() && "rml".equals(fo.getExtension())){
						pm = new JPopupMenu();
						pm.add(new OpenAction(fo));
						pm.add(new PrintAction(fo));
						JMenu saveAs = new JMenu("Save As"); 
						// Each entry pairs a menu label with the file extension used for the
						// suggested name and the MIME type passed to the renderer.
						saveAs.add(new SaveAsAction(fo, "Comma Separated Values (CSV)", "csv", "text/csv"));
						saveAs.add(new SaveAsAction(fo, "Glint", "glint", "application/x-glint"));
						saveAs.add(new SaveAsAction(fo, "Line-Printer", "lpt", "text/x-lpt"));
						saveAs.add(new SaveAsAction(fo, "Portable Document (PDF)", "pdf", "application/pdf"));
						saveAs.add(new SaveAsAction(fo, "PNG Image (zip)", "png", "application/x-png-zip"));
						saveAs.add(new SaveAsAction(fo, "XML", "xml", "text/xml"));
						pm.add(saveAs);
					}
				}
				if(pm != null){
					pm.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		}		
	}

	private class AddFSAction extends AbstractAction { 
		public AddFSAction(){
			super("Add FileSystem");
		}
		public void actionPerformed(ActionEvent e){
			JPopupMenu pm = new JPopupMenu();
			pm.add(new AddLocalFSAction());
			pm.add(new AddJarFSAction());
			// Anchors the menu 5 px inside the bottom-right corner of the toolbar button that
			// fired the action.
			JComponent src = (JComponent)e.getSource();
			Dimension sz = src.getSize();
			pm.show(src, sz.width-5, sz.height-5);
		}
	}
	private class AddLocalFSAction extends AbstractAction {
		public AddLocalFSAction(){
			super("Add Local FileSystem");
		}
		public void actionPerformed(ActionEvent e){
			// The dialog is modal, so isOk is read only after it has closed.
			ChooseFSDialog cFS = new ChooseFSDialog();
			cFS.setModal(true);
			cFS.setLocationRelativeTo(ReportViewerUI.this);
			cFS.setVisible(true);
			if(cFS.isOk()){
				ReportViewerUI.this.loadFileSystem(cFS.getFSName(), new File(cFS.getPathLocation()));
			}
		}		
	}
	
	/**
	 * Modal dialog that collects a file system name and directory. The "..." button opens a
	 * directory chooser and returns without closing. Ok and Cancel set the result and dispose.
	 * Closing from the window frame leaves m_bOk at its default false, which the caller treats as
	 * cancelled.
	 */
	private class ChooseFSDialog extends JDialog implements ActionListener{
		
		public ChooseFSDialog(){
			super(ReportViewerUI.this, "Set FileSystem Path", true);
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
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
			fsNamePanel.add("East",m_UseDirectoryName);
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
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			if(source == m_Chooser){
				JFileChooser fc = new JFileChooser(new File("."));
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				fc.setDialogTitle("Choose Local File System");
				int retval = fc.showOpenDialog(ReportViewerUI.this);
				if ( retval == JFileChooser.OPEN_DIALOG) {
					String path = fc.getSelectedFile().getAbsolutePath();
					// With "Directory name" ticked, the last path segment becomes the name, e.g.
					// "/data/reports/samples" split on "/" ends with "samples".
					if(m_UseDirectoryName.isSelected()){
						StringTokenizer st = new StringTokenizer(path, File.separator);
						String type = "";
						while(st.hasMoreElements()){
							type = st.nextToken();
						}
						m_FileSystemName.setText(type);
					}
					m_FilePath.setText(path);
				}				
				return;
			}else if(source == m_Ok){
				m_bOk = true;
			}else if(source == m_Cancel){
				m_bOk = false;
			}
			dispose();
		}
		public boolean isOk(){
			return m_bOk;
		}
		public String getFSName(){
			return m_FileSystemName.getText();
		}
		public String getPathLocation(){
			return m_FilePath.getText();
		}
		private boolean m_bOk;
		private JCheckBox m_UseDirectoryName =new JCheckBox("Directory name");
		private JTextField m_FileSystemName = new JTextField(10);
		private JTextField m_FilePath = new JTextField(20);
		private JButton m_Chooser =  new JButton("...");
		private JButton m_Ok  = new JButton("Ok");
		private JButton m_Cancel = new JButton("Cancel");		
	}
	
	private class AddJarFSAction extends AbstractAction {
		public AddJarFSAction(){
			super("Add Jar FileSystem");
		}
		/**
		 * Derives the file system name from the file: "reports.JAR" matches "jar"
		 * case-insensitively and becomes "reports", while "reports.zip" keeps its full name.
		 */
		public void actionPerformed(ActionEvent e){
			JFileChooser fc = new JFileChooser();
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fc.setDialogTitle("Choose Jar File");
			int retval = fc.showOpenDialog(ReportViewerUI.this);
			if ( retval == JFileChooser.OPEN_DIALOG) {
				File fsFile = fc.getSelectedFile();
				String name = fsFile.getName();
				String ext = FileUtil.getExtension(name);
				if("jar".equalsIgnoreCase(ext)){
					name = FileUtil.getNameWithoutExtension(name);
				}
				loadJarFileSystem(name, fsFile);
			}				
		}
	}
	private class RemoveFSAction extends AbstractAction {
		private IFileSystem m_FileSystem;
		public RemoveFSAction(IFileSystem fs){
			super("Remove FileSystem");
			m_FileSystem = fs;
		}
		public void actionPerformed(ActionEvent e){
			// Removal goes by display name, so the file system is found by the name it is shown
			// under.
			m_Admin.removeFileSystem(m_FileSystem.getDisplayName());
			refreshTreeModel();
		}
	}
	private class OpenAction extends AbstractAction {
		private IFileObject m_File;
		public OpenAction(IFileObject fo){
			super("Open");
			this.m_File = fo;
		}
		public void actionPerformed(ActionEvent e){
			openReport(m_File);
		}
	}
	private class PrintAction extends AbstractAction {
		private IFileObject m_File;
		public PrintAction(IFileObject fo){
			super("Print");
			this.m_File = fo;
		}
		public void actionPerformed(ActionEvent e){
			printReport(m_File);
		}
	}	
	/**
	 * Holds one format's extension and MIME type until its menu item fires saveAs.
	 */
	private class SaveAsAction extends AbstractAction {
		private IFileObject m_File;
		private String m_Ext;
		private String m_MimeType;
		public SaveAsAction(IFileObject fo, String label, String ext, String mimeType){
			super(label);
			this.m_File = fo;
			this.m_Ext = ext;
			this.m_MimeType = mimeType;
		}
		public void actionPerformed(ActionEvent e){
			saveAs(m_File, m_Ext, m_MimeType);
		}
	}	
}
