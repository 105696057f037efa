/*
 * A single wizard page that edits a note's text and fill colour. setWizard builds the text area
 * from the note's current values, so it must run before performFinish or actionPerformed, which
 * both use that area. The area's background serves as the chosen fill colour, and performFinish
 * copies both the text and that colour back to the note.
 */
package com.alvator.ensemble.wizard.note;

import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.NoteGO;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TopLeftLayoutManager;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.wizard.GOWizard;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class NotePage extends WizardPage implements ActionListener
{
   public NotePage(NoteGO go)
   {
      super("NoteType", null);
      m_GO = go;
      I18N.ENSEMBLE_MAP.injectObject(null, this, "NotePage");
   }

   public void performFinish()
   {
      m_GO.setText(m_TextArea.getText());
      // The fill colour is read from the text area's background, which the colour action changes.
      m_GO.setFillColor(m_TextArea.getBackground()); 
   }

   public boolean canFlipToNextPage() 
   {
      // This is the only page, so there is never a next page.
      return false;
   }

   public boolean isPageComplete() 
   { 
      return true; 
   }

   public void actionPerformed(ActionEvent ev) 
   { 
      // Fired by the dots button. The shared GOWizard helper is given both the page component and
      // the text area.
      GOWizard.colorAction(m_Component, m_TextArea);
   }

   public void setWizard(IWizard newWizard) 
   {
      super.setWizard(newWizard);
      m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      m_Component.setLayout(new BorderLayout());
      // Built here rather than in the constructor, so the area shows the note's values at the time
      // the page is attached.
      m_TextArea = new JTextArea(m_GO.getText());
      m_TextArea.setBackground(m_GO.getFillColor());
      m_Component.add(new JScrollPane(m_TextArea), BorderLayout.CENTER);
      JPanel p = new JPanel(new TopLeftLayoutManager());
      JButton button = SwingFactory.newDotsButton(this);
      button.setMargin(new Insets(0,0,0,0));
      p.add(button);
      m_Component.add(p, BorderLayout.EAST);
   }

   private final NoteGO m_GO;

   private JTextArea m_TextArea;
}
