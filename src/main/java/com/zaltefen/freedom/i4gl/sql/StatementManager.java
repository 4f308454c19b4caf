/*
 * Looks up named statement strings per target object, keeping one Properties per target in a map
 * with weak keys, so an entry goes once the target is otherwise unreachable. Statements come from
 * explicit loadStatements calls. Failing that, the first getStatementString for a target with no
 * entry loads a properties resource found by walking the target's class hierarchy.
 */
package com.zaltefen.freedom.i4gl.sql;

import com.zaltefen.freedom.i4gl.lang.FreedomException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.WeakHashMap;

public class StatementManager {
    private static WeakHashMap propertiesByTarget = new WeakHashMap();
    /**
     * Prefix and suffix placed around a class name to form a resource path; changing them affects
     * only targets that have no entry yet.
     */
    private static String defaultLocation = "";
    private static String defaultExtension = xorDecode("");

    public static void setDefaultLocation(String location) {
        defaultLocation = location;
    }

    public static void setDefaultExtension(String extension) {
        defaultExtension = extension;
    }

    /**
     * Adds the resource's keys to the target's existing set, replacing equal keys. Because it
     * creates the entry, a later getStatementString for this target skips the hierarchy search.
     */
    public static boolean loadStatements(Object target, String resource) {
        Properties properties = (Properties) propertiesByTarget.get(target);
        if (properties == null) {
            properties = new Properties();
            propertiesByTarget.put(target, properties);
        }
        return loadProperties(target, resource, properties);
    }

    static boolean loadProperties(Object target, String rsrc, Properties props) {
        try {
            // Resolved through the target's class, so a name without a leading slash is relative
            // to that class's package; a missing resource or an IOException gives false.
            InputStream is = target.getClass().getResourceAsStream(rsrc);
            if (is != null) {
                props.load(is);
                is.close();
                return true;
            }
        } catch (IOException e) {
        }
        return false;
    }

    public static String getStatementString(Object target, String name) {
        Properties properties = (Properties) propertiesByTarget.get(target);
        if (properties == null) {
            properties = new Properties();
            propertiesByTarget.put(target, properties);
            // Tries the exact class first, then each superclass up to Object, stopping at the
            // first resource that loads.
            for (Class next = target.getClass(); next != null; next = next.getSuperclass()) {
                if (loadProperties(target, new StringBuffer(String.valueOf(defaultLocation)).append(next.getName()).append(defaultExtension).toString(), properties)) {
                    break;
                }
            }
        }
        String statement = (String) properties.get(name);
        // A missing name goes to the context's exception handler with the name and class name; if
        // that returns, null is returned.
        if (statement == null) {
            Context.getContext().handleException(new FreedomException(-100079, new String[]{name, target.getClass().getName()}));
        }
        return statement;
    }

    private static String xorDecode(String encoded) {
        char[] charArray = encoded.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 57;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
        }
        return new String(charArray);
    }
}
