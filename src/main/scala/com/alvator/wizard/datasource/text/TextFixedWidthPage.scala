package com.alvator.wizard.datasource.text

import javax.swing.JTextField

import com.alvator.data2.datasource.text.TextDataSource
import com.alvator.ensemble.I18N

object TextFixedWidthPage {
  val PAGE = "TextFixedWidth"
}

/** Splits lines into fields of fixed widths, typed as "5,10,3". */
class TextFixedWidthPage extends TextModePage(TextFixedWidthPage.PAGE) {

  private var m_Widths: JTextField = _

  I18N.ENSEMBLE_MAP.injectObject(null, this, "DS.TextFixedWidthPage")

  override protected def addFields(): String = {
    m_Widths = addLabelledField("widths")
    stickTop("widths")
    putRight("widths", "widths-label", 10)
    stickRight("widths")
    I18N.ENSEMBLE_MAP.injectComponents("DS.TextFixedWidthPage.", m_Component)
    "widths"
  }

  override protected def load(ds: TextDataSource): Unit = {
    m_Widths.setText(Option(ds.getWidths).map(_.mkString(",")).getOrElse(""))
  }

  override def update(ds: TextDataSource): Unit = {
    val widths = m_Widths.getText.split(",").map(_.trim).filter(_.nonEmpty)
      .flatMap(s => scala.util.Try(s.toInt).toOption).filter(_ > 0)
    ds.setWidths(widths)
  }

  override def isPageComplete(): Boolean =
    !m_Initialized || m_Widths.getText.split(",").exists(s => scala.util.Try(s.trim.toInt).isSuccess)
}
