package com.alvator.ers2.db;

import com.alvator.ers2.security.PasswordPolicy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * When loaded, pass holds the stored value. createUser and editUser encrypt pass before writing
 * it, so callers put the new plain password there.
 */
public class User implements UserManagement.Identity
{
   public int id;
   public String name;
   public String pass;
   public boolean enabled;
   public boolean reset;
   public boolean resetPassword;
   /**
    * Milliseconds since the epoch of the last password change; forceChangePassword measures the
    * maximum age from it.
    */
   public long changed;
   /**
    * Stored hashes joined by '|', newest first, at most MAX_PASS of them. Null until addPassword
    * records the first one.
    */
   public String previousPasswords;

   private static final long MILLIS_PER_DAY = 86400000;

   private static final int MAX_PASS = 5;

   @Override
   public int getID()
   {
      return id;
   }

   @Override
   public String getName()
   {
      return name;
   }

   /**
    * Returns true if password needs to change based on
    * max age policy or the force change flag.
    */
   public boolean forceChangePassword()
   {
      // The reset flag forces a change even when no maximum age is configured.
      if (resetPassword)
      {
         // password reset flag is set
         return true;
      }
      PasswordPolicy  policy = PasswordPolicy.getInstance();
      long            expiry = policy.getPasswordMaxExpiresDays();
      // A maximum age of zero or less turns expiry off. With 90 days the limit is changed +
      // 7,776,000,000 ms; expiry is a long, so the product does not overflow int.
      if (expiry > 0)
      {
         long expires = changed + (expiry * MILLIS_PER_DAY);
         long now = System.currentTimeMillis();
         if (now > expires)
         {
            // max age policy expired
            return true;
         }
      }
      return false;
   }

   /**
    * Return true if the new password was recently used.
    */
   public boolean isPasswordReused(String password)
   {
      if (previousPasswords == null)
      {
         return false;
      }
      PasswordPolicy  policy = PasswordPolicy.getInstance();
      int             diff = policy.getDifferentPasswordCount();
      // A count of zero turns the check off. A negative count also ends up false, because the loop
      // below never runs.
      if (diff == 0)
      {
         // no policy active
         return false;
      }
      // compare new password to saved hashes
      String[] split = previousPasswords.split("\\|");
      // only compare what the policy requires
      int len = Math.min(diff, split.length);
      for (int i = 0; i < len; i++)
      {
         EncryptedString prev = new EncryptedString(split[i]);
         // The candidate is hashed against each stored entry and limited the same way as on write,
         // so an equal string means the same password.
         String test = UserManagement.limitName(UserManagementUtil.encryptToMatch(prev, name, password).value);
         if (test.equals(split[i]))
         {
            // password was used recently
            return true;
         }
      }
      return false;
   }

   /**
    * Add the password to the list of hashed passwords kept for the user.
    */
   public void addPassword(String password)
   {
      PasswordPolicy policy = PasswordPolicy.getInstance();
      int diff = policy.getDifferentPasswordCount();
      // When the policy count is zero or less, nothing is recorded and previousPasswords stays as
      // it was.
      if (diff > 0)
      {
         // hash new password with user name
         String newPass = UserManagement.limitName(UserManagementUtil.encrypt(name, password).value);
         if (previousPasswords == null)
         {
            // first hashed password saved for user
            previousPasswords = newPass;
         }
         else
         {
            // extract passwords from existing buffer and make a list
            String[] split = previousPasswords.split("\\|");
            List<String> list = new ArrayList<String>();
            for (String part:split)
            {
               list.add(part);
            }
            // put new password first in the list
            list.remove(newPass);
            list.add(0, newPass);
            // only keep the most recent ones
            while (list.size() > MAX_PASS)
            {
               list.remove(list.size()-1);
            }
            // create updated password buffer
            StringBuilder sb = new StringBuilder();
            for (Iterator<String> it = list.iterator(); it.hasNext();)
            {
               sb.append(it.next());
               if (it.hasNext())
               {
                  sb.append("|");
               }
            }
            previousPasswords = sb.toString();
         }
      }
   }
   
}
