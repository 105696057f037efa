/*
 * Counts failed logons per user name in a shared map and disables the account once the policy's
 * lockout count is reached. Each failure also makes the calling thread sleep for a delay that
 * grows with the count. A success clears the count but still waits out the delay earned so far.
 */
package com.alvator.ers2.security;

import com.alvator.ers2.db.User;
import com.alvator.ers2.db.UserManagement;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Logon Failure Tracker ensures too many logon failures will cause lockout and delays.
 *
 */
public class LogonFailureTracker {


    public static void logonFailed(String userName) {
         int count;
         // The map is guarded by its own lock; the database work and sleeping happen outside that
         // lock.
         synchronized (m_FailureCounts) {
             Integer countObj = m_FailureCounts.get(userName);
             count = countObj == null ? 1 : (countObj + 1);
             m_FailureCounts.put(userName, count);
         }

        // lock out the user if it exists and is not the administrator; the delay applies either way
         PasswordPolicy policy = PasswordPolicy.getInstance();
         int lockout = policy.getRetryAttemptLockoutCount();
         // A lockout count of zero or less turns lockout off; the count keeps rising past the
         // limit, so each further failure tries to disable the account again.
         if (lockout > 0 && count >= lockout) {
             User user = null;
             try {
                 user = UserManagement.getUserByName(userName);
             } catch (SQLException ex) {
                 m_Log.warn("User lookup (getUserByName) failed while identifying failed logon id: " + ex);
             }
             // Unknown names and the account with id 1 are never disabled, only logged.
             if (user != null && user.id != 1) {
                 m_Log.warn("Logon attempts reached retry lockout count: " + count + " for user " + userName + "(" + user.id + ")");
                 try {
                     // lockout user
                     UserManagement.disableUser(user.id);
                 } catch (SQLException ex) {
                    m_Log.error("Unable to lockout user " + userName + "(" + user.id + "): " + ex, ex);
                 }
             } else {
                m_Log.error("Logon attempts: " + count + " for " + userName);
             }
         }
         waitDelay(count, userName);
    }

    /**
     * Removing the count makes the next failure start again at 1; a user with no recorded failures
     * is not delayed.
     */
    public static void logonSuccess(String userName) {
        Integer count;
        synchronized (m_FailureCounts) {
            count = m_FailureCounts.remove(userName);
        }
        if (count != null) {
            waitDelay(count, userName);
        }
    }

    /**
     * The delay is the base seconds times the multiplier once for each failure after the first:
     * base 2, multiplier 3 and count 3 give 2*3*3 = 18 seconds. It is capped at
     * Long.MAX_VALUE/1000 so converting to milliseconds cannot overflow.
     */
    private static void waitDelay(int count, String userName) {
        PasswordPolicy policy = PasswordPolicy.getInstance();
        long delay = policy.getRetryAttemptDelaySecs();
        long maxDelay = Long.MAX_VALUE / 1000;
        for(int i = 1; i < count; i++) {
            long multiplier = policy.getRetryAttemptDelayMultiplier();
            if (multiplier > 1 && delay > maxDelay / multiplier) {
                delay = maxDelay;
                break;
            }
            delay = (delay * policy.getRetryAttemptDelayMultiplier());
        }

        try {
            m_Log.info("Delaying " + userName + " by " + delay + " secs");
            Thread.sleep(delay * 1000);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

    private static final Map<String, Integer> m_FailureCounts = new HashMap<String, Integer>();
    private static final Logger m_Log = Logger.getLogger(LogonFailureTracker.class);
}
