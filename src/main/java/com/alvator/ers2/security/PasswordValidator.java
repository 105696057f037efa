/*
 * Checks a candidate password against the rules of the shared PasswordPolicy and returns the first
 * rule it breaks as a Result holding a numeric code and an optional advice string. The checks run
 * in a fixed order: name match, then length, then forbidden characters, then required digit,
 * upper-case, lower-case and symbol. Only one failure is ever reported.
 */
package com.alvator.ers2.security;

/** 
 * Validates a user's password, providing the reason if invalid
 */
public class PasswordValidator {
  
  /**
   * Result codes, where OK means every check passed.
   */
  public static final int OK                = 0;
  public static final int MIN_LENGTH        = 1;
  public static final int MAX_LENGTH        = 2;
  public static final int DISALLOWED_SYMBOL = 3;
  public static final int NO_DIGIT          = 4;
  public static final int NO_UPPERCASE      = 5;
  public static final int NO_LOWERCASE      = 6;
  public static final int NO_SYMBOL         = 7;
  public static final int SAME_AS_NAME      = 8;
  public static final int ALREADY_USED      = 9;

  public static Result validate(String name, String pass) {
    PasswordPolicy pp = PasswordPolicy.getInstance();
    // Surrounding whitespace is dropped before any check, so lengths count the trimmed text, while
    // the name is compared as given and case-sensitively.
    pass = pass.trim();
    if (pp.isNotSameAsLogon() && name.equals(pass))
      return new Result(SAME_AS_NAME, null);
    int len = pass.length();
    // With a policy minimum of 8, "abc" returns MIN_LENGTH with advice "8".
    if (len < pp.getMinLength())
      return new Result(MIN_LENGTH, String.valueOf(pp.getMinLength()));
    // A maximum length of zero or less disables the upper bound.
    if ((pp.getMaxLength() > 0) && (len > pp.getMaxLength()))
      return new Result(MAX_LENGTH, String.valueOf(pp.getMaxLength()));
    boolean uc = false;
    boolean lc = false;
    boolean dc = false;
    boolean oc = false;
    String mo  = pp.getMustHaveSymbolSet();
    String nms = pp.getMustNotHaveSymbolSet();
    // One pass records which character classes appear, and the first character found in the
    // forbidden set ends the scan and is returned as advice.
    for (int i = 0; i < len; i++) {
      char c = pass.charAt(i);
      dc |= Character.isDigit(c);
      lc |= Character.isLowerCase(c);
      uc |= Character.isUpperCase(c);
      oc |= (mo.indexOf(c) >= 0);
      if (nms.indexOf(c) >= 0)
        return new Result(DISALLOWED_SYMBOL, String.valueOf(c));
    }
    if (!dc && pp.isMustHaveDigit())
      return new Result(NO_DIGIT, null);
    if (!uc && pp.isMustHaveUpperCase())
      return new Result(NO_UPPERCASE, null);
    if (!lc && pp.isMustHaveLowerCase())
      return new Result(NO_LOWERCASE, null);
    // An empty required-symbol set means no symbol is demanded; otherwise the advice carries the
    // acceptable symbols.
    if ((mo.length() > 0) && !oc)
      return new Result(NO_SYMBOL, mo);
    return new Result(OK, null);
  }

  public static class Result {
    public Result(int code, String advice) {
      this.code = code;
      this.advice = advice;
    }
    public int code;
    public String advice;
  }
}
