/*
 * Runs a wizard to add a named data source to a report, then refreshes a combo box with the
 * report's data source names sorted alphabetically.
 */
package com.alvator.wizard.util;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.erd.reportdesigner.data.AddDataSourceWizard;
import com.alvator.erd.util.ReportUtil;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.RawReport;

import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class WizardUtil {

	public static void addDS(RawReport report, JComboBox cb) {
		DataSource src = new DataSource();
		src.setName(ReportUtil.getNextDataSourceName(report));
		AddDataSourceWizard wiz = new  AddDataSourceWizard(report, src);
		ElixirFrame f = Elixir.get(ElixirFrame.class);		
		f.showWizard(wiz);
		// The combo box is rebuilt and the new name selected only when the wizard reports it
		// finished; otherwise it keeps its old model.
		if (wiz.isFinished()) {
			cb.setModel(new DefaultComboBoxModel<String>(getDataSourceNames(report)));
			cb.setSelectedItem(src.getName());
		}
	}
	
	public static String[] getDataSourceNames(RawReport report) {
		int count = report.getDataSourceCount();
		String[] ret = new String[count];
		for (int i = 0; i < count; i++) {
			ret[i] = report.getDataSource(i).getName();
		}
		// Once sorted, array positions no longer match the indexes used by getDataSource.
		Arrays.sort(ret);
		return ret;
	}
	
}
