/*
 * Edits a heat-map chart type's value bounds, paint scale, default colour and lookup-item list
 * inside a wizard tab. init takes the chart's HeatMapXYType, fills the bound fields and the scale
 * radio buttons from it, and hands a deep copy to LookUpPanel, whose table edits that copy's item
 * list in place. exited writes the bounds, scale name, default colour text and the copy's item
 * list back into the chart's type, so init must run before exited. The radio buttons show or hide
 * the lookup panel through showLookup, and NumberFieldWatcher only recolours the bound fields to
 * flag bad input.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.HeatMapLookupItem;
import com.alvator.chart2.model.HeatMapXYType;
import com.alvator.chart2.model.IChart;
import com.alvator.ui.NumberDocument;
import com.alvator.ui.OrderedEditableTable;
import com.alvator.ui.StandardColor;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;

public class HeatMapXYConfigTab extends TabComponent {

	private JTextField m_LowerBound;
	private JTextField m_UpperBound;
	private JRadioButton m_GreyScale;
	private JRadioButton m_LookUpScale;
	private LookUpPanel m_LookUpPanel;
    /**
     * The chart's own type object, set by init; bounds and scale are written straight into it,
     * while the lookup table works on a deep copy.
     */
    private HeatMapXYType m_HeatMapXYType;
    
	public HeatMapXYConfigTab() {
		setBorder(BorderFactory.createEmptyBorder(2, 1, 2, 1));
		setLayout(new BorderLayout());
		// The panel is built before buildHeatMapConfig, and m_GreyScale exists only after that
		// call, so the two following lines must stay in this order.
		add("Center", m_LookUpPanel = new LookUpPanel());
		add("North", buildHeatMapConfig());
		// setSelected fires no action event, so the panel is hidden explicitly until init reads
		// the chart's scale.
		m_GreyScale.setSelected(true);
		m_LookUpPanel.setVisible(false);
	}

	public void init(IChart chart) {
        // The cast throws ClassCastException unless the chart already holds a HeatMapXYType, which
        // HeatMapXYPage.ensureChartType arranges before calling init.
        m_HeatMapXYType = (HeatMapXYType)chart.getChartType();
        // With a copy, additions, removals, reorderings and pastes in the table leave the chart
        // untouched until exited stores the list.
        m_LookUpPanel.setHeatMapType(m_HeatMapXYType.deepCopy());
        m_LowerBound.setText(getStringValue(m_HeatMapXYType.getLowerBound()));
        m_UpperBound.setText(getStringValue(m_HeatMapXYType.getUpperBound()));
        // Any other value, including null, selects grey, because equals is called on the literal.
        if ("lookup-paintscale".equals(m_HeatMapXYType.getPaintScale())) {
        	m_LookUpScale.setSelected(true);
        } else {
        	m_GreyScale.setSelected(true);
        }
        // Needed because the setSelected calls above do not notify PaintScaleSectionListener.
        showLookup();		
	}
	
	private String getStringValue(double val) {
		return Double.toString(val);
	}
	
	/**
	 * Returns the parsed number, or current when parsing fails; e.g. "12.5" gives 12.5, while ""
	 * or "1e" gives current.
	 */
	private double parseBound(String text, double current) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException ex) {
			return current;
		}
	}
	
	public void updatePanels(IWizard wiz) {
        SwingUtil.setEnabled(this, !wiz.isReadOnly());
	}
	
	public void exited() {
		JTable table = m_LookUpPanel.getTable();
		// A cell still being edited has not yet reached the model, so it is committed first;
		// otherwise its typed value would be lost from the list stored below.
		if(table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
        // A field that is empty or cannot be parsed keeps the bound's current value.
        // NumberFieldWatcher only recolours the fields.
        m_HeatMapXYType.setLowerBound(parseBound(m_LowerBound.getText(), m_HeatMapXYType.getLowerBound()));
        m_HeatMapXYType.setUpperBound(parseBound(m_UpperBound.getText(), m_HeatMapXYType.getUpperBound()));
        // Only these two scale names are written, and init treats anything other than
        // "lookup-paintscale" as grey.
        if (m_LookUpScale.isSelected()) {
        	m_HeatMapXYType.setPaintScale("lookup-paintscale");
        } else {
        	m_HeatMapXYType.setPaintScale("gray-paintscale");        	
        }
        // The label text is either the default paint read in init or a name from
        // StandardColor.getColorName after a colour was picked.
        m_HeatMapXYType.setDefaultPaint(m_LookUpPanel.getColorString());
        // The list comes from the deep copy, so after this the chart's type holds the very list
        // the table edited.
        m_HeatMapXYType.setHeatMapLookupItemList(m_LookUpPanel.getHeatMapLookupItemList());
	}
	

    /**
     * Lays out the two bound fields with their labels in one row and the two scale buttons below
     * them. ArchLayout constraints refer to components by name ("start", "end-label", "gray" and
     * so on), so a renamed component must have its constraints renamed too.
     */
    private JPanel buildHeatMapConfig() {
        JLabel lblStart = SwingFactory.newLabel("start-label");
        lblStart.setText(Messages.getString("HeatMapXYConfigTab.start-label"));
        JLabel lblEnd = SwingFactory.newLabel("end-label");
        lblEnd.setText(Messages.getString("HeatMapXYConfigTab.end-label"));

        m_LowerBound = SwingFactory.newTextField("start", 15);
        m_UpperBound = SwingFactory.newTextField("end", 15);
        m_LowerBound.setDocument(new NumberDocument());
        // The documents are replaced before the listener is added; a listener attached to the old
        // document would be lost with it.
        m_UpperBound.setDocument(new NumberDocument());
        // Created only after m_LowerBound exists, because its constructor reads that field's
        // foreground as the normal colour. One instance serves both documents, since validity
        // depends on both values.
        NumberFieldWatcher nfw = new NumberFieldWatcher();
        m_LowerBound.getDocument().addDocumentListener(nfw);
        m_UpperBound.getDocument().addDocumentListener(nfw);
        
        ArchLayout arch = new ArchLayout();
        JPanel pnl = new JPanel(arch);
        pnl.setName("heatmap-config");

        pnl.add(lblStart);
        pnl.add(m_LowerBound);
        pnl.add(m_UpperBound);
        pnl.add(lblEnd);
        arch.stickTop("start-label");
        arch.stickTop("start");
        arch.stickTop("end-label");
        arch.stickTop("end");
        arch.stickRight("end");
        arch.stickLeft("start-label");
        arch.putRight("start", "start-label", 1);
        arch.putRight("end-label", "start", 1);
        arch.putRight("end", "end-label", 1);
        arch.setHeight("start-label", "start");
        arch.setHeight("start", "end-label");
        arch.setHeight("end-label", "end");

        m_GreyScale = new JRadioButton(Messages.getString("HeatMapXYConfigTab.GREYPAINTSCALE"));
        m_GreyScale.setName("gray");
        m_LookUpScale = new JRadioButton(Messages.getString("HeatMapXYConfigTab.LOOKUPPAINTSCALE"));
        m_LookUpScale.setName("lookup");
        // The group makes the two buttons mutually exclusive, so exactly one scale is chosen once
        // either is selected.
        ButtonGroup bg = new ButtonGroup();
        bg.add(m_GreyScale);
        bg.add(m_LookUpScale);
        
        PaintScaleSectionListener pssl = new PaintScaleSectionListener();
        m_GreyScale.addActionListener(pssl);
        m_LookUpScale.addActionListener(pssl);
        
        pnl.add(m_GreyScale);
        pnl.add(m_LookUpScale);
        
        arch.alignBelow("gray", "start", 2);
        arch.alignBelow("lookup", "end-label", 2);
        arch.setHeight("gray", "lookup");
        
        return pnl;
    }
    
	public String getMessage() {
		return Messages.getString("HeatMapXYConfigTab.MESSAGE");
	}

	public String getName() {
		return Messages.getString("HeatMapXYConfigTab.TITLE");
	}

	public void performFinish() {
	}

	/**
	 * The lookup table and default colour are shown exactly when the grey scale is not selected.
	 */
	private void showLookup() {
		if (m_GreyScale.isSelected()) {
			m_LookUpPanel.setVisible(false);
		} else {
			m_LookUpPanel.setVisible(true);
		}
	}
	
    /**
     * On any edit in either field, checks both fields together and colours both red unless both
     * are non-empty, both parse and upper >= lower. Example: lower "5", upper "3" turns both red;
     * lower "3", upper "3" restores the normal colour, because equal bounds pass.
     */
    class NumberFieldWatcher implements DocumentListener {
       /**
        * Foreground captured at construction, restored by correct.
        */
       private Color m_Right;

       NumberFieldWatcher() {
          m_Right = m_LowerBound.getForeground();
       }
       public void changedUpdate(DocumentEvent e) {
          update();
       }
       public void insertUpdate(DocumentEvent e) {
          update();
       }
       public void removeUpdate(DocumentEvent e) {
          update();
       }
       private void update() {
          String valLow = m_LowerBound.getText();
          String valUpper = m_UpperBound.getText();
          if (StringUtil.isEmpty(valLow) || StringUtil.isEmpty(valUpper)) {
             error();
          } else {
             try {
            	double low = Double.parseDouble(valLow);
            	double high = Double.parseDouble(valUpper);
            	if (high >= low) {
                    correct();
            	} else {
            		error();
            	}
             } catch (Exception ex) {
                 error();
             }
          }
       }
       private void error() {
          m_LowerBound.setForeground(Color.RED);
          m_UpperBound.setForeground(Color.RED);
       }
       private void correct() {
          m_LowerBound.setForeground(m_Right);
          m_UpperBound.setForeground(m_Right);
       }
    }
    
    class PaintScaleSectionListener implements ActionListener {
    	public void actionPerformed (ActionEvent e) {
    		showLookup();
    	}
    }
	
    /**
     * Draws a 16x16 swatch as a black square with an inner square of the chosen colour inset by
     * borderWidth on every side; with borderWidth 1 the fill is 14x14 at (x+1, y+1). The colour is
     * white until setColor is called.
     */
    static class BoxIcon implements Icon {
        private Color m_Color = Color.WHITE;
        private int borderWidth;
        
        public void setColor(Color color) {
            m_Color = color;
        }
        
        BoxIcon(int borderWidth){
        	this.borderWidth = borderWidth;
        }

        public int getIconWidth() {
            return 16;
        }

        public int getIconHeight() {
            return 16;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(Color.black);
            g.fillRect(x, y, getIconWidth(), getIconHeight());
            g.setColor(m_Color);
            g.fillRect(x + borderWidth, y + borderWidth, getIconWidth() - 2*borderWidth, getIconHeight() - 2*borderWidth);
        }
    }
    
    /**
     * Shows the default-colour label with its chooser button above the lookup-item table. The
     * label's text is the value stored as default paint, and the icon only previews it.
     */
    public static class LookUpPanel extends JPanel {

    	private BoxIcon m_ColorIcon;
    	/**
    	 * The colour last shown; it is the starting choice when the chooser dialog opens.
    	 */
    	private Color m_Color;
    	private JLabel m_ColorDefault;
    	private LookupItemTable m_LookupItemTable;
    	
    	public LookUpPanel() {
    		ArchLayout arch = new ArchLayout();
    		setLayout(arch);
    		m_LookupItemTable = new LookupItemTable(new LookupItemModel());
    		JLabel lbl = new JLabel(Messages.getString("HeatMapXYConfigTab.DEFAULTCOLOR"));
    		m_ColorDefault = new JLabel();
    		m_ColorIcon = new BoxIcon(1);
    		m_ColorDefault.setIcon(m_ColorIcon);
    		JButton btnColor = new JButton("...");
    		btnColor.addActionListener(new OpenColorDialog());
    		
    		add("table", m_LookupItemTable);
    		add("lbl", lbl);
    		add("lbl-color", m_ColorDefault);
    		add("btn-color", btnColor);
    		arch.stickLeft("lbl");
    		arch.stickTop("lbl");
    		arch.stickTop("lbl-color");
    		arch.stickTop("btn-color");
    		arch.putRight("lbl-color", "lbl", 5);
    		arch.putRight("btn-color", "lbl-color", 5);
    		arch.setHeight("btn-color", "lbl-color");
    		arch.alignBelow("table", "lbl", 5);
    		arch.stickRight("table");
    		arch.stickBottom("table");
    		
    	}
    	
    	public JTable getTable() {
    		return m_LookupItemTable.getTable();
    	}
    	
        public void setHeatMapType(HeatMapXYType heatmap) {
            m_LookupItemTable.setHeatMapType(heatmap);
        	m_Color = StandardColor.lookup(heatmap.getDefaultPaint(), "white");
        	m_ColorIcon.setColor(m_Color);
        	// The label keeps the stored name unchanged, so an untouched default paint goes back
        	// out in exited exactly as read.
        	m_ColorDefault.setText(heatmap.getDefaultPaint());
        }
        
        public String getColorString() {
        	return m_ColorDefault.getText();
        }
        
        public List<HeatMapLookupItem> getHeatMapLookupItemList () {
        	return m_LookupItemTable.getHeatMapLookupItemList();
        }

        /**
         * Opens a colour chooser and, on a choice, updates the label text, the remembered colour
         * and the icon.
         */
        class OpenColorDialog implements ActionListener {
            public void actionPerformed(ActionEvent e) {
                // The modal dialog is opened after the button's event has finished being handled.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        String title = Messages.getString("HeatMapXYConfigTab.COLOR_DIALOG");
                        Color color = JColorChooser.showDialog(m_ColorDefault, title, m_Color);
                        // Cancelling the chooser returns null and leaves the colour and label as
                        // they were.
                        if (color != null) {
                            m_ColorDefault.setText(StandardColor.getColorName(color));                            
                            m_Color = color;
                            m_ColorIcon.setColor(m_Color);
                            // The icon holds no reference to the label, so the label is repainted
                            // for the new fill to appear.
                            m_ColorDefault.repaint();                        	
                        }
                    }
                });
            }
        }

    }

    /**
     * Runs the table's toolbar commands on the item list of the HeatMapXYType given to
     * setHeatMapType, editing that list directly and then calling fireTableDataChanged so the
     * model re-reads every row.
     */
    protected static class LookupItemTable extends OrderedEditableTable {

        /**
         * Holds a reference to a list item, not a snapshot; paste copies it only at paste time, so
         * edits made to that item between copy and paste show up in the pasted item.
         */
        private HeatMapLookupItem m_Copy;
        private HeatMapXYType m_HeatMapXYType;
        private LookupItemModel m_LookupModel;

        public LookupItemTable(LookupItemModel model) {
        	super(model, false, false);
            setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
            
            // Column 2 gets separate ColorSelector instances for rendering and for editing.
            TableColumn col2 = getTable().getColumnModel().getColumn(2);
            col2.setCellRenderer(new ColorSelector());
            col2.setCellEditor(new ColorSelector());
            TableColumn col1 = getTable().getColumnModel().getColumn(1);
            JTextField numberTextField = new JTextField();
            numberTextField.setBorder(BorderFactory.createEmptyBorder());
            numberTextField.setDocument(new NumberDocument());
            // The value column is edited as text; LookupItemModel.setValueAt turns that text into
            // a number.
            col1.setCellEditor(new DefaultCellEditor(numberTextField));
            
            m_LookupModel = model;
        }
    
        public void setHeatMapType(HeatMapXYType heatmap) {
            m_HeatMapXYType = heatmap;
            m_LookupModel.setHeatMapType(heatmap);
        }
        
     /**
      * Commands other than the six listed are ignored.
      */
     public void actionPerformed(ActionEvent e) {
	    	String cmd = e.getActionCommand();
	    	if ("plus".equals(cmd)) {
	    		addLookUpItem();
	    	} else if ("minus".equals(cmd)) {
	    		removeLookUpItem();
	    	} else if ("copy".equals(cmd)) {
	    		copy();
	    	} else if ("paste".equals(cmd)) {
	    		paste();
	    	} else if ("up".equals(cmd)) {
	    		moveUp();
	    	} else if ("down".equals(cmd)) {
	    		moveDown();
	    	}
	    }

	    private void addLookUpItem() {
	    	// The new item starts with an empty name.
	    	HeatMapLookupItem item = new HeatMapLookupItem();
	    	item.setName("");
	    	item.setPaint("white"); 	// default 
	    	item.setValue(0.0);   		// default
	    	m_HeatMapXYType.addHeatMapLookupItem(item);
	    	m_LookupModel.fireTableDataChanged();
	    }
	    
	    private void removeLookUpItem() {
	    	int i = getSelectedRow();
	    	m_HeatMapXYType.getHeatMapLookupItemList().remove(i);
	    	m_LookupModel.fireTableDataChanged();
	    }
	    
	    private void copy() {
	    	int i = getSelectedRow();
	    	// The model's data is unchanged here; the table is only refreshed.
	    	m_Copy = m_HeatMapXYType.getHeatMapLookupItem(i); // no deep copy here, paste makes one
	    	m_LookupModel.fireTableDataChanged();
	    }
	    
	    private void paste() {
	    	if (m_Copy != null) {
	    		m_HeatMapXYType.addHeatMapLookupItem(m_Copy.deepCopy());
	    		m_LookupModel.fireTableDataChanged();
	    	}
	    }
	    
    public void moveUp() { // for the lookup Item
        int row = getSelectedRow();
        // Removing first and reinserting one position earlier swaps the item with its upper
        // neighbour; e.g. row 2 of [a, b, c] gives [a, c, b].
        HeatMapLookupItem item = m_HeatMapXYType.getHeatMapLookupItemList().remove(row);
        m_HeatMapXYType.addHeatMapLookupItem(--row, item);
        
        m_LookupModel.fireTableDataChanged();
        // Selection is restored after fireTableDataChanged, because JTable clears the selection on
        // a full data change.
        select(row);
    }
    
    public void moveDown() { // for the lookup Item
        int row = getSelectedRow();
        HeatMapLookupItem item = m_HeatMapXYType.getHeatMapLookupItemList().remove(row);
        // Example: row 0 of [a, b, c] gives [b, a, c], and row 1 is selected afterwards.
        m_HeatMapXYType.addHeatMapLookupItem(++row, item);
        getTable().setRowSelectionInterval(row, row);
        m_LookupModel.fireTableDataChanged();
        select(row);
    }

    /**
     * This is the copy's live list, which exited installs into the chart's type.
     */
    public List<HeatMapLookupItem> getHeatMapLookupItemList() {
    	return m_HeatMapXYType.getHeatMapLookupItemList();
    }
    
    }
    
    /**
     * Presents each lookup item as one row of name, value and paint; the headers are resource keys
     * passed to ElxTableModel with Messages.RESOURCE_BUNDLE.
     */
    protected static class LookupItemModel extends ElxTableModel {

        private static String[] COLUMNS = {
            "HeatMapXYConfigTab.NAME",
            "HeatMapXYConfigTab.VALUE",
            "HeatMapXYConfigTab.COLOR"
        };

        private HeatMapXYType m_HeatMapXYType;

        public LookupItemModel() {
            super(Messages.RESOURCE_BUNDLE, COLUMNS);
        }

        public void setHeatMapType(HeatMapXYType heatmap) {
            m_HeatMapXYType = heatmap;
        }
        
        /**
         * Zero rows until setHeatMapType, so the table can be built in the LookUpPanel constructor
         * before any chart is known.
         */
        public int getRowCount() {
        	if (m_HeatMapXYType == null) {
        		return 0;
        	}
            return m_HeatMapXYType.getHeatMapLookupItemCount();
        }
        
        public Class getColumClass(int columnIndex) {
        	if(columnIndex == 1) {
        		return Double.class; 
        	}
    	    return String.class;
        }
        
        /**
         * Columns 0, 1 and 2 read name, value and paint; any other index gives null.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
        	if (columnIndex == 0) {
        		return m_HeatMapXYType.getHeatMapLookupItem(rowIndex).getName();
        	} else if (columnIndex == 1) {
        		return m_HeatMapXYType.getHeatMapLookupItem(rowIndex).getValue();
        	} else if (columnIndex == 2) {
        		return m_HeatMapXYType.getHeatMapLookupItem(rowIndex).getPaint();
        	}
        	return null;
        }

        public void setValueAt(Object val, int rowIndex, int columnIndex) {
     	   if (columnIndex == 0) {
     		  m_HeatMapXYType.getHeatMapLookupItem(rowIndex).setName((String)val);
     	   } else if (columnIndex == 1) {
     		   Double d = null;
     		   try {
     			   // Any value that is not a String Double.valueOf accepts, including empty text,
     			   // stores 0.0; e.g. "2.5" stores 2.5 and "abc" stores 0.0.
     			   d = Double.valueOf((String)val);
     		   } catch (Exception ex) {
     			   d = 0.0; // default
     		   }
     		  m_HeatMapXYType.getHeatMapLookupItem(rowIndex).setValue(d);
     	   } else if (columnIndex == 2) {
     		  m_HeatMapXYType.getHeatMapLookupItem(rowIndex).setPaint((String)val);
     	   }
        } 
        /**
         * Every cell, including the name, is editable.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
        	return true;
        }
    }
}
