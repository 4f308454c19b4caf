package com.zaltefen.freedom.i4gl.application;

import com.zaltefen.freedom.i4gl.lang.Date;
import com.zaltefen.freedom.i4gl.lang.FreedomException;
import com.zaltefen.freedom.i4gl.lang.Str;
import com.zaltefen.freedom.i4gl.sql.DatabaseConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * The default implementation of an Application class. Provides functionality such as
 * program launching and module linkage.
 */
public abstract class DefaultApplication extends AbstractApplication {
  private String formatSpec;
  private char decimalSeparator;
  private char thousandsSeparator;
  private String leadingCurrency;
  private String trailingCurrency;
  private int reportTabSize = -1;
  private Map connections;
  private Clock clock;
    protected boolean applicationExiting;
    private static int contextSetupCount;
    boolean persistent;
    private Object linkage;
    private HashMap bundleCache;

  /**
   * <p>A clock. The application can have an optional clock.
   */
  public interface Clock {
    /**
     * Returns the current time in milliseconds since the epoch time.
     */
    public long getCurrentMillis();
  }

  public void init(String name, String[] args) {
    super.init(name, args);
    loadPropertyFile(properties, decrypt(""));
    if (name != null){ 
      loadPropertyFile(properties,name);
    }
    name = properties.getProperty(decrypt(""));
    if (name != null){
      setName(name);
    }
    if (decrypt("").length() > 0) // a blank key names no system property
    putProperty(decrypt(""),
      System.getProperty(decrypt("")));
  }

  /**
   * <p>Takes a Runnable object and starts it as a persistent application.
   *
   * @param r         The Runnable object to be started.
   *
   */
  public int start(Runnable r){
    return start(r,false);
  }
  
  /**
   * <p>Takes a Runnable object and starts it.
   *
   * @param r         The Runnable object to be started.
   * @param callExit  If true the Runnable is started as a non persistent application.
   */
  public int start(Runnable r, boolean callExit){
    if (callExit){
      try{
        persistent = false;
        startNonPersistantApp(r);
      }catch (ApplicationExitException e){
        return 0;
      }finally{
        nonPersistantAppCleanup();
      }
    }else{
        try{
          persistent = false;
          startPersistantApp(r);
        }catch(ApplicationExitException e){
          dispose();
        }
    }
    return 0;
  }

  /**
   * <p>Executes a non persistant application. The finalization is done
   *   by nonPersistantAppCleanup() which is called by start() in a 
   *   finally clause.
   */
  protected void startNonPersistantApp(Runnable r){
    r.run();
  }

  /**
   * <p>Executes a persistant application. The default implementation is
   * to call run(). Override this method to provide a specific action.
   */
  protected void startPersistantApp(Runnable r){
    r.run();
    persistent = true;
  }
  
  /**
   * Performs clearup when the non persistantApp Terminates. The default
   * implementation calls dispose().
   */
  protected void nonPersistantAppCleanup(){
    dispose();
  }

  /**
   * Creates an ErrorHandler. The default implementation is to return
   * a DefaultErrorHandler.
   */
  protected ErrorHandler createErrorHandler(){
    return new DefaultErrorHandler(this);
  }

  protected void dispose(){
    super.dispose();
    DatabaseConnection.disconnect(connections);
  }

  /**
   * <p>Closes the application. A persistent application is disposed as well.
   */
  public void exit(int status){
    super.exit(status);
    applicationExiting = true;
    if ( persistent ){
      dispose();
    }
  }
  
  protected final void setupContext(){
    synchronized(getClass()){
        if ( contextSetupCount == 0 ){
            setupContextImpl();
        }
        contextSetupCount++;
    }
  }
  
  protected abstract void setupContextImpl();

    /**
     * <p>Parses the arguments for options and adds them to the properties.
     */
    protected  String[] parseArguments(String[] args){
    ArrayList al = new ArrayList();
    String key = "";
    boolean nameSet = false;
    // 0: only options are accepted, 1: arguments are collected, 2: arguments are appended to the key's property
    int mode = 0;
    for(int i=0,l=args.length; i<l; i++){
      if (args[i] == null) continue;
      boolean arg0 = args[i].equals(decrypt(""));
      if (arg0 && i+1<l){
        i++;
        if (!nameSet){
          setName(args[i]);
          loadPropertyFile(properties, args[i]);
          nameSet = true;
          mode = 0;
          continue;
        }
      }
      arg0 = decrypt("").equals(args[i]);
      
      if (arg0 && i+1<l){
        loadPropertyFile(properties, args[++i]);
        mode = 0;
        continue;
      }
      arg0 = decrypt("").equals(args[i]);
      
      if (arg0){
        mode = 1;
        continue;
      }
      arg0 = decrypt("").equals(args[i]);
      
      if (arg0 && i+1<l){
        key = args[++i];
        mode = 2;
        continue;
      }
      
      if (mode == 1){
        al.add(args[i]);
      }else if (mode == 2){ 
        String value = properties.getProperty(key);
        if (value==null){
            properties.setProperty(key,args[i]);
        }else{
            properties.setProperty(key, value + " " + args[i]);
        }
      }else{
        getErrorHandler().handleException(new FreedomException(-100040,new String[]{args[i]}));
      }
    }
    args = new String[al.size()];
    al.toArray(args);
    return args;
  }

  /**
   * <p>Executes another program. If false is supplied for the wait argument, then 0 is
   * returned once the program has been started.
   *
   * @param wait If true waits for the termination of the command.
   *
   * @return The programs exit status multiplied by 256.
   *
   */
  public int execute(String command, boolean wait){
    Process p = null;
    try{
      p = java.lang.Runtime.getRuntime().exec(command);
    }catch(IOException e){
      return 0x7F00; // exit status 127 multiplied by 256
    }
    if (wait){
      try{
        p.waitFor();
      }catch(InterruptedException e){
        p.destroy();
        Thread.currentThread().interrupt();
        exit();
      }
      return (p.exitValue()<<8);
    }else{
      return 0;
    }
  }

  //-----------------------------------------------------------------------//

  /**
   * <p>Suspends execution for the specified time period.
   *
   * @param seconds The number of seconds to pause for.
   */
  public void sleep(int seconds){
    try{
      Thread.sleep(seconds*1000);
    }catch(InterruptedException e){
        if ( applicationExiting )
            exit(0);
    }
  }

  //-----------------------------------------------------------------------//

  /**
   * <p>Returns a Linkage object which can be used to access any linked modules.
   */
  public Object getLinkage(){
    return linkage;
  }

  /**
   * <p>Sets the Linkage that the application uses for accessing other modules.
   *
   * @param className  Name of the linkage class to instantiate.
   */
  public void setLinkage(String className){
    try{
      linkage = Class.forName(className).newInstance();
    }catch(IllegalAccessException e){
      getErrorHandler().handleException(e);
    }catch(InstantiationException e){
      getErrorHandler().handleException(e);
    }catch(ClassNotFoundException e){
      getErrorHandler().handleException(e);
    }
  }

  //-----------------------------------------------------------------------//

  /**
   * <p>Returns the Format Specification.
   */
  private String loadFormatSpec(){
    if (formatSpec==null){
      String p1 = getProperty(decrypt(""));
      String p2 = getProperty(decrypt(""));
      if (Str.isNull(p1)&&Str.isNull(p2)){
        formatSpec = decrypt("");
      }else if (!Str.isNull(p2)){
        formatSpec = p2;
      }else{
        int dot = p1.indexOf('.');
        int comma = p1.indexOf(',');
        if (dot==-1&&comma!=-1){
          formatSpec = p1.substring(0,comma)+decrypt("")+p1.substring(comma+1,p1.length());
        }else if (dot!=-1&&comma==-1){
          formatSpec = p1.substring(0,dot)+decrypt("")+p1.substring(dot+1,p1.length());
        }else{
          formatSpec = decrypt("");
        }
      }
    }
    return formatSpec;
  }

  /**
   * <p>Returns the Decimal Separator.
   *
   * @return decimal point.
   */
  public char getDecimalSeparator(){
    if (decimalSeparator!=0) return decimalSeparator;
    try{
      String formatSpec = loadFormatSpec();
      return (decimalSeparator = formatSpec.charAt(formatSpec.indexOf(':')+3));
    }catch(Exception e){
      return (decimalSeparator = '.');
    }
  }

  /**
   * <p>Returns the Thousands Separator.
   *
   * @return thousands separator.
   */
  public char getThousandsSeparator(){
    if (thousandsSeparator!=0) return thousandsSeparator;
    try{
      String formatSpec = loadFormatSpec();
      return (thousandsSeparator = formatSpec.charAt(formatSpec.indexOf(':')+1));
    }catch(Exception e){
      return (thousandsSeparator = ',');
    }
  }

  /**
   * <p>Returns the Leading Currency symbol.
   *
   * @return The Leading Currency symbol.
   */
  public String getLeadingCurrency(){
    if ( leadingCurrency!=null) return leadingCurrency;
    try{
      String formatSpec = loadFormatSpec();
      return (leadingCurrency = formatSpec.substring(0,formatSpec.indexOf(':')));
    }catch(Exception e){
      return (leadingCurrency = "");
    }
  }

  /**
   * <p>Returns the Trailing Currency symbol.
   *
   * @return The Trailing Currency symbol.
   */
  public String getTrailingCurrency(){
    if ( trailingCurrency!=null) return trailingCurrency;
    try{
      String formatSpec = loadFormatSpec();
      return (trailingCurrency = formatSpec.substring(formatSpec.indexOf(':')+5));
    }catch(Exception e){
      return (trailingCurrency = "");
    }
  }

   /*
    * <p>Returns the report tab size.
    */
  public int getReportTabSize () {
	  if ( reportTabSize == -1 ) {
		  try {
			  reportTabSize = Integer.parseInt( getProperty ( decrypt(""))); 
	    }
		  catch ( NumberFormatException e ) {
		  	reportTabSize = 8;
		  }
	  }
	  return reportTabSize;
  }
   //-----------------------------------------------------------------------//
  
  /**
   * <p>Returns the Locale.
   *
   * @return The Locale.
   */
  public Locale getLocale(){
    String locale = getProperty(decrypt(""));
    String language, country;
    if (Str.isNull(locale)){
      return Locale.getDefault();
    }else{
      language = Locale.getDefault().getLanguage();
    }
    country = Locale.getDefault().getCountry();
    try{
      language = locale.substring(0,2);
      country = locale.substring(3);
    }catch(Exception e){
    }
    return new Locale(language,country);
  }

  /**
   * <p>Returns the applications argument. If idx 0 then returns the application name.
   */
  public String getArgument(int idx){
    if (idx==0) return getName();
    String[] args = getArguments();
    if (args==null||idx>args.length) return " ";
    return (args[idx-1]);
  }

  /**
   * <p>Loads a properties file into the applications Properties object.
   *
   * @param props      Properties object to copy the values to.
   * @param fileName   Name of the property file to load.   
   */
  protected void loadPropertyFile(Properties props, String fileName){
    if (fileName.length() == 0) return; // a blank name names no file
    File propFile = new File(fileName);
    InputStream is;
    ClassLoader cl = getClass().getClassLoader();
    try{
        if ( propFile.exists()){
            is = new FileInputStream(propFile);
        }else{
            propFile = new File(fileName + decrypt(""));
            if ( propFile.exists() )
                is = new FileInputStream(propFile);
            else
                is = cl.getResourceAsStream(fileName + decrypt(""));
        }
        if (is == null) return;
      props.load(is);
      is.close();
    } catch(SecurityException e){
        getErrorHandler().handleException(new FreedomException(
            -100022,new String[]{fileName+decrypt("")}));
    } catch(IOException e){
        getErrorHandler().handleException(new FreedomException(
            -100084,new String[]{fileName,e.getMessage()}));
    }        
  }

  // ------------------------------------------------------------------ //

  public void setClock(Clock clock){
    this.clock = clock;
  }

  public long getCurrentMillis(){
    if (clock==null) return java.lang.System.currentTimeMillis();
    return clock.getCurrentMillis();
  }

  /**
   * <p>Returns the current dbDate format.
   *
   * @return The current dbDate as a String.
   */
  public String getDBDate(){
    String dbDate = getProperty(decrypt(""));
    if ( Str.isNull(dbDate)){
      putProperty(decrypt(""),(dbDate=Date.getDefaultDBDate()));
    }
    return dbDate;
  }
  
  /**
   * <p>Returns the current date format.
   *
   * @return The date format.
   */
  public String getDateFormat(){
    String dateFormat = getProperty(decrypt(""));
    if ( Str.isNull(dateFormat)){
      putProperty(decrypt(""),(dateFormat=Date.getDateFormat(getDBDate())));
    }
    return dateFormat;
  }

  /**
   * <p>Returns the current DB_Delimiter format.
   *
   * @return Character representing the DB_Delimeter format.
   */
  public char getDBDelimiter(){
    String delimiter = getProperty(decrypt(""));
    if (Str.isNull(delimiter)){
      putProperty(decrypt(""),(delimiter=""));
    }
    return delimiter.charAt(0);
  }

  //-----------------------------------------------------------------------//

    public Map getConnections(){
      if (connections==null) connections=new HashMap();
      return connections;
    }

    // ---------------------------------------------------------------------- //

    public ResourceBundle getBundle(String id){
        ResourceBundle bundle;
        if ((bundleCache != null )) {
            Reference ref;
            if ((ref = (WeakReference)bundleCache.get(id)) != null ){
                bundle = (ResourceBundle)ref.get();
                if ( bundle != null )
                    return bundle;
            }
        }
        bundle = loadBundle(id);
        if ( bundle != null ){
            if (bundleCache == null)
                bundleCache = new HashMap();
            bundleCache.put(id, new WeakReference(bundle));
        }
        return bundle;        
    }

    // ---------------------------------------------------------------------- //

    ResourceBundle loadBundle(String id){
        try{
            return ResourceBundle.getBundle(id, getLocale());
        }catch(MissingResourceException e){
            return null;
        }
    }

    // ---------------------------------------------------------------------- //

    public static void loadLinkageMappings(HashMap lm, InputStream is){
        try{
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String pair;
            int pos = -1;
            while((pair = br.readLine()) != null){
                pair = pair.trim();
                if ((pair.length() > 0) && (pair.charAt(0) != '#')){
                    if ((pos = pair.indexOf(0x3D)) == -1) continue;
                    lm.put(pair.substring(0, pos).trim(), new Integer(pair.substring(pos + 1).trim()));
                }
            }
            br.close();
            is.close();
        }catch(IOException e){
            throw new EnclosedException(e);
        }
    }

    // ---------------------------------------------------------------------- //
  
    static class PropertyReader{
        private StreamTokenizer tokenizer;
        private Properties properties;
        
        public PropertyReader(String propertyCharArray){
            tokenizer = new StreamTokenizer(new StringReader(propertyCharArray));
            tokenizer.resetSyntax();
            tokenizer.wordChars((int)'!', (int)'\u00ff');
            tokenizer.whitespaceChars((int)'\u0000', (int)' ');
            tokenizer.whitespaceChars((int)'=', (int)'=');
            tokenizer.quoteChar((int)'\'');
            tokenizer.quoteChar((int)'"');
            
        }
        
        private void parseEntry(){
            String key = readKey();
            String value = (key != null)?readValue():null;
            if ((key != null) && (value != null)){
                properties.setProperty(key, value);
            }
        }
        
        private String readKey(){
            try{
                while(tokenizer.nextToken() != StreamTokenizer.TT_EOF){
                    if (tokenizer.ttype == StreamTokenizer.TT_WORD){
                        return tokenizer.sval;
                    }
                }
            }catch (IOException ioe){}
            return null;
        }
        
        private String readValue(){
            try{
                while(tokenizer.nextToken() != StreamTokenizer.TT_EOF){
                    switch(tokenizer.ttype){
                        case StreamTokenizer.TT_WORD:
                        case (int)'\'':
                        case (int)'"':{
                            return tokenizer.sval;
                        }
                    }
                }
            }catch (IOException ioe){}
            return null;
        }
        
        public Properties readProperties(){
            properties = new Properties();
            for(  ; tokenizer.ttype != StreamTokenizer.TT_EOF; ){
                parseEntry();
            }
            return properties;
        }
    }    
    
    public static Properties readProperties(String propertyCharArray){
        if ((propertyCharArray == null) || (propertyCharArray.equals(""))){
            return new Properties();
        }
        return new PropertyReader(propertyCharArray).readProperties();
    }
    
    // ---------------------------------------------------------------------- //

    // XOR decoding of the string constants; a string of length 0 or 1 is handled once at index 0
    private static String decrypt(String s){
    	if (s.length() == 0) return s;
        char[] a = s.toCharArray();
        for(int i = 0, j = a.length; ((j > 1)?i < j:i == 0); i++){
            a[i] = (char)((int)a[i] ^ (((i % 5) == 0)?5:(((i % 5) == 1)?100:(((i % 5) == 2)?33:(((i % 5) == 3)?72:6)))));
        }
        return new String(a);
    }
}
