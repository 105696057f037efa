/*
 * Adds a table entry for a repository file to a perspective, then lets the user set it up in a
 * content wizard. The created entry is kept so that later calls can take it out of the perspective
 * and put it back.
 */
package com.alvator.perspective.view;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.perspective.designer.ContentModel;
import com.alvator.perspective.designer.PerspectivePanel;
import com.alvator.perspective.model.BasicTable;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.panel.PanelHolder;
import com.alvator.perspective.wizard.content.ContentWizard;
import com.alvator.v2.repository.FileObject;

public class AddTable extends AddContent {
	private FileObject m_File;
	private BasicTable m_Content;
	
	public AddTable(PanelHolder holder, int side, FileObject fo, Perspective p) {
		super ("Drop.AddTable", holder, side, p);
		m_File = fo;
	}

	/**
	 * The entry is added before the wizard opens so that the panel can find its node by name. If
	 * the wizard is not finished, the entry is removed again and null is returned. Otherwise the
	 * name read back from the entry is returned.
	 */
	public String buildContent(PerspectiveLayout tab) {
		m_Content = new BasicTable ();
		String name = getUniqueName (m_File);
		m_Content.setName(name);
		m_Content.setDataURL("repository:" + m_File.getPath());
		m_Perspective.addContent(m_Content);
		PerspectivePanel panel = tab.getPerspectiveTab().getPerspectivePanel();
		ContentModel.ContentNode node = panel.getContentNode(name);
		ElixirFrame f = Elixir.get(ElixirFrame.class);	
		ContentWizard wiz = new ContentWizard(m_Perspective,node, false, true);
		f.showWizard (wiz);
		if (!wiz.isFinished ()) {
			m_Perspective.removeContent(m_Content);
			return null;
		}
		return m_Content.getName();
	}

	/**
	 * This method and restoreContent act on the entry made by the last buildContent call, so that
	 * call must have run first.
	 */
	public void removeContent() {
		m_Perspective.removeContent (m_Content);
	}

	public void restoreContent() {
		m_Perspective.addContent (m_Content);
	}
}
