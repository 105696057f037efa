/*
 * A wizard page where the user picks a data source file from the repository tree and chooses
 * whether parameters are propagated. Selecting a tree node passes that file's path to the owning
 * ReportWizard. The checkbox state is read back through isPropogateParameters. The tree is created
 * in setWizard rather than in the constructor, and it is released in dispose.
 */
package com.alvator.wizard.report;

import com.alvator.arch.Elixir;
import com.alvator.arch.IAdaptable;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositoryTree;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.I18N;
import com.alvator.repository.TreeNode;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import javax.swing.JCheckBox;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class ChooseDatasourcePage extends RelativeLayoutWizardPage {

  public static final String NAME = "Choose DataSource";

  public ChooseDatasourcePage() {
    super(NAME, "Choose Report");
    I18N.ERD_MAP.injectObject(null, this, "ChooseDatasourcePage");
  }

  /**
   * The tree shows only files of the repository explorer's text/x-datasource type. It sits at the
   * top, stretched from left to right, above the checkbox, which is centred along the bottom edge.
   */
  public void setWizard(IWizard wizard) {
    super.setWizard(wizard);
    Repository r = Elixir.get(Repository.class);
    RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
    FileType dsType = re.getFileType("text/x-datasource");
    m_Tree = new RepositoryTree("ChooseDataSourcePage", r, dsType);
    m_Component.add(SwingFactory.newScrollPane("tree", m_Tree));
    m_Component.add(m_PropogateParameters = SwingFactory.newCheckBox("propogate"));
    m_PropogateParameters.setSelected(true); // just to start with
    stickLeft("tree");
    stickTop("tree");
    stickRight("tree");
    putAbove("tree", "propogate");
    stickBottom("propogate");
    hCenter("propogate");
    m_Tree.getSelectionModel().addTreeSelectionListener(new TSL());
    I18N.ERD_MAP.injectComponents("ChooseDatasourcePage.", m_Component);
  }

  private class TSL implements TreeSelectionListener {
    public void valueChanged(TreeSelectionEvent ev) {
      TreePath tp = ev.getPath();
      // The last component of the selection path is the chosen node, which is adapted to the
      // repository FileObject it stands for.
      TreeNode tn = (TreeNode) tp.getLastPathComponent();
      FileObject fo = (FileObject) tn.getAdapter(IAdaptable.class);
      itemSelected(fo);
    }
  }

  /**
   * This cast only works if the owning wizard is a ReportWizard.
   */
  public void itemSelected(FileObject fo) {
    ((ReportWizard) m_Wizard).setDataSourceName(fo.getPath());
  }

  public boolean isPropogateParameters() {
    return m_PropogateParameters.isSelected();
  }

  /**
   * The tree is set to null after it is disposed, so a second dispose call skips it.
   */
  public void dispose() {
    if (m_Tree != null) {
      m_Tree.dispose();
      m_Tree = null;
    }
    super.dispose();
  }

  private RepositoryTree m_Tree;
  private JCheckBox m_PropogateParameters;

}
