/*
 * Lets the user set the CJK font-mapping location kept in the report's PDF render details, and
 * shows that mapping as a two-column table. setWizard builds a text field, a chooser button and a
 * preview button, lays them out and loads any saved value. Each edit of the field re-runs
 * checkEnabled, which enables Preview only for an existing repository file or local file.
 * actionPerformed serves both buttons: Dots fills the field from a repository chooser, and Preview
 * reads the mapping into key/value rows shown through KVTableModel. performFinish writes the
 * trimmed field back under CJK_MAPPING_URL.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryChooser;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.i18n.I18NUtil;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.CodeBlock;
import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;
import com.alvator.util.URLLoader;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

public class PDFPage2 extends RelativeLayoutWizardPage implements ActionListener
{
	public final static String NAME = "PDF2";
	/**
	 * Parameter key used both to load the field in setWizard and to store it in performFinish.
	 */
	public static String CJK_MAPPING_URL = "CJKMappingURL";

	private RawReport m_Report;
	private JTextField m_CJKMapping;
	private JButton m_Preview;
	private JTable m_Table;

	public PDFPage2()
	{
		super(NAME,null);
	}
	public String getMimeType()
	{
		return "application/pdf";
	}
	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);

		this.m_Report = ((RendererWizard)wizard).getReport();

		m_CJKMapping = SwingFactory.newTextField("cjk");
		// The CodeBlock names checkEnabled as the method to run on document changes, so the
		// Preview button follows the current text.
		m_CJKMapping.getDocument().addDocumentListener(new CodeBlock(this,"checkEnabled"));

		JButton dots = SwingFactory.newDotsButton("dots",this);
		// The Dots command is what actionPerformed uses to tell the chooser button from Preview.
		dots.setActionCommand("Dots");

		m_Preview = SwingFactory.newButton("preview");
		m_Preview.setActionCommand("Preview");
		m_Preview.addActionListener(this);

		m_Table = SwingFactory.newTable();

		m_Component.add(SwingFactory.newLabel("label"));
		m_Component.add(m_CJKMapping);
		m_Component.add(dots);
		m_Component.add(m_Preview);
		m_Component.add(SwingFactory.newScrollPane("table",m_Table));

		// Label at the left, field at the top between the label (gap 10) and the dots button in
		// the top-right corner, Preview centred below, and the table filling the rest down to the
		// bottom.
		stickTop("cjk");
		stickLeft("label");

		putRight("cjk","label",10);
		putLeft("cjk","dots");

		stickTop("dots");
		stickRight("dots");

		setHeight("dots","cjk");

		vCenter("label","cjk");

		putBelow("preview","cjk",5);
		hCenter("preview");

		putBelow("table","preview",5);

		stickLeft("table");
		stickRight("table");
		stickBottom("table");

		// Only existing PDF details prefill the field; otherwise it stays empty.
		RenderDetails rd = m_Report.getRenderDetails("application/pdf");
		if (rd != null) {
			m_CJKMapping.setText(rd.getParameterValue(CJK_MAPPING_URL));
		}

		// Needed when no PDF details exist, since no document event fires then; an empty field
		// leaves Preview disabled.
		checkEnabled();

		// Localised texts go into the page and its named components only after those components
		// have been added.
		com.alvator.report2.ui.I18N.REPORT_UI_MAP.injectObject(null,this,"PDFPage2");
		com.alvator.report2.ui.I18N.REPORT_UI_MAP.injectComponents("PDFPage2.",m_Component);
	}
	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		if ("Dots".equals(cmd)) {
			ElixirFrame f = Elixir.get(ElixirFrame.class);
			RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
			FileType type = re.getFileType("text/plain");

			RepositoryChooser chooser = new RepositoryChooser(
				f.getFrame(),
				com.alvator.report2.ui.I18N.REPORT_UI.getString("PDFPage2.choose-file"),
				type
			);
			chooser.setLocationRelativeTo(m_Component);
			f.showModal(chooser);
			if (chooser.isOk()) {
				// checkEnabled recognises this prefix and strips its 11 characters; choosing
				// "/fonts/map.txt" stores "repository:/fonts/map.txt".
				m_CJKMapping.setText("repository:"+chooser.getSelection().getPath());
			}
		} else if ("Preview".equals(cmd)) {
			List<String[]> kv = new ArrayList<String[]>();
			InputStream is = null;
			try {
				is = URLLoader.getInputStream(m_CJKMapping.getText().trim());
				BufferedReader br = new BufferedReader(new InputStreamReader(is,"UTF-8"));
				while (true) {
					String s = br.readLine();
					if (s == null) {
						break;
					}
					s = s.trim();
					// skip blank lines and comments
					if (s.length() == 0 || s.startsWith("#"))
					{
						continue;
					}
					// KVTableModel reads entries 0 and 1 of each stored array as the two table
					// columns.
					String[] keyAndValue = StringUtil.keyAndValue(s);
					kv.add(keyAndValue);
				}
			} catch(Exception ex) {
				// The table is still replaced after an error, so it shows the rows read before the
				// failure.
				Elixir.error(I18N.ERD.getString("PDFPage2.error-preview")+ex,ex);
			} finally {
				FileUtil.close(is);
			}
			// Each preview swaps in a new model; a file with only blank or comment lines yields an
			// empty table.
			m_Table.setModel(new KVTableModel(kv));
		}
	}
	/**
	 * Examples: "file:/tmp/cjk.txt" is checked as "/tmp/cjk.txt" on disk, "repository:/a.txt"
	 * looks up "/a.txt", and any other text, including empty, disables Preview.
	 */
	public void checkEnabled()
	{
		boolean b = true;
		Repository r = Elixir.get(Repository.class);
		String path = m_CJKMapping.getText().trim();
		if (path.startsWith("repository:")) {
			path = path.substring(11);
			FileObject fo = r.getFile(path);
			if (fo == null || fo.isFolder()) {
				b = false;
			}
		} else if (path.startsWith("file:")) {
			path = path.substring(5);
			File f = new File(path);
			b = (f.exists() && !f.isDirectory());
		} else {
			b = false;
		}
		m_Preview.setEnabled(b);
	}
	public boolean isPageComplete()
	{
		return true;
	}
	/**
	 * Stores the trimmed field into the supplied details and returns whether the stored value
	 * changed; an empty field is written as an empty string.
	 */
	public boolean performFinish(RenderDetails rd)
	{
		boolean changed  = false;
		changed |= RenderDetailsUtil.setRenderDetails(rd,CJK_MAPPING_URL,m_CJKMapping.getText().trim());
		return changed;
	}

	private static final String[] COLUMNS = {
		"PDFPage.TemplateFont",
		"PDFPage.PDFFont"
	};
	/**
	 * Header texts are resolved once from COLUMNS; their order matches the key and value entries
	 * of each row.
	 */
	private static final String[] COLUMNS_UI = I18NUtil.getStrings(I18N.ERD,COLUMNS);
	private static class KVTableModel extends AbstractTableModel
	{
		/**
		 * Holds the list it is given rather than a copy.
		 */
		private List<String[]> m_List;
		public KVTableModel(List<String[]> list)
		{
			m_List = list;
		}
		public int getColumnCount()
		{
			return COLUMNS.length;
		}
		public String getColumnName(int column)
		{
			return COLUMNS_UI[column];
		}
		public int getRowCount()
		{
			return m_List.size();
		}
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			String[] kv = m_List.get(rowIndex);
			return kv[columnIndex];
		}
	}
}
