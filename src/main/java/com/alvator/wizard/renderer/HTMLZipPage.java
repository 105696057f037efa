/*
 * Edits the settings for "application/x-html-zip" output. These are one of four exclusive layouts
 * (streamed, sectioned, paged, tree), SVG pass-through, header skipping, and two background colour
 * names that only the tree layout uses. setWizard builds the controls, fills them from the
 * report's stored render details and lays them out. setHighlight and setNormal run from the dots
 * buttons to pick a colour. checkEnabled runs whenever a layout button changes. doFinish writes
 * all eight values back and marks the report dirty when any write returns true.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.JColorChooserEx;
import com.alvator.ui.StandardColor;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.CodeBlock;

import java.awt.Color;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class HTMLZipPage
	extends RelativeLayoutWizardPage implements IRenderPage
{
 
 public HTMLZipPage()
 {
  super("HTML-Zip",null);
 }

 public String getMimeType()
 {
 	return MIME_TYPE;
 }
 
 public void setWizard(IWizard wiz)
 {
  super.setWizard(wiz);
	RendererWizard rw = (RendererWizard)wiz;
	m_Report = rw.getReport();

	// One CodeBlock serves all four layout buttons and names checkEnabled by a string, so the two
	// must stay in step if the method is renamed.
	CodeBlock update = new CodeBlock(this,"checkEnabled");
	m_Streamed = SwingFactory.newRadioButton("streamed");
	m_Streamed.addItemListener(update);
	m_Sectioned = SwingFactory.newRadioButton("sectioned");
	m_Sectioned.addItemListener(update);
	m_Paged = SwingFactory.newRadioButton("paged");
	m_Paged.addItemListener(update);
	m_Tree = SwingFactory.newRadioButton("tree");
	m_Tree.addItemListener(update);
	// Grouping makes selecting one layout deselect the other three.
	ButtonGroup group = new ButtonGroup();
	group.add(m_Streamed);
	group.add(m_Sectioned);
	group.add(m_Paged);
	group.add(m_Tree);
	m_SVGPassThrough = SwingFactory.newCheckBox("svg");
	m_SkipHeaders = SwingFactory.newCheckBox("skip");
	m_HighlightBackground = SwingFactory.newTextField("highlight");
	m_NormalBackground = SwingFactory.newTextField("normal");
	
	// These defaults apply only when the report has no entry for this type: paged on, everything
	// else off. The colour names stay null here, because the aqua and white fallbacks run only
	// inside the branch below.
	boolean streamed = false;
	boolean sectioned = false;
	boolean paged = true;
	boolean tree = false;
	boolean svg = false;
	boolean skipHeaders = false;
	String highlight = null;
	String normal = null;
	RenderDetails rd = m_Report.getRenderDetails(MIME_TYPE);
	if(rd!=null)
	{
	 streamed = rd.isSet(STREAMED);
	 sectioned = rd.isSet(SECTIONED);
	 // With stored details, paged comes solely from the stored value. If none of the four layout
	 // keys is set, no radio button ends up selected.
	 paged = rd.isSet(PAGED);
	 tree = rd.isSet(TREE);
	 svg = rd.isSet(SVG_PASSTHROUGH);
	 skipHeaders = rd.isSet(SKIP_HEADERS);
	 highlight = rd.getParameterValue(TREE_HIGHLIGHT_COLOR);
	 normal = rd.getParameterValue(TREE_NORMAL_COLOR);
	 // Missing colour parameters fall back to "aqua" for highlight and "white" for normal.
	 if(highlight==null)
	 {
	 	highlight = "aqua";
	 }
	 if(normal==null)
	 {
	 	normal = "white";
	 }
	}
	m_Streamed.setSelected(streamed);
	m_Sectioned.setSelected(sectioned);
	m_Paged.setSelected(paged);
	m_Tree.setSelected(tree);
	m_SVGPassThrough.setSelected(svg);
	m_SkipHeaders.setSelected(skipHeaders);
	m_HighlightBackground.setText(highlight);
	m_NormalBackground.setText(normal);
	// setSelected only fires item events when a state actually changes. If tree stays unselected,
	// no event reaches checkEnabled, and without this call the colour fields would stay enabled.
	checkEnabled();

	m_Component.add(m_Streamed);
	m_Component.add(m_Sectioned);
	m_Component.add(m_Paged);
	m_Component.add(m_Tree);
	m_Component.add(m_SVGPassThrough);
	m_Component.add(m_SkipHeaders);
	
	m_Component.add(m_HighlightBackground);
	m_Component.add(SwingFactory.newLabel("highlight-label"));
	m_Component.add(SwingFactory.newDotsButton("highlight-dots",new CodeBlock(this,"setHighlight")));
	m_Component.add(m_NormalBackground);
	m_Component.add(SwingFactory.newLabel("normal-label"));
	m_Component.add(SwingFactory.newDotsButton("normal-dots",new CodeBlock(this,"setNormal")));
	
	// The layout buttons stack down from the top-left corner, with a gap of 5 before the SVG and
	// skip boxes.
	stickTop("streamed");
	stickLeft("streamed");
	alignBelow("sectioned","streamed");
	alignBelow("paged","sectioned");
	alignBelow("tree","paged");
	alignBelow("svg","tree",5);
	alignBelow("skip","svg",5);

	// Each colour row puts its label at the left and its dots button at the right. The button is
	// centred on the text field and matched to its height, and the field stretches between them.
	stickLeft("highlight-label");
	vCenter("highlight-label","highlight");
	vCenter("highlight-dots","highlight");
	setHeight("highlight-dots","highlight");
	stickRight("highlight-dots");
	putLeft("highlight","highlight-dots");
	// Placing the highlight field right of both labels, with a gap of 10, and aligning the normal
	// field below it keeps both text fields in one column whatever the label widths.
	putRight("highlight","highlight-label,normal-label",10);
	putBelow("highlight","skip",5);
	
	alignBelow("normal","highlight");
	stickLeft("normal-label");
	vCenter("normal-label","normal");
	vCenter("normal-dots","normal");
	setHeight("normal-dots","normal");
	stickRight("normal-dots");
	putLeft("normal","normal-dots");
	
	I18N.REPORT_UI_MAP.injectComponents("HTMLZipPage.",m_Component);
	I18N.REPORT_UI_MAP.injectObject(null,this,"HTMLZipPage");
 }
 
 public boolean isPageComplete()
 {
 	return true;
 }

 public void setHighlight()
 {
 	// The field's current text is looked up as a colour to seed the chooser, and the picked colour
 	// is written back by name.
 	Color current = StandardColor.lookup(m_HighlightBackground.getText());
	Color picked = JColorChooserEx.showDialog(m_Component,current);
	m_HighlightBackground.setText(StandardColor.getColorName(picked));
 }

 public void setNormal()
 {
 	Color current = StandardColor.lookup(m_NormalBackground.getText());
	Color picked = JColorChooserEx.showDialog(m_Component,current);
	m_NormalBackground.setText(StandardColor.getColorName(picked));
 }

 public void doFinish()
 {
  RenderDetails rd = m_Report.getRenderDetails(MIME_TYPE);
	if(rd==null)
	{
	 rd = new RenderDetails();
	 rd.setMimeType(MIME_TYPE);
	 m_Report.addRenderDetails(rd);
	}
	
	boolean changed = false;
	// Every flag is written, as "Yes" or "No", so switching layout overwrites the old stored
	// choice. The |= keeps every call running even after an earlier one returns true.
	changed |= RenderDetailsUtil.setRenderDetails(rd,STREAMED,(m_Streamed.isSelected())?"Yes":"No");
	changed |= RenderDetailsUtil.setRenderDetails(rd,SECTIONED,(m_Sectioned.isSelected())?"Yes":"No");
	changed |= RenderDetailsUtil.setRenderDetails(rd,PAGED,(m_Paged.isSelected())?"Yes":"No");
	changed |= RenderDetailsUtil.setRenderDetails(rd,TREE,(m_Tree.isSelected())?"Yes":"No");
	changed |= RenderDetailsUtil.setRenderDetails(rd,SVG_PASSTHROUGH,(m_SVGPassThrough.isSelected())?"Yes":"No");
	changed |= RenderDetailsUtil.setRenderDetails(rd,SKIP_HEADERS,(m_SkipHeaders.isSelected())?"Yes":"No");
	// Colours are stored as the raw field text, even when the fields are disabled because tree is
	// not selected.
	changed |= RenderDetailsUtil.setRenderDetails(rd,TREE_HIGHLIGHT_COLOR,m_HighlightBackground.getText());
	changed |= RenderDetailsUtil.setRenderDetails(rd,TREE_NORMAL_COLOR,m_NormalBackground.getText());
	
	if(changed)
	{
	 m_Report.setDirty(true);
	}
 }

 // tree colours only apply to the tree layout
 public void checkEnabled()
 {
	boolean tree = m_Tree.isSelected();
	m_HighlightBackground.setEnabled(tree);
	m_NormalBackground.setEnabled(tree);
 }

 /**
  * Render detail keys under which each setting is read in setWizard and written in doFinish.
  */
 private static final String MIME_TYPE = "application/x-html-zip";
 private static final String STREAMED = "Streamed";
 private static final String SECTIONED = "Sectioned";
 private static final String PAGED = "Paged";
 private static final String TREE = "Tree";
 private static final String SVG_PASSTHROUGH = "SVGPassThrough";
 private static final String SKIP_HEADERS = "SkipHeaders";
 private static final String TREE_HIGHLIGHT_COLOR = "TreeHighlightColor";
 private static final String TREE_NORMAL_COLOR = "TreeNormalColor";
 
 private RawReport m_Report;
 
 private JRadioButton m_Streamed;
 private JRadioButton m_Sectioned;
 private JRadioButton m_Paged;
 private JRadioButton m_Tree;
 private JCheckBox m_SVGPassThrough;
 private JCheckBox m_SkipHeaders;
 private JTextField m_HighlightBackground;
 private JTextField m_NormalBackground;
}
