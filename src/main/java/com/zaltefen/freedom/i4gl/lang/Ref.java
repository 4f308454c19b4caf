/*
 * Builds Reference objects for reading, writing, validating and null-marking one variable. The
 * variable can be a public object field, an array element, or a standalone holder. The field and
 * array entry points first return any Reference already stored in the slot; otherwise they pick a
 * typed anonymous subclass of ClassFieldRef or ArrayItemRef by the slot's declared type, one of
 * Str.CLASS, int, short, long, double, float or boolean. The typed references take new values only
 * as text and convert them with the matching Str, Int, Shrt, Lng, Dbl, Flt or Bool helper, and
 * null is kept as that helper's sentinel value inside the primitive. Reflection failures are
 * reported to Context.getContext().handleException as a FreedomException with a numeric code,
 * after which the factory returns null.
 */
package com.zaltefen.freedom.i4gl.lang;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

public class Ref {
    /**
     * Looks the name up with getField, so only public fields of the object's class or its
     * supertypes are found, and var must not be null. A missing field is reported with code
     * -100020, carrying the field name and the class name, and null is returned.
     */
    public static Reference create(Object var, String fieldName) {
        try {
            return create(var, var.getClass().getField(fieldName));
        }
        catch (NoSuchFieldException e) {
            Context.getContext().handleException(new FreedomException(-100020,
                                                 new String[] {fieldName, var.getClass().getName()}));
        }
        return null;
    }

    /**
     * Returns a holder that is not bound to any field or array: it keeps its own value, accepts
     * any object as valid, and reports success from every store.
     */
    public static Reference create() {
        return new Reference() {
            Object x;
            // A fresh holder counts as null until its first store.
            boolean isNull = true;
            public Object retrieve() {
                return x;
            }
            public boolean store(Object r) {
                // The flag follows Obj.isNull of the stored object, so storing a null-valued
                // object marks the holder null while it still keeps that object.
                isNull =  Obj.isNull(r);
                x = r;
                return true;
            }
            public boolean isValidValue(Object r) {
                return true;
            }
            // Only the flag changes and x keeps its last value, so retrieve still returns that
            // value after setNull.
            public void setNull() {
                isNull = true;
            }

            public boolean isNull() {
                return isNull;
            }

        };
    }

    /**
     * Resolves the reference for one field of var. A declared type other than the seven tested
     * falls through to null without reporting anything. An IllegalAccessException while reading
     * the field is reported with code -100009 and also ends in null.
     */
    protected static Reference create(Object var, Field field) {
        try {
            Object p = field.get(var);
            // A field that already holds a Reference is returned as is, so all callers share that
            // object instead of getting a reflective wrapper around it.
            if (p instanceof Reference)
                return (Reference)p;
            // The kind is chosen from the declared field type, not from the current value, so a
            // field of type Str.CLASS whose value is null still gets a string reference.
            Class componentOrFieldClazz = field.getType();
            if (componentOrFieldClazz == Str.CLASS) {
               return createStringRef(var, field);
            }
            if (componentOrFieldClazz == int.class) {
                return createIntegerRef(var, field);
            }
            if (componentOrFieldClazz == short.class) {
                return createShortRef(var, field);
            }
            if (componentOrFieldClazz == long.class) {
                return createLongRef(var, field);
            }
            if (componentOrFieldClazz == double.class) {
                return createDoubleRef(var, field);
            }
            if (componentOrFieldClazz == float.class) {
                return createFloatRef(var, field);
            }
            if (componentOrFieldClazz == boolean.class) {
                return createBooleanRef(var, field);
            }
        }
        catch (IllegalAccessException e) {
            Context.getContext().handleException(new FreedomException(-100009,
                                                    new String[]{e.getMessage()}));
        }
        return null;
    }

    /**
     * Resolves one element of a possibly nested array. indexes must hold at least one entry and
     * each index must be in range, or Array.get throws. For example, with an int[][] and indexes
     * {2, 5}, the loop sets var to the inner int[] at 2. The element at 5 comes back as a boxed
     * Integer, not a Reference, so the component type int selects createIntegerRef on that inner
     * array at index 5.
     */
    public static Reference create(Object var, int[] indexes) {
        // the last index addresses the item, the ones before walk down the nested arrays
        int idx = indexes.length - 1;
        for (int i = 0, max = indexes.length - 1; i < max; i++) {
            // var is rebound to the innermost array, so the returned reference is tied to that
            // array object. If the parent later gets a different inner array at that index, the
            // reference still points at the old one.
            var = Array.get(var, indexes[i]);
        }
        Object p = Array.get(var, indexes[idx]);
        // Array.get boxes elements of primitive arrays, so this shortcut can only fire for object
        // arrays whose element is itself a Reference.
        if (!(p instanceof Reference)) {
            p = var;
        }
        else {
            return (Reference)p;
        }
        // The component type of the innermost array decides the kind of reference; any type
        // outside the seven tested returns null without reporting anything.
        Class componentOrFieldClazz = p.getClass().getComponentType();
        if (componentOrFieldClazz == Str.CLASS) {
            return createStringRef(var, indexes[idx]);
        }
        if (componentOrFieldClazz == int.class) {
            return createIntegerRef(var, indexes[idx]);
        }
        if (componentOrFieldClazz == short.class) {
            return createShortRef(var, indexes[idx]);
        }
        if (componentOrFieldClazz == long.class) {
            return createLongRef(var, indexes[idx]);
        }
        if (componentOrFieldClazz == double.class) {
            return createDoubleRef(var, indexes[idx]);
        }
        if (componentOrFieldClazz == float.class) {
            return createFloatRef(var, indexes[idx]);
        }
        if (componentOrFieldClazz == boolean.class) {
            return createBooleanRef(var, indexes[idx]);
        }
        return null;
    }

    /**
     * Field-backed string reference; setNull goes through the same validation as store.
     */
    protected static Reference createStringRef(final Object var, Field field) {
        return new ClassFieldRef(var, field) {
            public boolean isNull() {
                try {
                    return Str.isNull((String)field.get(var));
                } catch (IllegalAccessException e) {
                    Context.getContext().handleException(new FreedomException(-100009,
                                                    new String[]{e.getMessage()}));
                }
                // Reached only after an access failure has been reported; the field is then
                // treated as not null.
                return false;
            }

            public boolean isValidValue(Object r) {
                // r must not be null, since its class is read before any test. An object of class
                // Str.CLASS or any String passes.
                return (r.getClass() == Str.CLASS || r instanceof String);
            }

            public boolean store(Object r) {
                if (isValidValue(r)) {
                    try {
                        field.set(var, r);
                    } catch (IllegalAccessException e) {
                        Context.getContext().handleException(new FreedomException(-100009,
                                                    new String[]{e.getMessage()}));
                    }
                    // Returns true even when the write failed with an access error, because that
                    // error has already gone to the handler.
                    return true;
                }
                else {
                    // Rejected input leaves the field unchanged.
                    return false;
                }
            }

            public void setNull() {
                // Goes through store, so the field only changes if the Str.getNull() value passes
                // isValidValue.
                store(Str.getNull());
            }
        };
    }

    /**
     * Array-element string reference. Array.set needs no access check, so there is no handler path
     * here, though a bad index still throws.
     */
    protected static Reference createStringRef(final Object var, final int idx) {
        return new ArrayItemRef(var, idx) {
            public boolean isNull() {
                return Str.isNull((String)Array.get(var, idx));
            }

            public boolean isValidValue(Object r) {
                return (r.getClass() == Str.CLASS || r instanceof String);
            }

            public boolean store(Object r) {
                if (isValidValue(r)) {
                    Array.set(var, idx, (String)r);
                    return true;
                }
                else {
                    return false;
                }
            }

            public void setNull() {
                store(Str.getNull());
            }
        };
    }

    /**
     * Int field reference. The int itself holds the value, and Int.getNull() is written as the
     * null marker that isNull later recognises through Int.isNull.
     */
    protected static Reference createIntegerRef(final Object var, Field field) {
            return new ClassFieldRef(var, field) {
                public boolean isNull() {
                    try {
                        return Int.isNull(field.getInt(var));
                    } catch (IllegalAccessException e) {
                        Context.getContext().handleException(new FreedomException(-100009,
                                                        new String[] {e.getMessage()}));
                    }
                    // Reached only after an access failure has been reported.
                    return false;
                }

                public boolean isValidValue(Object r) {
                    // Only text is parsed and any other object is rejected. The text must pass
                    // Int.isValidValue first, so Int.valueOf in store only ever sees accepted
                    // text.
                    if ((r.getClass() == Str.CLASS || r instanceof String))
                        return Int.isValidValue((String)r);
                    else
                        return false;
                }

                public boolean store(Object r) {
                    if (isValidValue(r)) {
                        try {
                            field.setInt(var, Int.valueOf((String)r));
                        } catch (IllegalAccessException e) {
                            Context.getContext().handleException(new FreedomException(-100009,
                                                    new String[]{e.getMessage()}));
                        }
                        // As with strings, an access failure is reported and true is still
                        // returned.
                        return true;
                    }
                    else {
                        return false;
                    }
                }

                public void setNull() {
                    try {
                        // Writes the int sentinel directly instead of going through store, because
                        // store only takes text.
                        field.setInt(var, Int.getNull());
                    } catch (IllegalAccessException e) {
                        Context.getContext().handleException(new FreedomException(-100009,
                                                new String[] {e.getMessage()}));
                    }
                }
            };
        }

    /**
     * Array-element form of the int reference, reading and writing through Array.getInt and
     * Array.setInt on the innermost array chosen in create.
     */
    protected static Reference createIntegerRef(final Object var, final int idx) {
                                 return new ArrayItemRef(var, idx) {
                                     public boolean isNull() {
                                         return Int.isNull(Array.getInt(var, idx));
                                     }

                                     public boolean isValidValue(Object r) {
                                         if ((r.getClass() == Str.CLASS || r instanceof String))
                                             return Int.isValidValue((String)r);
                                         else
                                             return false;
                                     }

                                     public boolean store(Object r) {
                                         if (isValidValue(r)) {
                                             Array.setInt(var, idx, Int.valueOf((String)r));
                                             return true;
                                         }
                                         else {
                                             return false;
                                         }
                                     }

                                     public void setNull() {
                                         Array.setInt(var, idx, Int.getNull());
                                     }

                                     // Returns the element boxed by Array.get, the same object
                                     // that retrieve gives.
                                     public Object getValue() {
                                         return Array.get(var, idx);
                                     }

                                     public boolean isNumber() {
                                        return true;
                                     }
                                 };
                             }

    /**
     * Short field reference built the same way as the int one on Shrt. getShort and setShort match
     * the short field type chosen in create.
     */
    protected static Reference createShortRef(final Object var, Field field) {
        return new ClassFieldRef(var, field) {
            public boolean isNull() {
                try {
                    return Shrt.isNull(field.getShort(var));
                } catch (IllegalAccessException e) {
                    Context.getContext().handleException(new FreedomException(-100009,
                                                    new String[] {e.getMessage()}));
                }
                return false;
            }

            public boolean isValidValue(Object r) {
                if ((r.getClass() == Str.CLASS || r instanceof String))
                    return Shrt.isValidValue((String)r);
                else
                    return false;
            }

            public boolean store(Object r) {
                if (isValidValue(r)) {
                    try {
                        field.setShort(var, Shrt.valueOf((String)r));
                    } catch (IllegalAccessException e) {
                        Context.getContext().handleException(new FreedomException(-100009,
                                                new String[]{e.getMessage()}));
                    }
                    return true;
                }
                else {
                    return false;
                }
            }

            public void setNull() {
                try {
                    field.setShort(var, Shrt.getNull());
                } catch (IllegalAccessException e) {
                    Context.getContext().handleException(new FreedomException(-100009,
                                                new String[] {e.getMessage()}));
                }
            }
        };
    }

    /**
     * Short array element through Array.getShort and Array.setShort, matching a short[] component
     * type.
     */
    protected static Reference createShortRef(final Object var, final int idx) {
        return new ArrayItemRef(var, idx) {
            public boolean isNull() {
                return Shrt.isNull(Array.getShort(var, idx));
            }

            public boolean isValidValue(Object r) {
                if ((r.getClass() == Str.CLASS || r instanceof String))
                    return Shrt.isValidValue((String)r);
                else
                    return false;
            }

            public boolean store(Object r) {
                if (isValidValue(r)) {
                    Array.setShort(var, idx, Shrt.valueOf((String)r));
                    return true;
                }
                else {
                    return false;
                }
            }

            public void setNull() {
                Array.setShort(var, idx, Shrt.getNull());
            }
         };
    }


    /**
     * Long field reference on the Lng helper, with the same validate-then-parse store and
     * sentinel-based null as the int version.
     */
    protected static Reference createLongRef(final Object var, Field field) {
        return new ClassFieldRef(var, field) {
            public boolean isNull() {
                try {
                    return Lng.isNull(field.getLong(var));
                } catch (IllegalAccessException e) {
                    Context.getContext().handleException(new FreedomException(-100009,
                                    new String[] {e.getMessage()}));
                }
                return false;
            }

            public boolean isValidValue(Object r) {
                if ((r.getClass() == Str.CLASS || r instanceof String))
                    return Lng.isValidValue((String)r);
                else
                    return false;
            }

            public boolean store(Object r) {
                if (isValidValue(r)) {
                    try {
                        field.setLong(var, Lng.valueOf((String)r));
                    } catch (IllegalAccessException e) {
                        Context.getContext().handleException(new FreedomException(-100009,
                                                new String[]{e.getMessage()}));
                    }
                    return true;
                }
                else {
                    return false;
                }
            }

            public void setNull() {
                try {
                    field.setLong(var, Lng.getNull());
                } catch (IllegalAccessException e) {
                    Context.getContext().handleException(new FreedomException(-100009,
                                        new String[] {e.getMessage()}));
                }
            }
        };
    }

    /**
     * Long array element through Array.getLong and Array.setLong.
     */
    protected static Reference createLongRef(final Object var, final int idx) {
        return new ArrayItemRef(var, idx) {
            public boolean isNull() {
                return Lng.isNull(Array.getLong(var, idx));
            }

            public boolean isValidValue(Object r) {
                if ((r.getClass() == Str.CLASS || r instanceof String)) {
                    return Lng.isValidValue((String)r);
                } else
                    return false;
            }

            public boolean store(Object r) {
                if (isValidValue(r)) {
                    Array.setLong(var, idx, Lng.valueOf((String)r));
                    return true;
                }
                else {
                    return false;
                }
            }

            public void setNull() {
                Array.setLong(var, idx, Lng.getNull());
            }
         };
    }

    /**
     * Double field reference on the Dbl helper; null is the Dbl.getNull() value held in the double
     * field.
     */
    protected static Reference createDoubleRef(final Object var, Field field) {
         return new ClassFieldRef(var, field) {

            public boolean isNull() {
                try {
                    return Dbl.isNull(field.getDouble(var));
                } catch (IllegalAccessException e) {
                    Context.getContext().handleException(new FreedomException(-100009,
                                    new String[] {e.getMessage()}));
                }
                return false;
            }

            public boolean isValidValue(Object r) {
                if ((r.getClass() == Str.CLASS || r instanceof String))
                    return Dbl.isValidValue((String)r);
                else
                    return false;
            }

            public boolean store(Object r) {
                if (isValidValue(r)) {
                    try {
                        field.setDouble(var, Dbl.valueOf((String)r));
                    } catch (IllegalAccessException e) {
                        Context.getContext().handleException(new FreedomException(-100009,
                                                new String[]{e.getMessage()}));
                    }
                    return true;
                }
                else {
                    return false;
                }
            }

            public void setNull() {
                try {
                    field.setDouble(var, Dbl.getNull());
                } catch (IllegalAccessException e) {
                    Context.getContext().handleException(new FreedomException(-100009,
                                        new String[] {e.getMessage()}));
                }
            }
         };
    }

    /**
     * Double array element through Array.getDouble and Array.setDouble.
     */
    protected static Reference createDoubleRef(final Object var, final int idx) {
         return new ArrayItemRef(var, idx) {
             public boolean isNull() {
                 return Dbl.isNull(Array.getDouble(var, idx));
             }

             public boolean isValidValue(Object r) {
                 if ((r.getClass() == Str.CLASS || r instanceof String)) {
                     return Dbl.isValidValue((String)r);
                 } else
                     return false;
             }

             public boolean store(Object r) {
                 if (isValidValue(r)) {
                     Array.setDouble(var, idx, Dbl.valueOf((String)r));
                     return true;
                 }
                 else {
                     return false;
                 }
             }

             public void setNull() {
                 Array.setDouble(var, idx, Dbl.getNull());
             }
         };
    }

    /**
     * Float field reference on the Flt helper, shaped like the double version.
     */
    protected static Reference createFloatRef(final Object var, Field field) {
         return new ClassFieldRef(var, field) {

            public boolean isNull() {
                try {
                    return Flt.isNull(field.getFloat(var));
                } catch (IllegalAccessException e) {
                    Context.getContext().handleException(new FreedomException(-100009,
                                                    new String[] {e.getMessage()}));
                }
                return false;
            }

            public boolean isValidValue(Object r) {
                if ((r.getClass() == Str.CLASS || r instanceof String))
                    return Flt.isValidValue((String)r);
                else
                    return false;
            }

            public boolean store(Object r) {
                if (isValidValue(r)) {
                    try {
                        field.setFloat(var, Flt.valueOf((String)r));
                    } catch (IllegalAccessException e) {
                        Context.getContext().handleException(new FreedomException(-100009,
                                                new String[]{e.getMessage()}));
                    }
                    return true;
                }
                else {
                    return false;
                }
            }

            public void setNull() {
                try {
                    field.setFloat(var, Flt.getNull());
                } catch (IllegalAccessException e) {
                    Context.getContext().handleException(new FreedomException(-100009,
                                        new String[] {e.getMessage()}));
                }
            }
         };
    }

    /**
     * Float array element through Array.getFloat and Array.setFloat.
     */
    protected static Reference createFloatRef(final Object var, final int idx) {
         return new ArrayItemRef(var, idx) {
             public boolean isNull() {
                 return Flt.isNull(Array.getFloat(var, idx));
             }

             public boolean isValidValue(Object r) {
                 if ((r.getClass() == Str.CLASS || r instanceof String)) {
                     return Flt.isValidValue((String)r);
                 } else
                     return false;
             }

             public boolean store(Object r) {
                 if (isValidValue(r)) {
                     Array.setFloat(var, idx, Flt.valueOf((String)r));
                     return true;
                 }
                 else {
                     return false;
                 }
             }

             public void setNull() {
                 Array.setFloat(var, idx, Flt.getNull());
             }
         };
    }

    /**
     * Boolean field reference with no null state. isNull is constant false and setNull writes
     * false, so after setNull the field reads as false and is not reported null.
     */
    protected static Reference createBooleanRef(final Object var, Field field) {
         return new ClassFieldRef(var, field) {

            public boolean isNull() {
                return false;
            }

            public boolean isValidValue(Object r) {
                // Accepts only text whose Str.length is exactly 1. A two-character string, for
                // example, is rejected and store returns false before Bool.valueOf runs.
                if ((r.getClass() == Str.CLASS || r instanceof String))
                    return Str.length((String)r) == 1;
                else
                    return false;
            }

            public boolean store(Object r) {
                if (isValidValue(r)) {
                    try {
                        field.setBoolean(var, Bool.valueOf((String)r));
                    } catch (IllegalAccessException e) {
                        Context.getContext().handleException(new FreedomException(-100009,
                                                new String[]{e.getMessage()}));
                    }
                    return true;
                }
                else {
                    return false;
                }
            }

            public void setNull() {
                try {
                    field.setBoolean(var, false);
                } catch (IllegalAccessException e) {
                    Context.getContext().handleException(new FreedomException(-100009,
                                        new String[] {e.getMessage()}));
                }
            }
         };
    }

    /**
     * Boolean array element with the same one-character rule and the same lack of a null state as
     * the field version.
     */
    protected static Reference createBooleanRef(final Object var, final int idx) {
         return new ArrayItemRef(var, idx) {
             public boolean isNull() {
                 return false;
             }

             public boolean isValidValue(Object r) {
                 if ((r.getClass() == Str.CLASS || r instanceof String))
                     return Str.length((String)r) == 1;
                 else
                     return false;
             }

             public boolean store(Object r) {
                 if (isValidValue(r)) {
                     Array.setBoolean(var, idx, Bool.valueOf((String)r));
                     return true;
                 }
                 else {
                     return false;
                 }
             }

             public void setNull() {
                 Array.setBoolean(var, idx, false);
             }
         };
    }

    /**
     * Base for array-element references. It holds the array object and the index, and the typed
     * subclasses supply null handling, validation and writing.
     */
    private static abstract class ArrayItemRef implements Reference {
        protected Object var;
        protected int idx;

        public ArrayItemRef(Object var, int idx) {
            this.var = var;
            this.idx = idx;
        }

        public abstract boolean isNull();
        public abstract boolean isValidValue(Object r);
        public abstract void setNull();

        public abstract boolean store(Object r);

        public Object retrieve() {
            // Array.get boxes primitive elements, so an int[] slot, for example, comes back as an
            // Integer.
            return Array.get(var, idx);
        }
    }

    /**
     * Base for field references. It holds the target object and the Field, and reads the live
     * field on each call, so writes made elsewhere are visible.
     */
    private static abstract class ClassFieldRef implements Reference {
         protected Object var;
         protected Field field;

         public ClassFieldRef(Object var, Field field) {
             this.var = var;
             this.field = field;
         }

        public abstract boolean isNull();

        public abstract boolean isValidValue(Object r);

        public abstract boolean store(Object r);

        public Object retrieve() {
             try {
                 // Returns the current field value, boxed for primitives. On an access failure the
                 // handler gets code -100009 and null is returned.
                 return field.get(var);
             } catch (IllegalAccessException e) {
                 Context.getContext().handleException(new FreedomException(-100009,
                                            new String[] {e.getMessage()}));
             }
             return null;
        }

         public abstract void setNull();
     }
 }
