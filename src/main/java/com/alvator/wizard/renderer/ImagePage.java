/*
 * Edits settings for image outputs, one MIME type at a time. The user picks a type, then chooses
 * colour or greyscale, a DPI value and a tree flag. Values are kept per type in the report's
 * render details. saveMimeValues writes the visible controls into the current type's entry, and
 * loadMimeValues fills the controls from it. mimeChanged saves before switching, so edits to one
 * type are kept. The current type is held in a static field, so it is shared by all instances.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.mime.MIMETypes;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.i18n.I18NUtil;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.CodeBlock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ImagePage
	extends RelativeLayoutWizardPage implements IRenderPage
{
 
 public ImagePage()
 {
  super("Image",null);
 }

 public String getMimeType()
 {
 	return m_MimeType;
 }
 
 public void setWizard(IWizard wiz)
 {
  super.setWizard(wiz);
	RendererWizard rw = (RendererWizard)wiz;
	m_Report = rw.getReport();

	String[] mimeTypes = getSupportedMimeTypes();
	// The combo offers only the zip types that getSupportedMimeTypes finds an ImageIO writer for.
	m_MimeTypes = SwingFactory.newComboBox("mime",mimeTypes);
	m_MimeTypes.setSelectedItem(m_MimeType);
	// The listener is attached after the initial selection, so setting up the combo cannot call
	// mimeChanged before m_Tree, m_Mode and m_DPI exist.
	m_MimeTypes.addItemListener(new CodeBlock(this,"mimeChanged"));
	m_Tree = SwingFactory.newCheckBox("tree");
	// Index 0 is colour and index 1 is greyscale, following the order of COLOUR_CHOICE;
	// saveMimeValues and loadMimeValues both depend on that order.
	m_Mode = SwingFactory.newComboBox("mode",I18NUtil.getStrings(I18N.ERD,COLOUR_CHOICE));
	m_DPI = SwingFactory.newTextField("dpi");

	// Must follow the creation of the three controls, since it sets all of them.
	loadMimeValues();

	m_Component.add(m_MimeTypes);
	m_Component.add(SwingFactory.newLabel("mime-label"));
	m_Component.add(m_Tree);
	m_Component.add(SwingFactory.newLabel("mode-label"));
	m_Component.add(m_Mode);
	m_Component.add(SwingFactory.newLabel("dpi-label"));
	m_Component.add(m_DPI);

	stickLeft("mime-label");
	vCenter("mime-label","mime");
	stickLeft("mode-label");
	vCenter("mode-label","mode");
	stickLeft("dpi-label");
	vCenter("dpi-label","dpi");

	stickTop("mime");
	// The three inputs go right of all three labels with a gap of 10, so they line up in one
	// column.
	putRight("mime","mime-label,mode-label,dpi-label",10);
	alignBelow("mode","mime",5);
	alignBelow("dpi","mode",2);
	setWidth("dpi","mode");
	putBelow("tree","dpi",2);
	stickLeft("tree");
	
	com.alvator.report2.ui.I18N.REPORT_UI_MAP.injectObject(null,this,"ImagePage");
	com.alvator.report2.ui.I18N.REPORT_UI_MAP.injectComponents("ImagePage.",m_Component);
 }
 
 public boolean isPageComplete()
 {
 	return true;
 }

 public void doFinish()
 {
  // Only the type now shown is saved here; any type the user left earlier was saved by mimeChanged
  // at that point.
  saveMimeValues();
 }

 // store the values of the previous mime type before showing the new one
 public void mimeChanged()
 {
 	saveMimeValues();
	// The current type changes between the save and the load, so the old values land under the old
	// type and the new type's values are read.
	m_MimeType = (String)m_MimeTypes.getSelectedItem();
	loadMimeValues();
 }

 protected void saveMimeValues()
 {
	RenderDetails rd = m_Report.getRenderDetails(m_MimeType);
	if(rd==null)
	{
	 rd = new RenderDetails();
	 rd.setMimeType(m_MimeType);
	 m_Report.addRenderDetails(rd);
	}
	
	boolean changed = false;
	// Greyscale is derived from the mode index: index 1 stores "Yes", any other index "No".
	changed |= RenderDetailsUtil.setRenderDetails(rd,"Greyscale",(m_Mode.getSelectedIndex()==1)?"Yes":"No");
	// DPI is stored as typed, with no check; loadMimeValues falls back to 72 when it does not
	// parse.
	changed |= RenderDetailsUtil.setRenderDetails(rd,"DPI",m_DPI.getText());
	changed |= RenderDetailsUtil.setRenderDetails(rd,"Tree",(m_Tree.isSelected())?"Yes":"No");

	if(changed)
	{
	 m_Report.setDirty(true);
	}
 }

 protected void loadMimeValues()
 {
	boolean tree = false;
	boolean greyscale = false;
	// Used when the type has no stored entry: colour mode, tree off, 72 DPI.
	int dpi = 72;
	
	RenderDetails rd = m_Report.getRenderDetails(m_MimeType);
	if(rd!=null)
	{
	 tree = rd.isSet("Tree");
	 greyscale = rd.isSet("Greyscale");
	 try
	 {
	  // parseInt throws NumberFormatException for null as well as for bad text, so a missing DPI
	  // also keeps 72. For example "300" gives 300, while "abc" gives 72.
	  dpi = Integer.parseInt(rd.getParameterValue("DPI"));
	 }
	 catch(NumberFormatException ex)
	 {
	 }
	}
	
	m_Tree.setSelected(tree);
	if(greyscale)
	{
		m_Mode.setSelectedIndex(1);
	}
	else
	{
		m_Mode.setSelectedIndex(0);
	}
	m_DPI.setText(String.valueOf(dpi));
 }

 protected String[] getSupportedMimeTypes()
 {
	// get standard mime types and content strings

	Map<String,String> known = new HashMap<String,String>();
	// The map is keyed by the string MIMETypes.getContents returns for each zip type, so the next
	// loop can match ImageIO writer types against it.
	for(String mimeType : MIME_TYPES)
	{
 	String contents = MIMETypes.getContents(mimeType);
 	known.put(contents,mimeType);
	}

	// get image writer mime types and map standard mime types

	List<String> supported = new ArrayList<String>();
	// A zip type is offered only when ImageIO reports a writer whose MIME type equals that type's
	// content string.
	for(String mimeType : ImageIO.getWriterMIMETypes())
	{
	 if(known.containsKey(mimeType))
	 {
	 	supported.add(known.get(mimeType));
	 }
	}
	
	// Sorting gives the combo a stable alphabetical order, independent of HashMap and writer
	// ordering.
	Collections.sort(supported);
	String[] result = new String[supported.size()];
	supported.toArray(result);
	return result;
 }

 /**
  * Static, so the last type chosen carries into the next page built; it starts at the PNG zip
  * type.
  */
 private static String m_MimeType = "application/x-png-zip"; 
 private static final String[] MIME_TYPES = 
 {
  "application/x-jpeg-zip",
  "application/x-png-zip",
  "application/x-tiff-zip",
  "application/x-bmp-zip",
  "application/x-wbmp-zip"
 };
 private static final String[] COLOUR_CHOICE =
 {
  "Image.Colour",
  "Image.Greyscale"
 };
 
 private RawReport m_Report;
 
 private JComboBox m_MimeTypes;
 private JCheckBox m_Tree;
 private JComboBox m_Mode;
 private JTextField m_DPI;
}
