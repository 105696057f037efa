package com.alvator.ers2.security;

import org.apache.log4j.Logger;

/**
 * Password Policy implementation class.
 */
public class PasswordPolicy implements PasswordPolicyMBean {

    private int m_MinLength = 1;
    private int m_MaxLength = 0;
    private boolean m_MustHaveDigit = false;
    private boolean m_MustHaveUpperCase = false;
    private boolean m_MustHaveLowerCase = false;
    private String m_MustHaveSymbolSet = "";
    private String m_MustNotHaveSymbolSet = "";
    private boolean m_NotSameAsLogon = false;
    private int m_PasswordMaxExpiresDays = 0;
    private int m_DifferentPasswordCount = 0;
    /**
     * 0 means the tracker never locks an account out.
     */
    private int m_RetryAttemptLockoutCount = 0;
    /**
     * With 0 seconds, waitDelay does not pause at all.
     */
    private int m_RetryAttemptDelaySecs = 0;
    /**
     * A multiplier of 1 keeps the delay the same for every failure.
     */
    private int m_RetryAttemptDelayMultiplier = 1;

     private static PasswordPolicy m_Instance;

    /**
     * If no instance exists yet, a new one is built, and the constructor registers it. Later calls
     * return the most recently constructed instance.
     */
    public static PasswordPolicy getInstance() {
        if (m_Instance == null) {
            return new PasswordPolicy();
        } else {
            return m_Instance;
        }
    }

    /**
     * Every construction replaces the shared instance, including instances created by a management
     * framework.
     */
    public PasswordPolicy() {
        m_Instance = this;
    }

    /**
     * @return the minLength
     */
    public int getMinLength() {
        return m_MinLength;
    }

    /**
     * @param minLength the minLength to set
     */
    public void setMinLength(int minLength) {
        m_MinLength = minLength;
    }

    /**
     * @return the maxLength
     */
    public int getMaxLength() {
        return m_MaxLength;
    }

    /**
     * @param maxLength the maxLength to set
     */
    public void setMaxLength(int maxLength) {
        m_MaxLength = maxLength;
    }

    /**
     * @return the mustHaveDigit
     */
    public boolean isMustHaveDigit() {
        return m_MustHaveDigit;
    }

    /**
     * @param mustHaveDigit the mustHaveDigit to set
     */
    public void setMustHaveDigit(boolean mustHaveDigit) {
        m_MustHaveDigit = mustHaveDigit;
    }

    /**
     * @return the mustHaveUpperCase
     */
    public boolean isMustHaveUpperCase() {
        return m_MustHaveUpperCase;
    }

    /**
     * @param mustHaveUpperCase the mustHaveUpperCase to set
     */
    public void setMustHaveUpperCase(boolean mustHaveUpperCase) {
        m_MustHaveUpperCase = mustHaveUpperCase;
    }

    /**
     * @return the mustHaveLowerCase
     */
    public boolean isMustHaveLowerCase() {
        return m_MustHaveLowerCase;
    }

    /**
     * @param mustHaveLowerCase the mustHaveLowerCase to set
     */
    public void setMustHaveLowerCase(boolean mustHaveLowerCase) {
        m_MustHaveLowerCase = mustHaveLowerCase;
    }

    /**
     * @return the mustHaveSymbolSet
     */
    public String getMustHaveSymbolSet() {
        return m_MustHaveSymbolSet;
    }

    /**
     * @param symbols the mustHaveSymbolSet to set
     */
    public void setMustHaveSymbolSet(String symbols) {
        m_MustHaveSymbolSet = symbols;
    }

    /**
     * @return the mustNotHaveSymbolSet
     */
    public String getMustNotHaveSymbolSet() {
        return m_MustNotHaveSymbolSet;
    }

    /**
     * @param symbols the mustNotHaveSymbolSet to set
     */
    public void setMustNotHaveSymbolSet(String symbols) {
        m_MustNotHaveSymbolSet = symbols;
    }

    /**
     * @return the notSameAsLogon
     */
    public boolean isNotSameAsLogon() {
        return m_NotSameAsLogon;
    }

    /**
     * @param notSameAsLogon the notSameAsLogon to set
     */
    public void setNotSameAsLogon(boolean notSameAsLogon) {
        m_NotSameAsLogon = notSameAsLogon;
    }

    /**
     * @return the passwordMaxExpiresDays
     */
    public int getPasswordMaxExpiresDays() {
        return m_PasswordMaxExpiresDays;
    }

    /**
     * @param passwordMaxExpiresDays the passwordMaxExpiresDays to set
     */
    public void setPasswordMaxExpiresDays(int passwordMaxExpiresDays) {
        m_PasswordMaxExpiresDays = passwordMaxExpiresDays;
    }

    /**
     * @return the differentPasswordCount
     */
    public int getDifferentPasswordCount() {
        return m_DifferentPasswordCount;
    }

    /**
     * @param differentPasswordCount the differentPasswordCount to set
     */
    public void setDifferentPasswordCount(int differentPasswordCount) {
        // Values above 5 are clamped to 5 and a warning is logged. Lower values are stored as
        // given.
        if(differentPasswordCount > 5) {
            Logger logger = Logger.getLogger(PasswordPolicy.class);
            logger.warn("Can't accept DifferentPasswordCount: " + differentPasswordCount + ". Setting to the maximum(5)");
            differentPasswordCount = 5;
        }
        m_DifferentPasswordCount = differentPasswordCount;
    }

    /**
     * @return the retryAttemptLockoutCount
     */
    public int getRetryAttemptLockoutCount() {
        return m_RetryAttemptLockoutCount;
    }

     /**
     * @param retryAttemptLockoutCount the retry count to lockout
     */
    public void setRetryAttemptLockoutCount(int retryAttemptLockoutCount) {
        // Compared against the per-user failure count in LogonFailureTracker. Only values above 0
        // take effect.
        m_RetryAttemptLockoutCount = retryAttemptLockoutCount;
    }

    /**
     * @return the retry attempt delay
     */
    public int getRetryAttemptDelaySecs() {
        return m_RetryAttemptDelaySecs;
    }

     /**
     * @param retryAttemptDelaySecs - the number of seconds to delay before retry
     */
    public void setRetryAttemptDelaySecs(int retryAttemptDelaySecs) {
        // Base delay in seconds, applied after the first failure and multiplied for each further
        // one.
        m_RetryAttemptDelaySecs = retryAttemptDelaySecs;
    }

    /**
     * @return the retry attempt delay multipler
     */
    public int getRetryAttemptDelayMultiplier() {
        return m_RetryAttemptDelayMultiplier;
    }

    /**
     * @param retryAttemptDelayMultiplier - the multiplier for successive lock outs
     */
    public void setRetryAttemptDelayMultiplier(int retryAttemptDelayMultiplier) {
        // Applied once per failure after the first, so the delay grows geometrically with the
        // failure count.
        m_RetryAttemptDelayMultiplier = retryAttemptDelayMultiplier;
    }

}
