/*
 * Registers an import wizard handler for .sav files, which it loads as a DSMDataSourceManager and
 * turns into a new repository folder. The folder takes the file's name without its extension, made
 * unique among the parent's children. Each data source in the manager is saved inside it as a
 * pretty-printed XML .ds file. A load or folder error stops the import and returns null, while a
 * failing data source is reported and skipped so the rest still migrate.
 */
package com.alvator.data2;

import com.alvator.arch.Elixir;
import com.alvator.arch.repository.ImportWizard;
import com.alvator.data2.datasource.DataSourceDefinition;
import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NUtil;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

public class SAVImporter implements ImportWizard.Importer {

	public static void init() {
		ImportWizard.registerImporter(new SAVImporter());
	}

	@Override
	public FileObject importFile(File in, FileObject parent) {
		DSMDataSourceManager dsm = null;
		try {
			dsm = new DSMDataSourceManager(in);
		} catch (DataException ex) {
			Elixir.error(I18N.ENSEMBLE.getString("SAVImporter.CANT_LOAD"), ex);
			return null;
		}

		String folderName = in.getName();
		int idx = folderName.lastIndexOf(".");
		// Requiring idx > 0 keeps a leading-dot name such as .sav whole, instead of leaving an
		// empty folder name.
		if (idx > 0) {
			folderName = folderName.substring(0, idx);
		}
		FileObject folder = null;
		try {
			folderName = ensureUnique(parent, folderName);
			folder = parent.createFolder(folderName);
		} catch (IOException ex) {
			Elixir.error(I18N.ENSEMBLE.getString("SAVImporter.CANT_CREATE_FOLDER"), ex);
			return null;
		}

		Iterator<String> it = dsm.getDataSourceNames().iterator();
		while (it.hasNext()) {
			migrate(dsm, folder, it.next());
		}

		return folder;
	}
	
	private void migrate(DSMDataSourceManager dsm, FileObject folder, String dsname) {
		try {
			IDataSource ids = dsm.getDataSource(dsm, dsname);
			Element root = null;
			if (ids != null) {
				// DataSourceDefinition.save may return null, which is reported the same way as a
				// missing source.
				root = DataSourceDefinition.save(ids);
			}
			if (root != null) {
				Document doc = new Document(root);
				String childName = dsname + ".ds";
				// Colons, semicolons and slashes are replaced before uniqueness is checked, so the
				// name that was checked is the one created.
				childName = ensureSafe(childName);
				childName = ensureUnique(folder, childName);
				FileObject child = folder.createData(childName);
				// The lock is taken before the stream opens and released in the inner finally, so
				// it is freed even if closing the stream throws.
				FileLock lock = child.lock();
				OutputStream os = null;
				try {
					os = child.getOutputStream(lock);
					XMLOutputter out = new XMLOutputter(
							Format.getPrettyFormat());
					out.output(doc, os);
				} finally {
					try {
						if (os != null) {
							os.close();
						}
					} finally {
						lock.releaseLock();
					}
				}
			} else {
				Elixir.error(I18NUtil.getString(I18N.ENSEMBLE,
						"SAVImporter.CANT_MIGRATE", new Object[] { dsname }));
			}
		} catch (Exception ex) {
			// A failure for one source is reported with its name and swallowed, so importFile
			// moves on to the next source.
			String msg = I18NUtil.getString(I18N.ENSEMBLE,
					"SAVImporter.CANT_MIGRATE", new Object[] { dsname });
			Elixir.error(msg, ex);
		}	
	}

	@Override
	public boolean canImport(File f) {
		return f.getName().endsWith(".sav");
	}

	@Override
	public String getImporterName() {
		return I18N.ENSEMBLE.getString("ER4.SAVImporter");
	}

	@Override
	public String getFileDescription(File f) {
		return I18N.ENSEMBLE.getString("ER4.SAVFile");
	}

	/**
	 * Adds (1), (2) and so on before the extension until no child has that name, so Report.ds
	 * becomes Report(1).ds and then Report(2).ds.
	 */
	private String ensureUnique(FileObject parent, String name) {
		FileObject child = parent.getChild(name);
		if (child == null) {
			return name;
		}
		int no = 1;
		String newName = buildName(name, no);
		while (parent.getChild(newName) != null) {
			no++;
			newName = buildName(name, no);
		}
		return newName;
	}

	private String ensureSafe(String name) {
		String buff = name;
		
		buff = buff.replace(':', '_');
		buff = buff.replace(';', '_');
		buff = buff.replace('/', '_');
		buff = buff.replace('\\', '_');
		
		return buff;
	}
	
	private String buildName(String name, int no) {
		int idx = name.lastIndexOf(".");
		// With no dot, the counter goes at the end, so data becomes data(1).
		if (idx < 0) {
			return name + "(" + no + ")";
		} else {
			return name.substring(0, idx) + "(" + no + ")" + name.substring(idx);
		}
	}

}
