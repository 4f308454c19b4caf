/*
 * Holds an ordered sequence of values taken from the public fields of a subclass (bean kind), from
 * an Object array, or from a JDBC result set that is turned into an array on first use. A position
 * cursor walks these values through nextValue, which steps into nested Record values so that
 * callers see only leaf values. The typed getters read the next value and convert it. Bean-kind
 * methods such as assignFrom, initialize and getReferences walk the same fields through
 * getFieldArray and getFieldsOwner, which RecordSubset overrides to expose a slice of another
 * record. Errors go to the current Context's handler.
 */
package com.zaltefen.freedom.i4gl.lang;

import com.zaltefen.freedom.i4gl.lang.blob.Blob;
import com.zaltefen.freedom.i4gl.lang.blob.Clob;
import com.zaltefen.freedom.i4gl.sql.DatabaseConnection;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.WriteAbortedException;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;

public class Record implements Serializable {

  /* Records read from a JDBC result set are serialized as records
     read from an object vector. */

  private static final byte KIND_ARRAY = 1;
  /**
   * A result-set record becomes KIND_ARRAY once loadFromResultSet runs, which happens on the first
   * value read, getCount, getSize or serialization.
   */
  private static final byte KIND_RESULT_SET = 2;
  /**
   * In bean kind the values live in the public fields of the object from getFieldsOwner, and
   * source holds only the cached field array.
   */
  private static final byte KIND_BEAN = 3;

  private static final Class recordClass;
  private static final Object endMarker;
  static Class cachedClass;
  static {
    Class cachedClass = Record.cachedClass;
    // The local variable shadows the static field; the class is loaded once and kept in
    // cachedClass for later reads.
    cachedClass = cachedClass == null ? (Record.cachedClass = loadClass(decryptString(""))) : Record.cachedClass;
    recordClass = cachedClass;
    // A private empty array compared by identity, so no value stored in a record can be mistaken
    // for the end of the values.
    endMarker = new byte[0];
  }

  /**
   *  Takes the kind from the class of the given record,
   *  or from this one's class when it is null.
   */

  private Record (Record dummy) {
    byte kind;
    // A subset passes its owner here, so it takes the owner's kind and passes the public check
    // even though RecordSubset is private; a non-public class other than the loaded one gets an
    // IllegalArgumentException.
    Class recordClass = dummy == null ? getClass() : dummy.getClass();
    if (recordClass == Record.recordClass) {
      kind = KIND_ARRAY;
    } else if (Modifier.isPublic(recordClass.getModifiers())) {
      kind = KIND_BEAN;
    } else {
      throw new IllegalArgumentException(decryptString("") + recordClass.getName() + decryptString(""));
    }
    this.kind = kind;
  }

  public Record () {
    // The kind is decided from the runtime class, so a public subclass built this way becomes a
    // bean record.
    this((Record) null);
  }

  /**
   * Holds -1 until a size is stored; getSize returns any other value at once without walking the
   * fields.
   */
  private int cachedSize = -1;
  /**
   * Index of the next top-level value; transient, so a deserialized record starts at the first
   * value.
   */
  private transient int position;
  /**
   * Holds an Object[] in array kind, a ResultSet until it is loaded, and a SoftReference to the
   * field array in bean kind. It is transient because writeObject and readObject handle it by
   * hand.
   */
  private transient Object source;
  private byte kind;

  public Record (ResultSet source) {
    if (kind == KIND_BEAN) {
      Context.getContext().handleException(new FreedomException(-100006, null));
    }
    this.source = source;
    // Nothing is read from the result set here; the row is pulled on first access through
    // loadFromResultSet.
    kind = KIND_RESULT_SET;
  }

  public Record (Object[] fields) {
    if (kind == KIND_BEAN) {
      Context.getContext().handleException(new FreedomException(-100007, null));
    }
    source = fields;
    // The array is kept as given, not copied, so later changes to its elements are seen by the
    // cursor.
    kind = KIND_ARRAY;
  }

  public Record set (Object source) {
    // Casts without checking, so an argument that is not a Record fails with a ClassCastException.
    return set((Record) source);
  }

  public Record set (Record source) {
    // The values are assigned first, then the source is rewound, but only if this assignment used
    // up all of its values.
    assignFrom(source);
    source.resetCursor(true);
    return this;
  }

  /**
   * Copies the values of source, read through its cursor, into this bean's fields in field order,
   * converting each one to the class that the field currently holds.
   */
  void assignFrom (Record source) {
    if (kind != KIND_BEAN) {
      Context.getContext().handleException(new FreedomException(-100008, null));
    }
    // Rewinds this record so that assignment starts at the first field and nested records start
    // fresh.
    reset();

    Field[] fields = getFieldArray();
    Object object = getFieldsOwner();
    try {
      for (int i = 0, n = fields.length; i < n; i++) {

        Object currentValue = fields[i].get(object);
        // A nested record is filled from the same source cursor, using as many values as it has
        // leaves, before the outer loop moves on.
        if (currentValue instanceof Record) {
          ((Record) currentValue).assignFrom(source);
          continue;
        }
        // Throws NoMoreValuesException if source runs out partway, and fields already assigned
        // keep their new values.
        Object newValue = source.nextValue(true);

        Class currentClass, newClass;

        // Checks run in this order: a null field is passed to customFieldSet with its declared
        // type; an I4GLType is updated in place; a null value goes to customFieldSet; a value of
        // the field's exact class is stored as is; otherwise the field's current class picks the
        // valueOf converter.
        if (currentValue == null) {
          customFieldSet(object, fields[i], null, fields[i].getType(), newValue);
        } else if (currentValue instanceof I4GLType) {
          ((I4GLType) currentValue).set(newValue);
        } else if (newValue == null) {
          customFieldSet(object, fields[i], currentValue, currentValue.getClass(), null);
        } else if ((currentClass = currentValue.getClass()) == (newClass = newValue.getClass())) {
          fields[i].set(object, newValue);
        } else if (currentClass == Int.CLASS) {
          fields[i].set(object, new Integer(Int.valueOf(newValue)));
        } else if (currentClass == Str.CLASS) {
          fields[i].set(object, Str.valueOf(newValue));
        } else if (currentClass == Shrt.CLASS) {
          fields[i].set(object, new Short(Shrt.valueOf(newValue)));
        } else if (currentClass == Dbl.CLASS) {
          fields[i].set(object, new Double(Dbl.valueOf(newValue)));
        } else if (currentClass == Flt.CLASS) {
          fields[i].set(object, new Float(Flt.valueOf(newValue)));
        } else if (currentClass == Lng.CLASS) {
          fields[i].set(object, new Long(Lng.valueOf(newValue)));
        } else if (currentClass == Bool.CLASS) {
          fields[i].set(object, new Boolean(Bool.valueOf(newValue)));
        } else {
          customFieldSet(object, fields[i], currentValue, currentClass, newValue);
        }
      }
    } catch (SQLException e) {
      Context.getContext().handleException(e);
    } catch (IllegalAccessException e) {
      Context.getContext().handleException(new FreedomException(-100009, new String[] { e.getMessage() }));
    }
  }

  /**
   * By default reports -100010 with the field name, class and value; a subclass overrides this to
   * accept field classes that the chain does not know.
   */
  protected void customFieldSet (Object object, Field field, Object instance, Class currentClass, Object value) throws IllegalAccessException {
    Context.getContext().handleException(new FreedomException(-100010, new String[] { field.getName(), currentClass.getName(), String.valueOf(value) }));
  }

  /**
   * Counts top-level values, so a nested record counts as one. A bean with a scalar field and a
   * record field holding three scalars gives 2.
   */
  public int getCount () {
    switch (kind) {
      case KIND_ARRAY: {
        return ((Object[]) source).length;
      }
      case KIND_RESULT_SET: {
        try {
          loadFromResultSet();
        } catch (SQLException e) {
          Context.getContext().handleException(e);
        }
        // After the load the kind is KIND_ARRAY, so this call returns the array length.
        return getCount();
      }
      case KIND_BEAN: {
        return getFieldArray().length;
      }
      default: {
        return -1;
      }
    }
  }

  /**
   * Counts leaf values by descending into nested records. The bean with a scalar and a three-field
   * nested record gives 1 + 3 = 4.
   */
  public int getSize () {

    if (cachedSize != -1) {
      return cachedSize;
    }

    Field[] fields;
    Object object;
    int i = 0;

    switch (kind) {
      case KIND_BEAN: {
        fields = getFieldArray();
        object = getFieldsOwner();
        try {
          for (int j = 0, n = fields.length; j < n; j++) {
            Object value = fields[j].get(object);
            if (value instanceof Record) {
              i += ((Record) value).getSize();
            } else {
              i++;
            }
          }
        } catch (IllegalAccessException e) {
          Context.getContext().handleException(new FreedomException(-100009, new String[] { e.getMessage() }));
        }
        break;
      }
      case KIND_ARRAY: {
        for (int j = 0, n = ((Object[]) source).length; j < n; j++) {
          Object value = ((Object[]) source)[j];
          if (value instanceof Record) {
            i += ((Record) value).getSize();
          } else {
            i++;
          }
        }
        break;
      }
      case KIND_RESULT_SET: {
        try {
          loadFromResultSet();
          // The load switched the kind to KIND_ARRAY, so this call takes the array branch.
          i = getSize();
        } catch (SQLException e) {
          Context.getContext().handleException(e);
        }
        break;
      }
      default: {
        Context.getContext().handleException(new FreedomException(-100011, null));
      }
    }
    return i;
  }

  /**
   * Returns one entry per leaf field, in field order, with nested record fields flattened into
   * their own leaves.
   */
  public LinkedList getReferences () {
    if (kind != KIND_BEAN) {
      Context.getContext().handleException(new FreedomException(-100012, null));
    }
    LinkedList references = new LinkedList();
    collectReferences(references);
    return references;
  }

  private void collectReferences (LinkedList references) {
    Field[] fields = getFieldArray();
    Object object = getFieldsOwner();
    try {
      for (int i = 0, n = fields.length; i < n; i++) {
        // With the loaded class present, a field's declared type decides whether it is nested;
        // without it, the field's current value is tested instead.
        if (recordClass != null ? recordClass.isAssignableFrom(fields[i].getType()) : fields[i].get(object) instanceof Record) { // it is or implements
          ((Record) fields[i].get(object)).collectReferences(references);
        } else {
          // Each entry is built by Ref.create from the owning object and the field, not from the
          // field's current value.
          references.add(Ref.create(object, fields[i]));
        }
      }
    } catch (IllegalAccessException e) {
      Context.getContext().handleException(new FreedomException(-100009, new String[] { e.getMessage() }));
    }
  }

  /**
   * Returns a record over the fields from firstFieldName through lastFieldName inclusive. For
   * fields a, b, c, d and names "b" and "c", it covers indices 1 to 2, which is two fields.
   */
  public Record getSubset (String firstFieldName, String lastFieldName) {
    int firstFieldId = -1;
    int lastFieldId = -1;

    if (kind != KIND_BEAN) {
      Context.getContext().handleException(new FreedomException(-100013, null));
    }
    Field[] fields = getFieldArray();
    for (int i = 0, n = fields.length; i < n; i++) {
      // Fields before the first name are skipped, so a last name that appears only earlier in the
      // list is not found.
      if (firstFieldId == -1) {
        if (!fields[i].getName().equals(firstFieldName)) {
          continue;
        }
        firstFieldId = i;
      }
      // the last field is searched from the first one on
      if (fields[i].getName().equals(lastFieldName)) {
        lastFieldId = i;
        break;
      }
    }

    if (firstFieldId == -1 || lastFieldId == -1) {
      Context.getContext().handleException(new FreedomException(-100015, new String[] { getClass().getName(), firstFieldName, lastFieldName }));
    }

    // With both names the same, first and last are equal and the subset holds one field.
    Field[] selectedFields = new Field[lastFieldId - firstFieldId +1];
    System.arraycopy(fields, firstFieldId, selectedFields, 0, lastFieldId - firstFieldId +1);
    // The subset reads and writes the original owner's fields, so changes through it reach this
    // record.
    return new RecordSubset(this, selectedFields);
  }

  public void reset () {
    resetCursor(false);
  }

  /**
   * With lastClass false, the cursor goes back to 0 and a nested record at the current position is
   * reset too. With lastClass true, the cursor rewinds only if every value has been used,
   * including a nested record in the last slot; otherwise the position is kept.
   */
  void resetCursor (boolean lastClass) {

    int fieldCount = 0;
    Object object = null;

    switch (kind) {
      case KIND_ARRAY: {
        Object[] values = (Object[]) source;
        fieldCount = values.length;
        // In the lastClass case only a record in the last slot is considered, since only there can
        // a used-up nested record mean the end of the values.
        if (lastClass ? position == fieldCount -1 : position < fieldCount) {
          object = values[position];
        }
        break;
      }
      case KIND_BEAN: {
        Field[] fields = getFieldArray();
        fieldCount = fields.length;
        if (lastClass ? position == fieldCount -1 : position < fieldCount) {
          try {
            object = fields[position].get(getFieldsOwner());
          } catch (IllegalAccessException e) {
            // this should never happen
          }
        }
        break;
      }
    }

    if (object instanceof Record) {
      if (lastClass) {
        // The nested record counts as used up when its position has reached its top-level count.
        if (((Record) object).getCount() == ((Record) object).position) {
          position ++;
          ((Record) object).reset();
        }
      } else {
        position ++;
        ((Record) object).reset();
      }
    }

    // Result-set kind falls through with a field count of 0, so its position is only reset when
    // lastClass is false.
    if (lastClass && position != fieldCount) {
      return;
    }

    position = 0;
  }

  /**
   * If you need to override the getFieldArray method, you should also
   * override this one. It should return the object containing the
   * fields publicly declared in record that the getFieldArray returns.
   */

  protected Object getFieldsOwner () {
    return this;
  }

  /**
   * Caches the public fields through a SoftReference held in source, so the array can be freed
   * under memory pressure and fetched again.
   */
  protected Field[] getFieldArray () {
    Field[] fields = null;
    if (source == null) {
      // Class.getFields returns public fields, inherited ones included, in no documented order,
      // and that order is the order of values.
      fields = getClass().getFields();
      source = new SoftReference(fields);
      return fields;
    } else {
      fields = (Field[]) ((SoftReference) source).get();
    }
    if (fields == null) {
      fields = getClass().getFields();
      source = new SoftReference(fields);
    }
    return fields;
  }

  /**
   * In bean kind this returns the Field itself, and nextValue reads it. Past the end it rewinds
   * the cursor and returns endMarker, so the next read starts again from the first value.
   */
  private Object currentValue () throws SQLException {

    switch (kind) {
      case KIND_BEAN: {
        Field[] fields = getFieldArray();
        if (position < fields.length) {
          return fields[position];
        }
        reset();
        return endMarker;
      }
      case KIND_ARRAY: {
        Object[] values = (Object[]) source;
        if (position < values.length) {
          return values[position];
        }
        reset();
        return endMarker;
      }
      case KIND_RESULT_SET: {
        // After the row is loaded the record is array kind, so the retry takes the array branch.
        loadFromResultSet();
        return currentValue();
      }
      default: {
        Context.getContext().handleException(new FreedomException(-100011, null));
        return endMarker;
      }
    }
  }

  private void loadFromResultSet () throws SQLException {
    if (source == null) {
      throw new SQLException(decryptString(""), "", -1);
    }
    // From here on the values come from the loaded array, and the result set is not read again
    // through this record.
    source = DatabaseConnection.loadValues((ResultSet) source, null);
    kind = KIND_ARRAY;
  }

  /**
   * Returns the next leaf value and advances. For bean fields x=1, r=(y=2, z=3), w=4, calls return
   * 1, 2, 3, 4: the outer position stays on r while r hands out its values, then r is reset and
   * skipped once it returns endMarker. The fifth call meets the end, rewinds, and throws.
   */
  private Object nextValue (boolean checkLastPosition) throws SQLException {
    Object nextValue = endMarker;
    while (true) {
      Object value = currentValue();
      if (value == endMarker) {
        break;
      }

      if (value instanceof Field) {
        try {
          value = ((Field) value).get(getFieldsOwner());

        } catch (IllegalAccessException e) {
          Context.getContext().handleException(new FreedomException(-100009, new String[] { e.getMessage() }));
        }
      }
      if (value instanceof Record) {
        // False here, so a nested record that runs out returns endMarker to this loop instead of
        // throwing.
        nextValue = ((Record) value).nextValue(false);
        if (nextValue == endMarker) {
          ((Record) value).reset();
          position ++;
        } else {
          break;
        }
      } else {
        nextValue = value;
        position ++;
        break;
      }
    }

    // Nested calls pass false; only the outermost call turns the end of the values into a
    // NoMoreValuesException that carries the size.
    if (checkLastPosition && nextValue == endMarker) {
      throw new NoMoreValuesException(getClass().getName(), getSize());
    }
    return nextValue;
  }

  /**
   * An SQLException goes to the handler first; if the handler returns, NoMoreValuesException with
   * a size of 0 is thrown, because no value can be returned. The getters below follow the same
   * pattern.
   */
  public boolean getBoolean () {
    try {
      return Bool.valueOf(nextValue(true));
    } catch (SQLException e) {
      Context.getContext().handleException(e);
      throw new NoMoreValuesException(getClass().getName(), 0);
    }
  }

  public short getShort () {
    try {
      return Shrt.valueOf(nextValue(true));
    } catch (SQLException e) {
      Context.getContext().handleException(e);
      throw new NoMoreValuesException(getClass().getName(), 0);
    }
  }

  public int getInt () {
    try {
      return Int.valueOf(nextValue(true));
    } catch (SQLException e) {
      Context.getContext().handleException(e);
      throw new NoMoreValuesException(getClass().getName(), 0);
    }
  }

  public long getLong () {
    try {
      return Lng.valueOf(nextValue(true));
    } catch (SQLException e) {
      Context.getContext().handleException(e);
      throw new NoMoreValuesException(getClass().getName(), 0);
    }
  }

  public float getFloat () {
    try {
      return Flt.valueOf(nextValue(true));
    } catch (SQLException e) {
      Context.getContext().handleException(e);
      throw new NoMoreValuesException(getClass().getName(), 0);
    }
  }

  public double getDouble () {
    try {
      return Dbl.valueOf(nextValue(true));
    } catch (SQLException e) {
      Context.getContext().handleException(e);
      throw new NoMoreValuesException(getClass().getName(), 0);
    }
  }

  public String getString () {
    try {
      return Str.valueOf(nextValue(true));
    } catch (SQLException e) {
      Context.getContext().handleException(e);
      throw new NoMoreValuesException(getClass().getName(), 0);
    }
  }

  public Char getChar () {
    try {
      return Char.valueOf(nextValue(true));
    } catch (SQLException e) {
      Context.getContext().handleException(e);
      throw new NoMoreValuesException(getClass().getName(), 0);
    }
  }

  public Blob getBlob () {
    try {
      return Blob.valueOf(nextValue(true));
    } catch (SQLException e) {
      Context.getContext().handleException(e);
      throw new NoMoreValuesException(getClass().getName(), 0);
    }
  }

  public Clob getClob () {
    try {
      return (Clob) Clob.valueOf(nextValue(true));
    } catch (SQLException e) {
      Context.getContext().handleException(e);
      throw new NoMoreValuesException(getClass().getName(), 0);
    }
  }

  public Date getDate () {
    try {
      return Date.valueOf(nextValue(true));
    } catch (SQLException e) {
      Context.getContext().handleException(e);
      throw new NoMoreValuesException(getClass().getName(), 0);
    }
  }

  /**
   * Passes accepted date and time values through unchanged. Other classes are reported as -100068,
   * and null is returned if the handler returns.
   */
  public Object getDatetime () {
    try {
      Object nextValue = nextValue(true);
      if (nextValue == null) return null; // a null value
      Class nextClass = nextValue.getClass();
      if (nextClass == Datetime.CLASS || nextClass == Str.CLASS || nextClass == Char.CLASS || nextClass == Time.CLASS || nextValue instanceof java.util.Date) {
        return nextValue;
      } else {
        Context.getContext().handleException(new FreedomException(-100068, new String[] { nextClass.getName() }));
        return null;
      }
    } catch (SQLException e) {
      Context.getContext().handleException(e);
      throw new NoMoreValuesException(getClass().getName(), 0);
    } 
  }

  /**
   * Same checks as getDatetime, but failures are reported as -100069.
   */
  public Object getTime () {
    try {
      Object nextValue = nextValue(true);
      if (nextValue == null) return null; // a null value
      Class nextClass = nextValue.getClass();
      if (nextClass == Datetime.CLASS || nextClass == Str.CLASS || nextClass == Char.CLASS || nextClass == Time.CLASS || nextValue instanceof java.util.Date) {
        return nextValue;
      } else {
        Context.getContext().handleException(new FreedomException(-100069, new String[] { nextClass.getName() }));
        return null;
      }
    } catch (SQLException e) {
      Context.getContext().handleException(e);
      throw new NoMoreValuesException(getClass().getName(), 0);
    } 
  }

  /**
   * Unlike the date and time getters, this one does not report other classes; it returns their
   * toString text.
   */
  public Object getInterval () {
    try {
      Object nextValue = nextValue(true);
      if (nextValue == null) return null; // a null value
      Class nextClass = nextValue.getClass();
      if (nextClass == Interval.CLASS || nextClass == Str.CLASS || nextClass == Char.CLASS) {
        return nextValue;
      } else {
        return nextValue.toString();
      }
    } catch (SQLException e) {
      Context.getContext().handleException(e);
      throw new NoMoreValuesException(getClass().getName(), 0);
    } 
  }

  public Decimal getDecimal () {
    try {
      return Decimal.valueOf(nextValue(true));
    } catch (SQLException e) {
      Context.getContext().handleException(e);
      throw new NoMoreValuesException(getClass().getName(), 0);
    }
  }

  /**
   * Returns the raw next value without converting it; a null value comes back as null.
   */
  public Object getObject () {
    try {
      return nextValue(true);
    } catch (SQLException e) { 
      Context.getContext().handleException(e);
      throw new NoMoreValuesException(getClass().getName(), 0);
    }
  }

  /**
   * Each element must be a non-null bean-kind record, since its instance initialize is called on
   * it.
   */
  public static void initialize (Record[] variables) {
    for (int i = 0, n = variables.length; i < n; i++) {
      variables[i].initialize();
    }
  }

  public static void initialize (Object[] variables) {
    for (int i = 0, n = variables.length; i < n; i++) {
      Object next = variables[i];
      // Record[] is tested before Object[] because a Record[] is also an Object[]; elements of any
      // other type are skipped.
      if (next instanceof Record[]) {
        initialize((Record[]) next);
      } else if (next instanceof Object[]) {
        initialize((Object[]) next);
      }
    }
  }

  /**
   * Returns the same array it was given, which allows calls to be chained.
   */
  public static Record[] allocate (Record[] variables) {
    Obj.allocate(variables);
    return variables;
  }

  /**
   * Walks nested arrays in the same order as initialize(Object[]) and skips elements of other
   * types.
   */
  public static Object[] allocate (Object[] variables) {
    for (int i = 0, n = variables.length; i < n; i++) {
      Object next = variables[i];
      if (next instanceof Record[]) {
        allocate((Record[]) next);
      } else if (next instanceof Object[]) {
        allocate((Object[]) next);
      }
    }
    return variables;
  }

  /**
   * Copies only up to the shorter length and leaves any extra dst elements untouched; each pair
   * goes through set, so every dst element must be a bean record.
   */
  public static void copy (Record[] dst, Record[] src) {
    int min = Math.min(dst.length, src.length);
    for (int i = 0; i < min; i++) {
      dst[i].set(src[i]);
    }
  }

  /**
   * Sets every leaf field to its null form: nested records recurse, I4GLType values call setNull,
   * known wrapper classes get their getNull value, and anything else, null included, goes to
   * customFieldInit.
   */
  public Record initialize () {
    if (kind != KIND_BEAN) {
      Context.getContext().handleException(new FreedomException(-100014, null));
    }

    Field[] fields = getFieldArray();
    Object object = getFieldsOwner();
    try {
      for (int i = 0, n = fields.length; i < n; i++) {

        Object value = fields[i].get(object);
        if (value instanceof Record) {
          ((Record) value).initialize();
          continue;
        }

        if (value == null) {
          customFieldInit(object, fields[i], null, null);
        } else if (value instanceof I4GLType) {
          ((I4GLType) value).setNull();
        } else {

          Class valueClass = value.getClass();
          if (valueClass == Int.CLASS) {
            fields[i].set(object, new Integer(Int.getNull()));
          } else if (valueClass == Str.CLASS) {
            fields[i].set(object, Str.getNull());
          } else if (valueClass == Shrt.CLASS) {
            fields[i].set(object, new Short(Shrt.getNull()));
          } else if (valueClass == Dbl.CLASS) {
            fields[i].set(object, new Double(Dbl.getNull()));
          } else if (valueClass == Flt.CLASS) {
            fields[i].set(object, new Float(Flt.getNull()));
          } else if (valueClass == Lng.CLASS) {
            fields[i].set(object, new Long(Lng.getNull()));
          } else if (valueClass == Bool.CLASS) {
            // Boolean fields are set to false, not to a null form.
            fields[i].set(object, new Boolean(false));
          } else {
            customFieldInit(object, fields[i], value, valueClass);
          }
        }
      }
    } catch (IllegalAccessException e) {
      Context.getContext().handleException(new FreedomException(-100009, new String[] { e.getMessage() }));
    }
    return this;
  }

  /**
   * By default clears the field to null; a subclass overrides this to give other field classes a
   * starting value.
   */
  protected void customFieldInit (Object object, Field field, Object instance, Class fieldClass) throws IllegalAccessException {
    field.set(object, null);
  }

  /**
   * Joins the leaf values with no separator, turning null into "null"; for values 1, "ab" and null
   * the result is "1abnull". The loop stops on NoMoreValuesException or SQLException, and the
   * cursor is rewound before and after.
   */
  public String toString () {
    String value = "";
    reset();
    Object next;
    try {
      while (true) {
        next = nextValue(true);
        value = String.valueOf(value) + String.valueOf(next);
      }
    } catch (SQLException e) {
      return value;
    } catch (NoMoreValuesException e) {
      return value;
    } finally {
      reset();
    }
  }

  /**
   * A result-set record is loaded into an array first so that the values travel as an array, and a
   * subset is refused with InvalidClassException.
   */
  private void writeObject (ObjectOutputStream stream) throws IOException {

    if (kind == KIND_RESULT_SET) {
      try {
        loadFromResultSet(); // consumes the result set values
      } catch (SQLException e) {
        throw new WriteAbortedException(decryptString(""), e);
      }
    } else if (this instanceof RecordSubset) {
      throw new InvalidClassException(decryptString(""));
    }

    stream.defaultWriteObject();
    // A bean's values are in its subclass fields, which default serialization already wrote;
    // source holds only the field cache and is left out.
    if (kind == KIND_BEAN) {
      return;
    }
    // Array kind writes its transient source by hand after the default fields.
    stream.writeObject(source);
  }

  private void readObject (ObjectInputStream stream) throws IOException, ClassNotFoundException {
    stream.defaultReadObject();
    // This mirrors writeObject: only non-bean records read a source back. A bean's field cache is
    // rebuilt later by getFieldArray.
    if (kind != KIND_BEAN) {
      source = stream.readObject();
    }
  }

  /**
   * A missing class is rethrown as NoClassDefFoundError, so a failure during the static block
   * stops the class from loading.
   */
  static Class loadClass (String className) {
    if (className.length() == 0) return null; // a blank name names no class
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Exposes a fixed slice of another record's fields. Values are read from and written to the
   * owner's field object, and source is left unused, since getFieldArray is overridden.
   */
  private static class RecordSubset extends Record {

    private Field[] fields;
    private final Record owner;

    private RecordSubset (Record owner, Field[] fields) {
      super(owner);
      this.owner = owner;
      this.fields = fields;
    }

    protected Field[] getFieldArray () {
      return fields;
    }

    protected Object getFieldsOwner () {
      return owner.getFieldsOwner();
    }
  }

  /**
   * Returns an empty argument as it is; otherwise each character is XORed with one of five fixed
   * values chosen by its index modulo 5.
   */
  private static String decryptString(String string) {if (string.length() == 0) return string; char[] chars = string.toCharArray();
    boolean goIn = true;
    for (int i = 0, n = chars.length; goIn || i < n; i++) {
      goIn = false;
      chars[i] = (char) (chars[i] ^ ((i % 5) == 0 ? 57 : (i % 5) == 1 ? 53 : (i % 5) == 2 ? 52 : (i % 5) == 3 ? 59 : 23));
    }
    return new String(chars);
  }

}
