package com.zaltefen.freedom.i4gl.repository;

import com.zaltefen.freedom.i4gl.input.EventProcessor;

import java.lang.ref.ReferenceQueue;

/**
 * The class provides the base class for all repository classes
 */

public class Repository {

    /**
     * Indicates that a strong reference should be used. This can lead to memory
     * loss should the object not be removed or the repository cleared before the
     * application exits.
     */
    public static final int STRONG = 1 << 0;

    /**
     * Indicates that a weak reference should be used.
     */
    public static final int WEAK = 1 << 1;

    /**
     * Indicates that a strong reference is kept until the object is first looked
     * up, after which a weak reference is used.
     */
    public static final int WEAK_ON_DEMAND = 1 << 2;

    /**
     * If an object or key already exists in the repository, retain the original
     * value
     */
    public static final int PRESERVE = 1 << 3;

    /**
     * If an object or key already exists in the repository, override the original
     * value
     */
    public static final int OVERRIDE = 1 << 4;

    /**
     * If an object or key already exists in the repository, throw an exception
     */
    public static final int EXCEPTION = 1 << 5;
    private static final Class weakWrapperClass;
    protected java.util.HashMap repository = new java.util.HashMap();
    protected java.lang.ref.ReferenceQueue queue;
    static Class cachedWrapperClass;
    // Selects alternative control paths when non-zero
    public static int state;

    static {
        Class wrapperClass = cachedWrapperClass;
        if (state == 0) {
            if (wrapperClass == null) {
                wrapperClass = loadClass(decode(""));
                cachedWrapperClass = wrapperClass;
            } else {
                wrapperClass = cachedWrapperClass;
            }
        }
        weakWrapperClass = wrapperClass;
    }

    /**
     * Register an object under a key
     * @param key the key used to lookup this object
     * @param object the object to register
     * @param mode a combination of the reference and conflict flags
     * @return boolean True if the object was stored
     */
    public boolean register(Object key, Object object, int mode) {
        int currentState = state;
        int flag;
        weakCheck: {
            strongCheck: {
                if (retrieve(key) != null) {
                    flag = mode & PRESERVE;
                    if (currentState == 0) {
                        if (flag != 0) {
                            return false;
                        }
                        flag = mode & EXCEPTION;
                    }
                    if (currentState != 0) {
                        break strongCheck;
                    }
                    if (flag != 0) {
                        throw new AlreadyUsedKeyException();
                    }
                }
                flag = mode & STRONG;
                if (currentState != 0) {
                    break weakCheck;
                }
            }
            if (flag != 0) {
                repository.put(key, object);
                return true;
            }
            flag = mode & WEAK;
        }
        if (currentState == 0) {
            if (flag != 0) {
                registerWeak(key, object);
                return true;
            }
            flag = mode & WEAK_ON_DEMAND;
            if (currentState != 0) {
                return flag != 0;
            }
        }
        if (flag != 0) {
            repository.put(key, new WeakOnDemandWrapper(object));
            return true;
        }
        return false;
    }

    /**
     * Check whether an object exists for this key
     * @param key the key used to register this object
     * @return boolean True if an entry exists for this key
     */
    public boolean exists(Object key) {
        return (retrieve(key) != null);
    }

    /**
     * Unregister an object
     * @param key the key used to lookup this object
     * @return boolean True if an object was registered for this key
     */
    public boolean unregister(Object key) {
        int count = state;
        Object object = retrieve(key);
        repository.remove(key);
        boolean result = (object != null);
        if (EventProcessor.eventCounter != 0) {
            ++count;
            state = count;
        }
        return result;
    }

    /**
     * Clear the repository
     */
    public void clear() {
        processQueue();
        repository.clear();
    }

    /**
     * Lookup an object by key
     * @param key Object
     * @return Object
     */
    public Object get(Object key) {
        int currentState = state;
        Object result = retrieve(key);
        if (currentState == 0) {
            if (result != null) {
                Class cls = result.getClass();
                if (currentState != 0) {
                    return cls;
                }
                // A weak-on-demand entry becomes a weak reference on its first lookup
                if (cls == weakWrapperClass) {
                    registerWeak(key, result = WeakOnDemandWrapper.unwrap((WeakOnDemandWrapper) result));
                }
            }
        }
        return result;
    }

    /**
     * Internal method to retrieve an object
     * @param key the key used to lookup this object
     * @return Object
     */
    protected Object retrieve(Object key) {
        processQueue();
        Object result = repository.get(key);
        if (state == 0) {
            if (result instanceof java.lang.ref.WeakReference) {
                result = ((java.lang.ref.WeakReference) result).get();
            }
        }
        return result;
    }

    /**
     * Registers an object as a weak reference
     * @param key the key used to lookup this object
     * @param object the object to register
     */
    protected void registerWeak(Object key, Object object) {
        int currentState = state;
        if (currentState == 0) {
            if (queue == null) {
                queue = new java.lang.ref.ReferenceQueue();
            }
            repository.put(key, new WeakObject(key, object, queue));
        }
        if (currentState != 0) {
            int count = EventProcessor.eventCounter;
            ++count;
            EventProcessor.eventCounter = count;
        }
    }

    /**
     * Process the reference queue
     */
    protected void processQueue() {
        int currentState = state;
        ReferenceQueue refQueue = this.queue;
        boolean polling;
        if (currentState == 0) {
            if (refQueue == null) {
                return;
            }
            polling = false;
        } else {
            polling = true;
        }
        while (true) {
            if (polling) {
                WeakObject object;
                if ((object = (WeakObject) refQueue.poll()) == null) {
                    break;
                }
                repository.remove(object.key);
                if (currentState != 0) {
                    break;
                }
                polling = false;
            } else {
                refQueue = this.queue;
                polling = true;
            }
        }
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException exc) {
            throw new NoClassDefFoundError(exc.getMessage());
        }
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
                    key = 56;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < length);
        return new String(chars);
    }

    protected class WeakObject extends java.lang.ref.WeakReference {
        protected Object key;

        protected WeakObject(Object key, Object obj, java.lang.ref.ReferenceQueue queue) {
            super(obj, queue);
            this.key = key;
        }
    }

    private final class WeakOnDemandWrapper {
        private Object value;

        private WeakOnDemandWrapper(Object value) {
            this.value = value;
        }

        static Object unwrap(WeakOnDemandWrapper wrapper) {
            return wrapper.value;
        }
    }
}
