/*
 * A SortNode that also carries an icon and a display name, used as one level in a dimension path.
 * It can be built from an AxesPanel choice, copied from an existing SortNode, or made from a bare
 * name with default sorting. The hierarchy icon marks a level as a hierarchy. The display name
 * adds a localized grouping suffix unless the level groups on each value.
 */
package com.alvator.ensemble.wizard.cube;

import com.alvator.arch.IRenderable2;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.icons.EnsembleIcons;

import java.util.Locale;

import javax.swing.Icon;

public class LevelChoice extends SortNode implements IRenderable2, Comparable<LevelChoice> {

	private Icon m_Icon;

	public LevelChoice(AxesPanel.Choice c) {
		this(c.getRenderableName(), c.getRenderableIcon());
	}

	/**
	 * Copies each sort setting onto this node, so later setter calls here leave the source node's
	 * fields alone.
	 */
	public LevelChoice(SortNode sn, Icon icon) {
		setName(sn.getName());
		setSortOrder(sn.getSortOrder());
		setGroupOn(sn.getGroupOn());
		setGroupData(sn.getGroupData());
		setDerivedField(sn.getDerivedField());
		setShowTotals(sn.isShowTotals());
		setTotalTitle(sn.getTotalTitle());

		m_Icon = icon;
	}

	/**
	 * The defaults are ascending order, grouping on each value.
	 */
	public LevelChoice(String s, Icon icon) {
		setName(s);
		m_Icon = icon;
		setSortOrder("Ascending");
		setGroupOn("Each Value");
	}

	/**
	 * Ordering is by name only, in case-sensitive String order, so "Month" sorts before "Year".
	 */
	public int compareTo(LevelChoice other) {
		return (this.getName().compareTo(other.getName()));
	}

	public boolean isHierarchy() {
		// This is a reference comparison with the shared icon constant.
		return m_Icon == EnsembleIcons.HIERARCHY;
	}

	/**
	 * For example, name "Date" with group-on "Month" renders as "Date." followed by the bundle
	 * text for key "Group.MONTH".
	 */
	public String getRenderableName() {
		if (isHierarchy())
			return getName();
		else if ("Each Value".equals(getGroupOn()))
			return getName();
		else
			return (getName() + "." + groupI18N(getGroupOn()));
	}

	public Icon getRenderableIcon() {
		return m_Icon;
	}

	private String groupI18N(String groupOn) {
		// The fixed locale keeps the key independent of the default locale. For example, "Day Of
		// Week" becomes key "Group.DAY_OF_WEEK".
		String buff = groupOn.replace(' ', '_').toUpperCase(Locale.ENGLISH);
		return I18N.ENSEMBLE.getString("Group." + buff);
	}
}
