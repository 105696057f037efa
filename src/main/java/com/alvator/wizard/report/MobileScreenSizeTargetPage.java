/*
 * Builds a wizard page that loads preset device screen sizes from mobilescreensize.xml into one
 * list model per category. It shows the list whose category matches the wizard's report id, and
 * copies a picked preset's width and height into two editable unit fields. buildUI runs from the
 * constructor, so m_ListOfSizes is filled before any model is shown. setWizard must be called
 * next, because setVisible and isPageComplete read the ReportWizard it stores. getDimension
 * returns whatever the two fields hold, and the page is complete only when both values are
 * positive.
 */
package com.alvator.wizard.report;

import com.alvator.arch.Elixir;
import com.alvator.arch.ui.ArchLayout;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import com.alvator.report2.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.UnitField;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * A wizard page for choosing the screen size of a mobile device
 */
public class MobileScreenSizeTargetPage extends WizardPage implements ListSelectionListener
{
	public static final String NAME = "Device Screen Size";
	
	public MobileScreenSizeTargetPage()
	{
		super(NAME,"MobileSelectFieldPage");
		buildUI();
	}
	
	public void buildUI()
	{
		// Keys are category names. Only "Handphone" and "PDA" get a model below, so a size with
		// any other category attribute is parsed but never listed.
		m_ListOfSizes = new HashMap<String, DefaultListModel>();
		try (InputStream is = Elixir.getConfigStream("mobilescreensize.xml"))
		{
			SAXBuilder builder = new SAXBuilder();
			// do not resolve external entities
			builder.setFeature("http://xml.org/sax/features/external-general-entities",false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
			Document doc = builder.build(is);

			List<Element> listOfSizes = doc.getRootElement().getChildren("size");
			DefaultListModel hp = new DefaultListModel();
			DefaultListModel pda = new DefaultListModel();
			m_ListOfSizes.put("Handphone",hp);
			m_ListOfSizes.put("PDA",pda);
			for (Element element : listOfSizes)
			{
				Size sz = new Size();
				sz.m_Category = element.getAttributeValue("category");
				// The element text becomes the row label, because the list renders each Size
				// through toString.
				sz.m_Name = element.getText();
				try
				{
					// Integer.decode also accepts hex ("0x...") and leading-zero octal forms, so
					// "0240" yields 160. A missing or malformed attribute throws here; the error
					// is logged and the size is still added with the unread dimensions left at 0,
					// which isPageComplete then rejects if that row is picked.
					sz.m_Width = Integer.decode(element.getAttributeValue("width"));
					sz.m_Height = Integer.decode(element.getAttributeValue("height"));
					
				} catch (Exception e)
				{
					m_Logger.error("Unable to set value"+e);
				}
				
				// The category must match a key exactly. A missing category gives null here and
				// the size is skipped.
				DefaultListModel listmodel = m_ListOfSizes.get(sz.m_Category);
				if (listmodel!=null)
				listmodel.addElement(sz);
			}
		} catch (Exception e)
		{
			// If the file cannot be opened or parsed, the map may be empty or only partly filled,
			// but the UI below is still built.
			m_Logger.error("Unable to load mobilescreensize.xml" + e);
		}

		m_Sizes = SwingFactory.newList("sizes");
		// Selecting a row overwrites both fields through valueChanged.
		m_Sizes.addListSelectionListener(this);
		JScrollPane pane = SwingFactory.newScrollPane("scollpane-size",m_Sizes);
		pane.setBorder(BorderFactory.createTitledBorder(I18N.ERD.getString("Mobile.DeviceScreenSizes")));
		
		m_Component.setLayout(new BorderLayout());
		m_Component.add(BorderLayout.CENTER,pane);
		JPanel panel = new JPanel();
		ArchLayout arch = new ArchLayout();
		panel.setLayout(arch);
		panel.add(SwingFactory.newLabel("width-label"));
		panel.add(SwingFactory.newLabel("height-label"));
		panel.add(m_Width = UnitField.newUnitField("width"));
		panel.add(m_Height = UnitField.newUnitField("height"));

		arch.stickTop("width");
		arch.stickLeft("width-label");
		arch.vCenter("width-label","width");
		// The width field starts 5 pixels right of the wider of the two labels and runs to the
		// right edge. The height field is aligned under it, and each label is vertically centred
		// on its field.
		arch.putRight("width","width-label,height-label",5);
		arch.stickRight("width");
		

		arch.stickLeft("height-label");
		arch.stickRight("height");
		arch.alignBelow("height", "width");
		arch.vCenter("height-label","height");
		
		
		m_Component.add(BorderLayout.SOUTH,panel);
		
		// inject
		I18N.ERD_MAP.injectComponents("MobileScreenSizeTargetPage.",m_Component);
		I18N.ERD_MAP.injectObject(null,this,"MobileScreenSizeTargetPage");

	}

	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);
		// Edits in either field are passed to the wizard through a FieldWatcher.
		m_Height.addDocumentListener(new FieldWatcher(wizard));
		m_Width.addDocumentListener(new FieldWatcher(wizard));
		
		// The cast throws ClassCastException if this page is attached to any wizard other than a
		// ReportWizard.
		m_Wizard =  (ReportWizard) wizard;
	}
	
	public void setVisible(boolean visible)
	{
		// The report id selects the model, e.g. "PDA" shows the PDA sizes. The model is swapped
		// only when the id changes, so returning with the same id keeps the current selection. An
		// id with no model, including null, leaves the list as it is.
		String id = m_Wizard.getReportId();
		Object obj =  m_ListOfSizes.get(id);
		if (obj!=null && !id.equals(m_CurrentID))
		{
			// reset
			m_Sizes.setModel((DefaultListModel)obj);
			m_CurrentID = id;
		}
	}
	
	public Dimension getDimension()
	{
		return new Dimension(m_Width.getIntValue(),m_Height.getIntValue());
	}
	
	/* ==========================================================================
	 * Events
	 * ==========================================================================
	 */ 

	public void valueChanged(ListSelectionEvent e) 
	{
		// The selection is null when it is cleared, for example after setModel swaps models. In
		// that case the fields keep their last values.
		Object obj = m_Sizes.getSelectedValue();
		if (obj!=null)
		{
			Size sz = (Size)obj;
			m_Width.setIntValue(sz.m_Width);
			m_Height.setIntValue(sz.m_Height);
		}
	}


	/**
	 * Checks to go forward
	 */
	public boolean canFlipToNextPage()
	{
		return isPageComplete();
	}

	/**
	 * Mark page as complete
	 */
	public boolean isPageComplete()
	{
		boolean bTest = true;
		// Width is checked first and only one error is shown: width 0 and height 0 reports only
		// the width error. updateMessage lets the container show the new error or clear it.
		if (m_Width.getIntValue()<=0)
		{
			bTest = false;
			setError(I18N.ERD.getString("MobileScreenSizeTargetPage.width.error"));
		} else if (m_Height.getIntValue()<=0)
		{
			bTest = false;
			setError(I18N.ERD.getString("MobileScreenSizeTargetPage.height.error"));
		}
		else
		{
			setError(null);
		}
		m_Wizard.getContainer().updateMessage();
		return bTest;
	}
	
	/* ==========================================================================
	 * Fields
	 * ==========================================================================
	 */

	private String m_CurrentID;
	private ReportWizard m_Wizard;
	private JList m_Sizes;
	private UnitField m_Width;
	private UnitField m_Height;
	/**
	 * Maps category to its list model. It is filled once in buildUI and read by setVisible.
	 */
	private Map<String,DefaultListModel> m_ListOfSizes;
	

	/* ----- Members for Size -----*/
	
	protected static class Size
	{
		/**
		 * One preset size. Width and height stay 0 when their attributes fail to parse.
		 */
		public String m_Category;
		public String m_Name;
		public int m_Width;
		public int m_Height;
		
		public String toString() { return m_Name; }
	}
	
	public static Logger m_Logger = Logger.getLogger(MobileScreenSizeTargetPage.class);

}
