/*
 * Edits a chart legend's anchor position, data source, font and font colour. setLegend loads a
 * Legend into the widgets and getLegend builds a new Legend from them. The font and colour buttons
 * keep their result in the shared m_Font field, which getLegend then places on the new legend. The
 * anchor combo and type combo are built in buildNorth, so they must exist before setLegend or
 * setAnchor is called.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.ChartConstants;
import com.alvator.chart2.ChartConstantsUI;
import com.alvator.chart2.model.Font;
import com.alvator.chart2.model.Legend;
import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.FontChooserDialog;
import com.alvator.ui.JColorChooserEx;
import com.alvator.ui.StandardColor;
import com.alvator.ui.wizard.IWizard;

import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A tab for legend settings, with the anchor, font and colour controls laid out in the top panel.
 */
public class LegendTab extends DataTab
{
	private static final String TYPE = "type";
	private static final String TYPE_LABEL = "type-label";
	private static final String ANCHOR = "anchor";
	private static final String ANCHOR_LABEL = "anchor-label";
	private static final String FONT = "font";
	private static final String COLOR = "color";
	private JComboBox m_Anchor;
	private JButton m_FontButton;
	private JButton m_ColorButton;
	/**
	 * The legend font, which also carries the font colour. It stays null until a legend supplies
	 * one or one of the buttons creates one.
	 */
	private Font m_Font;
	
	public LegendTab()
	{
		super(Messages.getString("LegendTab.LEGEND"), 15, false);
	}
	
	public String getMessage()
	{
		return Messages.getString("LegendTab.MESSAGE");
	}

	public void setLegend(Legend legend)
	{
		// With no legend, the anchor falls back to "North" and the source to an empty Literal
		// source. m_Font is left as it was.
		if (legend != null)
		{
			setAnchor(legend.getAnchor());
			setControlSource(legend.getControlSource());
			m_Font = legend.getFont();
		}
		else
		{
			setAnchor("North");
			ControlSource src = new ControlSource();
			src.setType("Literal");
			setControlSource(src);
		}
	}

	public Legend getLegend()
	{
		Legend legend = new Legend();
		legend.setAnchor(getAnchor());
		legend.setControlSource(getControlSource());
		legend.setFont(m_Font);
		return legend;
	}
	
	public void setAnchor(String anchor)
	{
		// The lookup returns an index into the UI anchor list, and that index is used directly as
		// the combo selection.
		int idx = ChartConstantsUI.lookup(anchor);
		m_Anchor.setSelectedIndex(idx);
	}
	
	public String getAnchor()
	{
		int idx = m_Anchor.getSelectedIndex();
		// Relies on ChartConstantsUI.ANCHOR_VALUES_UI, which fills the combo, being in the same
		// order as ChartConstants.ANCHOR_VALUES. For example, the third combo entry maps to the
		// third stored value.
		return ChartConstants.ANCHOR_VALUES[idx];
	}
	
	public void updatePanels(IWizard wiz)
	{
		super.updatePanels(wiz);
		boolean enabled = !wiz.isReadOnly();
		m_Anchor.setEnabled(enabled);
		m_FontButton.setEnabled(enabled);
		m_ColorButton.setEnabled(enabled);
	}
	
	protected JPanel buildNorth()
	{
		ArchLayout layout = new ArchLayout();
		JPanel north = new JPanel(layout);
		north.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		
		north.add(TYPE_LABEL, new JLabel(Messages.getString("LegendTab.FIELD_TYPE")));
		
		m_Type = new I18NComboBox(getTypeNames());
		north.add(TYPE, m_Type);
		
		north.add(ANCHOR_LABEL, new JLabel(Messages.getString("LegendTab.POSITION")));
		
		m_Anchor = new JComboBox(ChartConstantsUI.ANCHOR_VALUES_UI);
		north.add(ANCHOR, m_Anchor);
		
		m_FontButton = button(new FontAction());
		north.add(FONT, m_FontButton);
		
		m_ColorButton = button(new ColorAction());
		north.add(COLOR, m_ColorButton);

		// The type label, type combo, anchor label and anchor combo run left to right with 10 px
		// gaps, all vertically centred on the type combo. The colour button sits top-right with
		// the font button to its left, both as tall as the anchor combo.
		layout.stickTop(TYPE);
		
		layout.vCenter(TYPE_LABEL, TYPE);
		layout.vCenter(ANCHOR_LABEL, TYPE);
		layout.vCenter(ANCHOR, TYPE);
		
		layout.stickLeft(TYPE_LABEL);
		layout.putRight(TYPE, TYPE_LABEL, 10);
		layout.putRight(ANCHOR_LABEL, TYPE, 10);
		layout.putRight(ANCHOR, ANCHOR_LABEL, 10);
		
		layout.stickTop(COLOR);
		layout.stickRight(COLOR);
		layout.setHeight(COLOR, ANCHOR);
		
		layout.stickTop(FONT);
		layout.putLeft(FONT, COLOR);
		layout.setHeight(FONT, ANCHOR);
		
		return north;
	}
	
	private JButton button(ChartAction a)
	{
		JButton b = new JButton(a);
		b.setMargin(new Insets(0, 0, 0, 0));
		return b;
	}

	private class FontAction extends ChartAction
	{
		public FontAction()
		{
			super("Chart.Font");
		}
		
	    public void actionPerformed(ActionEvent ev)
	    {
	    	ElixirFrame f = Elixir.get(ElixirFrame.class);

	    	// With no font yet, the dialog opens on JFreeChart's default title font.
	    	java.awt.Font font = m_Font != null ? m_Font.getAWTFont() : org.jfree.chart.JFreeChart.DEFAULT_TITLE_FONT;
	    	FontChooserDialog dlg = new FontChooserDialog(f.getFrame(), font);
	    	dlg.setTitle(Messages.getString("LegendTab.LEGEND_FONT"));
	    	dlg.pack();
	    	dlg.setLocationRelativeTo(f.getFrame());
	    	f.showModal(dlg);
	    	if (dlg.isOk())
	    	{
	    		font = dlg.getSelectedFont();
	    		String oldColor = null;
	    		if (m_Font != null)
	    			oldColor = m_Font.getFontColor();
	    		// A Font built from the chosen AWT font would lose the colour, so the colour taken
	    		// from the previous m_Font is put back.
	    		m_Font = new Font(font);
	    		m_Font.setFontColor(oldColor);
	    	}
	    }
	}
	
	private class ColorAction extends ChartAction
	{
		public ColorAction()
		{
			super("Chart.Color");
		}
		
	    public void actionPerformed(ActionEvent ev)
	    {
	    	ElixirFrame f = Elixir.get(ElixirFrame.class);
	    	
	    	String name = m_Font != null ? m_Font.getFontColor(): "Black";
	    
	    	java.awt.Color color = StandardColor.lookup(name);
	    	color = JColorChooserEx.showDialog(f.getFrame(), Messages.getString("LegendTab.LEGEND_COLOUR"), color);
	    	// A null result means the dialog was cancelled, and the font stays unchanged.
	    	if (color == null)
	    		return;
	    	// The colour is stored on the font, so a font is created from the default title font
	    	// if none exists yet.
	    	if (m_Font == null) 
	    		m_Font = new Font(org.jfree.chart.JFreeChart.DEFAULT_TITLE_FONT);
	    	m_Font.setFontColor(StandardColor.getColorName(color));
	    }
	}
	
}
