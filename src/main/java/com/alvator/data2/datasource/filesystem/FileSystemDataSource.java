package com.alvator.data2.datasource.filesystem;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.FileBasedDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Lists the files of a folder as records: name, path, folder (the parent path), size, last
 * modified time and whether the entry is a directory. Optionally the sub-folders are listed too,
 * and a glob pattern ("*.csv") selects the names listed. The folder may refer to parameters.
 */
public class FileSystemDataSource extends FileBasedDataSource {

	public static final String TYPE = "FileSystem";

	public FileSystemDataSource() {
	}

	@Override
	public String getName() {
		return m_Name;
	}

	public void setName(String name) {
		m_Name = name;
		setDirty(true);
	}

	@Override
	public String getDescription() {
		return m_Description;
	}

	public void setDescription(String desc) {
		m_Description = desc;
		setDirty(true);
	}

	@Override
	public String getType() {
		return TYPE;
	}

	public String getFolder() {
		return m_Folder;
	}

	public void setFolder(String folder) {
		m_Folder = folder;
		setDirty(true);
	}

	/** The glob pattern names must match, or null for all. */
	public String getPattern() {
		return m_Pattern;
	}

	public void setPattern(String pattern) {
		m_Pattern = pattern;
		setDirty(true);
	}

	public boolean isRecursive() {
		return m_Recursive;
	}

	public void setRecursive(boolean b) {
		m_Recursive = b;
		setDirty(true);
	}

	@Override
	public DataSchema getSchema() {
		return SCHEMA;
	}

	@Override
	public List<Parameter> getParameters() {
		ArgumentMap map = new ArgumentMap();
		map.extractParameters(m_Folder);
		return map.getParameters();
	}

	@Override
	public void pushTo(PushContext cxt, DataListener dl) throws DataException {
		String folder = (cxt == null) ? ArgumentMap.getDefaultString(m_Folder) : cxt.substitute(m_Folder);
		File dir = new File(folder == null ? "" : folder);
		if (!dir.isDirectory()) {
			throw new DataException("Not a folder: " + folder);
		}
		PathMatcher matcher = null;
		if (m_Pattern != null && m_Pattern.trim().length() > 0) {
			try {
				matcher = FileSystems.getDefault().getPathMatcher("glob:" + m_Pattern.trim());
			} catch (IllegalArgumentException ex) {
				throw new DataException("Invalid pattern: " + m_Pattern, ex);
			}
		}
		dl.startData(this);
		try {
			list(dir, matcher, cxt, dl);
		} finally {
			dl.endData(this);
		}
	}

	private boolean list(File dir, PathMatcher matcher, PushContext cxt, DataListener dl) throws DataException {
		File[] files = dir.listFiles();
		if (files == null) {
			return true;
		}
		Arrays.sort(files);
		for (File f : files) {
			if (matcher == null || matcher.matches(Paths.get(f.getName()))) {
				Object[] data = new Object[] {
					f.getName(),
					f.getPath(),
					f.getParent(),
					Long.valueOf(f.isDirectory() ? 0 : f.length()),
					new Date(f.lastModified()),
					Boolean.valueOf(f.isDirectory())
				};
				if (!dl.processRecord(new DataRecord(SCHEMA, data))) {
					return false;
				}
				if (cxt != null) {
					cxt.throb();
				}
			}
			if (m_Recursive && f.isDirectory() && !isLoop(f)) {
				if (!list(f, matcher, cxt, dl)) {
					return false;
				}
			}
		}
		return true;
	}

	/** True if the folder resolves to the same place as one of the folders above it in the listed path. */
	private static boolean isLoop(File dir) {
		try {
			String path = dir.getCanonicalPath();
			for (File p = dir.getParentFile(); p != null; p = p.getParentFile()) {
				if (path.equals(p.getCanonicalPath())) {
					return true;
				}
			}
		} catch (IOException ex) {
			return false;
		}
		return false;
	}

	private static final DataSchema SCHEMA = new DataSchema(false,
		new String[] { "Name", "Path", "Folder", "Size", "Modified", "Directory" },
		new DataType[] { DataType.STRING, DataType.STRING, DataType.STRING, DataType.LONG,
			DataType.TIMESTAMP, DataType.BOOLEAN });

	private String m_Name;
	private String m_Description;
	private String m_Folder;
	private String m_Pattern;
	private boolean m_Recursive;
}
