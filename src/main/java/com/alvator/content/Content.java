/*
 * Records the size of a node's content, its own identifier and a back-reference to the node that
 * owns it; Node.setContent sets that reference.
 */
package com.alvator.content;

import org.apache.log4j.Logger;

public class Content {

	public static Logger m_Logger = Logger.getLogger(Content.class);

	public Content() {
	}

	public Content(Node node) {
		setNode(node);
	}

	public long getID() {
		return m_ID;
	}

	public void setID(long id) {
		this.m_ID = id;
	}

	public Node getNode() {
		return node;
	}

	public void setNode(Node node) {
		this.node = node;
	}

	public long getSize() {
		return m_Size;
	}

	public void setSize(long size) {
		this.m_Size = size;
	}

	/**
	 * -1 marks an identifier that has not been assigned.
	 */
	private long m_ID = -1;
	private Node node;
	private long m_Size;
}
