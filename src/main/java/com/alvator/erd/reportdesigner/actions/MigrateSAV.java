/*
 * Writes every data source that can be read from one file into a single XML document in another
 * file. Each name is loaded, saved as a definition element and added under one root element.
 * Sources that fail are reported and skipped, so the output holds only the ones that converted.
 */
package com.alvator.erd.reportdesigner.actions;

import com.alvator.arch.Elixir;
import com.alvator.data2.DSMDataSourceManager;
import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataException;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.DataSourceDefinition;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import com.alvator.report2.I18N;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

public class MigrateSAV {

    public static void migrate(File sav, File ds)
	throws DataException, IOException {

	DSMDataSourceManager dsm = new DSMDataSourceManager(sav);
	Element root = new Element("datasources", Data2Constants.NS_DATASOURCE);
	for (String dsname : dsm.getDataSourceNames()) {
	    try {
		IDataSource ids = dsm.getDataSource(dsm, dsname);
		Element e = null;
		// A missing source and a null definition both lead to the warning below, not an error.
		if (ids != null)
		    e = DataSourceDefinition.save(ids);
		if (e != null)
		    root.addContent(e);
		else
		    m_Log.warn("Can't migrate " + dsname);
	    } catch (DataException ex) {
		// Only this name is dropped; the loop goes on with the next one.
		Elixir.error(I18N.ERD.getString("MigrateSAV.error-migrate") + dsname);
	    }
	}
	Document doc = new Document(root);
	XMLOutputter out = new XMLOutputter(Format.getCompactFormat());
	// If the target file can't be opened, the IOException is thrown after all sources have been
	// converted.
	FileOutputStream fos = new FileOutputStream(ds);
	try {
	    out.output(doc, fos);
	} finally {
	    // Runs even when writing fails, while the IOException still reaches the caller.
	    fos.close();
	}
    }

    private static final Logger m_Log = 
	Logger.getLogger(MigrateSAV.class);

}
