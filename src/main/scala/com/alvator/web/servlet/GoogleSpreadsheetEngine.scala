package com.alvator.web.servlet

import javax.servlet._
import javax.servlet.http.HttpServletResponse

import com.alvator.util.base64.Base64Decoder
import com.alvator.v2.LoggingHelper
import com.alvator.v2.http._
import com.alvator.data2.google.data.spreadsheet.SpreadsheetManager
import collection.JavaConversions._

// GoogleSpreadsheetEngine

class GoogleSpreadsheetEngine extends ElxServlet with LoggingHelper {

  override def doGet(cxt: HttpRequestContext): Unit = {
    implicit val cxtImp = cxt
    val gi = new GoogleConnectionInfo
    implicit val sm = gi.sm

    if (gi.ok) gi.names match {
      case Nil                                    => sendSpreadsheetNames()
      case spreadsheet :: Nil                     => sendWorksheetNames(spreadsheet)
      case spreadsheet :: worksheet :: Nil        => sendWorksheetData(spreadsheet, worksheet)
      case _ => cxt.sendError(HttpServletResponse.SC_BAD_REQUEST)
    }
  }

  def sendSpreadsheetNames()(implicit cxt: HttpRequestContext, sm: SpreadsheetManager): Unit = {
       cxt.sendXML {
                <spreadsheets>
                  {sm.getSpreadsheetNames.map { name =>
          <spreadsheet name={name}/>}}
                </spreadsheets>
          }
  }

  def sendWorksheetNames(spreadsheet: String)(implicit cxt: HttpRequestContext, sm: SpreadsheetManager): Unit = {
    cxt.sendXML {
                <worksheets spreadsheet={spreadsheet}>
                  {sm.getWorksheetNames(spreadsheet).map { wkname =>
      <worksheet name={wkname}></worksheet>}}
                </worksheets>
    }
  }

  def sendWorksheetData(spreadsheet: String, worksheet: String)(implicit cxt: HttpRequestContext, sm: SpreadsheetManager): Unit = {
    val sheet = sm.getSpreadsheet(spreadsheet)
    val wksheet = sheet.getWorksheet(worksheet)
    if (wksheet != null) {
      cxt.sendXML {
                <spreadsheet name={spreadsheet}>
                  <worksheet name={worksheet}>
                    {wksheet.getColumnHeaders.map { column => <column>{column}</column>}}
                    {wksheet.getRows.map { row =>
                        <row>
                          {row.getCells.map { cell =>
                          <cell>{cell.getStringValue}</cell>}}
                        </row>}}
                  </worksheet>
                </spreadsheet>
      }
    } else {
      cxt.sendError(HttpServletResponse.SC_BAD_REQUEST, "no worksheet," + worksheet + ", found in " + spreadsheet)
    }
  }

  override def doPost(cxt: HttpRequestContext): Unit = {
    implicit val cxtImp = cxt
    val gi = new GoogleConnectionInfo

    def noAction = {
      cxt.sendError(HttpServletResponse.SC_BAD_REQUEST, "no action taken")
    }

    if (gi.names.length != 1) {
      if (gi.ok) cxt.sendError(HttpServletResponse.SC_BAD_REQUEST, "no parameters")
      return
    }
    if (gi.ok) {
        gi.option match {
          case Some(opt) if opt == "create"   =>
            val name = gi.names(0)
            if (gi.sm.createSpreadSheet(name)) {
              cxt.sendXML(<spreadsheet name={name}/>)
            } else {
              noAction
            }
          case _ => noAction
        }
    } else {
      // the error message has already been generated.
    }
  }
}

class GoogleConnectionInfo(implicit val cxt: HttpRequestContext) {

  val sm = new SpreadsheetManager
  val path = if (cxt.path.startsWith("/")) {
    cxt.path.drop(1)
  } else {
    cxt.path
  }
  // an empty path yields no names
  val names = {
    val ns = path.split("/")
    if (ns.length == 1 && ns(0).isEmpty) {
      Array.empty[String]
    } else {
      ns
    }
  }.toList
  val option = cxt.getParameter("option")
  val user = cxt.getParameter("user")
  val key = cxt.getParameter("key")
  val keyPlain = cxt.getParameter("key-plain")

  val spreadsheetURL = cxt.getParameter("spreadsheeturl") match {
    case    Some(url)   => decode(url)
    case    None        => "https://spreadsheets.google.com/feeds/spreadsheets/private/full"
  }

  val docURL = cxt.getParameter("docurl") match {
    case    Some(url)   => decode(url)
    case    None        => "https://docs.google.com/feeds/default/private/full/"
  }

  val ok = {
      (user, key) match {
        case (Some(u), Some(p))   =>
          val p2 = keyPlain match {
            case None   => decode(p)
            case _      => p
          }
          sm.setConnection(u, p2, spreadsheetURL, docURL, true)
          true
        case (None, Some(_))  =>
          cxt.sendError(HttpServletResponse.SC_BAD_REQUEST, "missing user information")
          false
        case (Some(_), None)  =>
          cxt.sendError(HttpServletResponse.SC_BAD_REQUEST, "missing password information")
          false
        case _ =>
          cxt.sendError(HttpServletResponse.SC_BAD_REQUEST, "missing login information")
          false
      }
  }

  def decode(pass: String): String = {
    new String(Base64Decoder.decode(pass, "UTF-8"), "UTF-8")
  }
}
