/*
 * Modal dialog that edits one SortNode's column name and sort order. The constructor fills two
 * combo boxes from the schema's column names and the node's current values, then sizes the window
 * and centres it on the frame. ok copies both selections into the node and records acceptance;
 * cancel only closes, so the node keeps its old values. Callers show the dialog modally and then
 * check isOk. getSortDisplayName maps a sort id to a localized name through the parallel IDS and
 * KEYS arrays.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.data2.DataSchema;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.ui.LabelledPanel;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class SortDialog extends JDialog {
   /**
    * Finds sortId in IDS and pairs it with the KEYS entry at the same index. For example,
    * "Descending" is index 3, so it gets key "Sort.DESCENDING". An id not in IDS, or a null one,
    * falls through to a name built from the id alone.
    */
   public static I18NName getSortDisplayName(String sortId) {
      for (int i = 0; i < IDS.length; i++)
         if (IDS[i].equals(sortId)) return new I18NName(sortId, I18N.ENSEMBLE, KEYS[i]);
      return new I18NName(sortId);
   }

   public SortDialog(JFrame frame, String title, DataSchema schema, SortNode node) {
      super(frame, true);
      setTitle(title);
      // Both fields must be set before buildUI runs, because buildUI reads m_Node directly and
      // reads m_Schema through getNames.
      m_Schema = schema;
      m_Node = node;

      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      LabelledPanel c = new LabelledPanel(5);
      getContentPane().add(c, BorderLayout.CENTER);
      buildUI(c);

      JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buildButtons(p);
      getContentPane().add(p, BorderLayout.SOUTH);

      pack();
      Dimension sz = getPreferredSize();
      // Doubles the packed width and keeps the packed height. For example, a preferred size of
      // 200x120 gives 400x120.
      setSize(2*sz.width, sz.height);
      setLocationRelativeTo(frame);
      // Injection runs last, after buildUI and buildButtons have created and named every
      // component.
      I18N.ENSEMBLE_MAP.injectComponents("SortDialog.", this);
   }

   /**
    * The node changes only here. m_IsOk is set before dispose, so a caller reading isOk after the
    * modal call returns sees true.
    */
   public void ok() {
      m_Node.setName((String) m_Name.getSelectedItem());
      m_Node.setSortOrder(m_SortOrder.getSelectedId());
      m_IsOk = true; dispose();
   }

   /**
    * Leaves m_IsOk false and the node unchanged.
    */
   public void cancel() { dispose(); }
	
   public boolean isOk() { return m_IsOk; }
    
   // ---------------------------------------------------
   // Internals
	
   private static final String[] IDS = {
      "None", "Ascending", "Ascending-Lexicographic", "Descending", "Descending-Lexicographic"
   };
   /**
    * Index i must match IDS[i], so the two arrays must keep the same length and order.
    */
   private static final String[] KEYS = {
      "Sort.NONE", "Sort.ASCENDING", "Sort.ASCENDING_LEXICOGRAPHIC", "Sort.DESCENDING", "Sort.DESCENDING_LEXICOGRAPHIC"
   };
	
   protected DataSchema m_Schema;
   private SortNode m_Node;
   private boolean m_IsOk;
	
   private JComboBox m_Name;
   private I18NComboBox m_SortOrder;
   private JButton m_Ok,
      m_Cancel;

   protected void buildUI(LabelledPanel c) {
      m_Name = SwingFactory.newComboBox("name", getNames());
      m_Name.setSelectedItem(m_Node.getName());
      // The model is built from IDS and KEYS, so the selected id is one of the IDS strings that
      // getSortDisplayName understands.
      m_SortOrder = new I18NComboBox(I18NComboBox.buildModel(IDS, I18N.ENSEMBLE, KEYS));
      m_SortOrder.setName("sort-order");
      m_SortOrder.setSelectedId(m_Node.getSortOrder());
      
      c.addItem(SwingFactory.newLabel("name-label"), m_Name);
      c.addItem(SwingFactory.newLabel("sort-order-label"), m_SortOrder);
   }

   protected void buildButtons(JPanel p) {
      // The strings match the names of the ok and cancel methods of this dialog.
      m_Ok = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
      p.add(m_Ok);
      m_Cancel = SwingFactory.newCancelButton(new CodeBlock(this, "cancel"));
      p.add(m_Cancel);
   }

   protected SortNode getNode() { return m_Node; }
	
   protected boolean hasDerivedField() { return true; }
	
   /**
    * A null schema gives an empty array and an empty name list. A schema with 3 columns gives
    * names[0..2] in column order.
    */
   protected String[] getNames() {
      int count = m_Schema != null ? m_Schema.getColumnCount() : 0;
      String[] names = new String[count];
      for (int i = 0; i < count; i++) names[i] = m_Schema.getColumnName(i);
      return names;
   }
}
