package com.alvator.adhoc.chart

import com.alvator.v2.XMLUtil
import com.alvator.v2.param.{ ParameterHelper, Template }
import com.alvator.v2.form.{ FormHelper, FormSource }
import com.alvator.v2.form.LookupInfo
import scala.xml.Node

object UserConfig {
  val elementName = "user-config"
  def build(n: Node) = {
    require(n.label == elementName)
    val name = XMLUtil.textOrFail(n, "@name")
    val appliesTo = (n \ "applies").map(n => XMLUtil.textOrFail(n, "@to")).toSet
    val script = Template(XMLUtil.childOrFail(n, "script").text)
    new UserConfig(name, appliesTo, script)
  }
}

class UserConfig(val name: String, val appliesTo: Set[String], val script: Template) {
  def xml =
  <user-config name={this.name}>
    {appliesTo map (s => <applies to={s}/>)}
    <script>{script.value}</script>
    <form>
    {buildParameters()}
    </form>
  </user-config>

  def buildParameters() = {
    val params = script.extractParameters
    val fsrc = new MyFormSource

    val paramFormItems = (ParameterHelper.sort(params) map { p => FormHelper.buildFormItem(fsrc, p) })

    paramFormItems.map(_.xml).toList
  }

  private class MyFormSource extends FormSource {
    def lookup(lookup: LookupInfo) = new Array[String](0)
  }
}
