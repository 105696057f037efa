package com.alvator.v2.core

import java.util.{Locale, ResourceBundle}

import com.alvator.v2.XMLUtil._

import scala.xml.{Elem, Node}

object Action {

    def build(n: Node): Action = {
        val bundle = textOrFail(n, "@bundle")
        val id = textOrFail(n, "@id")
        val mode = textOrFail(n, "@mode")
        mode match {
            case "browser" => {
                val link = textOrFail(n, "@link")
                val admin = "true" == textOrElse(n, "@admin", "false")
                val token = "true" == textOrElse(n, "@token", "false")
                val default = "true" == textOrElse(n, "@default", "false")
                val method = textOrElse(n, "@method", "GET")
                new BrowserAction(bundle, id, link, admin, token, default, method)
            }
            case _ => throw new IllegalArgumentException(s"Unknown action mode: $mode")
        }
    }
}

abstract class Action {

    def bundle(): String
    def id(): String
    def mode(): String
    def token(): Boolean

    def name(locale: Locale) = try {
        ResourceBundle.getBundle(bundle, locale).getString(id)
    } catch {
        case _: Throwable => id
    }

    def xml(locale: Locale): Elem
}

class BrowserAction(val bundle: String, val id: String, val link: String, val admin: Boolean, val token: Boolean, val default: Boolean, val method: String)
        extends Action {
    val mode = "browser"

    def xml(locale: Locale) =
        <action name={name(locale)} mode="browser" link={link} method={method} admin={admin.toString} default={default.toString} token={token.toString}/>
}
