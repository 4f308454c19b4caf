package com.zaltefen.freedom.i4gl.repository;

/**
 * A repository for actions with an explicit name.
 */

public class ActionRepository extends Repository {

    /**
     * Register an Action with this repository
     * @param action the Action to register
     * @return boolean True if successful
     */
    public boolean register(javax.swing.Action action) {
        return register((String) action.getValue(decode("")), action);
    }

    /**
     * Register an Action with this repository
     * @param key the key used to lookup this Action
     * @param action the Action
     * @return True if successful
     */
    public boolean register(String key, javax.swing.Action action) {
        return register(key, action, STRONG | OVERRIDE);
    }

    /**
     * Get an Action from this repository
     * @param key the key used to register this Action
     * @return the Action
     */
    public javax.swing.Action get(String key) {
        return (javax.swing.Action) super.get(key);
    }

    /**
     * Decodes an encoded string constant
     */
    private static String decode(String s) {
    	if (s.length() == 0) return s;
        char[] chars = s.toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < length);
        return new String(chars);
    }
}
