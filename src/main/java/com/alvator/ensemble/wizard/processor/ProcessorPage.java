/*
 * The first page of the processor wizard shows the registered processors as a tree, grouped by
 * their slash-separated paths, beside an HTML pane describing the selected one. While the tree
 * model is built, every processor's own wizard pages are added to the wizard, and the selection
 * then decides which of them comes next. A processor with no further pages completes on this page,
 * and performFinish stores its default node through the wizard. The wizard passed to setWizard
 * must be a ProcessorWizard, because setWizard, getProcessorModel and performFinish all cast to
 * it.
 */
package com.alvator.ensemble.wizard.processor;

import com.alvator.data2.datasource.processor.IProcessorUI;
import com.alvator.data2.datasource.processor.ProcessorNode;
import com.alvator.data2.datasource.processor.ProcessorRegistry;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.ProcessorGO;
import com.alvator.ui.tree.TreeUtil;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.util.CodeBlock;
import com.alvator.wizard.GOFirstPage;

import java.awt.GridLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ProcessorPage
extends GOFirstPage<ProcessorGO>
{
	public ProcessorPage(ProcessorGO go)
	{
		super(go, "Processor", "<dynamic>");
		I18N.ENSEMBLE_MAP.injectObject(null, this, "ProcessorPage");
	}

	public boolean canFlipToNextPage()
	{
		// Without an input schema the error is shown and Next stays off. With a schema, Next
		// depends on the selected processor having pages.
		boolean ok = m_GO.getInputSchema() != null;
		if(ok)
		{
			setError(null);
			ok = getNextPage() != null;
		}
		else
			setError(I18N.ENSEMBLE.getString("GO.CANT_READ_SCHEMA"));
		// Refreshes the message area so that a set or cleared error shows at once.
		m_Wizard.getContainer().updateMessage();
		return ok;
	}

	public IWizardPage getNextPage()
	{
		// Returns null when nothing is selected, when a group node is selected, or when the
		// processor has no pages.
		List<IWizardPage> pages = getNextPages();
		if(pages != null && !pages.isEmpty())
			return pages.get(0);
		return null;
	}

	private IProcessorUI getProcessorUI()
	{
		TreePath path = m_Tree.getSelectionPath();
		if(path != null)
		{
			// Only leaves created by build carry an IProcessorUI. Group nodes hold their name
			// string and yield null here.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
			Object user = node.getUserObject();
			if(user instanceof IProcessorUI)
				return((IProcessorUI)user);
		}
		return null;
	}

	private List<IWizardPage> getNextPages()
	{
		IProcessorUI ui = getProcessorUI();
		if(ui != null)
			return ui.getWizardPages();
		return null;
	}

	public boolean isPageComplete()
	{
		boolean complete = false;
		IProcessorUI ui = getProcessorUI();
		if(ui != null)
		{
			List<IWizardPage> pages = ui.getWizardPages();
			// The page is complete only when the selected processor needs no further pages. A null
			// list counts as incomplete.
			complete = (pages != null && pages.size() == 0);
		}
		return complete;
	}

	public void performFinish()
	{
		super.performFinish();
		IProcessorUI ui = getProcessorUI();
		if(ui != null)
		{
			List<IWizardPage> pages = ui.getWizardPages();
			// Only processors without pages take their default node here. For the others,
			// ProcessorWizard.performFinish calls doFinish on their first page.
			if(pages != null && pages.size() == 0)
				((ProcessorWizard)m_Wizard).setProcessorNode(ui.getDefaultNode());
		}
	}

	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);
		// getProcessorModel uses m_Wizard, so super.setWizard must run first.
		m_Tree = new JTree(getProcessorModel());
		m_Tree.setRootVisible(false);
		TreeUtil.expandTree(m_Tree);
		// invokes update() by name on each selection change
		m_Tree.addTreeSelectionListener(new CodeBlock(this, "update"));
		m_Documentation = new JEditorPane();
		m_Documentation.setEditorKit(new HTMLEditorKit());
		m_Documentation.setEditable(false);
		JPanel panel = new JPanel(new GridLayout(1, 2));
		panel.setName("panel");
		panel.add(new JScrollPane(m_Tree));
		panel.add(new JScrollPane(m_Documentation));
		m_Component.add(panel);
		I18N.ENSEMBLE_MAP.injectComponents("ProcessorPage.", m_Component);
		putRight("GOFirstPage.name", "GOFirstPage.name-label", 10);
		putBelow("panel", "GOFirstPage.name", 5);
		stickLeft("panel");
		stickRight("panel");
		stickBottom("panel");
		// Reselects the processor already set on the object, by looking up its type in the map
		// that build filled.
		ProcessorNode node = ((ProcessorWizard)wizard).getProcessorNode();
		if(node != null)
		{
			String type = node.getProcessorType();
			TreePath tp = m_TypeToTreePath.get(type);
			if(tp != null)
				m_Tree.setSelectionPath(tp);
		}
	}

	public void update()
	{
		TreePath path = m_Tree.getSelectionPath();
		Object user = null;
		if(path != null)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
			user = node.getUserObject();
		}
		if(user instanceof IProcessorUI)
		{
			IProcessorUI proc = (IProcessorUI)user;
			// The name becomes the heading. The description is appended unescaped, so any markup
			// in it is rendered.
			StringBuffer sb = new StringBuffer();
			sb.append("<html>");
			sb.append("<h1>");
			sb.append(proc.getName());
			sb.append("</h1>");
			sb.append(proc.getDescription());
			sb.append("</html>");
			m_Documentation.setText(sb.toString());
		} else
		{
			// A group node or an empty selection clears the pane.
			m_Documentation.setText(null);
		}
		IWizardContainer c = m_Wizard.getContainer();
		// The container may be null before the wizard is shown. Updating the buttons makes them
		// recheck the page after a selection change.
		if(c != null)
			c.updateButtons();
	}

	private TreeModel getProcessorModel()
	{
		IProcessorUI procs[] = ProcessorRegistry.getProcessorsUI();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		Map<String, DefaultMutableTreeNode> map = new HashMap<>();
		// Null entries in the registry array are skipped.
		for(int i = 0; i < procs.length; i++)
			if(procs[i] != null)
			{
				build(root, map, procs[i]);
				// Every processor's pages join the wizard here, whether or not that processor is
				// ever selected.
				for(IWizardPage page : procs[i].getWizardPages())
				{
					((ProcessorWizard)m_Wizard).addPage(page);
					page.setWizard(m_Wizard);
				}

			}

		return new DefaultTreeModel(root);
	}

	// Creates the tree nodes for the processor's "/"-separated path and records the path by processor type
	private void build(DefaultMutableTreeNode root, Map<String, DefaultMutableTreeNode> map, IProcessorUI proc)
	{
		// For example, path "A/B" creates or reuses nodes A and B and records [root, A, B] under
		// the type. Nodes are keyed by their path from the root, so equal paths share one node.
		String names[] = proc.getPath().split("/");
		// One slot for the root plus one per path segment, which together form the full TreePath.
		TreeNode tns[] = new TreeNode[names.length + 1];
		DefaultMutableTreeNode current = root;
		tns[0] = current;
		String key = "";
		int i = 0;
		do
		{
			if(i >= names.length)
				break;
			key = key + "/" + names[i];
			DefaultMutableTreeNode n = map.get(key);
			if(n == null)
			{
				n = new DefaultMutableTreeNode(names[i]);
				map.put(key, n);
				current.add(n);
			}
			current = n;
			tns[i + 1] = current;
			i++;
		} while(true);
		// The last node's name is replaced by the processor. If two processors share a path, they
		// share this node and the later one wins.
		current.setUserObject(proc);
		// A duplicate type overwrites the earlier path.
		m_TypeToTreePath.put(proc.getType(), new TreePath(tns));
	}

	private JTree m_Tree;
	private JEditorPane m_Documentation;
	/**
	 * Maps each processor type to its tree path. build fills it, and setWizard reads it to restore
	 * the selection.
	 */
	private Map<String, TreePath> m_TypeToTreePath = new HashMap<>();
}
