/*
 * Configurable password and logon rules exposed for management; PasswordPolicy implements them and
 * holds the values as plain fields.
 */
package com.alvator.ers2.security;

/**
 * Password Policy MBean interface to allow rules to be configured.
 */
public interface PasswordPolicyMBean {

    int getMinLength();

    int getMaxLength();

    boolean isMustHaveDigit();

    boolean isMustHaveUpperCase();

    boolean isMustHaveLowerCase();

    String getMustHaveSymbolSet();

    String getMustNotHaveSymbolSet();

    boolean isNotSameAsLogon();

    int getPasswordMaxExpiresDays();

    int getDifferentPasswordCount();

    /**
     * LogonFailureTracker disables an account after this many failures without a success in
     * between; zero or less turns lockout off.
     */
    int getRetryAttemptLockoutCount();

    /**
     * The base wait in seconds that LogonFailureTracker applies on each failure, before the
     * multiplier.
     */
    int getRetryAttemptDelaySecs();

    int getRetryAttemptDelayMultiplier();

    void setMinLength(int minLength);

    void setMaxLength(int maxLength);

    void setMustHaveDigit(boolean mustHaveDigit);

    void setMustHaveUpperCase(boolean mustHaveUpperCase);

    void setMustHaveLowerCase(boolean mustHaveLowerCase);

    void setMustHaveSymbolSet(String symbols);

    void setMustNotHaveSymbolSet(String symbols);

    void setNotSameAsLogon(boolean notSameAsLogon);

    void setPasswordMaxExpiresDays(int passwordMaxExpiresDays);

    /**
     * PasswordPolicy caps any value above 5 at 5 and logs a warning.
     */
    void setDifferentPasswordCount(int differentPasswordCount);

    void setRetryAttemptLockoutCount(int retryAttemptLockoutCount);

    void setRetryAttemptDelaySecs(int retryAttemptDelaySecs);

    void setRetryAttemptDelayMultiplier(int retryAttemptDelayMultiplier);


}
