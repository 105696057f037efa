/*
 * Lets the user pick a dataset URL through two tabs, a repository tree and a view field chooser,
 * both bound to the dialog's shared value field. The first tab that accepts the current condition
 * is shown first. Each later edit of the field goes back to both tabs through updateTabs, which
 * also enables OK only while the field holds text.
 */
package com.alvator.perspective.cube.config.filter;

import com.alvator.ensemble.wizard.filter.IDataSetProviderTab;
import com.alvator.ensemble.wizard.filter.RepositoryFieldTab;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.Filter;
import com.alvator.perspective.wizard.content.ViewFieldChooserTab;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class DatasetDialog extends FilterValueDialog {
	private JTabbedPane m_Tabs;
	private IDataSetProviderTab m_RepositoryTree;
	private IDataSetProviderTab m_ViewChooserPanel;

    public DatasetDialog(JFrame f, IDataHolder holder, Filter filter) {
        super(f, holder, filter);
		buildUI();
	}

    @Override
	protected JComponent buildCenter() {
        m_Tabs = new JTabbedPane();
        m_Tabs.setName("tabs"); // as per requirement of injectComponents below
        m_RepositoryTree = new RepositoryFieldTab();
        m_ViewChooserPanel = new ViewFieldChooserTab(m_DataHolder.getPerspective());
        
        String sel = m_Filter.getCondition();
        IDataSetProviderTab[] tabs = new IDataSetProviderTab[] {
            m_RepositoryTree,
            m_ViewChooserPanel
        };
        // Each tab gets the shared field to write into and the existing condition as its starting
        // URL.
        for (int i = 0; i < tabs.length; i++) {
            m_Tabs.addTab(tabs[i].getTabName(), tabs[i].getComponent());
            tabs[i].setURLField(m_ValueField);
            tabs[i].setURL(sel);
        }
        // The first tab whose isValidURL accepts the condition is selected; when neither does, the
        // first tab added stays selected.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i].isValidURL(sel)) {
                m_Tabs.setSelectedIndex(i);
                break;
            }
        }
        // The document listener calls the method named by the string "updateTabs", so that name
        // must stay in step with the method below.
        m_ValueField.getDocument().addDocumentListener(
                new CodeBlock(this, "updateTabs"));
        I18N.PERSPECTIVE_MAP.injectComponents("URLContentPage.", m_Tabs);
        // The listener fires only on later edits, so this call sets up the tabs and the OK button
        // for the starting text.
        updateTabs();
        
        return m_Tabs;
	}
    
    /**
     * Refresh the tabs whenever the text of the document field changes, thus
     * possibly changing the URL.
     */
    public void updateTabs() {
        String url = m_ValueField.getText();
        m_RepositoryTree.setURL(url);
        m_ViewChooserPanel.setURL(url);
        
        // An empty field leaves OK disabled, so an empty URL cannot be confirmed.
        m_OkButton.setEnabled(StringUtil.notEmpty(url));
    }
    
}
