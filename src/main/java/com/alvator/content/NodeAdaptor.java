/*
 * Serves adapter requests for a Node. It builds one ContentFileObject for the node the first time
 * one is asked for and reuses it afterwards. Any other class is answered by casting the node
 * itself.
 */
package com.alvator.content;

import com.alvator.arch.IAdaptable;
import com.alvator.repository.dbfs.ContentFileObject;
import com.alvator.repository.dbfs.ContentFileSystem;

public class NodeAdaptor implements IAdaptable {

	private ContentFileObject m_ContentFileObject;

	private final Node m_Node;

	public NodeAdaptor(Node node) {
		m_Node = node;
	}

	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter == ContentFileObject.class) {
			if (m_ContentFileObject == null) {
				m_ContentFileObject = new ContentFileObject(m_Node);
				// The file system is taken from the node at creation time only and is not
				// refreshed afterwards.
				m_ContentFileObject.setFileSystem((ContentFileSystem) m_Node.getFileSystem());
			}
			return adapter.cast(m_ContentFileObject);
		} else {
			return adapter.cast(m_Node);
		}
	}
}
