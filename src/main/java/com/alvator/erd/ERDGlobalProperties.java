/*
 * Builds a settings tab with a unit selector and two colour buttons for construction and ruler
 * lines, and keeps those choices in the user's stored settings. The constructor loads the stored
 * values, applies them at once to UnitField and StandardColor, and shows them in the widgets.
 * While the tab is open, the combo box holds the pending unit index and the colour buttons'
 * backgrounds hold the pending colours. Nothing is stored until performFinish copies them back to
 * the user record and applies them again.
 */
package com.alvator.erd;

import com.alvator.arch.IGlobalTabComponent;
import com.alvator.arch.IUser;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.report2.I18N;
import com.alvator.ui.StandardColor;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TabComponent;
import com.alvator.ui.UnitField;
import com.alvator.util.CodeBlock;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;

/**
 * Update general properties such as preferred units, construction lines and
 * ruler lines.
 */
public class ERDGlobalProperties extends TabComponent implements IGlobalTabComponent {
	/**
	 * Names under which the current line colours are registered with StandardColor, both when the
	 * tab is built and again on finish.
	 */
	public static final String CONSTRUCTION_LINE_COLOR = "ERD-Construction-Line";
	public static final String RULER_LINE_COLOR = "ERD-Ruler-Line";

	/**
	 * Keys under which the user record stores the unit index and the two colour names; the
	 * constructor reads them and performFinish writes them, so both sides must use the same key.
	 */
	public static final String USER_PREFERRED_UNITS = "PreferredUnits";
	public static final String USER_CONSTRUCTION_LINES = "ConstructionLines";
	public static final String USER_RULER_LINES = "RulerLines";

	private IUser m_User;
	private ArchLayout m_Layout;
	private JComboBox m_Units;
	private JButton m_ConstructionColor;
	private JButton m_RulerLinesColor;

	public ERDGlobalProperties(IUser user) {
		m_User = user;

		m_Layout = new ArchLayout();
		setLayout(m_Layout);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// create components
		add(SwingFactory.newLabel("unit-label"));
		add(m_Units = SwingFactory.newComboBox("unit", UnitField.MEASURES));

		add(SwingFactory.newLabel("cons-label"));
		// The string given to CodeBlock matches the constructionColor method below, so the two are
		// renamed together.
		add(m_ConstructionColor = SwingFactory.newDotsButton("cons",
				new CodeBlock(this, "constructionColor")));

		add(SwingFactory.newLabel("rul-label"));
		add(m_RulerLinesColor = SwingFactory.newDotsButton("rul",
				new CodeBlock(this, "rulerLinesColor")));

		// setup layout
		m_Layout.stickTop("unit");
		m_Layout.stickLeft("unit-label");
		m_Layout.vCenter("unit-label", "unit");
		// Layout calls refer to components by the names passed to SwingFactory above, so a renamed
		// component must be renamed here too; the cons row is placed relative to unit, and the rul
		// row relative to cons.
		m_Layout.putRight("unit", "unit-label,cons-label,rul-label", 10);

		m_Layout.stickLeft("cons-label");
		m_Layout.vCenter("cons-label", "cons");
		m_Layout.alignBelow("cons", "unit");

		m_Layout.stickLeft("rul-label");
		m_Layout.vCenter("rul-label", "rul");
		m_Layout.alignBelow("rul", "cons");

		// connect things up
		int units = m_User.getInt(USER_PREFERRED_UNITS, 0);
		// A missing setting gives index 0, and the same index drives both the global preferred
		// unit and the combo selection, so the order of UnitField.MEASURES is what the stored
		// number means.
		UnitField.setPreferredUnits(units);
		m_Units.setSelectedIndex(units);

		// A missing colour setting falls back to the name Gray; the colour is registered right
		// away, so it is in effect before the tab is ever finished.
		Color color = StandardColor.lookup(m_User.getString(USER_CONSTRUCTION_LINES, "Gray"));
		m_ConstructionColor.setBackground(color);
		StandardColor.registerUserColor(CONSTRUCTION_LINE_COLOR, color);

		color = StandardColor.lookup(m_User.getString(USER_RULER_LINES, "Gray"));
		m_RulerLinesColor.setBackground(color);
		StandardColor.registerUserColor(RULER_LINE_COLOR, color);

		I18N.ERD_MAP.injectComponents("ERDGlobalProperties.", this);
	}

	public String getName() {
		return I18N.ERD.getString("ERDGlobalProperties.name");
	}

	public String getMessage() {
		return I18N.ERD.getString("ERDGlobalProperties.message");
	}

	public void performFinish() {
		// stash preferred units
		int units = m_Units.getSelectedIndex();
		// Stored as the selected index, which is how the constructor reads it back.
		m_User.setInt(USER_PREFERRED_UNITS, units);
		UnitField.setPreferredUnits(units);

		// stash construction line color
		Color color = m_ConstructionColor.getBackground();
		StandardColor.registerUserColor(CONSTRUCTION_LINE_COLOR, color);
		// The colour is saved by name through getColorName and read back with StandardColor.lookup
		// in the constructor, so the two must round-trip.
		m_User.setString(USER_CONSTRUCTION_LINES, StandardColor.getColorName(color));

		// stash ruler lines color
		color = m_RulerLinesColor.getBackground();
		StandardColor.registerUserColor(RULER_LINE_COLOR, color);
		m_User.setString(USER_RULER_LINES, StandardColor.getColorName(color));
	}

	public void constructionColor() {
		String title = I18N.ERD.getString("GlobalProperties.ConstructionLines");
		// showDialog returns null when the user cancels, and then the button keeps its current
		// colour; a chosen colour only changes the button until performFinish runs.
		Color c = JColorChooser.showDialog(this, title, m_ConstructionColor.getBackground());
		if (c != null) {
			m_ConstructionColor.setBackground(c);
		}
	}

	public void rulerLinesColor() {
		String title = I18N.ERD.getString("GlobalProperties.RulerLines");
		// Same cancel handling as constructionColor, applied to the ruler-line button.
		Color c = JColorChooser.showDialog(this, title, m_RulerLinesColor.getBackground());
		if (c != null) {
			m_RulerLinesColor.setBackground(c);
		}
	}
}
