package com.alvator.wizard.datasource.text

import java.util.regex.{Pattern, PatternSyntaxException}
import javax.swing.JTextField

import com.alvator.data2.datasource.text.TextDataSource
import com.alvator.ensemble.I18N

object TextRegExpPage {
  val PAGE = "TextRegExp"
}

/** Reads the groups of a regular expression that matches a whole line as the fields. */
class TextRegExpPage extends TextModePage(TextRegExpPage.PAGE) {

  private var m_RegExp: JTextField = _

  I18N.ENSEMBLE_MAP.injectObject(null, this, "DS.TextRegExpPage")

  override protected def addFields(): String = {
    m_RegExp = addLabelledField("regexp")
    stickTop("regexp")
    putRight("regexp", "regexp-label", 10)
    stickRight("regexp")
    I18N.ENSEMBLE_MAP.injectComponents("DS.TextRegExpPage.", m_Component)
    "regexp"
  }

  override protected def load(ds: TextDataSource): Unit = {
    m_RegExp.setText(Option(ds.getRegExp).getOrElse(""))
  }

  override def update(ds: TextDataSource): Unit = {
    ds.setRegExp(m_RegExp.getText)
  }

  /** Complete when the expression compiles. */
  override def isPageComplete(): Boolean = !m_Initialized || {
    try {
      Pattern.compile(m_RegExp.getText)
      setError(null)
      true
    } catch {
      case ex: PatternSyntaxException =>
        setError(ex.getDescription)
        false
    }
  }
}
