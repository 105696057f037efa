/*
 * Edits a cube's dimension hierarchies and, when the cube has an identifier, its name and fill
 * color. setWizard takes the cube from the wizard and builds the page, so it must run before any
 * other method. Each time the page is shown, setVisible passes the cube's current schema to the
 * HierarchyPanel. The panel edits copies of the cube's dimensions, and performFinish writes them
 * back. MeasurePage supplies the completeness rule.
 */
package com.alvator.ensemble.wizard.cube;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.DataSchema;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.DimensionNode;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.ensemble.wizard.EnsembleUI;
import com.alvator.icons.EnsembleIcons;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.GOWizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTextField;

public class HierarchyPage extends RelativeLayoutWizardPage implements ActionListener {

	//--------------------------------------------------------------------------
	//                                CLASS FIELDS
	//--------------------------------------------------------------------------

	public static final String NAME = "Dimension";

	//--------------------------------------------------------------------------
	//                                 INSTANCE FIELDS
	//--------------------------------------------------------------------------

	private ICubeWrapper m_ICube;

	//	(simple) GUI
	private JTextField m_Name;
	private JButton m_Color;

	//	(advanced) GUI
	private HierarchyPanel m_HierarchyPanel;

	//--------------------------------------------------------------------------
	//                               CONSTRUCTORS
	//--------------------------------------------------------------------------

	public HierarchyPage() {
		super(NAME, "Axis");
		// Loads the localized texts for this page under the "HierarchyPage" key.
		I18N.ENSEMBLE_MAP.injectObject(null, this, "HierarchyPage");
	}

	//--------------------------------------------------------------------------
	//                             PUBLIC METHODS
	//--------------------------------------------------------------------------

	public void setWizard(IWizard wiz) {
		super.setWizard(wiz);
		// The wizard must implement ICubeWizard, or this cast throws. m_ICube has to be set before
		// buildComponent, which reads it throughout.
		m_ICube = ((ICubeWizard)wiz).getCube();
		buildComponent();
	}

	/**
	 * Only showing the page does anything; hiding it changes nothing. The schema is read again on
	 * every show, so the panel gets whatever the cube holds at that moment.
	 */
	public void setVisible(boolean b) {
		if (b) {
			DataSchema schema = m_ICube.getDataSchema();
			if (schema != null) {
				m_HierarchyPanel.setSchema(schema);
				// A read-only cube keeps the table disabled even when a schema is available.
				m_HierarchyPanel.setEnabled(!m_ICube.isReadOnly());
			}
			else {
				setError(I18N.ENSEMBLE.getString("HierarchyPage.CANT_READ_SCHEMA"));
				// Without a schema the table is locked, and canFlipToNextPage stays false unless
				// an earlier show already set a schema.
				m_HierarchyPanel.setEnabled(false);
			}
		}
	}

	public void performFinish() {
		// m_Name exists only when the cube has an identifier, so this guard matches the one in
		// buildComponent.
		if (m_ICube.hasIdentifier()) {
			m_ICube.setText(m_Name.getText());
			// The fill color is read back from the name field's background, which buildComponent
			// seeded from the cube's color.
			m_ICube.setFillColor(m_Name.getBackground());
		}

		// Clearing first makes the cube's dimensions exactly the panel's rows, in row order. For
		// example, with rows Time and Region the cube ends with those two dimensions, whatever it
		// held before.
		m_ICube.removeAllDimensions();
		int count = m_HierarchyPanel.getDimensionCount();
		for (int i = 0; i < count; i++) {
			HierarchyPanel.Dimension dim = m_HierarchyPanel.getDimension(i);
			m_ICube.addDimension(dim.name, dim.path);
		}
	}

	/**
	 * The array follows table row order and is empty when there are no dimensions.
	 */
	public String[] getHierarchyNames() {
		int count = m_HierarchyPanel.getDimensionCount();
		String[] ret = new String[count];
		for (int i = 0; i < count; i++) {
			HierarchyPanel.Dimension dim = m_HierarchyPanel.getDimension(i);
			ret[i] = dim.name;
		}

		return ret;
	}

	protected boolean isHierarchy(String name) {
		return m_HierarchyPanel.isHierarchy(name);
	}

	protected HierarchyPanel.Dimension getHierarchy(String name) {
		return m_HierarchyPanel.getDimension(name);
	}

	public boolean canFlipToNextPage() {
		// Next is allowed once setVisible has given the panel a schema.
		return (m_HierarchyPanel.getSchema() != null);
	}

	//Override to prevent the user from going to the next page
	//until at least one measure is defined.
	public boolean isPageComplete() {
		// The measure page is found by its name. A wizard without one does not block this page.
		MeasurePage page = (MeasurePage)m_Wizard.getPage(MeasurePage.NAME);
		if (page != null)
			return (page.getMeasureCount() > 0);
		else
			return true;
	}

	// ActionListener event
	public void actionPerformed(ActionEvent ev) {
		GOWizard.colorAction(m_Component, m_Name);
	}

	//--------------------------------------------------------------------------
	//                            PROTECTED METHODS
	//--------------------------------------------------------------------------

	protected void buildComponent() {
		m_Component.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		m_Component.setLayout(m_Layout);

		// The name field and color button are created only here. Elsewhere they stay null, which
		// is why later code checks them.
		if (m_ICube.hasIdentifier()) {
			//	Simple name and color
			m_Name = SwingFactory.newTextField("name");
			m_Name.setBackground(m_ICube.getFillColor());
			m_Name.setText(m_ICube.getText());
			m_Color = EnsembleUI.newColorDots(this);
		}

		//	Advanced hierarchies
		m_HierarchyPanel = new HierarchyPanel(m_ICube);
		// Each level of a cube dimension becomes a LevelChoice copy with the field icon. Edits
		// therefore stay in the panel until performFinish.
		int count = m_ICube.getDimensionCount();
		for (int i = 0; i < count; i++) {
			DimensionNode dim = m_ICube.getDimension(i);
			SortNode[] nodes = dim.getPath();
			LevelChoice[] ch = new LevelChoice[nodes.length];
			for (int j = 0; j < ch.length; j++) {
				ch[j] = new LevelChoice(nodes[j], EnsembleIcons.FIELD);
			}
			m_HierarchyPanel.addDimension(dim.getName(), ch);
		}

		// Must follow component creation, because layoutComponents adds the components it
		// arranges.
		layoutComponents();

		if (m_ICube.isReadOnly()) {
			if (m_Name != null)
				m_Name.setEnabled(false);
			if (m_Color != null)
				m_Color.setEnabled(false);
			m_HierarchyPanel.setEnabled(false);
		}

		// Runs last so every component added above gets its localized texts.
		I18N.ENSEMBLE_MAP.injectComponents("HierarchyPage.", m_Component);
	}

	/**
	 * Constraints name components by their names: "name-label" from the label factory, "name" from
	 * the add call, and "hier", which HierarchyPanel sets on itself.
	 */
	private void layoutComponents() {

		if (m_ICube.hasIdentifier()) {
			m_Component.add(SwingFactory.newLabel("name-label"));
			m_Component.add("name", m_Name);
			m_Component.add(m_Color);
		}
		m_Component.add(m_HierarchyPanel);

		// Top row: the label at the left, then the name field 10 pixels to its right, stretching
		// up to the color button. The button sits at the top right with the field's height. The
		// table begins 5 pixels below the name.
		if (m_ICube.hasIdentifier()) {
			stickLeft("name-label");
			vCenter("name-label", "name");
			stickTop("name");
			putRight("name", "name-label", 10);
			stickTop("color");
			stickRight("color");
			setHeight("color", "name");
			putLeft("name", "color");
			putBelow("hier", "name", 5);
		}
		else {
			// Without an identifier row, the table fills the whole page.
			stickTop("hier");
		}
		stickLeft("hier");
		stickRight("hier");
		stickBottom("hier");
	}
}
