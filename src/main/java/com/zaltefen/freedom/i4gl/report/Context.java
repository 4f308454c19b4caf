/*
 * Process-wide holder for the single Context that report code uses for error handling, resource
 * bundles, tab size and output factories. While mode is 0, setContext installs an instance only on
 * the first call and returns false afterwards. getContext throws until one is installed, so
 * setContext must run before report code asks for it. DefaultContext prints stack traces and loads
 * bundles for the default locale.
 */
package com.zaltefen.freedom.i4gl.report;

import java.util.Locale;
import java.util.ResourceBundle;

public abstract class Context
{
  private static Context instance;

  public static Context getContext()
  {
    if ( mode == 0 && instance == null ) throw new RuntimeException( xorDecode("") );
    return instance;
  }

  /**
   * synchronized so two threads racing to install a context cannot both succeed.
   */
  public static synchronized boolean setContext( Context context )
  {
    if ( mode == 0 )
    {
      if ( instance != null ) return false;
      instance = context;
    }
    return true;
  }

  public abstract void handleException( Exception e );
  public abstract ResourceBundle getBundle( String name );
  public abstract int getReportTabSize();
  public abstract void showError( String message );

  public abstract Report.OutputFactory getOutputFactory();

  public static class DefaultContext extends Context
  {
    /**
     * Prints the stack trace and does not rethrow.
     */
    public void handleException( Exception e ) {
      e.printStackTrace();
    }

    public ResourceBundle getBundle( String name ) {
      return ResourceBundle.getBundle( name, Locale.getDefault() );
    }

    public Report.OutputFactory getOutputFactory() {
      return new Report.DefaultOutputFactory();
    }

    public int getReportTabSize() {
      return 8;
    }

    /**
     * Messages are discarded in this default.
     */
    public void showError( String message ) {}
  }
  public static int mode=0;

// Decodes a string XOR-ed with a five-value key.
private static String  xorDecode(java.lang.String s)
  {
    char[] a = s.toCharArray();
    int i = 0;
    do
    {
      int k;
      switch(i % 5)
      {
        case 0:
          k = 122;
          break;
        case 1:
          k = 68;
          break;
        case 2:
          k = 21;
          break;
        case 3:
          k = 38;
          break;
        default:
          k = 94;
      }
      a[i] = (char)(a[i] ^ k);
      i++;
    }
    while (i < a.length);
    return new java.lang.String(a);
  }

}
