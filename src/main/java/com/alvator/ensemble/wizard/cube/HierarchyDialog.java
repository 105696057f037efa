/*
 * Modal dialog that lets the user build a hierarchy for one cube dimension from the schema's
 * columns. The left list shows each column name once, sorted. The right list holds those of the
 * dimension's current levels that still match a column, in path order. Add, remove, up, down and
 * edit rearrange or change the right list, and updateButtons keeps the buttons in step with that
 * list and with the name field. ok writes the name and the right list back into the Dimension
 * object passed in and sets isOk. cancel only disposes, leaving the dimension unchanged.
 */
package com.alvator.ensemble.wizard.cube;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IRenderable2;
import com.alvator.data2.DataSchema;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.ensemble.wizard.sort.SortDialog;
import com.alvator.icons.EnsembleIcons;
import com.alvator.icons.StandardIcons;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.LCellRenderer;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;

public class HierarchyDialog extends EscapableDialog
{
  public HierarchyDialog(DataSchema schema, JFrame parent, String name,
        HierarchyPanel.Dimension dim, ICubeWrapper cube)
  {
    super(parent, true);

    setTitle(name);

    m_ICube = cube;
    m_Schema = schema;
    m_Dimension = dim;

    JPanel c = new JPanel(new BorderLayout());
    getContentPane().add(c);

    final LCellRenderer lcr = new LCellRenderer();

    m_Left.setCellRenderer(lcr);
    m_Right.setCellRenderer(lcr);

    // These listeners are registered before m_Ok exists. No events reach them until the name text
    // and the list models are set below, and by then buildSouth has created the m_Ok that
    // updateButtons uses.
    m_Right.addListSelectionListener(new CodeBlock(this, "updateButtons"));

    c.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    JPanel north = new JPanel(new BorderLayout());
    north.add(SwingFactory.newLabel("name-label"), BorderLayout.WEST);
    north.add(m_Name);

    m_Name.getDocument().addDocumentListener(new CodeBlock(this, "updateButtons"));

    JPanel center = new JPanel(new GridLayout(1, 2));
    c.add(north, BorderLayout.NORTH);
    center.add(buildLeft());
    center.add(buildRight());
    c.add(center);

    c.add(buildSouth(), BorderLayout.SOUTH);

    // Both this setText and buildListContents lead to updateButtons, so they must come after
    // buildSouth.
    m_Name.setText(m_Dimension.name);

    buildListContents();

    I18N.ENSEMBLE_MAP.injectComponents("HierarchyDialog.", this);

    setSize(500, 400);
    setLocationRelativeTo(parent);
  }

  private JPanel buildSouth()
  {
    JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    m_Ok = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
    JButton cancel = SwingFactory.newCancelButton(new CodeBlock(this, "cancel"));

    south.add(m_Ok);
    south.add(cancel);

    return south;
  }

  private JPanel buildLeft()
  {
    JPanel left = new JPanel(new BorderLayout());

    left.add(SwingFactory.newLabel("schema-label"), BorderLayout.NORTH);
    left.add(new JScrollPane(m_Left));

    m_Left.addMouseListener(new AddListener());

    JButton add = button(StandardIcons.RIGHT);
    add.addActionListener(new CodeBlock(this, "add"));

    JButton remove = button(StandardIcons.LEFT);
    remove.addActionListener(new CodeBlock(this, "remove"));

    JPanel leftButtons = new JPanel(new GridLayout(2, 1));
    leftButtons.add(add);
    leftButtons.add(remove);

    left.add(leftButtons, BorderLayout.EAST);

    return left;
  }

  private JPanel buildRight()
  {
    JPanel right = new JPanel(new BorderLayout());

    right.add(SwingFactory.newLabel("hierarchy-label"), BorderLayout.NORTH);
    right.add(new JScrollPane(m_Right));

    m_Right.addMouseListener(new EditListener());

    JPanel rightButtons = new JPanel(new GridLayout(3, 1));
    m_Up.addActionListener(new CodeBlock(this, "up"));
    m_Down.addActionListener(new CodeBlock(this, "down"));
    m_Dots.addActionListener(new CodeBlock(this, "edit"));

    rightButtons.add(m_Up);
    rightButtons.add(m_Down);
    rightButtons.add(m_Dots);

    right.add(rightButtons, BorderLayout.EAST);

    return right;
  }

  /**
   * Appends a new LevelChoice for each selected column and leaves the left list untouched, so the
   * same column can be added more than once. Selecting each new row in turn leaves the last one
   * added selected.
   */
  public void add()
  {
    DefaultListModel right = (DefaultListModel) m_Right.getModel();
    Object[] sel = m_Left.getSelectedValues();

    for (int i = 0; i < sel.length; i++) {
      Choice c = (Choice) sel[i];
      int pos = right.size();

      right.addElement(new LevelChoice(c.getName(), EnsembleIcons.FIELD));
      m_Right.setSelectedIndex(pos);
    }

    updateButtons();
  }

  /**
   * Acts on the right list's selection, although its button sits beside the left list; each
   * selected level is removed by value through removeElement.
   */
  public void remove()
  {
    DefaultListModel right = (DefaultListModel) m_Right.getModel();
    Object[] sel = m_Right.getSelectedValues();

    for (int i = 0; i < sel.length; i++) {
      right.removeElement(sel[i]);
    }

    updateButtons();
  }

  /**
   * Moves every selected level up one place, but only if none is already at the top. Ascending
   * order keeps adjacent selections together: with {2,3} selected, row 2 goes to 1, then row 3
   * goes to 2, and the selection becomes {1,2}.
   */
  public void up()
  {
    DefaultListModel model = (DefaultListModel) m_Right.getModel();
    int[] idx = m_Right.getSelectedIndices();

    if (idx.length > 0) {
      Arrays.sort(idx);
      if (idx[0] > 0) {
        for (int i = 0; i < idx.length; i++) {
          Object obj = model.remove(idx[i]);
          idx[i]--;
          model.add(idx[i], obj);
        }
        m_Right.setSelectedIndices(idx);
      }
    }
  }

  /**
   * Mirror of up, walking from the bottom so that a lower row moves before the row above it. In a
   * list of 5 with {1,2} selected, row 2 goes to 3, then row 1 goes to 2, giving {2,3}; nothing
   * moves if the last row is selected.
   */
  public void down()
  {
    DefaultListModel model = (DefaultListModel) m_Right.getModel();
    int[] idx = m_Right.getSelectedIndices();

    if (idx.length > 0) {
      Arrays.sort(idx);
      if (idx[idx.length - 1] < (model.size() - 1)) {
        for (int i = idx.length - 1; i >= 0; i--) {
          Object obj = model.remove(idx[i]);
          idx[i]++;
          model.add(idx[i], obj);
        }
        m_Right.setSelectedIndices(idx);
      }
    }
  }

  /**
   * Works only on a single selection. The LevelChoice taken from the model is handed to
   * LevelDialog itself, and the list is repainted afterwards so that any change made to that
   * object shows.
   */
  public void edit()
  {
    DefaultListModel model = (DefaultListModel) m_Right.getModel();
    int[] idx = m_Right.getSelectedIndices();

    if (idx.length == 1) {
      LevelChoice lc = (LevelChoice) model.elementAt(idx[0]);
      ElixirFrame f = Elixir.get(ElixirFrame.class);

      SortDialog dlg = new LevelDialog(f.getFrame(), m_Schema, lc, m_ICube.isShowUITitles());
      f.showModal(dlg);
      repaint();
    }
  }

  /**
   * Builds the path array from the right list's current order, then replaces the name and path on
   * the same object the caller passed in.
   */
  public void ok()
  {
    m_Dimension.name = m_Name.getText();

    ListModel model = m_Right.getModel();
    int count = model.getSize();
    LevelChoice[] path = new LevelChoice[count];

    for (int i = 0; i < count; i++) {
      path[i] = (LevelChoice) model.getElementAt(i);
    }
    m_Dimension.path = path;

    m_IsOk = true;
    dispose();
  }

  public void cancel()
  {
    dispose();
  }

  public boolean isOk()
  {
    return m_IsOk;
  }

  public HierarchyPanel.Dimension getDimension()
  {
    return m_Dimension;
  }

  /**
   * With nothing selected the dots button stays enabled, and edit then does nothing; the button is
   * disabled only when exactly one level is selected and that level is a hierarchy. OK needs a
   * name that StringUtil.notEmpty accepts and at least one level.
   */
  public void updateButtons()
  {
    int[] idx = m_Right.getSelectedIndices();
    boolean hasSel = idx.length > 0;
    boolean multiSel = idx.length > 1;
    boolean isHierarchy = hasSel && !multiSel &&
    ((LevelChoice) m_Right.getSelectedValue()).isHierarchy();

    m_Up.setEnabled(hasSel);
    m_Down.setEnabled(hasSel);
    m_Dots.setEnabled(!isHierarchy);

    boolean gotName = StringUtil.notEmpty(m_Name.getText());
    boolean gotContent = m_Right.getModel().getSize() > 0;

    m_Ok.setEnabled(gotName && gotContent);
  }

  /**
   * The TreeSet sorts columns by name and keeps one entry per name. Path levels whose names are
   * not schema columns are dropped; the lookup goes through Choice.compareTo, because
   * TreeSet.contains compares elements instead of using equals. The kept levels are the
   * dimension's own LevelChoice objects.
   */
  private void buildListContents()
  {
    int count = m_Schema.getColumnCount();
    Set<Choice> leftSet = new TreeSet<Choice>();

    for (int i = 0; i < count; i++) {
      leftSet.add(new Choice(m_Schema.getColumnName(i)));
    }

    List<LevelChoice> rightList = new ArrayList<LevelChoice>();
    LevelChoice[] path = m_Dimension.path;

    for (int i = 0; i < path.length; i++) {
      Choice ch = new Choice(path[i].getName());

      if (leftSet.contains(ch)) {
        rightList.add(path[i]);
      }
    }

    DefaultListModel leftModel = new DefaultListModel();

    for (Choice ch : leftSet) {
      leftModel.addElement(ch);
    }

    m_Left.setModel(leftModel);

    DefaultListModel rightModel = new DefaultListModel();

    for (LevelChoice ch : rightList) {
      rightModel.addElement(ch);
    }

    m_Right.setModel(rightModel);
    updateButtons();
  }

  private JButton button(Icon icon)
  {
    JButton b = new JButton(icon);
    b.setMargin(SwingFactory.EMPTY_INSETS);

    return b;
  }

  /**
   * Ordering by name, case-sensitively as String.compareTo does, both sorts the left list and
   * drives the TreeSet lookup in buildListContents.
   */
  private class Choice implements IRenderable2, Comparable<Choice>
  {
    public Choice(String name)
    {
      m_ChoiceName = name;
    }

    public String getName()
    {
      return m_ChoiceName;
    }

    public String getRenderableName()
    {
      return m_ChoiceName;
    }

    public Icon getRenderableIcon()
    {
      return EnsembleIcons.FIELD;
    }

    public int compareTo(Choice o)
    {
      return m_ChoiceName.compareTo(o.m_ChoiceName);
    }

    private String m_ChoiceName;
  }

  /**
   * A double-click in the column list adds the selected columns, the same as the add button.
   */
  private class AddListener extends MouseAdapter
  {
    public void mouseClicked(MouseEvent ev)
    {
      if (ev.getClickCount() == 2) {
        add();
      }
    }
  }

  private class EditListener extends MouseAdapter
  {
    public void mouseClicked(MouseEvent ev)
    {
      if (ev.getClickCount() == 2) {
        edit();
      }
    }
  }

  private JTextField m_Name = SwingFactory.newTextField("name");
  private JList m_Left = SwingFactory.newList();
  private JList m_Right = SwingFactory.newList();

  private JButton m_Up = button(StandardIcons.UP);
  private JButton m_Down = button(StandardIcons.DOWN);
  private JButton m_Dots = SwingFactory.newDotsButton();
  private JButton m_Ok;

  private DataSchema m_Schema;
  private HierarchyPanel.Dimension m_Dimension;
  private ICubeWrapper m_ICube;
  /**
   * Set only by ok, so it stays false after cancel or any other way of closing.
   */
  private boolean m_IsOk;
}
