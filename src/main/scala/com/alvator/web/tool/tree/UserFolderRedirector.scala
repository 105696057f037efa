package com.alvator.web.tool.tree

import com.alvator.arch.Elixir
import com.alvator.arch.IServer
import com.alvator.v2.repository.Repository
import javax.servlet.http.HttpServlet
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

class UserFolderRedirector extends HttpServlet {
  // Sends the user to their own repository folder if it exists, else to the repository root
  override def doGet(request: HttpServletRequest, response: HttpServletResponse): Unit = {
    // Both services are looked up on every request.
    val server = Elixir.get(classOf[IServer])
    val repository = Elixir.get(classOf[Repository])
    val username = server.getUserName()
    // A null from getFile means the user has no folder; Option turns it into None, so the root
    // redirect is taken.
    Option(repository.getFile("/User/" + username)) match {
      case Some(userFolder) => response.sendRedirect("/tool/repository/User/" + username)
      case None => response.sendRedirect("/tool/repository")
    }
  }
}
