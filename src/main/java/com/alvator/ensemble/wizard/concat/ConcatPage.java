/*
 * Edits a ConcatGO: the user picks a combine type, Union or Intersection, and reorders the GO's
 * incoming flows, and performFinish writes both back to the GO. The widgets are built in setWizard
 * from the GO's current "Concat_Type" user property and in-flows, so the page must be attached to
 * a wizard before it is shown. The up and down buttons move the selected flow one place, and every
 * selection change reruns checkEnabled to keep them valid. The page is final: it never flips
 * forward and is complete only once the GO yields a schema.
 */
package com.alvator.ensemble.wizard.concat;

import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.ConcatGO;
import com.alvator.ensemble.canvas.DataFlowGO;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.i18n.I18NComboBox;
import com.alvator.icons.StandardIcons;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.util.CodeBlock;
import com.alvator.wizard.GOFirstPage;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ConcatPage extends GOFirstPage<ConcatGO> {

	public ConcatPage(ConcatGO go) {

		super(go, "Concat", "<dynamic>");
		I18N.ENSEMBLE_MAP.injectObject(null, this, "ConcatPage");
	}

	@Override
	public void performFinish() {

		super.performFinish();

		// Stores the id from IDS, not the translated label, so the next buildComponents can
		// restore the selection with setSelectedId.
		m_GO.setUserProperty("Concat_Type", m_Type.getSelectedId());
		// The list order shown at finish becomes the GO's in-flow order.
		m_GO.setInFlows(m_Model.toArray());
	}

	@Override
	public boolean canFlipToNextPage() {

		return false;
	}

	@Override
	public IWizardPage getNextPage() {

		return null;
	}

	@Override
	public boolean isPageComplete() {

        // Besides answering, each call sets or clears the page error and refreshes the container
        // message.
        boolean ok = m_GO.getSchema() != null;
        if(ok) {

            setError(null);
        }
        else {

            setError(I18N.ENSEMBLE.getString("GO.CANT_READ_SCHEMA"));
        }
        m_Wizard.getContainer().updateMessage();
        return ok;
	}

	public void up() {

		// Relies on the up button being enabled only when idx > 0; for idx 2 the flow is removed,
		// reinserted at 1, and the selection follows it, which reruns checkEnabled.
		int idx = m_List.getSelectedIndex();
		m_Model.add(idx - 1, m_Model.remove(idx));
		m_List.setSelectedIndex(idx - 1);
	}

	public void down() {

		// Mirror of up(), relying on idx < size - 1.
		int idx = m_List.getSelectedIndex();
		m_Model.add(idx + 1, m_Model.remove(idx));
		m_List.setSelectedIndex(idx + 1);
	}

	public void setWizard(IWizard wizard) {

		super.setWizard(wizard);

		// Runs after super.setWizard; checkEnabled comes last, and with no selection (idx -1) it
		// disables both move buttons.
		buildComponents();
		addComponents();
		positionComponents();
		I18N.ENSEMBLE_MAP.injectComponents("ConcatPage.", m_Component);

		checkEnabled();
	}

	private void buildComponents() {

		// IDS and KEYS are parallel: entry i of IDS is shown with the text for key i.
		m_Type = new I18NComboBox(I18NComboBox.buildModel(IDS, I18N.ENSEMBLE, KEYS));
		m_Type.setName("type");
		m_Type.setSelectedId(m_GO.getUserProperty("Concat_Type"));

	    m_Model = new DefaultListModel();
	    Object[] flows = getFlows();
	    for(int i = 0; i < flows.length; i++) {

	    	m_Model.addElement(flows[i]);
	    }

        m_List = SwingFactory.newList(m_Model);
        m_List.setCellRenderer(new LCR());
        m_List.addListSelectionListener(new LSL(this));

        m_MoveUp = new JButton(StandardIcons.UP);
        m_MoveUp.addActionListener(new CodeBlock(this, "up"));

        m_MoveDown = new JButton(StandardIcons.DOWN);
        m_MoveDown.addActionListener(new CodeBlock(this, "down"));
	}

	private void addComponents() {

		addLabel(SwingFactory.newLabel("type-label"));
		m_Component.add(m_Type);
		m_Component.add(SwingFactory.newScrollPane("list", m_List));
		m_Component.add("up", m_MoveUp);
		m_Component.add("down", m_MoveDown);
	}

	private void positionComponents() {

		putRight("GOFirstPage.name", "GOFirstPage.name-label,type-label", 10);

		alignBelow("type", "GOFirstPage.name");
		stickRight("type");

		stickLeft("list");
		putBelow("list", "type", 10);

		putLeft("list", "up");
		stickBottom("list");
		stickRight("up");
		putBelow("up", "type", 10);

		stickRight("down");
		putBelow("down", "up");
	}

	protected void checkEnabled() {

		// With 3 flows, idx 0 enables only down, idx 2 only up, idx 1 both.
		int idx = m_List.getSelectedIndex();
		int sz = m_List.getModel().getSize();
		m_MoveUp.setEnabled(idx > 0);
		m_MoveDown.setEnabled(idx >= 0 && idx < sz - 1);
	}

	protected Object[] getFlows() {

		return m_GO.getInFlows();
	}

	protected void setFlows(Object[] flows) {

		m_GO.setInFlows(flows);
	}

    static final String[] KEYS = new String[] {"ConcatPage.Union", "ConcatPage.Intersection"};
    static final String[] IDS = new String[] {"Union", "Intersection"};
	static class LCR extends DefaultListCellRenderer {

	    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

	    	// Each list value must be a DataFlowGO whose start GO is an InOutGO; the cell shows
	    	// that node's text.
	    	DataFlowGO  go = (DataFlowGO)value;
	        Object newValue = ((InOutGO)go.getStartGO()).getText();
	        return super.getListCellRendererComponent(list, newValue, index, isSelected, cellHasFocus);
	    }
	}

	static class LSL implements ListSelectionListener {

		private ConcatPage m_Page;

		public LSL(ConcatPage page) {

			m_Page = page;
		}

		public void valueChanged(ListSelectionEvent e) {

			m_Page.checkEnabled();
		}
	}

	private I18NComboBox  			m_Type;
    private JList					m_List;
    private DefaultListModel		m_Model;
    private JButton					m_MoveUp, m_MoveDown;
}
