/*
 * Holds shared constants for the ERD user interface: lookup keys grouped by prefix, an icon path,
 * three strokes and the sort option tables. As interface fields they are all implicitly public,
 * static and final, so the lines that leave out some of those modifiers behave the same as the
 * rest.
 */
package com.alvator.erd;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * Constants used for UI.
 */
public interface UIConstants {
	public static final int RULER_SNAP = 80;
	public final String IMAGE_BASE = "com/alvator/icons/erd/";
	static final String OVER_ALL = "DSGROUP.over-all";
	static final String OVER_GROUP = "DSGROUP.over-group";
	static final String OVER_RECORD = "DSGROUP.over-record";
	static final String RUNNING_SUM = "DSGROUP.running-sum";
	static final String ADD = "DS.add";
	static final String ADD_DOTS = "ADD.dots";
	static final String DS_LABEL = "DS.label";

	static final String UI_ADD = "UI.add";
	static final String UI_CHOOSECOLOR = "UI.choose-color";
	static final String UI_NAME = "UI.name";
	static final String UI_REPOSITORY = "UI.repository";
	static final String UI_REFRESH = "UI.refresh";
	static final String ENABLED = "UI.enabled";

	/**
	 * The concatenation is still a compile-time constant, giving keys that end in .text.
	 */
	static final String UI_ARROW_LEFT = "ARROW.left" + ".text";
	static final String UI_ARROW_ALLLEFT = "ARROW.allleft" + ".text";
	static final String UI_ARROW_RIGHT = "ARROW.right" + ".text";
	static final String UI_ARROW_ALLRIGHT = "ARROW.allright" + ".text";
	static final String CONTROL_SOURCE_LABEL = "ControlSource.label";

	static final String SORT_INTERVAL = "SORT.group-interval";
	static final String SORT_GROUPON = "SORT.group-on";
	static final String SORT_ORDER = "SORT.sort-order";
	static final String SORT_SHOWGRPHEADER = "SORT.show-group-header";
	static final String SORT_SHOWGRPFOOTER = "SORT.show-group-footer";

	/**
	 * A zero-width BasicStroke draws the thinnest line the output device allows; the other two
	 * strokes have widths of 1 and 20 user-space units.
	 */
	static final Stroke THINNEST_LINE = new BasicStroke(0);
	static final Stroke THIN_LINE = new BasicStroke(1);
	static final Stroke PIXEL_LINE = new BasicStroke(20);

	static final String RPT_LANDSCAPE = "RPT.landscape";
	static final String RPT_PORTRAIT = "RPT.portrait";

	// Error Messages

	static final String UI_ERROR_SAVE = "Error.save";

	// Wizard Fields
	static final String WIZ_FIELD_REQUIRED = "Wizard.field-required";
	static final String WIZ_NAME_REQUIRED = "Wizard.name-required";
	static final String WIZ_NAME_USED = "Wizard.name-used";
	static final String WIZ_NAME_NOTUNIQUE = "Wizard.name-notunique";
	static final String WIZ_NAME_MUSTBEUNIQUE = "Wizard.name-mustbeunique";
	static final String WIZ_DS_REQUIRED = "Wizard.ds-required"; 
	static final String WIZ_DS_NOTFOUND = "Wizard.ds-notfound";
	static final String WIZ_CATEGORY_SELECT = "Wizard.category-select";
	static final String WIZ_CATEGORY_TYPE = "Wizard.category-type";
	
	/**
	 * IDS and KEYS are parallel arrays: each of the five entries in one pairs with the entry at
	 * the same index in the other, so they must be reordered or extended together.
	 */
	static final String[] IDS = new String[] { 
	"None",
	"Ascending",
	"Ascending-Lexicographic",
	"Descending",
	"Descending-Lexicographic" };
	
	static final String[] KEYS = new String[] { 
	"Sort.NONE",
	"Sort.ASCENDING",
	"Sort.ASCENDING_LEXICOGRAPHIC",
	"Sort.DESCENDING",
	"Sort.DESCENDING_LEXICOGRAPHIC" };
}
