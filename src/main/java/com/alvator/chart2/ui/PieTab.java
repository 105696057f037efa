/*
 * Wizard tab editing the pie settings of the chart from an IChartProvider: entered copies the
 * PieType and its PieUi into color panels, label format, explode fields, value panel and key-order
 * checkbox, and exited writes them back. The explode slice and percent are parsed on exit; text
 * that fails to parse keeps the old model value, puts that value back in the field and adds a line
 * to one combined error message. updatePanels enables the explode fields only for the plain "Pie"
 * type and the invert option only for types starting with "Pie-Multi".
 */
package com.alvator.chart2.ui;

import com.alvator.arch.Elixir;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.Font;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.PieType;
import com.alvator.chart2.model.PieUi;
import com.alvator.ui.JColorChooserEx;
import com.alvator.ui.NonNegativeIntegerDocument;
import com.alvator.ui.NonNegativeNumberDocument;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

class PieTab extends TabComponent implements ActionListener {
    /**
     * Component names used both when adding components and in the layout constraints.
     */
    private static final String FORMAT_LABEL = "format-label";
    private static final String FORMAT       = "format";
    private static final String SLICE_LABEL  = "slice-label";
    private static final String SLICE        = "slice";
    private static final String PERCENT_LABEL= "percent-label";
    private static final String PERCENT      = "percent";
    private static final String INVERT       = "invert";
    private static final String BG_BUTTON    = "bg-button";
    private static final String LBG_BUTTON   = "lbg-button";
    private static final String KEY          = "key";
    public  static final String V_VALUE      = "v-value";
    
    public PieTab (IChartProvider page) {
	m_Page = page;
	setBorder (BorderFactory.createEmptyBorder(5,5,5,5));
	ArchLayout layout = new ArchLayout ();
	setLayout (layout);

	m_Background = new ColorPanel(Messages.getString("PieTab.PLOT_BACKGROUND"));
	m_LabelBackground = new ColorPanel (Messages.getString("PieTab.LABEL_BACKGROUND"));
	m_RetainKeyOrder = new JCheckBox (Messages.getString("PieTab.RETAIN_KEY_ORDER"));
	m_ValuePanel = new ValuePanel (Messages.getString("PieTab.LABEL"));
	m_LabelFormat = new JTextField (10);
	m_Slice = new JTextField (10);
	m_Slice.setDocument(new NonNegativeIntegerDocument());
	m_Percent = new JTextField (10);
	m_Percent.setDocument(new NonNegativeNumberDocument());

	// The prefixes passed here match the names the constraints below use, e.g. BG_BUTTON is
	// "bg-button" and "lbg-name" belongs to the label background.
	m_Background.build (this, "bg");
	m_ValuePanel.build(this, "v");
	m_LabelBackground.build (this, "lbg");

	add (FORMAT, m_LabelFormat);
	add (FORMAT_LABEL, new JLabel (Messages.getString("PieTab.LABEL_FORMAT")));
	
	add (KEY, m_RetainKeyOrder);
	add(SLICE_LABEL, new JLabel(Messages.getString("PieTab.EXPLODE_SLICE")));
	add(SLICE, m_Slice);
	add(PERCENT_LABEL, new JLabel(Messages.getString("PieTab.EXPLODE_PERCENT")));
	add(PERCENT, m_Percent);
	
	layout.stickTop (BG_BUTTON);
	// The button column is placed 10 to the right of every listed label, so all fields below line
	// up on one left edge.
	layout.putRight (BG_BUTTON, "bg-name,lbg-name,"+FORMAT_LABEL+" ,"+SLICE_LABEL+","+PERCENT_LABEL, 10);
	layout.alignBelow (LBG_BUTTON, BG_BUTTON, 5);
	layout.alignBelow(FORMAT, LBG_BUTTON, 5);
	layout.stickLeft(FORMAT_LABEL);
	layout.vCenter(FORMAT_LABEL, FORMAT);
	layout.alignBelow(V_VALUE, FORMAT, 5);

	layout.alignBelow(SLICE, V_VALUE, 5);
	layout.stickLeft(SLICE_LABEL);
	layout.vCenter(SLICE_LABEL, SLICE);
	layout.alignBelow(PERCENT, SLICE);
	layout.stickLeft(PERCENT_LABEL);
	layout.vCenter(PERCENT_LABEL, PERCENT);
	
	
	layout.stickLeft(INVERT);
	layout.putBelow(INVERT, PERCENT);
	layout.stickLeft(KEY);
	layout.putBelow(KEY, INVERT);
	
    }

    /**
     * Enables/Disables the entire pie graph panel
     **/
    public void setEnabled(boolean enabled){
        // super alone would not reach child components, so SwingUtil.setEnabled switches them as
        // well.
        super.setEnabled(enabled);
        SwingUtil.setEnabled(this,enabled);
    }
    
    // TabComponent interface
    public void entered () {
	IChart chart = m_Page.getChart ();
	PieType type = (PieType) chart.getChartType ();
	PieUi pui = type.getPieUi ();
	// The font is only carried through: it is cached here and written back in exited when not
	// null.
	m_Font = pui.getFont();
	m_Background.setColor (pui.getPlotBackground ());
	m_LabelBackground.setColor (pui.getValueBackground ());
	m_RetainKeyOrder.setSelected(type.isRetainKeyOrder());
	m_Slice.setText(String.valueOf(pui.getExplodeSector()));
	m_Percent.setText(String.valueOf(pui.getExplodePercentage()));
	m_ValuePanel.setInverted(type.isInverted());
	m_ValuePanel.setValue(pui.getValue());
	m_LabelFormat.setText(pui.getLabelFormat());
    }
    public void exited () {
	IChart chart = m_Page.getChart ();
	PieType type = (PieType) chart.getChartType ();
	PieUi pui = type.getPieUi ();
	pui.setPlotBackground (m_Background.getColor ());
	pui.setValueBackground (m_LabelBackground.getColor ());
	if (m_Font!=null){
	    pui.setFont(m_Font);
	}
	
	boolean error = false;
	StringBuilder sb = new StringBuilder();
	
	// handle explode sector error
	int oldval = pui.getExplodeSector();
	try{
	    int val = Integer.parseInt(m_Slice.getText());
	    pui.setExplodeSector(val);
	} catch (NumberFormatException ex){
	    // set back to before
	    error=true;
	    String val = m_Slice.getText();
	    sb.append(Messages.getString("PieTab.ERROR1"));
	    // Empty text adds only the message and the separator, with no value after it.
	    if (StringUtil.notEmpty(val)){
		sb.append(val);
	    }
	    sb.append(". \n");
	    m_Slice.setText(Integer.toString(oldval));
	}

	// handle explode percent error
	float oldEP = pui.getExplodePercentage();
	try{
	    float EP = Float.parseFloat(m_Percent.getText());
	    pui.setExplodePercentage(EP);
	} catch (NumberFormatException ex){
	    // set back to before
	    error=true;
	    String val = m_Percent.getText();
	    sb.append(Messages.getString("PieTab.ERROR2"));
	    if (StringUtil.notEmpty(val)){
		sb.append(val);
	    }
	    sb.append(". \n");
	    m_Percent.setText(Float.toString(oldEP));
	}

	// Both parse failures are reported together in one error; the remaining settings below are
	// saved either way.
	if (error){
	    Elixir.error(sb.toString());
	}
	
	type.setInverted (m_ValuePanel.isInverted ());
	type.setRetainKeyOrder(m_RetainKeyOrder.isSelected());
	pui.setValue(m_ValuePanel.getValue());
	pui.setLabelFormat(m_LabelFormat.getText());
    }
    public void updatePanels (IWizard wiz) {
	boolean enabled = ! wiz.isReadOnly ();
	m_Background.setEnabled (enabled);
	m_LabelBackground.setEnabled (enabled);
	m_RetainKeyOrder.setEnabled(enabled);
	m_LabelFormat.setEnabled(enabled);
	m_ValuePanel.setEnabled(enabled);
	IChart chart = m_Page.getChart ();
	String ctype = chart.getType();
	// Only the exact type "Pie" in an editable wizard allows exploding a slice.
	boolean canExplode = "Pie".equals(ctype) && enabled;
	m_Slice.setEnabled(canExplode);
	m_Percent.setEnabled(canExplode);
	// The invert option applies only to chart types whose name starts with "Pie-Multi".
	m_ValuePanel.invertEnabled(enabled && ctype.startsWith("Pie-Multi"));
    }
    public String getName () {
	return Messages.getString("PieTab.PIE");
    }
    public String getMessage () {
	return Messages.getString("PieTab.MESSAGE");
    }
    public void performFinish () {
    }

    // ActionListener
    public void actionPerformed (ActionEvent ev) {
	// The action command becomes the dialog title and the button's own background is both the
	// starting color and where the chosen color is stored.
	String title = ev.getActionCommand ();
	JButton source = (JButton) ev.getSource ();
	Color color = source.getBackground ();
	color = JColorChooserEx.showDialog (this, title, color);
	source.setBackground (color);
    }
    // helpers
    protected JButton button (ChartAction action) {
	// Zero insets keep the buttons compact.
	JButton button = new JButton (action);
	button.setMargin (new Insets (0, 0, 0, 0));
	return button;
    }

    // members
    private IChartProvider m_Page;
    private ValuePanel m_ValuePanel;
    private ColorPanel m_Background;
    private ColorPanel m_LabelBackground;
    private JCheckBox m_RetainKeyOrder;
    private JTextField m_Slice;
    private JTextField m_Percent;
    private JTextField m_LabelFormat;
    /**
     * Label font read in entered and written back in exited when not null.
     */
    private com.alvator.chart2.model.Font m_Font;
}
