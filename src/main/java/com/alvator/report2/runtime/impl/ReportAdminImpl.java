/*
 * Administers the file systems of the shared Repository, fetched from ReportRuntime on each call.
 * It loads definitions from repository XML, registers local, jar or factory-made file systems,
 * refreshes or removes them, and lists report paths. Registration grants AllPrincipal access when
 * the repository is an ISecureRepository. Refresh or removal clears the engine's RML instance
 * cache. XML parse failures are logged and rethrown as IOException, while registration failures
 * are only logged.
 */
package com.alvator.report2.runtime.impl;

import com.alvator.arch.security.AllPrincipal;
import org.jdom2.Document;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import com.alvator.report2.runtime.IReportAdmin;
import com.alvator.repository.ERFileSystem;
import com.alvator.repository.ERRepository;
import com.alvator.repository.FileSystemFactory;
import com.alvator.repository.FileUtil;
import com.alvator.repository.ISecureRepository;
import com.alvator.repository.RepositoryUtil;
import com.alvator.repository.jar.JarFileSystem;
import com.alvator.repository.local.LocalFileSystem;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ReportAdminImpl implements IReportAdmin {

	/* (non-Javadoc)
	 * @see com.alvator.report2.runtime.IReportAdmin#loadRepository(java.io.File)
	 */
	public void loadRepository(File repositoryXML) 
			throws IOException {
		try {
			SAXBuilder sb = new SAXBuilder();
			// External general and parameter entities are switched off, so entity references in
			// the XML are not expanded from outside sources.
			sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = sb.build(repositoryXML);
			Repository r = ReportRuntime.get(Repository.class);
			// RepositoryUtil reads the file-system entries of the parsed document into the
			// repository.
			RepositoryUtil.loadFileSystems(doc, r);
		} catch (JDOMException ex) {
			String msg = "JDOMException, repository.xml not loaded, filesystem not setup. " +
				"File path, " + repositoryXML.getAbsolutePath() + "," + ex.getMessage();
			// The stack trace is logged only when debug is on; the warning itself is always
			// written.
			if (m_Log.isDebugEnabled()) {
				m_Log.warn(msg, ex);
			} else {
				m_Log.warn(msg);
			}
			// Callers see the parse failure as an IOException carrying the JDOMException's text.
			throw new IOException(ex.toString());
		}
	}

	/* (non-Javadoc)
	 * @see com.alvator.report2.runtime.IReportAdmin#loadRepository(java.io.InputStream)
	 */
	public void loadRepository(InputStream repositoryXML)
			throws IOException {
		// Same steps as the File variant, but the warning has no path because a stream has none.
		try {
			SAXBuilder sb = new SAXBuilder();
			sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = sb.build(repositoryXML);
			Repository r = ReportRuntime.get(Repository.class);
			RepositoryUtil.loadFileSystems(doc, r);
		} catch (JDOMException ex) {
			String msg = "JDOMException, repository.xml inputStream not loaded, filesystem not setup. " +
					ex.getMessage();
			if (m_Log.isDebugEnabled()) {
				m_Log.warn(msg, ex);
			} else {
				m_Log.warn(msg);
			}
			throw new IOException(ex.toString());
		}
	}
	
	public String[] getFileSystems() {
		Repository r = ReportRuntime.get(Repository.class);
		List<FileSystem> list = r.getFileSystems();
		// Names come in the repository's list order, and no file systems gives an empty array.
		String[] ret = new String[list.size()];
		for(int i = 0; i < ret.length; i++)
			ret[i] = list.get(i).getName();
		return ret;
	}
	
	public void addLocalFileSystem(String name, String root) {
		m_Log.info("Add local filesystem, " + name + ", root path: " + root);
		File rootFile = new File(root);
		// A root path that does not exist is logged as an error and nothing is registered; no
		// exception reaches the caller.
		if (rootFile.exists()) {
			LocalFileSystem fs = new LocalFileSystem(rootFile);
			fs.setName(name);
			// The cast requires the repository to be an ERRepository, which holds addFileSystem.
			Repository r = ReportRuntime.get(Repository.class);
			((ERRepository)r).addFileSystem(fs);
			// On a secure repository the new file system is opened to AllPrincipal.
			if (r instanceof ISecureRepository) {
				((ISecureRepository)r).addAccess(fs, new AllPrincipal());
			}
		} else {
			m_Log.error("Unable to add local filesystem, file may not exist: " + root);
		}
	}

	public void addJarFileSystem(String name, String jarFile) {
		// An IOException raised anywhere in this block is logged with its stack trace and not
		// rethrown.
		try {
			m_Log.info("Add jar filesystem, " + name + ", jar file: " + jarFile);
			JarFileSystem jfs = new JarFileSystem(new File(jarFile));
			jfs.setName(name);
			Repository r = ReportRuntime.get(Repository.class);
			((ERRepository)r).addFileSystem(jfs);
			if(r instanceof ISecureRepository)
				((ISecureRepository)r).addAccess(jfs, new AllPrincipal());
		} catch (IOException ex) {
			m_Log.error("addJarFileSystem(" + name + "," + jarFile + "): " + ex, ex);
		}
	}

	public void addFileSystem(String type, String name, String config) {
		try {
			m_Log.info("Add filesystem type=" + type + ": " + name + ", config: " + config);
			// The type string picks the implementation from FileSystemFactory, and the name and
			// configuration are set before the file system is registered.
			ERFileSystem fs = FileSystemFactory.newFileSystem(type);
			fs.setName(name);
			fs.setConfiguration(config);
			Repository r = ReportRuntime.get(Repository.class);
			((ERRepository)r).addFileSystem(fs);
		    if(r instanceof ISecureRepository)
		        ((ISecureRepository)r).addAccess(fs, new AllPrincipal());
		} catch (IOException ex) {
			m_Log.error("addFileSystem(" + type + "," + name + "," + config + "): " + ex, ex);			
		}
	}

	public void refreshFileSystem(String name) {
		m_Log.info("Refresh filesystem,  " + name);
		Repository r = ReportRuntime.get(Repository.class);
		FileSystem fs = r.getFileSystem(name);
		// An unknown name only logs a warning, and the cache is cleared only after a refresh has
		// run.
		if(fs != null) {
			FileUtil.refresh(fs);
			clearRMLInstanceCache();
		} else {
			m_Log.warn("Unable to refresh fileSystem, it does not exist, " + name);
		}
	}
	
	public void removeFileSystem(String name) {
		m_Log.info("Remove filesystem,  " + name);
		Repository r = ReportRuntime.get(Repository.class);
		FileSystem fs = r.getFileSystem(name);
		// Removal is followed by clearing the RML instance cache; an unknown name only logs a
		// warning.
		if(fs != null) {
			((ERRepository)r).removeFileSystem(fs);
			clearRMLInstanceCache();
		} else {
			m_Log.warn("Unable to remove fileSystem, it does not exist, " + name);
		}
	}
	
	/**
	 * Lists .rml paths only; an unknown file system logs a warning and yields an empty array.
	 */
	public String[] getReportNames(String fileSystem) {
		List<String> names = new ArrayList<String>();
		Repository r = ReportRuntime.get(Repository.class);
		FileSystem fs = r.getFileSystem(fileSystem);
		if(fs != null) {
			buildNames(fs.getRoot(), names, false);
		} else {
			m_Log.warn("Unable to get reports in fileSystem, it does not exist, " + fileSystem);			
		}
		String[] ret = new String[names.size()];
		names.toArray(ret);
		return ret;
	}
	
	/**
	 * Works like getReportNames but also includes .ds paths.
	 */
	public String[] getFileNames(String fileSystem) {
		List<String> names = new ArrayList<String>();
		Repository r = ReportRuntime.get(Repository.class);
		FileSystem fs = r.getFileSystem(fileSystem);
		if(fs != null) {
			buildNames(fs.getRoot(), names, true);
		} else {
			m_Log.warn("Unable to get reports in fileSystem, it does not exist, " + fileSystem);			
		}
		String[] ret = new String[names.size()];
		names.toArray(ret);
		return ret;
	}
			
	/**
	 * Walks depth-first in the order getChildren returns, adding each non-folder's full path when
	 * its extension is exactly rml, or ds when includeDS is set. A folder holding a.rml, b.ds and
	 * c.txt gives only a.rml, or a.rml then b.ds with includeDS.
	 */
	private void buildNames(FileObject fo, List<String> names, boolean includeDS) {
		if(fo.isFolder()) {
			FileObject[] fos = fo.getChildren();
			for(int i = 0; i < fos.length; i++) {
				buildNames(fos[i], names, includeDS);
			}
		} else if("rml".equals(fo.getExtension())) {
			names.add(fo.getPath());
		} else if("ds".equals(fo.getExtension()) && includeDS) {
			names.add(fo.getPath());
		}
	}		
	
	/**
	 * Static so it can be called without an instance; it delegates to ReportEngineImpl's static
	 * cache clear.
	 */
	protected static void clearRMLInstanceCache() {
		if(m_Log.isDebugEnabled())
			m_Log.debug("Clear RML Cache.");
		ReportEngineImpl.clearRMLInstanceCache();
	}
	
	public static final Logger m_Log = Logger.getLogger(ReportAdminImpl.class);

}
