/*
 * Runtime services and settings held as one process-wide Context, with DefaultContext as a basic
 * implementation. setContext installs the instance once; a later call returns false and keeps the
 * first. getContext throws a RuntimeException if no instance was installed. Both methods, like
 * DefaultContext.getBundle, branch on I4GLNumericWrapper.numericChecksDisabled. When that flag is
 * true, setContext leaves the instance unchanged but still returns true, and getContext returns
 * whatever is stored.
 */
package com.zaltefen.freedom.i4gl.lang;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * An object which contains runtime specific information and capabilities.
 */
public abstract class Context {
  
  /**
   * The default implementation of Context.
   */
  public static class DefaultContext extends Context {
  
    /**
     * The first bundle that loads is cached and returned on every later call, whatever name is
     * passed.
     */
    ResourceBundle bundle;
    
    public ResourceBundle getBundle(String name) throws MissingResourceException {
      if (!I4GLNumericWrapper.numericChecksDisabled) {
        if (bundle==null) {
          // The bundle is resolved for the locale that is the default at the first call. A
          // MissingResourceException propagates and leaves the field null, so the next call tries
          // again.
          bundle=ResourceBundle.getBundle(name,Locale.getDefault());
        }
      }
      return bundle;
    }
    
    public String getDBDate() {
      return Date.getDefaultDBDate();
    }
    
    public String getDateFormat() {
      // The format is derived from the DBDATE value via Date.getDateFormat.
      return Date.getDateFormat(getDBDate());
    }

    public long currentTimeMillis() {
      return System.currentTimeMillis();
    }
    
    public void handleException(Exception exception) {
      // The exception is only printed and is not rethrown.
      exception.printStackTrace();
    }
  
    public void resetErrorStatus() {
    }

    public String getLeadingCurrency() {
      // By default no currency symbol is placed before or after amounts.
      return "";
    }

    public String getTrailingCurrency() {
      return "";
    }

    public char getDecimalSeparator() {
      return '.';
    }

    public char getThousandsSeparator() {
      return ',';
    }  
  }
  
  /**
   * The single shared Context, assigned only through setContext.
   */
  private static Context instance;
  
  public abstract void handleException(Exception exception);
  public abstract void resetErrorStatus();
  
  public abstract ResourceBundle getBundle(String name);
  public abstract String getDBDate();
  public abstract String getDateFormat();
  public abstract long currentTimeMillis();

  public abstract String getLeadingCurrency();
  public abstract String getTrailingCurrency();
  public abstract char getDecimalSeparator();
  public abstract char getThousandsSeparator();

  public static Context getContext() {
    Context context;
    if (I4GLNumericWrapper.numericChecksDisabled) {
      context=instance;
    } else {
      if (instance == null) {
        throw new RuntimeException(decodeString(""));
      }
      context=instance;
    }
    return context;
  }
  
  /**
   * Synchronization makes the check and the assignment one step, so when two first calls race,
   * only one of them installs its context.
   */
  public synchronized static boolean setContext(Context context) {
    Context tmpContext;
    if (I4GLNumericWrapper.numericChecksDisabled) {
      tmpContext=instance;
    } else {
      if (instance != null) {
        return false;
      }
      tmpContext=context;
    }
    instance=tmpContext;
    return true;
  }

  // XOR-decodes an obfuscated string literal with a repeating five-value key
  private static String decodeString(String value) {
  	// An empty input is returned before the do-while would read arr[0].
  	if (value.length() == 0) return value;
    char[] arr=value.toCharArray();
    int i=0;
    do {
      int key;
      // The key cycles with i%5 and repeats every five characters, as in Bool's routine but with
      // different key values.
      switch (i%5) {
        case 0:
          key=110;
          break;
        case 1:
          key=57;
          break;
        case 2:
          key=37;
          break;
        case 3:
          key=119;
          break;
        default:
          key=59;
          break;
      }
      arr[i]=(char)(arr[i]^key);
      i++;
    } while (i<arr.length);
    return new String(arr);
  }
}
