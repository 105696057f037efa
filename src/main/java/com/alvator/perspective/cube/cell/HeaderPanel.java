/*
 * Edits the header text of a table column. The constructor fills the field from the column, and
 * doFinish writes the field back. Nothing changes until doFinish is called.
 */
package com.alvator.perspective.cube.cell;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.TableColumn;
import com.alvator.ui.SwingFactory;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class HeaderPanel extends JPanel
{
	public HeaderPanel(TableColumn tc)
	{
		m_TableColumn = tc;
		
		setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		
		ArchLayout layout = new ArchLayout();
		setLayout(layout);
		
		m_HeaderText = SwingFactory.newTextField("header-text");
		
		add(SwingFactory.newLabel("header-text-label"));
		add(m_HeaderText);
		
		// The text field is pinned to the top and right edges, sits 10 pixels right of its label,
		// and the label is centred on it vertically.
		layout.stickTop("header-text");
		layout.stickRight("header-text");
		
		layout.putRight("header-text", "header-text-label", 10);
		layout.stickLeft("header-text-label");
		layout.vCenter("header-text-label","header-text");
		
		I18N.PERSPECTIVE_MAP.injectComponents("HeaderPanel.", this);
		
		m_HeaderText.setText(m_TableColumn.getHeaderText());
	}
	
	public void doFinish()
	{
		m_TableColumn.setHeaderText(m_HeaderText.getText());
	}

	private TableColumn m_TableColumn;
	private JTextField m_HeaderText;
}
