/*
 * Specializes SortDialog to edit one LevelChoice. The only name offered is the level's own, there
 * is no derived field, and the group-on choices depend on the level's column type in the schema.
 */
package com.alvator.ensemble.wizard.cube;

import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.grouping.GrouperFactory;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.wizard.sort.SortDialog;
import com.alvator.i18n.I18NName;

import javax.swing.JFrame;

public class LevelDialog extends SortDialog {

	public LevelDialog(JFrame f, DataSchema schema, LevelChoice node, boolean showTotalTitle) {
		super(f, I18N.ENSEMBLE.getString("LevelDialog.TITLE"), schema, node, showTotalTitle, true);
	}

	protected String[] getNames() {
		return new String[] { getNode().getName() };
	}

	protected I18NName[] getGroupOn() {
		// With no schema, or no column matching the level's name, no grouping choices are offered.
		if (m_Schema != null) {
			int idx = m_Schema.getColumnIndex(getNode().getName());
			if (idx < 0)
				return new I18NName[0];

			DataType type = m_Schema.getColumnType(idx);
			return getGroupDisplayNames(GrouperFactory.getGroupOnNames(type));
		} else {
			return new I18NName[0];
		}
	}

	protected boolean hasDerivedField() {
		return false;
	}
}
