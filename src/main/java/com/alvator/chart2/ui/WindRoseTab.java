/*
 * Holds one color picker for the wind rose plot background. init binds the tab to the chart type's
 * WindRoseUi and loads the color, and exited writes the picked color back into that same object.
 * init must therefore run before exited.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.WindRoseType;
import com.alvator.chart2.model.WindRoseUi;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;

import javax.swing.BorderFactory;

class WindRoseTab extends TabComponent {

    /**
     * Used as a layout key. It must match the button name that ColorPanel.build registers under
     * the "bg" prefix.
     */
    public static final String BG_BUTTON		= "bg-button";


	public WindRoseTab(String name)
	{
		m_Name = name;

		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		setLayout(m_Layout);

		m_Background = new ColorPanel(Messages.getString("WindRoseTab.PLOT_BACKGROUND"));

		m_Background.build(this, "bg");

		m_Layout.stickTop(BG_BUTTON);
		// Puts the label 10 pixels to the right of the color button on the top row.
		m_Layout.putRight(BG_BUTTON, "bg-name", 10);
	}


	public String getName()
	{
		return m_Name;
	}


	/**
	 * Uses the same message key as WindTab.
	 */
	public String getMessage()
	{
		return Messages.getString("WindTab.MESSAGE");
	}


	public void init(IChart chart)
	{
		// Keeps the WindRoseUi itself rather than a copy of its values, so exited changes the
		// chart type directly.
		m_WindRoseUi = ((WindRoseType)(chart.getChartType())).getWindRoseUi();
		m_Background.setColor(m_WindRoseUi.getPlotBackground());
	}


	public void exited()
	{
		m_WindRoseUi.setPlotBackground(m_Background.getColor());
	}


	public void updatePanels(IWizard wiz)
	{
		boolean enabled = !wiz.isReadOnly();

		// Locks the color picker while the wizard is read-only.
		m_Background.setEnabled(enabled);
	}


	/**
	 * Has nothing to do here, because changes are committed in exited.
	 */
	public void performFinish()
	{
	}


	private String m_Name;
	private ArchLayout m_Layout = new ArchLayout();
	private ColorPanel m_Background;
	private WindRoseUi m_WindRoseUi;
}
