/*
 * Sets up a servlet that registers services in the Elixir registry and answers a plain status
 * check. Constructing it registers a fixed product and an empty licence holder. Init then reads
 * the zk.domain parameter and builds a WebHelper for that domain. Once the domain checks out, init
 * registers the helper and its domain keeper as instances, and pairs repository, MIME and
 * function-factory types with implementing classes.
 */
package com.alvator.v2.core

import javax.servlet.http._
import javax.servlet.{ServletConfig}

import com.alvator.v2._

import com.alvator.arch._
import com.alvator.arch.licence._

import com.alvator.v2.arch.{MimeInfo}
import com.alvator.v2.repository.remote._
import com.alvator.v2.zook._
import com.alvator.v2.http._

import com.alvator.v2.repository._

import com.alvator.data2.function._

class CoreServlet extends HttpServlet with LoggingHelper {   
  private var webHelper : WebHelper = _  
  
  private val elixir = new Elixir {}		// get Elixir
  buildLicence()                      	// force initialisation
  
  override def init(config: ServletConfig): Unit = {
    info(() => "init "+config.getServletContext().getServletContextName)
    
    import HttpHelper._
    // A missing parameter or a domain that does not exist throws IllegalStateException, so init
    // fails and nothing from this branch is registered.
    getParameter(config,"zk.domain")  match {
      case Some(domain) => 
        webHelper = WebHelper.forDomain(domain)
        if (webHelper.dk.domainExists()) {
          
          Elixir.registerInstance(classOf[ChainBase],webHelper)
          Elixir.registerInstance(classOf[DomainKeeper],webHelper.dk)
          
          Elixir.register(classOf[RepositoryHttpClient],classOf[RepositoryHttpClient])
          Elixir.register(classOf[Repository],classOf[RemoteRepository])
          
          Elixir.register(classOf[MimeInfo],classOf[MimeInfo])
          
          Elixir.register(classOf[IFunctionFactory],classOf[LocalFunctionFactory])
        } else {
          throw new IllegalStateException("Domain "+domain+" not initialised")
        }
      case None =>
        throw new IllegalStateException("zk.domain not defined")
    }    
  }

  /**
   * Reads webHelper.domain, so this works only after init has succeeded.
   */
  override def doGet(request: HttpServletRequest, response: HttpServletResponse): Unit = {
    val pw = response.getWriter()
    pw.println("Core Services for "+webHelper.domain+" OK")
    pw.close()
    response.setStatus(HttpServletResponse.SC_OK)
  }
  
  def buildLicence(): Unit = {
    val product = getProduct()
    Elixir.registerInstance(classOf[IProduct],product)
    Elixir.registerInstance(classOf[ILicenceHolder],new EmptyLicenceHolder())
  }
  
  def getProduct(): IProduct = {
    return new Product("ZooKeeper:/licence","Elixir Repertoire",8)
  }
  
}
