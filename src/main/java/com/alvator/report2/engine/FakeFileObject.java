/*
 * A FileObject that carries only a path: getName, getPath and toString all return it unchanged,
 * and equality and hashing compare that string alone. Every other operation reports absence or
 * does nothing. Lookups, creation, copy, move, streams, locks, parent, file system, icon and
 * adapters give null, capability checks give false, attributes are an empty map, children are
 * NO_CHILDREN, the timestamp is 0 and tags are an empty string. Callers can use it as a named key,
 * but nothing can be read from it or written to it.
 */
package com.alvator.report2.engine;

import com.alvator.repository.FileChangeListener;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;

import javax.swing.Icon;

public class FakeFileObject implements FileObject {
	private final String m_Path;

	/**
	 * A null path makes hashCode throw NullPointerException.
	 */
	public FakeFileObject(String path) {
		m_Path = path;
	}

	public void addFileChangeListener(FileChangeListener fcl) {
	}

	public boolean canRead() {
		return false;
	}

	public boolean canWrite() {
		return false;
	}

	public FileObject copy(FileObject targetFolder, String name) throws IOException {
		return null;
	}

	@Override
	public FileObject createData(String name) throws IOException {
		return null;
	}

	public FileObject createFolder(String name) throws IOException {
		return null;
	}

	public void delete(FileLock lock) throws IOException {
	}

	@Override
	public FileObject find(String path) throws FileNotFoundException {
		return null;
	}

	@Override
	public Object getAttribute(String name) {
		return null;
	}

	public Map<String, Object> getAttributes() {
		return Collections.emptyMap();
	}

	public FileObject getChild(String name) {
		return null;
	}

	public FileObject[] getChildren() {
		return NO_CHILDREN;
	}

	@Override
	public String getExtension() {
		return null;
	}

	public FileObject getFileObject(String name) {
		return null;
	}

	public FileSystem getFileSystem() {
		return null;
	}

	public Icon getIcon() {
		return null;
	}

	@Override
	public InputStream getInputStream() throws FileNotFoundException {
		return null;
	}

	@Override
	public String getName() {
		// This is the whole path string, not just its last segment.
		return m_Path;
	}

	@Override
	public OutputStream getOutputStream(FileLock lock) throws IOException {
		return null;
	}

	public OutputStream getOutputStream(FileLock lock, boolean append) throws IOException {
		return null;
	}

	public FileObject getParent() {
		return null;
	}

	@Override
	public String getPath() {
		return m_Path;
	}

	public boolean isData() {
		return false;
	}

	public boolean isFolder() {
		return false;
	}

	public boolean isHidden() {
		return false;
	}

	@Override
	public long lastModified() {
		return 0L;
	}

	public String getTags() {
		return "";
	}

	@Override
	public FileLock lock() throws IOException {
		return null;
	}

	public FileObject move(FileLock lock, FileObject targetFolder, String name) throws IOException {
		return null;
	}

	public void refresh() {
	}

	public void removeFileChangeListener(FileChangeListener fcl) {
	}

	public void rename(FileLock lock, String name) throws IOException {
	}

	@Override
	public void setAttribute(String name, Object attribute) {
	}

	public void setIcon(Icon icon) {
	}

	public <T> T getAdapter(Class<T> cls) {
		return null;
	}

	/**
	 * Every comparison returns 0, so ordering by this method keeps no path order, even though
	 * equals tells paths apart.
	 */
	@Override
	public int compareTo(FileObject o) {
		return 0;
	}

	@Override
	public int hashCode() {
		return m_Path.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Only another FakeFileObject with an equal path counts as equal; another FileObject type
		// with the same path does not.
		if (obj instanceof FakeFileObject) {
			return m_Path.equals(((FakeFileObject) obj).m_Path);
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return m_Path;
	}
}
