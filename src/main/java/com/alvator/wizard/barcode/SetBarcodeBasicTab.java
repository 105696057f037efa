/*
 * Shows the barcode settings panel that matches the type chosen on a companion ChooseBarcodeTab. A
 * card layout holds one panel for each of four named symbologies plus a generic panel for every
 * other type. The constructor builds all five panels and calls entered(). entered() reads the
 * current type, flips the card and hands the Barcode to the panel for that type. stateChanged lets
 * the tab listen for type changes: it commits the type choice first so entered() reads the new
 * value. performFinish routes to the same panel that entered() picks, so the two dispatches must
 * stay in step.
 */
package com.alvator.wizard.barcode;

import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.ui.TabComponent;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public
class SetBarcodeBasicTab extends TabComponent
  implements ChangeListener
{

  /** Constructor <code>SetBarcodeBasicTab</code>
   *@param b Barcode
   ***/
  public
  SetBarcodeBasicTab(Barcode b, ChooseBarcodeTab barcodetype){
    setLayout(new BorderLayout());
    m_CategoryType = barcodetype;
    m_BarcodeBasicPanel = new BarcodeBasicPanel(barcodetype);
    m_QRCodePanel = new QRCodePanel(m_CategoryType);
    m_PDF417Panel = new PDF417Panel(m_CategoryType);
    m_DataMatrixPanel = new DataMatrixPanel(m_CategoryType);
    m_AztecPanel = new AztecPanel(m_CategoryType);
    // The card names added here must match the strings passed to show() in entered(); a mismatch
    // leaves the previously shown card visible.
    m_CardPanel = new JPanel(m_CardLayout = new CardLayout());
    m_CardPanel.add("Basic", m_BarcodeBasicPanel);
    m_CardPanel.add("QRCode", m_QRCodePanel);
    m_CardPanel.add("PDF417", m_PDF417Panel);
    m_CardPanel.add("DataMatrix",m_DataMatrixPanel);
    m_CardPanel.add("Aztec",m_AztecPanel);
    add("Center", m_CardPanel);

    // The barcode is stored before entered() because entered() passes m_Barcode to the selected
    // panel; calling entered() earlier would hand out null.
    m_Barcode = b;
    entered();
  }

  /**
   * @return Returns the name.
   */
  public String
  getName() {
    return I18N.ERD.getString("SetBarcodeBasicTab.name");
  }

  public String
  getMessage() {
    return I18N.ERD.getString("SetBarcodeBasicTab.message");
  }

  public void
  performFinish() {
    // Any type other than the four named ones, including null, falls through to the generic panel,
    // mirroring the final branch of entered().
    String type = m_CategoryType.getType();
    if("QRCode".equals(type)) {
      m_QRCodePanel.performFinished();
    } else if ("PDF417".equals(type)){
      m_PDF417Panel.performFinished();
    } else if("DataMatrix".equals(type)) {
      m_DataMatrixPanel.performFinished();
    } else if("Aztec".equals(type)) {
      m_AztecPanel.performFinished();
    }  else {
      m_BarcodeBasicPanel.performFinished();
    }
  }

  public void
  setEnabled(boolean b) {
    // The flag goes to every card, visible or not, so a later type switch shows a panel in the
    // same enabled state.
    super.setEnabled(b);
    m_BarcodeBasicPanel.setEnabled(b);
    m_QRCodePanel.setEnabled(b);
    m_PDF417Panel.setEnabled(b);
    m_DataMatrixPanel.setEnabled(b);
    m_AztecPanel.setEnabled(b);
  }

  public void
  entered() {
    // For a named type only the generic panel is cleared; the other special panels keep whatever
    // barcode they were last given, so after switching from QRCode to PDF417 the QR panel still
    // holds m_Barcode.
    String type = m_CategoryType.getType();
    if("QRCode".equals(type)) {
      m_CardLayout.show(m_CardPanel, "QRCode");
      m_QRCodePanel.setBarcode(m_Barcode);
      m_BarcodeBasicPanel.setBarcode(null);
      m_QRCodePanel.updateFields();
    } else if ("PDF417".equals(type)){
      m_CardLayout.show(m_CardPanel, "PDF417");
      m_PDF417Panel.setBarcode(m_Barcode);
      m_BarcodeBasicPanel.setBarcode(null);
      m_PDF417Panel.updateFields();
    } else if("DataMatrix".equals(type)) {
      m_CardLayout.show(m_CardPanel, "DataMatrix");
      m_DataMatrixPanel.setBarcode(m_Barcode);
      m_BarcodeBasicPanel.setBarcode(null);
      m_DataMatrixPanel.updateFields();
    }else if("Aztec".equals(type)) {
      m_CardLayout.show(m_CardPanel, "Aztec");
      m_AztecPanel.setBarcode(m_Barcode);
      m_BarcodeBasicPanel.setBarcode(null);
      m_AztecPanel.updateFields();
    } else {
      // The generic branch clears all four special panels before handing over the barcode, and
      // refreshes its fields before the card is shown.
      m_QRCodePanel.setBarcode(null);
      m_PDF417Panel.setBarcode(null);
      m_DataMatrixPanel.setBarcode(null);
      m_BarcodeBasicPanel.setBarcode(m_Barcode);
      m_AztecPanel.setBarcode(null);
      m_BarcodeBasicPanel.updateFields();
      m_CardLayout.show(m_CardPanel, "Basic");
    }
  }

  /** Method <code>stateChanged</code>
   *@param e ChangeEvent
   **/
  public void
  stateChanged(ChangeEvent e) {
    // The type tab is committed first so that getType() inside entered() returns the newly picked
    // type rather than the previous one.
    m_CategoryType.performFinish();
    entered();
  }

  /** Member <code>m_CategoryType</code>ChooseBarcodeTab**/
  private ChooseBarcodeTab m_CategoryType;
  
  /** Member <code>m_Barcode</code>Barcode**/
  private Barcode m_Barcode;
  
  /** Card <code>m_CardPanel</code>JPanel**/
  private JPanel m_CardPanel;
  
  /** Member <code>m_CardLayout</code>CardLayout**/
  private CardLayout m_CardLayout;
  
  /** Panel <code>m_BarcodeBasicPanel</code>BarcodeBasicPanel**/
  private BarcodeBasicPanel m_BarcodeBasicPanel;
  
  /** Member <code>m_QRCodePanel</code>QRCodePanel**/
  private QRCodePanel m_QRCodePanel;
  
  /** Member <code>m_PDF417Panel</code>PDF417Panel**/
  private PDF417Panel m_PDF417Panel;
  
  /** Member <code>m_DataMatrixPanel</code>DataMatrixPanel**/
  private DataMatrixPanel m_DataMatrixPanel;
  
  /** Member <code>m_AztecPanel</code>AztecPanel**/
  private AztecPanel m_AztecPanel;
  
}
