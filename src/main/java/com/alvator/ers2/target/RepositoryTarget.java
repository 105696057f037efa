/*
 * Writes report output into a file in the application's repository. getOutputStream builds the
 * repository path from folder (or dir), filename and mime-type. It creates the file, or reuses an
 * existing one only when overwrite allows it. It returns a stream bound to a lock on that file.
 * Subclasses change where files go by overriding getFilename.
 */
package com.alvator.ers2.target;

import com.alvator.arch.Elixir;
import com.alvator.repository.LockedOutputStream;
import com.alvator.util.FileUtil;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

public class RepositoryTarget extends AbstractTarget {
	private static final String OVERWRITE = "overwrite";
	private static final String MIME_TYPE = "mime-type";
	private static final String FILENAME = "filename";
	private static final String FOLDER = "folder";
	private static final String DIR = "dir";
	
	
	public Map<String, String> getRequiredPropertiesAndDefaults() {
		LinkedHashMap<String,String> ret = new LinkedHashMap<String,String>();
		ret.put(FOLDER,"");
		ret.put(FILENAME,"");
		ret.put(OVERWRITE,"false");
		// The mime-type default is the literal placeholder ${mime-type} rather than a concrete
		// type.
		ret.put(MIME_TYPE,"${"+MIME_TYPE+"}");
		return Collections.unmodifiableMap(ret);
	}
	
	public String getType() {
		return "Target.RepositoryTarget";
	}

	public OutputStream getOutputStream(Map<String,String> properties) throws IOException {
		final String name = getFilename(properties);
		final Repository r = Elixir.get(Repository.class);
	
		FileObject fo = r.getFile(name);
		if (fo==null) {
			fo=r.createData(name);
		} else {
			if (!canOverwrite(properties))
				throw new IOException("File "+name+" exists");
		}
		// The lock is taken before the stream is opened and handed to LockedOutputStream with it;
		// if opening fails the lock is released here so the file is not left locked.
		FileLock lock=fo.lock();
		try {
			return new LockedOutputStream(fo.getOutputStream(lock),lock);
		} catch (IOException ex) {
			lock.releaseLock();
			throw ex;
		}
	}
	
	/**
	 * Gets the filename.
	 *
	 * @param properties the properties
	 * @return the filename
	 */
	protected String getFilename(Map<String,String> properties) {
		// folder wins over dir, and both get backslashes turned into forward slashes, e.g.
		// Reports\Sales becomes Reports/Sales.
		String dir=fixSlashes(getValue(FOLDER,properties));
		if (dir ==null)
			dir=fixSlashes(getValue(DIR,properties));
		String name=fixSlashes(getValue(FILENAME,properties));
	
		if (name==null) {
			// A missing filename becomes File and is written back into the caller's map, so that
			// map must be mutable and later readers of it see the default.
			name="File";
			properties.put(FILENAME,name);
		}
	
		name=FileUtil.getFilename(name,getValue(MIME_TYPE,properties));
	
		// With folder Reports/Sales the result is Reports/Sales/ followed by the name FileUtil
		// built from filename and mime-type; with neither folder nor dir the name stands alone.
		if (null!=dir)
			name=dir+'/'+name;
	
		return name;
	}
	
	/**
	 * Can overwrite.
	 *
	 * @param properties the properties
	 * @return true, if successful
	 */
	private boolean canOverwrite(Map<String,String> properties) {
		String can = getValue(OVERWRITE,properties);
		if (can ==null)
			return false;
	
		// Case-insensitive match of yes, true or ok; Locale.ENGLISH keeps the lowercasing
		// independent of the default locale. Any other value, or none, forbids overwriting.
		can=can.toLowerCase(Locale.ENGLISH);
		if (can.equals("yes") || can.equals("true") || can.equals("ok"))
			return true;
		else
			return false;
	}
	
	/**
	 * Fix slashes.
	 *
	 * @param s the s
	 * @return the string
	 */
	private static String fixSlashes(String s) {
		if (s==null) return null;
		return s.replace('\\','/');
	}
	
	final static Logger m_Log = Logger.getLogger(RepositoryTarget.class);
}
