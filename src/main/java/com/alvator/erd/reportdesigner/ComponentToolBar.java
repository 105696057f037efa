/*
 * Builds the report designer's palette of toggle buttons, one per placeable element kind plus a
 * selection tool, and routes the chosen tool to the layout tab. Each button wraps a ToolAction
 * whose Tool is handed to LayoutTab.setCurrentTool when clicked. Creation tools get a factory for
 * their element type and this toolbar, which gives them access to the report's style names.
 * Buttons whose tool is a StyledTool also get a PopupListener that offers a right-click style menu
 * and a hover highlight. All buttons share one ButtonGroup, so only one tool shows as selected at
 * a time.
 */
package com.alvator.erd.reportdesigner;

import com.alvator.erd.reportdesigner.tool.CubeTableBeanFactory;
import com.alvator.erd.reportdesigner.tool.HBoxBeanFactory;
import com.alvator.erd.reportdesigner.tool.LineCreationTool;
import com.alvator.erd.reportdesigner.tool.LiteralFieldBeanFactory;
import com.alvator.erd.reportdesigner.tool.RectCreationTool;
import com.alvator.erd.reportdesigner.tool.SelectionTool;
import com.alvator.erd.reportdesigner.tool.StyledTool;
import com.alvator.erd.reportdesigner.tool.TableBeanFactory;
import com.alvator.erd.reportdesigner.tool.Tool;
import com.alvator.erd.reportdesigner.tool.UiElementBeanFactory;
import com.alvator.erd.reportdesigner.tool.VBoxBeanFactory;
import com.alvator.erd.reportdesigner.tool.select.ResizeAlignmentTool;
import com.alvator.i18n.I18NUtil;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.report2.raw.model.CallbackElement;
import com.alvator.report2.raw.model.Chart;
import com.alvator.report2.raw.model.CheckBox;
import com.alvator.report2.raw.model.CompositeChart;
import com.alvator.report2.raw.model.Field;
import com.alvator.report2.raw.model.Grid;
import com.alvator.report2.raw.model.Image;
import com.alvator.report2.raw.model.Line;
import com.alvator.report2.raw.model.MapElement;
import com.alvator.report2.raw.model.PageBreak;
import com.alvator.report2.raw.model.RTF;
import com.alvator.report2.raw.model.Rectangle;
import com.alvator.report2.raw.model.SVG;
import com.alvator.report2.raw.model.SubReport;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.Border;

public class ComponentToolBar extends BasicToolBar {

  /**
   * Resource keys for the button tooltips; the constructor reads the translated result by
   * position, so this order must match the order of the add calls.
   */
  private static final String[] COMPONENTS = {
    "Component.Selection",
    "Component.Label",
    "Component.DataField",
    "Component.DataGrid",
    "Component.Image",
    "Component.CheckBox",
    "Component.Line",
    "Component.Rectangle",
    "Component.Table",
    "Component.HBox",
    "Component.VBox",
    "Component.SubReport",
    "Component.PageBreak",
    "Component.Barcode",
    "Component.Chart",
    "Component.CompositeChart",
    "Component.Map",
    "Component.SVG",
    "Component.RTF",
    "Component.CubeTable",
    "Component.Callback",
  };
	
  /**
   * Receives every tool switch and supplies the report whose style names fill the popup menus.
   */
  LayoutTab m_LayoutTab;

  public ComponentToolBar(LayoutTab layoutTab) {
    m_LayoutTab = layoutTab;
    // The field initializers for the button group and border have already run here, even though
    // they are declared below the constructor, so add can use them.
    m_SelectionTool = new ResizeAlignmentTool();

    // comps[i] is the tooltip for the i-th button added below, e.g. comps[6] for the line tool.
    String[] comps = I18NUtil.getStrings(I18N.ERD, COMPONENTS);
    // The selection button is added first, so it sits at index 0 of the toolbar, which setReadOnly
    // relies on.
    m_SelectionButton = (JToggleButton)add(new ToolAction(ERDIcons.SELECTION, m_SelectionTool),
                                           comps[0]);
    add(new ToolAction(ERDIcons.LABEL, new RectCreationTool(new LiteralFieldBeanFactory(), this)),
        comps[1]);
    add(new ToolAction(ERDIcons.TEXT, new RectCreationTool(new UiElementBeanFactory(Field.class), this)),
        comps[2]);
    add(new ToolAction(ERDIcons.GRID, new RectCreationTool(new UiElementBeanFactory(Grid.class), this)),
        comps[3]);
    add(new ToolAction(ERDIcons.IMAGE, new RectCreationTool(new UiElementBeanFactory(Image.class), this)),
        comps[4]);
    add(new ToolAction(ERDIcons.CHECKBOX, new RectCreationTool(new UiElementBeanFactory(CheckBox.class), this)),
        comps[5]);
    add(new ToolAction(ERDIcons.LINE, new LineCreationTool(new UiElementBeanFactory(Line.class), this)),
        comps[6]);
    add(new ToolAction(ERDIcons.RECTANGLE, new RectCreationTool(new UiElementBeanFactory(Rectangle.class), this)),
        comps[7]);
    add(new ToolAction(ERDIcons.TABLE, new RectCreationTool(new TableBeanFactory(), this)),
        comps[8]);
    add(new ToolAction(ERDIcons.HORIZONTAL_BOX, new RectCreationTool(new HBoxBeanFactory(), this)),
        comps[9]);
    add(new ToolAction(ERDIcons.VERTICAL_BOX, new RectCreationTool(new VBoxBeanFactory(), this)),
        comps[10]);
    add(new ToolAction(ERDIcons.SUB_REPORT, new RectCreationTool(new UiElementBeanFactory(SubReport.class), this)),
        comps[11]);
    add(new ToolAction(ERDIcons.PAGE_BREAK, new RectCreationTool(new UiElementBeanFactory(PageBreak.class), this)),
        comps[12]);
    add(new ToolAction(ERDIcons.BARCODE, new RectCreationTool(new UiElementBeanFactory(Barcode.class), this)),
        comps[13]);
    add(new ToolAction(ERDIcons.CHART, new RectCreationTool(new UiElementBeanFactory(Chart.class), this)),
        comps[14]);
    add(new ToolAction(ERDIcons.COMPOSITE_CHART, new RectCreationTool(new UiElementBeanFactory(CompositeChart.class), this)),
        comps[15]);
    add(new ToolAction(ERDIcons.MAP, new RectCreationTool(new UiElementBeanFactory(MapElement.class), this)),
        comps[16]);
    add(new ToolAction(ERDIcons.SVG, new RectCreationTool(new UiElementBeanFactory(SVG.class), this)), 
        comps[17]);
    add(new ToolAction(ERDIcons.RTF, new RectCreationTool(new UiElementBeanFactory(RTF.class), this)), 
        comps[18]);
    add(new ToolAction(ERDIcons.CUBE, new RectCreationTool(new CubeTableBeanFactory(), this)),
        comps[19]);
    add(new ToolAction(ERDIcons.CALLBACK, new RectCreationTool(new UiElementBeanFactory(CallbackElement.class), this)),
        comps[20]);

    // Starts the designer with the selection tool active rather than a creation tool.
    selectSelectionTool();
  }

  /**
   * Enables or disables every toolbar component except the first one, so the selection tool stays
   * usable in read-only mode while all creation tools are blocked.
   */
  public void setReadOnly(boolean readOnly) {
    JToolBar bar = getToolBar();
    int count = bar.getComponentCount();
    // Starting at 1 skips the selection button added first in the constructor.
    for( int i = 1; i < count; ++i )
      bar.getComponent(i).setEnabled(!readOnly);
  }

  /**
   * Selects the selection tool programmatically, for example after a creation tool has finished.
   */
  public void selectSelectionTool() {
    m_SelectionButton.setSelected(true);
    // setSelected on a toggle button fires no action event, so the layout tab must be told about
    // the tool directly here.
    m_LayoutTab.setCurrentTool(m_SelectionTool);
    m_SelectionButton.setBorder(m_toolBorder);
    m_SelectionButton.setRolloverEnabled(true);
  }

  /**
   * Wraps an action in a toggle button, registers it in the shared group and on the toolbar, and
   * returns it so the caller can keep a reference.
   */
  public JComponent add(ToolAction action, String toolTipText) {

    JToggleButton button = new JToggleButton(action);
    button.setBorder(m_toolBorder);
    button.setToolTipText(toolTipText);
    button.setRolloverEnabled(true);
    // The border starts hidden; for styled tools the PopupListener paints it only while the mouse
    // is over the button.
    button.setBorderPainted(false);

    // Only styled tools get the style popup and hover highlight; other buttons get no mouse
    // listener.
    if (action.getTool() instanceof StyledTool) {
      button.addMouseListener(new PopupListener((StyledTool)action.getTool()));
    } 

    // The group keeps the toggle buttons mutually exclusive, so selecting one deselects the
    // previous tool.
    m_ButtonGroup.add(button);
    getToolBar().add(button);
    return button;
  }
  
  /**
   * Read from the report on each call, so popups always list the styles that exist at the moment
   * they open.
   */
  protected String[] getStyleNames() {
    return m_LayoutTab.getReport().getStyleNames();
  }

  /**
   * internal members
   */
  private ButtonGroup m_ButtonGroup = new ButtonGroup();
  private JToggleButton m_SelectionButton;
  private SelectionTool m_SelectionTool;

  /**
   * A white one-pixel frame around three pixels of padding, shared by all tool buttons.
   */
  private final Border m_toolBorder = 
    BorderFactory.createCompoundBorder(
    BorderFactory.createMatteBorder(1,1,1,1, Color.WHITE),
    BorderFactory.createEmptyBorder(3,3,3,3));

  /**
   * Button action that makes its tool the layout tab's current tool.
   */
  private class ToolAction extends AbstractAction {
    
    private Tool m_Tool;
    
    public ToolAction(Icon icon, Tool tool) {
      // A null name with an icon gives an icon-only button; the tooltip carries the label.
      super(null, icon);
      m_Tool = tool;
    }
    
    public void actionPerformed(ActionEvent ev) {
      m_LayoutTab.setCurrentTool(m_Tool);
    }
    
    public Tool getTool() {
      return m_Tool;
    }
  }

  private class PopupListener extends MouseAdapter implements ActionListener {
    private StyledTool m_Tool;
    /**
     * Background shown while the pointer is over a styled tool button.
     */
    private final Color m_bgColor = new Color(151, 163, 204);
    
    public PopupListener(StyledTool styledTool) {
      m_Tool = styledTool;
    }
    
    /**
     * Assumes the listener is attached only to toggle buttons, which add guarantees.
     */
    public void mouseEntered(MouseEvent ev) {
      ((JToggleButton)ev.getSource()).setBorderPainted(true);
      ((JToggleButton)ev.getSource()).setBackground(m_bgColor);
    }
    
    public void mouseExited(MouseEvent ev) {
      ((JToggleButton)ev.getSource()).setBorderPainted(false);
      ((JToggleButton)ev.getSource()).setBackground(null);
    }
    
    /**
     * The popup trigger comes on press on some platforms and on release on others, so both
     * handlers check it.
     */
    public void mousePressed(MouseEvent ev) {
      if (ev.isPopupTrigger())
        doPopup(ev);
    }
    
    public void mouseReleased(MouseEvent ev) {
      if (ev.isPopupTrigger())
        doPopup(ev);
    }
    
    /**
     * Applies the style chosen in the popup menu to the tool via the clicked item's action
     * command.
     */
    public void actionPerformed(ActionEvent ev) {
      m_Tool.setStyle(ev.getActionCommand());
    }
    
    /**
     * Builds a fresh menu on each popup from the report's current style names and shows it at the
     * mouse position.
     */
    protected void doPopup(MouseEvent ev) {
      JPopupMenu pm = new JPopupMenu();
      String[] styles = getStyleNames();
      String nostyle = I18N.ERD.getString("ComponentToolBar.no-styles");

      // With no styles defined, a single disabled item tells the user there is nothing to choose.
      if (styles.length == 0) {
        JMenuItem noStyles = new JMenuItem(nostyle);
        noStyles.setEnabled(false);
        pm.add(noStyles);
      } else {
        String current = m_Tool.getStyle();
        JRadioButtonMenuItem mi = new JRadioButtonMenuItem("<" + nostyle +">");
        mi.setActionCommand(null);
        if (current == null)
          mi.setSelected(true);

        // For styles {"", "Bold"} and current style "Bold", this yields an unselected no-style
        // entry followed by a selected "Bold" entry.
        for (int i=0; i<styles.length; ++i) {
          // A null or empty style name becomes the no-style entry, which is marked when the tool
          // currently has no style.
          if (styles[i] == null || styles[i].length() == 0) {
            mi = new JRadioButtonMenuItem("<" + nostyle +">");
            if (current == null || current.length() == 0)
              mi.setSelected(true);
          }
          else {
            mi = new JRadioButtonMenuItem(styles[i]);
            if (styles[i].equals(current))
              mi.setSelected(true);
          }
          // The action command carries the style name to actionPerformed when the item is chosen.
          mi.setActionCommand(styles[i]);
          mi.addActionListener(this);
          pm.add(mi);
        }
      }
      // Shown relative to the pressed button, at the click point.
      pm.show(ev.getComponent(), ev.getX(), ev.getY());
    }
  }
}
