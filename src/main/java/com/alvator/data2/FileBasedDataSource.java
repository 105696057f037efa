/*
 * An abstract data source that tracks a dirty flag and tells registered listeners only when that
 * flag changes. Through getAdapter it exposes itself, a lazily created cached file and its
 * security object, and passes other adapter types to the parent class.
 */
package com.alvator.data2;

import com.alvator.arch.BasicSecurity;
import com.alvator.arch.CachedFile;
import com.alvator.arch.ICachedFile;
import com.alvator.arch.IDirtyState;
import com.alvator.arch.ISecurity;

import java.util.ArrayList;
import java.util.List;

public abstract class FileBasedDataSource extends AbstractDataSource implements IDirtyState {
	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Class<T> cls) {
		if (cls == IDirtyState.class) {
			return cls.cast(this);
		} else if (cls == ICachedFile.class) {
			// The cached file is created on the first request, and the same instance is returned
			// after that.
			if (m_CachedFile == null) {
				m_CachedFile = new CachedFile();
			}
			return cls.cast(m_CachedFile);
		} else if (cls == ISecurity.class) {
			return cls.cast(m_Security);
		} else {
			return super.getAdapter(cls);
		}
	}

	public ISecurity getSecurity() {
		return m_Security;
	}

	public void setSecurity(ISecurity sec) {
		m_Security = sec;
	}

	@Override
	public boolean isDirty() {
		return m_IsDirty;
	}

	@Override
	public void setDirty(boolean b) {
		// Returning early on an unchanged value means listeners see only real transitions.
		if (b == m_IsDirty)
			return;
		m_IsDirty = b;
		if (m_DirtyListeners == null)
			return; // no one to tell
		for (Listener dl : m_DirtyListeners) {
			dl.dirtyStateChanged(this);
		}
	}

	public void addDirtyListener(Listener l) {
		if (m_DirtyListeners == null) {
			m_DirtyListeners = new ArrayList<Listener>();
		}
		m_DirtyListeners.add(l);
	}

	public void removeDirtyListener(Listener l) {
		if (m_DirtyListeners == null)
			return;
		m_DirtyListeners.remove(l);
	}

	/**
	 * Starts as a BasicSecurity, but setSecurity can replace it with null, which getAdapter then
	 * returns as is.
	 */
	private ISecurity m_Security = new BasicSecurity();
	private boolean m_IsDirty;
	private List<Listener> m_DirtyListeners;
	private ICachedFile m_CachedFile;
}
