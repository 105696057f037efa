/*
 * A modal dialog for picking a data-set URL, either by typing it into a shared text field or
 * through one of several provider tabs. Every provider gets the same text field and the starting
 * URL. The document listener on the field names updateTabs, which pushes the current text to all
 * providers. Both buttons end in dispose, which releases every provider before the window. Callers
 * read isOk and getSelection once the modal dialog returns.
 */
package com.alvator.ensemble.wizard.filter;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.ensemble.I18N;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class DataSetChooser extends EscapableDialog
{
	public DataSetChooser(JFrame parent, String sel, IDataSetProviderTab[] tabs)
	{
		super(parent, I18N.ENSEMBLE.getString("DataSetChooser.TITLE"), true);
		m_TabProviders = tabs;
		m_Layout = new ArchLayout();
		JComponent c = (JComponent)getContentPane();
		c.setLayout(m_Layout);
		c.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));;
		m_URL = SwingFactory.newTextField("url");
		m_URL.setText(sel);
		m_Tabs = SwingFactory.newTabbedPane("tabs");
		for(int i=0; i<m_TabProviders.length; i++) {
			m_Tabs.addTab(m_TabProviders[i].getTabName(), 
				m_TabProviders[i].getComponent());
			m_TabProviders[i].setURLField(m_URL);
			m_TabProviders[i].setURL(sel);
		}
		// The first provider that accepts the starting URL gets its tab selected. If none accepts
		// it, the tabbed pane keeps its default selection.
		for(int i=0; i<m_TabProviders.length; i++) {
			if (m_TabProviders[i].isValidURL(sel)) {
				m_Tabs.setSelectedIndex(i);
				break;
			}
		}
		m_URL.getDocument().addDocumentListener(new CodeBlock(this, "updateTabs"));
		m_Ok = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
		m_Cancel = SwingFactory.newCancelButton(new CodeBlock(this, "cancel"));

		c.add(SwingFactory.newLabel("url-label"));
		c.add(m_URL);
		c.add(m_Tabs);
		c.add(m_Ok);
		c.add(m_Cancel);
		
		// Runs after every component is added, so that all of them are in the content pane when it
		// is called.
		I18N.ENSEMBLE_MAP.injectComponents("DataSetChooser.", c);
		layoutComponents();
		setSize(new Dimension(500, 400));
		setLocationRelativeTo(parent);
	}
	
	/**
	 * Constraints find components by name: "url", "url-label" and "tabs" are the names passed to
	 * SwingFactory above. The button names must match the ones the SwingFactory buttons carry.
	 */
	private void layoutComponents()
	{
		m_Layout.stickTop("url");
		m_Layout.stickRight("url");
		m_Layout.stickLeft("url-label");
		m_Layout.vCenter("url-label", "url");
		m_Layout.putRight("url", "url-label", 10);

		m_Layout.stickLeft("tabs");
		m_Layout.stickRight("tabs");
		m_Layout.putBelow("tabs", "url");
		// The tabs stretch from below the URL field to 5 pixels above the OK button.
		m_Layout.putAbove("tabs", "SwingFactory.Ok", 5);

		m_Layout.stickBottom("SwingFactory.Ok");
		m_Layout.stickBottom("SwingFactory.Cancel");
		m_Layout.stickRight("SwingFactory.Cancel");
		m_Layout.putLeft("SwingFactory.Ok", "SwingFactory.Cancel", -10);
	}
	
	public void updateTabs()
	{
		String url = m_URL.getText();
		
		for(int i=0; i<m_TabProviders.length; i++) {
			m_TabProviders[i].setURL(url);
		}
	}

	public void ok()
	{
		m_IsOk = true;
		dispose();
	}
	
	public void cancel()
	{
		dispose();
	}
	
	/**
	 * Each way of closing runs through here, so each provider tab is disposed exactly once per
	 * close before the dialog itself.
	 */
	public void dispose()
	{
		for(int i=0; i<m_TabProviders.length; i++) 
			m_TabProviders[i].dispose();
		super.dispose();
	}
	
	/**
	 * Stays false unless ok() ran, so closing with Cancel leaves it false.
	 */
	public boolean isOk() { return m_IsOk; }
	
	public String getSelection() { return m_URL.getText(); }
	
	private IDataSetProviderTab[] m_TabProviders;
	private ArchLayout m_Layout;
	private JTextField m_URL;
	private JTabbedPane m_Tabs;
	private JButton m_Ok;
	private JButton m_Cancel;
	private boolean m_IsOk;
}
