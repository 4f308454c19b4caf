/*
 * Finds a class by a short, case-insensitive name and caches it. The search looks first inside
 * archives, then through directory trees, all taken from a system property path. The static
 * initializer fills three shared static tables through loadPathTable before any lookup: pathTable
 * maps each root directory to the directories nested in it, zipTable lists archive paths, and
 * classTable caches the classes found. getClass checks the cache, then calls tryToLoadCompressed,
 * then walks directories with findFile and tryToLoad. getInstance cleans a file-like name first
 * and then creates an object through the class's no-argument constructor.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class FormFinder {
   protected static HashMap pathTable;
   protected static ArrayList zipTable;
   protected static HashMap classTable;
   static {
      pathTable = new HashMap();
      zipTable = new ArrayList();
      classTable = new HashMap();
      loadPathTable();
   }
   
   public static Class getClass(String _name) {
      String name = _name;
      Class cls = null;
      
      // Only successful lookups are cached, so a name that is not found is searched again on every
      // call.
      cls = (Class) classTable.get(name);
      if (cls != null) return cls;
      
      //try to load from compressed images
      cls = tryToLoadCompressed(name);

      Iterator iter = pathTable.keySet().iterator();
      // The directory walk stops at the first root that yields a class, so which root wins depends
      // on HashMap iteration order.
      while (iter.hasNext() && cls == null) {
         String path = (String) iter.next();
         cls = findFile(path, new java.io.File(path), name);
      }
      if (cls != null) {
         classTable.put(name, cls);
      }
      return cls;
   }
   public static Object getInstance(String _name) {
      String name = _name;
      name = cleanName(name);
      Object newObj = null;
      Class cls = getClass(name);
      try {
         if (cls != null) {
            // An access or instantiation failure is swallowed, and the caller gets null just as
            // when no class was found.
            newObj = cls.newInstance();
         }
      } catch (IllegalAccessException ex) {
      }
      catch (java.lang.InstantiationException ex) {
      }
      return newObj;
   }
   /**
    * Rebuilds all three tables from scratch. Entries are split on the platform path separator, and
    * paths that do not exist become empty strings so they are skipped later. Archives matched by
    * either suffix go to zipTable, and other paths are kept as absolute directory paths.
    */
   protected static synchronized void loadPathTable() {
      pathTable.clear();
      zipTable.clear();
      classTable.clear();
      String path = decrypt("").length() == 0 ? "" // a blank property name: no property
         : System.getProperty(decrypt(""), "");
      String separator = File.pathSeparator;
      StringTokenizer tokenizer = new StringTokenizer(path, separator);
      String[] paths = new String[tokenizer.countTokens()];
      int index = 0;
      while (tokenizer.hasMoreTokens()) {
         String aClassPath = tokenizer.nextToken();
            File f = new File(aClassPath);
            if (f.exists()) {
               String p = f.getAbsolutePath();
               if (p.endsWith(decrypt(""))
                  || p.endsWith(decrypt(""))) {
                  zipTable.add(p);
                  paths[index] = "";
               } else {
                  paths[index] = p;
               }
            } else {
               paths[index] = "";
            }
         index++;
      }
      // Sorting puts a parent path before the longer paths that start with it. For example, "/a"
      // and "/a/b" give pathTable {"/a": ["/a/b"]}, and "/a/b" gets no root entry of its own.
      java.util.Arrays.sort(paths);

      for (int i = 0; i < paths.length; i++) {
         String aClassPath = paths[i];

         // entries already nested under an earlier path were set to null
         if (aClassPath != null && !aClassPath.equals("")) {
            ArrayList subPaths = new ArrayList();
            pathTable.put(paths[i], subPaths);

            for (int j = i + 1; (j < paths.length); j++) {
               if (paths[j] == null) {
                  continue;
               }
               aClassPath = paths[j];

               // The containment test matches paths[i] anywhere inside paths[j], not only as a
               // prefix.
               int k = aClassPath.indexOf(paths[i]);

               if (k != -1) {
                  subPaths.add(paths[j]);
                  paths[j] = null;
               }
            }
         }
      }
   }
   /**
    * Reduces a name to its bare base: it trims, drops everything from the last '.', then keeps
    * only what follows the last '/' and the last '\\'. For example, " forms/cust.frm " becomes
    * "forms/cust" and then "cust".
    */
   protected static String cleanName(String name) {
      String result = name.trim();
      int pos = result.lastIndexOf('.');
      if (pos != -1) {
         result = result.substring(0, pos);
      }
      pos = result.lastIndexOf('/');
      if (pos != -1) {
         result = result.substring(pos + 1);
      }
      pos = result.lastIndexOf('\\');
      if (pos != -1) {
         result = result.substring(pos + 1);
      }
      return result;
   }
   /**
    * Walks a directory tree depth-first and stops at the first file whose lower-cased absolute
    * path ends with the lower-cased name plus the class-file suffix; rootPath is passed down
    * unchanged so tryToLoad can compute the package name.
    */
   protected static Class findFile(String rootPath, File f, String name) {
      Class result = null;

      if (f.isFile()) {
         String absolutePath = f.getAbsolutePath();
         String lowerPath = absolutePath.toLowerCase();
         String lowerName = name.toLowerCase();
         if (lowerPath.endsWith(lowerName + decrypt(""))) {
            result = tryToLoad(rootPath, absolutePath);
         }
      } else {
         File[] files = f.listFiles();
         for (int i = 0; i < files.length && result == null; i++) {
            result = findFile(rootPath, files[i], name);
         }
      }
      return result;
   }

   /**
    * Derives a class name from the file path relative to the root. For example, root "/r" and file
    * "/r/com/x/Cust" plus the suffix give "com.x.Cust". If Class.forName fails, each nested path
    * recorded for that root is tried in turn as the root, and null is returned once they run out.
    */
   protected static Class tryToLoad(String rootPath, String file) {
      boolean found = false;
      Class result = null;
      String useAbsPath;
      useAbsPath = file.substring(0,file.lastIndexOf(decrypt("")));

      char separator = java.io.File.separatorChar;

      String trimmedPath = rootPath;
      ArrayList altPaths = (ArrayList) pathTable.get(rootPath);
      Iterator iter = altPaths.iterator();
      while (result == null && !found) {
         String className = useAbsPath.substring(trimmedPath.length()+1);
            className = className.replace(separator, '.');
         try {
            result = Class.forName(className);
            found = true;
         } catch (Throwable ce) {
            result = null;
            if (iter.hasNext()) {
               trimmedPath = (String) iter.next();
            } else {
               found = true;
            }
         }
      }
      return result;
   }
   /**
    * Scans each archive's entries in order for a case-insensitive suffix match, turns the entry
    * path into a dotted class name, and returns the first class that Class.forName loads. The loop
    * ends through the break when the archives run out.
    */
   protected static Class tryToLoadCompressed(String name) {
      boolean found = false;
      Class result = null;

      String className = null;

      Iterator i = zipTable.iterator();

      while (result == null && !found) {
         String absPath = "";
         if (i.hasNext()) absPath = (String) i.next();
         else break;
         JarFile jarFile = null;
         try {
            jarFile = new JarFile(absPath);
            Enumeration e = jarFile.entries();
            while (result == null && !found && e.hasMoreElements()) {
               found = false;
               JarEntry entry = (JarEntry) e.nextElement();
               String zipEntryName = entry.getName();
               if (zipEntryName.toLowerCase().endsWith(name.toLowerCase() + decrypt(""))) {
                  className = zipEntryName.substring(0, zipEntryName.lastIndexOf(decrypt(""))).replace('/', '.');
                  try {
                     result = Class.forName(className);
                     found = true;
                  } catch (Throwable ce) {
                     result = null;
                  }
               }
            }
            jarFile.close();
         } catch (IOException ex) {
         }
      }
      return result;
   }
   
   // XOR-decodes a string with a repeating five-value key
   private static String decrypt(String p_String) {
   	// Empty input is returned at once because the do-while body would otherwise index chars[0].
   	// XOR with the same position-based key is its own inverse, so applying this twice gives back
   	// the input.
   	if (p_String.length() == 0) return p_String;
      char[] chars = p_String.toCharArray();
      int length = chars.length;
      int i = 0;
      do {
         int key;
         switch (i % 5) {
            case 0:
               key = 9;
               break;
            case 1:
               key = 56;
               break;
            case 2:
               key = 27;
               break;
            case 3:
               key = 23;
               break;
            default:
               key = 107;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
         i++;
      } while (i < length);
      return new String(chars);
   }
}
