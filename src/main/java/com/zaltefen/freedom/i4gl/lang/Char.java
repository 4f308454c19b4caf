package com.zaltefen.freedom.i4gl.lang;

import java.lang.ref.SoftReference;
import java.sql.Timestamp;

/**
 * A class that implements the I4GL Character type, which is a string with a fixed length.
 * Each variable of this type has its length defined when it is declared. When assigning
 * a string to a CHARACTER(n) variable, the I4GL environment associates the string with
 * length "n" by truncating the string if its length is greater than "n" or filling with
 * blanks to the right if its length is less than "n".<BR><BR>
 *
 */
public final class Char implements I4GLType
{
	static Class cachedClass;
	public static final int DISPLAY_SIZE = 32767;

    private transient SoftReference cache;
	private char[] buffer;
	private boolean nullFlag;
   private int cachedLength;
	int size;

	/**
	 * Creates a new Char object with a buffer of length 1.
	 */
	public Char()
   {
      this(1);
   }
   
   public Char(int size)
   {
      this.size = size;
      nullFlag = true;
      cachedLength = 0;
      cache = null;
      buffer = null;
   }

	/**
	 * Returns the I4GL null value for this data type.
	 *
	 * @return An object that represents the null value for this data type.
	 */
	public static Char getNull ()
	{
		return new Char();
	}

     /**
	 * Copies the contents of the src array into the dst array.<BR><BR>
	 * Important:
	 * This is a faster method to copy the contents between two arrays, but its limitation is
	 * that it does not check for null values.
	 *
	 * @param dst The array to assign to.
	 * @param src The array to get the values from.
	 */
	public static void copy(Char[] dst, Char[] src)
	{
		for(int i= 0, l= Math.min(dst.length, src.length); i < l; i++)
			dst[i].set(src[i]);
	}

	/**
	 * Returns the character at the specified index as a String.
	 *
	 * @param index The index of the character.
	 * @return A String with the character, or the null String if this value is null.
	 */
	public String charAt(int index)
	{
		if(isNull())
			return Str.getNull();
		if(index < 0 || index >= size)
			throw new StringIndexOutOfBoundsException(index);
		StringBuffer sb = new StringBuffer(1);
		sb.append(getBuffer()[index]);
		return new String(sb);
	}

	/**
	 * Returns a new Char with a portion of the string of this object.
	 *
	 * @param beginIndex The beginning index, inclusive.
	 * @param endIndex The ending index, exclusive.
	 * @return A Char with the requested portion, or a new Char with the
	 * default null value if this value is null.
	 */
	public Char substring(int beginIndex, int endIndex)
	{
		if(isNull())
			return new Char();
        return Char.valueOf(Str.substring(toString(), beginIndex, endIndex));
	}

	/**
	 * Returns the contents of this object without right blank spaces.
	 *
	 * @return The trimmed String, or the null String if this value is null.
	 */
	public String rTrim()
	{
		if(isNull())
			return Str.getNull();
		int l = length();
		String s = toString();
		if(l == size)
			return s;
		return s.substring(0, l);
	}

	/**
	 * Returns the length of this object without right blank spaces.
	 *
	 * @return The size of the ouput String or 0 (zero) if the value is null.
	 */
	public int length()
	{
		if(cachedLength == -1)
        {
            char[] a = getBuffer();
            int l = size - 1;
            while(l >= 0 && a[l] == ' ')
                l--;
            cachedLength = l + 1;
        }
		return cachedLength;
	}

    /**
	 * Converts this Char to lower case.
	 *
	 * @return The lower case of this char, or the null Char if this value is null.
	 * @see Char#toUpperCase()
	 */
	public Char toLowerCase()
	{
		if(isNull())
            return new Char();
        Char c = new Char(size);
        c.assign(toString().toLowerCase());
        return c;
	}

	/**
	 * Converts this Char to upper case.
	 *
	 * @return The upper case of this Char, or the null Char if this value is null.
	 * @see Char#toLowerCase()
	 */
	public Char toUpperCase()
	{
		if(isNull())
            return new Char();
        Char c = new Char(size);
        c.assign(toString().toUpperCase());
        return c;
	}

	/**
	 * Gets the internal buffer. If the buffer is unassigned, creates it and fills it with
	 * blanks.
	 *
	 * @return The internal buffer.
	 */
	private char[] getBuffer()
	{
		if(buffer == null)
        {
			buffer = new char[size];
			Str.spaces(0, size, buffer);
		}
		return buffer;
	}

	/**
	 * Assigns the char array to the contents of the internal buffer. This method does not set
	 * the buffer to the null value, and it does not check for null values.
	 * <P>
	 *
	 * @param c The source Char to assign to this Char.
	 */
	private void assign(Char c)
	{
		nullFlag= false;
		cachedLength = -1;
		int l = size;
		char[] a = getBuffer();
		int i = Math.min(l, c.size);
		System.arraycopy(c.getBuffer(), 0, a, 0, i);
		if (i < l)
        {
            Str.spaces(i, size - i, a);
		}

		// Same size: the source's cached String is also valid here
		if (size == c.size && c.cache != null)
        {
            this.cache = c.cache;
            return;
        }

		if (cache != null)
        {
            cache.clear();
            cache= null;
        }
	}

	/**
	 * Assigns the String to the contents of the internal buffer. This method does not set
	 * the buffer to the null value, and it does not check for null values.
	 *
	 * @param s The String to get the values from.
	 */
	private void assign(String s)
	{
		nullFlag= false;
		cachedLength = -1;
		int length = s.length();
        int l = size;
        char[] a = getBuffer();
		if (l == length)
        {
            if (cache != null)
                cache.clear();

            cache = new SoftReference(s);
        }
        else
        {
            if (cache != null)
            {
                cache.clear();
                cache= null;
            }

            if (l > length)
            {
                Str.spaces(length, l - length, a);
                l= length;
            }
        }
        s.getChars(0, l, a, 0);
    }

	/**
	 * Checks if this object represents the null value.
	 *
	 * @return true if this object is null.
	 * @see Char#setNull()
	 */
	public boolean isNull()
	{
		return nullFlag;
	}

	/**
	 * Sets this object to the null value.
	 * <P>
	 * @see Char#isNull()
	 */
	public void setNull()
	{
		nullFlag= true;
		 cachedLength = 0;
		if (buffer != null)
            Str.spaces(0, size, buffer);

		if (cache == null)
            return;

		cache.clear();
		cache = null;
	}

	/**
	 * Sets this Char to an object. A Char is copied; any other object is set through its
	 * String representation.
	 *
	 * @param object Object to set.
	 * @return This object.
	 * @see I4GLType
	 */
	public I4GLType set(Object object)
	{
		Class c = object.getClass();
		if (c != CLASS && !(object instanceof Char))
        {
		    set(object.toString());
		    return this;
	    }
        set((Char) object);
		return this;
	}

	/**
	 * Sets the char array to this object.
	 *
	 * @param value The value to assign.
	 * @return This object.
	 */
	public Char set(Char value)
	{
        if (value.isNull())
        {
            setNull();
            return this;
        }
		assign(value);
		return this;
	}

	/**
	 * Sets the String to this object.
	 *
	 * @param value The String to set.
	 * @return This object.
	 */
	public Char set(String value)
	{
		if (Str.isNull(value))
        {
            setNull();
            return this;
        }
		assign(value);
		return this;
	}

	/**
	 * Creates a new instance of this Char.
	 *
	 * @return A copy of this Char with the same size and values.
	 */
	public Char newInstance()
	{
		Char c;
		if(isNull())
            return new Char(size);
		c = new Char(size);

		c.nullFlag = nullFlag;
		c.cachedLength = cachedLength;
		if(!isNull())
            System.arraycopy(getBuffer(), 0, c.getBuffer(), 0, size);

		return c;
	}

	/**
	 * Creates and clone of this Char.
	 *
	 * @return A copy of this Char with the same size and values.
	 */
	public Object clone()
	{
		return newInstance();
	}

	/**
	 * Creates a Char object from a boolean value.
	 *
	 * @param bool The boolean value.
	 * @return A String representation of the value.
	 * @see Char#booleanValue()
	 */
	public static Char valueOf(boolean bool)
	{
		Char c = new Char(1);
		c.assign(bool ? "" : "");
		return c;
	}

	/**
	 * Creates a Char object from a short value.
	 *
	 * @param shrt The short value.
	 * @return A String representation of the short value.
	 * @see Char#shortValue()
	 */
	public static Char valueOf(short shrt)
	{
		return Char.valueOf(Str.valueOf(shrt));
	}

	/**
	 * Creates a Char object from a int value.
	 *
	 * @param i The integer value.
	 * @return A String representation of the integer value.
	 * @see Char#intValue()
	 */
	public static Char valueOf(int i)
	{
		return Char.valueOf(Str.valueOf(i));
	}

	/**
	 * Creates a Char object from a long value.
	 *
	 * @param lng The long value.
	 * @return A String representation of the long value.
	 * @see Char#longValue()
	 */
	public static Char valueOf(long lng)
	{
		return Char.valueOf(Str.valueOf(lng));
	}

	/**
	 * Creates a Char object from a float value.
	 *
	 * @param flt The float value.
	 * @return A String representation of the float value.
	 * @see Char#floatValue()
	 */
	public static Char valueOf(float flt)
	{
		return Char.valueOf(Str.valueOf(flt));
	}

	/**
	 * Creates a Char object from a double value.
	 *
	 * @param dbl The double value.
	 * @return A String representation of the double value.
	 * @see Char#doubleValue()
	 */
	public static Char valueOf(double dbl)
	{
		return Char.valueOf(Str.valueOf(dbl));
	}

	/**
	 * Creates a Char object from a String.
	 *
	 * @param str The String.
	 * @return A Char representation of the String.
	 * @see Char#toString()
	 */
	public static Char valueOf(String str)
	{
		if (Str.isNull(str))
            return new Char();
		Char c = new Char(str.length());
		c.assign(str);
		return c;
	}

	/**
	 * Creates a Char object from an I4GLType.
	 *
	 * @param i4type The I4GLType.
	 * @return A Char representation of the I4GLType object.
	 * @see Char#toString()
	 */
	public static Char valueOf(I4GLType i4type)
	{
		if(i4type.isNull())
            return new Char();
		return Char.valueOf(Str.valueOf(i4type));
	}

	/**
	 * Creates an Char object from a Object.
	 *
	 * @param obj The Object.
	 * @return A Char representation of the Object.
	 * @see Char#toString()
	 */
	public static Char valueOf(Object obj)
	{
		Class c = obj.getClass();
        if (c == CLASS)
            return (Char) obj;
        if (c == Str.CLASS)
           return valueOf((String) obj);
        if (c == Int.CLASS)
           return valueOf(((Integer) obj).intValue());
        if (!(obj instanceof I4GLType))
        {
            if (c == Shrt.CLASS)
               return valueOf(((Short) obj).shortValue());

            if (obj instanceof java.sql.Date)
               return valueOf(Date.valueOf((java.sql.Date) obj).toString());

            if (obj instanceof Timestamp)
                return valueOf(new Datetime().set((Timestamp) obj).toString());

            if (obj instanceof java.sql.Time)
               return valueOf(Time.valueOf((java.sql.Time) obj).toString());

            if (c == Bool.CLASS)
               return valueOf(((Boolean) obj).booleanValue());

            if (c == Lng.CLASS)
               return valueOf(((Long) obj).longValue());

            if (c == Flt.CLASS)
               return valueOf(((Float) obj).floatValue());

            if (c == Dbl.CLASS)
               return valueOf(((Double) obj).doubleValue());

            return valueOf(obj.toString());
        }
		return Char.valueOf((I4GLType) obj);
	}

	/**
	 * Returns this object as a String.
	 *
	 * @return A String representation of this object.
	 */
	public String toString()
	{
		String r;
        if(cache != null)
        {
            r = (String) cache.get();
            if(r != null)
                return r;
        }
        cache = new SoftReference(r = new String(getBuffer()));
		return r;
	}

	/**
	 * Returns the boolean representation of this object.
	 *
	 * @return false if this object holds "0" followed only by blanks, true otherwise.
	 * @see Char#valueOf(boolean value)
	 */
	public boolean booleanValue()
	{
		if(getBuffer()[0] == '0' && length() == 1)
			return false;
		return true;
	}

	/**
	 * Returns the short representation of this object.
	 *
	 * @return The short value of this object or the I4GL null short if it is not a number.
	 * @see Char#valueOf(short value)
	 */
	public short shortValue()
	{
		double d = doubleValue();
		if (Dbl.isNull(d))
            return Shrt.getNull();

		return((short)d);
	}

	/**
	 * Returns the int representation of this object.
	 *
	 * @return The int value of this object or the I4GL null int if it is not a number.
	 * @see Char#valueOf(int value)
	 */
	public int intValue()
	{
		double d = doubleValue();
		if (Dbl.isNull(d))
            return Int.getNull();
		return((int)d);
	}

	/**
	 * Returns the long representation of this object.
	 *
	 * @return The long value of this object or the I4GL null long if it is not a number.
	 * @see Char#valueOf(long value)
	 */
	public long longValue()
	{
		try
		{
			return Long.parseLong(Str.normalize(Str.adjustSeparators(toString())));
		}
		catch(NumberFormatException e)
		{
			return Lng.getNull();
		}
	}

	/**
	 * Returns the float representation of this object.
	 *
	 * @return The float value of this object or the I4GL null float if it is not a number.
	 * @see Char#valueOf(float value)
	 */
	public float floatValue()
	{
		try
		{
			return Float.parseFloat(Str.adjustSeparators(toString()));
		}
		catch(NumberFormatException e)
		{
			return Flt.getNull();
		}
	}

	/**
	 * Returns the double representation of this object.
	 *
	 * @return The double value of this object or the I4GL null double if it is not a number.
	 * @see Char#valueOf(double value)
	 */
	public double doubleValue()
	{
		try
		{
			return Double.parseDouble(Str.adjustSeparators(toString()));
		}
		catch(NumberFormatException e)
		{
			return Dbl.getNull();
		}
	}

	/**
	 * Formats the value of this Char with the specified mask.
	 *
	 * @param mask The mask to format the value with.
	 * @return A formatted String with the value of this Char.
	 */
	public String format(String mask)
	{
		if (isNull())
            return Str.spaces(mask.length());

		return Str.format(toString(), mask);
	}

	/**
	 * Returns the display size of this I4GLType object.
	 *
	 * @return Size of this object, measured in characters.
	 */
	public int getDisplaySize()
	{
		return size;
	}

	/**
	 * Compares two Char objects, check if their values are the same.
	 *
	 * @param object The Object to compare to.
	 * @return true if the input object is a Char, and its value is equal to this
	 * object's value. If this object is the null value or the input parameter is of a
	 * different type, this function always returns false.
	 */
	public boolean equals(Object object)
	{
		if(object.getClass() == CLASS || object instanceof Char)
        {
            return(equals((Char) object));
        }

        return false;
	}

	/**
	 * Hashes the value without its trailing blanks, as equals compares it.
	 */
	public int hashCode()
	{
		return new String(getBuffer(), 0, length()).hashCode();
	}

	/**
	 * Compares this Char to another, check if their values are the same.
	 *
	 * @param value The Char to compare to.
	 * @return true if the input parameter is equal to this object's value. If this
	 * object is the null value or the input parameter is of a different type, this
	 * function always returns false.
	 */
	public boolean equals(Char value)
	{
		if ((nullFlag) || ((value.isNull())))
            return false;

        return compareChars(value) == 0;
	}

	/**
	 * Compares this object to a String, check if their values are the same.
	 *
	 * @param value The String to compare to.
	 * @return true if the input parameter is equal to this object's value. If this
	 * object is the null value or the input parameter is of a different type, this
	 * function always returns false.
	 */
	public boolean equals(String value)
	{
		if ((nullFlag) || ((Str.isNull(value))))
            return false;

        return compareString(value) == 0;
	}

	public boolean notEquals(Char value)
	{
		if ((nullFlag) || ((value.isNull())))
            return false;

        return compareChars(value) != 0;
	}

	public boolean notEquals(String value)
	{
		if ((nullFlag) || ((Str.isNull(value))))
            return false;

        return compareString(value) != 0;
	}

	public boolean greater(Char value)
	{
		if ((nullFlag) || ((value.isNull())))
            return false;

        return compareChars(value) > 0;
	}

	public boolean greater(String value)
	{
		if ((nullFlag) || ((Str.isNull(value))))
            return false;

        return compareString(value) > 0;
	}

	public boolean greaterOrEqual(Char value)
	{
		if ((nullFlag) || ((value.isNull())))
            return false;

        return compareChars(value) >= 0;
	}

	public boolean greaterOrEqual(String value)
	{
		if ((nullFlag) || ((Str.isNull(value))))
            return false;

        return compareString(value) >= 0;
	}

	public boolean less(Char value)
	{
		if ((nullFlag) || ((value.isNull())))
            return false;

        return compareChars(value) < 0;
	}

	public boolean less(String value)
	{
		if ((nullFlag) || ((Str.isNull(value))))
            return false;

        return compareString(value) < 0;
	}

	public boolean lessOrEqual(Char value)
	{
		if ((nullFlag) || ((value.isNull())))
            return false;

        return compareChars(value) <= 0;
	}

	public boolean lessOrEqual(String value)
	{
		if ((nullFlag) || ((Str.isNull(value))))
            return false;

        return compareString(value) <= 0;
	}

	// Compares the contents without right blanks, lexicographically
	private int compareChars(Char value)
    {
        int l1, l2;
		int j = Math.min(l1 = length(), l2 = value.length());
		char[] a = getBuffer();
		char[] b = value.getBuffer();
		for(int i = 0; j-- > 0; i++)
			if ((a[i] != b[i]))
				return(a[i] - b[i]);

		return(l1 - l2);
	}

	private int compareString(String value)
	{
        int l1, l2;
		int j = Math.min(l1 = length(), l2 = Str.length(value));
		char[] a = getBuffer();
		for(int i= 0; j-- > 0; i++)
			if ((a[i] != value.charAt(i)))
				return(a[i] - value.charAt(i));
		return(l1 - l2);
	}

	/**
	 * Compares this object to a Char.
	 *
	 * @param object The object to compare to.
	 * @return The value 0 if this Char is equal to the input Char; a value less than 0 if this
	 * String is lexicographically less than the input Char; and a value greater than 0 if this
	 * Char is lexicographically greater than the input Char.
	 */
	public int compareTo(Object object)
	{
		Class c = object.getClass();
		if (c == CLASS)
            return compareChars((Char) object);
		if (c == Str.CLASS)
            return compareString((String) object);

		return compareChars(Char.valueOf(object));
	}

	public boolean matches(String value, char escape)
	{
		if (isNull())
            return false;

        return Str.matches(toString(), value, escape);
	}

	public boolean matches(String value)
	{
		if (isNull())
            return false;

        return Str.matches(toString(), value);
	}

	public boolean notMatches(String value, char escape)
	{
		if (isNull())
            return false;
		return Str.notMatches(toString(), value, escape);
	}

	public boolean notMatches(String value)
	{
		if (isNull())
            return false;
		return Str.notMatches(toString(), value);
	}

	public boolean like(String value, char escape)
	{
		if (isNull())
            return false;
		return Str.like(toString(), value, escape);
	}

	public boolean like(String value)
	{
		if (isNull())
            return false;

		return Str.like(toString(), value);
	}

	public boolean notLike(String value, char escape)
	{
		if (isNull())
           return false;

		return Str.notLike(toString(), value, escape);
	}

	public boolean notLike(String value)
	{
		if (isNull())
            return false;

		return Str.notLike(toString(), value);
	}

	/**
	 * Initializes an array of I4GLType objects.
	 *
	 * @param array The array of I4GLType objects to initialize.
	 */
	public static void initialize(Char[] array)
	{
		Obj.initI4GLType(array);
	}

	public static void initialize(Object[] array)
	{
		Obj.initI4GLType(array);
	}

	/**
	 * Fills an array with new Char objects. Nested arrays are filled recursively.
	 *
	 * @param array The array to allocate.
	 * @param size The size of each Char.
	 * @return The allocated array.
	 */
	public static Char[] allocate(Char[] array, int size)
	{
		Char[] a = array;
		for(int i= 0, l= a.length; i < l; i++)
			a[i]= new Char(size);

		return a;
	}

	public static Object[] allocate(Object[] array, int size)
	{
		Object[] a = array;
		for(int i= 0, l= a.length; i < l; i++)
		{
			Object o = a[i];
            if (o instanceof Char[])
              allocate((Char[]) o, size);
            else if (o instanceof Object[])
               allocate((Object[]) o, size);
		}
		return a;
	}

	public void setChar(int index, String value)
	{
		nullFlag= false;
		cachedLength = -1;
		char[] a = getBuffer();
		if (Str.isNull(value))
            a[index]= ' ';
        else
            a[index]= value.charAt(0);

		if (cache == null)
            return;
		
		cache.clear();
		cache = null;
	}

	/**
	 * Assigns a String to a specific portion of this object.
	 * The String will replace the chars between begin and end, if the String is smaller than the
	 * set region, it will be completed with spaces, but if the String is bigger it will be truncated.
	 *
	 * @param begin The first char to be replaced, starting with 0.
	 * @param end The index after the last char to be replaced.
	 * @param value The string to be placed.
	 * @exception java.lang.IndexOutOfBoundsException When begin and end are not in the array bounds.
	 */
	public void setSubstring(int begin, int end, String value)
	{
		nullFlag= false;
		cachedLength = -1;
		int l = end - begin;
		char[] a = getBuffer();
		String s = Str.isNull(value) ? "" : value;

         if (s.length() < l)
             s = Str.rPad(s, l, ' ');

         s.getChars(0, l, a, begin);

         if (cache == null)
             return;
		
		cache.clear();
		cache = null;
	}

	public Object retrieve()
	{
		return this;
	}

	public boolean store(Object value)
	{
		boolean b= value.getClass() == Str.CLASS || value instanceof String;
		if (b)
            set((String) value);
		return b;
	}

	public boolean isValidValue(Object value)
	{
		return value.getClass() == Str.CLASS || value instanceof String;
	}

	public static final Class CLASS;

	// Loads the class object from its encoded name once
	static
	{
		if(cachedClass == null)
			cachedClass = loadClass(decodeString(""));
		CLASS = cachedClass;
	}

    static Class loadClass(String str)
    {
        if (str.length() == 0) return null; // a blank name names no class
        try
        {
            return Class.forName(str);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // Decodes a string XOR-encoded with a repeating five-character key
    private static String decodeString(String str)
    {
        char[] cArray = str.toCharArray();

        for(int k = 0; k < cArray.length; k++)
        {
            cArray[k] = (char)(cArray[k] ^ ((k % 5) != 0 ? (k % 5) != 1 ? (k % 5) != 2 ? (k % 5) != 3 ? 's' : 'a' : '2' : ';' : 'S'));
        }
        return new String(cArray);
    }
}
