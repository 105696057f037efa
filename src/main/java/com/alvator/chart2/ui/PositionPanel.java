/*
 * Edits a chart item's Position (item anchor, text anchor, pivot and rotation angle) through a
 * checkbox, three combos and a spinner, placed with ArchLayout by string keys. When the "default"
 * checkbox is selected, the other controls are disabled and getPosition returns null.
 * setPosition(null) selects that checkbox. checkEnabled keeps the enabled state in step with the
 * checkbox. A caller can attach one listener to every control through addUpdateListener.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.I18N;
import com.alvator.chart2.model.Position;
import com.alvator.chart2.renderer.ItemAnchorUtil;
import com.alvator.chart2.renderer.TextAnchorUtil;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.util.CodeBlock;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class PositionPanel extends JPanel {
  /**
   * Layout keys: each control and its label are registered and placed under these names, so they
   * must match across add, addLabel and the ArchLayout placement calls.
   */
  private static final String DEF = "def";
  private static final String POS = "pos";
  private static final String ANC = "anc";
  private static final String ROT = "rot";
  private static final String ANG = "ang";

  private ArchLayout m_Layout = new ArchLayout();

  private JCheckBox m_Default;
  private I18NComboBox m_ValuePosition;
  private I18NComboBox m_ValueAnchor;
  private I18NComboBox m_ValuePivot;
  private JSpinner m_Angle;

  public PositionPanel() {
    setLayout(m_Layout);

    String[] pos = ItemAnchorUtil.names();
    String[] posKeys = ItemAnchorUtil.keys();
    String[] anchors = TextAnchorUtil.names();
    String[] anchorKeys = TextAnchorUtil.keys();
    
    m_Default = new JCheckBox(Messages.getString("PositionPanel.DEFAULT"));
    // The CodeBlock listener names checkEnabled by its string, so each click on the checkbox runs
    // it again.
    m_Default.addActionListener(new CodeBlock(this, "checkEnabled"));
    m_ValuePosition = new I18NComboBox(I18NComboBox.buildModel(pos, I18N.CHART_UI, posKeys));
    // The anchor and pivot combos are both built from this one anchorModel array, so both offer
    // the same text-anchor choices.
    I18NName[] anchorModel = I18NComboBox.buildModel(anchors, I18N.CHART_UI, anchorKeys);
    m_ValueAnchor = new I18NComboBox(anchorModel);
    m_ValuePivot = new I18NComboBox(anchorModel);
    // The angle moves in whole steps from -360 to 360 and starts at 0.
    m_Angle = new JSpinner(new SpinnerNumberModel(0, -360, 360, 1));

    m_Layout.addLabel(this, POS, new JLabel(Messages.getString("PositionPanel.POSITION")));
    m_Layout.addLabel(this, ANC, new JLabel(Messages.getString("PositionPanel.ANCHOR")));
    m_Layout.addLabel(this, ROT, new JLabel(Messages.getString("PositionPanel.PIVOT")));
    m_Layout.addLabel(this, ANG, new JLabel(Messages.getString("PositionPanel.ANGLE")));
    add(DEF, m_Default);
    add(POS, m_ValuePosition);
    add(ANC, m_ValueAnchor);
    add(ROT, m_ValuePivot);
    add(ANG, m_Angle);

    m_Layout.stickTop(DEF);
    m_Layout.stickLeft(DEF);

    m_Layout.putBelow(POS, DEF, 5);
    // The comma list names the labels added above, so the position combo, and the combos aligned
    // below it, start 5 units to the right of them.
    m_Layout.putRight(POS, "pos-label,anc-label,rot-label,ang-label", 5);

    m_Layout.alignBelow(ANC, POS);
    m_Layout.alignBelow(ROT, ANC);
    m_Layout.alignBelow(ANG, ROT);

    m_Layout.stickRight(POS);
    m_Layout.stickRight(ANC);
    m_Layout.stickRight(ROT);
    m_Layout.stickRight(ANG);

    // Sets the initial enabled state; the checkbox starts unselected, so all value controls begin
    // enabled.
    checkEnabled();
  }

  /**
   * The listener must be an ItemListener, an ActionListener and a ChangeListener at once, since it
   * is attached to the combos, the checkbox and the spinner.
   */
  public void addUpdateListener(PositionDialog.UpdateListener ul) {
    m_ValueAnchor.addItemListener(ul);
    m_ValuePosition.addItemListener(ul);
    m_ValuePivot.addItemListener(ul);
    m_Default.addActionListener(ul);
    m_Angle.addChangeListener(ul);
  }

  public void setPosition(Position pos) {
    if(pos != null) {
      m_Default.setSelected(false);
      m_ValuePosition.setSelectedId (pos.getPosition());
      m_ValueAnchor.setSelectedId(pos.getAnchor());
      m_ValuePivot.setSelectedId(pos.getPivot());
      m_Angle.setValue(new Integer(pos.getAngle()));
    } else {
      // With a null position, the combos and spinner keep their previous values; they are only
      // disabled.
      m_Default.setSelected(true);
    }
    checkEnabled();    
  }

  /**
   * Returns null for "use default", otherwise a new Position built from the current selections;
   * the spinner model holds Integer values, so the cast holds.
   */
  public Position getPosition() {
    if(m_Default.isSelected()) {
      return null;
    } else {
      Position pos = new Position();
      pos.setPosition(m_ValuePosition.getSelectedId());
      pos.setAnchor(m_ValueAnchor.getSelectedId());
      pos.setPivot(m_ValuePivot.getSelectedId());
      pos.setAngle((Integer)m_Angle.getValue());
      return pos;
    }
  }

  public void checkEnabled() {
    boolean enabled = !m_Default.isSelected();
    m_ValuePosition.setEnabled(enabled);    
    m_ValueAnchor.setEnabled(enabled);
    m_ValuePivot.setEnabled(enabled);
    m_Angle.setEnabled(enabled);
  }
}
