package com.alvator.wizard.datasource.text

import javax.swing.{JCheckBox, JTextField}

import com.alvator.data2.datasource.text.TextDataSource
import com.alvator.ensemble.I18N
import com.alvator.ui.SwingFactory

object TextSeparatorPage {
  val PAGE = "TextSeparator"
}

/** Splits lines at a separator character ("\t" for tab), honouring a quote character. */
class TextSeparatorPage extends TextModePage(TextSeparatorPage.PAGE) {

  private var m_Separator: JTextField = _
  private var m_Quote: JTextField = _
  private var m_Trim: JCheckBox = _

  I18N.ENSEMBLE_MAP.injectObject(null, this, "DS.TextSeparatorPage")

  override protected def addFields(): String = {
    m_Separator = addLabelledField("separator")
    m_Quote = addLabelledField("quote")
    m_Trim = SwingFactory.newCheckBox("trim")
    m_Component.add(m_Trim)
    stickTop("separator")
    putRight("separator", "separator-label,quote-label", 10)
    alignBelow("quote", "separator")
    alignBelow("trim", "quote", 5)
    I18N.ENSEMBLE_MAP.injectComponents("DS.TextSeparatorPage.", m_Component)
    "trim"
  }

  override protected def load(ds: TextDataSource): Unit = {
    m_Separator.setText(if (ds.getSeparator == '\t') "\\t" else String.valueOf(ds.getSeparator))
    m_Quote.setText(if (ds.getQuote == 0) "" else String.valueOf(ds.getQuote))
    m_Trim.setSelected(ds.isTrim)
  }

  override def update(ds: TextDataSource): Unit = {
    val sep = m_Separator.getText
    ds.setSeparator(if (sep == "\\t") '\t' else if (sep.isEmpty) ',' else sep.charAt(0))
    val q = m_Quote.getText
    ds.setQuote(if (q.isEmpty) 0.toChar else q.charAt(0))
    ds.setTrim(m_Trim.isSelected)
  }
}
