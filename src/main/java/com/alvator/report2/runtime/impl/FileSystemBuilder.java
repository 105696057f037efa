/*
 * Copies a repository FileSystem into a FileSystemImpl tree. The private build recurses from the
 * root, copying each kept node's name, data flag and modification time and linking it to its new
 * parent. The FileSystemImpl constructor then attaches itself to every node.
 */
package com.alvator.report2.runtime.impl;

import com.alvator.report2.runtime.IFileObject;
import com.alvator.report2.runtime.IFileSystem;
import com.alvator.repository.ERFileSystem;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;

/**
 * Builds an IFileSystem from FileSystem object
 *
 */
public class FileSystemBuilder {

	public static IFileSystem build(FileSystem fs) {
		if(fs == null)
			return null;
		FileObject fo = fs.getRoot();
		FileObjectImpl ifo = build(null, fo);
		// fs must be an ERFileSystem, because that is where the read-only flag is read from.
		return new FileSystemImpl(fs.getName(), ifo, ((ERFileSystem) fs).isReadOnly());
	}
	
	// Keeps folders and .rml data files only
	private static FileObjectImpl build(IFileObject parent, FileObject fo) {
		if(fo.isData() && !fo.getExtension().equals("rml"))
			return null;
		FileObjectImpl ifo = new FileObjectImpl(parent, fo.getName(), fo.isData(),
			fo.lastModified());
		FileObject[] children = fo.getChildren();
		for(int i = 0; i < children.length; i++) {
			FileObjectImpl child = build(ifo, children[i]);
			if(child != null)
				ifo.addChild(child);
		}
		return ifo;
	}
}
