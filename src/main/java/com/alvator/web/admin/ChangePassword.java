/*
 * Handles the change-password form for the logged-in user; the GET side renders nothing. post
 * checks the inputs in a fixed order and verifies the old password against the stored one. It then
 * validates the new password, rejects one that was used before, saves the user and returns the
 * path to redirect to. Each error path carries an id that names the check that failed.
 */
package com.alvator.web.admin;

import com.alvator.arch.security.IdPrincipal;
import com.alvator.arch.security.SecurityUtil;
import com.alvator.ers2.db.EncryptedString;
import com.alvator.ers2.db.User;
import com.alvator.ers2.db.UserManagement;
import com.alvator.ers2.db.UserManagementUtil;
import com.alvator.ers2.security.PasswordValidator;
import com.alvator.util.StringUtil;
import com.alvator.util.URLUtil;
import com.alvator.web.AbstractRenderer;
import com.alvator.web.WebContext;

import java.io.IOException;
import java.sql.SQLException;

public class ChangePassword
   extends AbstractRenderer
{
   @Override
   public void get(WebContext cxt, String name) throws IOException
   {
   }

   @Override
   public String post(WebContext cxt, String name) throws IOException
   {
      String oldpass = cxt.getParameter("old");
      String newpass = cxt.getParameter("new");
      String repeat = cxt.getParameter("repeat");
      String force = cxt.getParameter("force");

      if (StringUtil.isEmpty(oldpass) || StringUtil.isEmpty(newpass)) {
         return "/error.html?id=pwdempty";
      }

      // A missing repeat value is null, so it also fails this comparison.
      if (!newpass.equals(repeat)) {
         return "/error.html?id=pwdrepeat";
      }

      if (cxt.isAnon()) {
         return "/error.html?id=pwdanon";
      }

      IdPrincipal p =
         SecurityUtil.getPrincipal(cxt.getSubject(), IdPrincipal.class);

      try
      {
         User user = UserManagement.getUser(p.getId());
         // The old password is encrypted to match the form of the stored value, so comparing the
         // two results checks it without decrypting anything.
         String oldEnc =
            UserManagementUtil.encryptToMatch(
               new EncryptedString(user.pass), user.name, oldpass).value;
         if (!oldEnc.equals(user.pass)) {
            return "/error.html?id=pwderror";
         }

         // From here user.pass holds the new plain password; both the validation and the reuse
         // check read it from there.
         user.pass = newpass;
         PasswordValidator.Result valid = PasswordValidator.validate(user.name, user.pass);
         if (valid.code != 0) {
            if (valid.advice != null) {
               // '+' is left unencoded and then turned into %2B, so query decoding keeps it as a
               // plus instead of turning it into a space.
               String txt = URLUtil.encodeExcept("+", valid.advice);
               txt = txt.replace("+", "%2B");
               return "/error.html?id=passwordvalidatecode" + valid.code + "&advice=" + txt;
            }
            else {
               return "/error.html?id=passwordvalidatecode" + valid.code;
            }
         }

         // A password found in the history of used passwords must not be reused.
         if (user.isPasswordReused(user.pass)) {
            return "/error.html?id=passwordvalidatecode9";
         }

         // The reset flag is cleared in the same save that stores the new password.
         user.resetPassword = false;
         UserManagement.editUser(user, null);

         // When the "force" parameter is present, the user goes straight to the index page instead
         // of the confirmation message.
         if (force == null) {
            return "/message.html?id=pwdchanged";
         }
         else {
            return "/index.html";
         }
      }
      catch (SQLException ex) {
         return "/error.html?id=sqlerror";
      }
   }
}
