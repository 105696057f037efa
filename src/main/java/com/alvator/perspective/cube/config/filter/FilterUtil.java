/*
 * Opens the value dialog that matches a filter's When kind and, if the user accepts it, asks the
 * callback to refresh. Comparison kinds open ComparisonDialog, match kinds RegExpDialog, range
 * kinds RangeDialog, dataset kinds DatasetDialog and script kinds ScriptDialog; any other kind
 * opens nothing. Each branch gets the application frame through Elixir, places the dialog relative
 * to the owner, shows it through showModal and then reads isOk. The comparison kinds are kept in a
 * fixed set built once when the class loads.
 */
package com.alvator.perspective.cube.config.filter;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.data2.datasource.filter.When;
import com.alvator.perspective.model.Filter;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;

public class FilterUtil {

    /**
     * A callback is also an IDataHolder, so the dialog it is handed can read distinct values and
     * the perspective from it.
     */
    public static interface Callback extends IDataHolder {
        public void doUpdate();
    }
    
    public static void showConditionBuilder(JComponent owner, Callback callback,
            Filter filter) {
        // The kind is rebuilt from the filter's stored type string each time, so the dialog
        // follows the type currently saved in the filter.
        When when = When.getInstance(filter.getType());
        if (isComparison(when)) {
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            ComparisonDialog dlg = new ComparisonDialog(f.getFrame(), callback,
                    filter);
            dlg.setLocationRelativeTo(owner);
            // Reading isOk on the next line relies on showModal returning only after the dialog
            // has closed.
            f.showModal(dlg);
            // isOk is true only after ok(), which has already written the condition; on cancel the
            // filter is unchanged and no update runs.
            if (dlg.isOk()) {
                callback.doUpdate();
            }
        } else if (When.MATCHES == when || When.NOT_MATCHES == when) {
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            RegExpDialog dlg = new RegExpDialog(f.getFrame(), callback, filter);
            dlg.setLocationRelativeTo(owner);
            f.showModal(dlg);
            if (dlg.isOk()) {
                callback.doUpdate();
            }
        } else if (When.IN_RANGE == when || When.NOT_IN_RANGE == when) {
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            RangeDialog dlg = new RangeDialog(f.getFrame(), callback, filter);
            dlg.setLocationRelativeTo(owner);
            f.showModal(dlg);
            if (dlg.isOk()) {
                callback.doUpdate();
            }
        } else if (When.IN_DATASET == when || When.NOT_IN_DATASET == when) {
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            DatasetDialog dlg = new DatasetDialog(f.getFrame(), callback, filter);
            dlg.setLocationRelativeTo(owner);
            f.showModal(dlg);
            if (dlg.isOk()) {
                callback.doUpdate();
            }
        } else if (When.SCRIPT == when || When.NOT_SCRIPT == when) {
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            ScriptDialog dlg = new ScriptDialog(f.getFrame(), callback, filter);
            dlg.setLocationRelativeTo(owner);
            f.showModal(dlg);
            if (dlg.isOk()) {
                callback.doUpdate();
            }
        }
    }
    
    /**
     * Six kinds count as comparisons: equals, less than and more than, each with its negation.
     */
    private static final Set<When> COMPARISONS = new HashSet<When>();
	static {
        COMPARISONS.add(When.EQUALS);
        COMPARISONS.add(When.NOT_EQUALS);
        COMPARISONS.add(When.LESS_THAN);
        COMPARISONS.add(When.NOT_LESS_THAN);
        COMPARISONS.add(When.MORE_THAN);
        COMPARISONS.add(When.NOT_MORE_THAN);
	}
	/**
	 * Any kind outside the set, null included, returns false.
	 */
	public static boolean isComparison(When when) {
		return COMPARISONS.contains(when);
	}
}
