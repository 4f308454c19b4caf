package com.zaltefen.freedom.i4gl.lang;

/**
 * Freedom REAL primitive and utility class.
 *
 * <p>
 * Null value of real (single precision floating point) is the special 
 * value NaN (not a number).
 * </p>
 */
public final class Flt {
	// Display size is the maximum length of string representation.
	public static final int DISPLAY_SIZE = 14;
	private static final float nullValue = 0.0f/0.0f;

    public final static Class CLASS;
    static {
        if (Flt.cachedClass == null) {
            Flt.cachedClass = classForName(decryptString(""));
        }
        CLASS = Flt.cachedClass;
    }
	/**
	 * Get null value.
	 * @return
	 */
	public static float getNull() {
		return nullValue;
	}
	/**
	 * Check for null value.
	 * @param x
	 * @return <code>true</code> if <code>x</code> is null.
	 */
	public static boolean isNull(float x) {
        return Float.isNaN(x);
	}
    
    public static boolean isNull(Float x) {
        return isNull(x.floatValue());
    }
	
    public static boolean isNull(Object x) {
        if (x.getClass() == Float.class) {
            return isNull((Float)x);
        } else {
            return false;
        }
    }    
    
	/**
	 * Check if string <code>x</code> represents real number.
	 * @param x
	 * @return <code>true</code> if <code>x</code> represents floating point value.
	 */
	public static boolean isValidValue(String x) {
		try {
			if (Str.isNull(x)) {
				return true;
			}
            // Adjust decimal and grouping separators before parsing.
            Float.valueOf( Str.adjustSeparators(x) );                
        } catch (NumberFormatException ex) {
			return false;
		}
		return true;
	}
    
    /**
     * Integer values map to 1 for <code>true</code>, 0 otherwise.
     * @param x
     * @return
     */
    public static float valueOf(boolean x) {
        return x ? 1 : 0;
    }
    /**
	 * Treats null value conversion.
	 * Short null value produces NaN.
	 */
	public static float valueOf(short x) {
        return Shrt.isNull(x) ? nullValue : x;
	}
    /**
	 * Treats null value conversion.
	 * Int null value produces NaN.
	 */
	public static float valueOf(int x) {
        return Int.isNull(x) ? nullValue : x;
	}
    /**
	 * Treats null value conversion.
	 * Long null value produces NaN.
	 */
	public static float valueOf(long x) {
        return Lng.isNull(x) ? nullValue : x;
	}
    /**
	 * Treats null value conversion.
	 * @param x
	 * @return
	 */
	public static float valueOf(float x) {
		return x;
	}
 	/**
	 * Treats null value conversion, and precision is reduced to
     * single precision for non-null.
	 */
    public static float valueOf(double x) {
        return Dbl.isNull(x) ? nullValue : (float)x;
    }
    
	/**
	 * Parse numeric value held by a  String. 
	 * @param x
	 * @return null value for "", numeric value otherwise.
	 */
	public static float valueOf(String x) {
        String s;
        float n;
        if (Str.isNull(x)) {
	        return getNull();
        }
        try {
            // Adjust decimal and grouping separators before parsing.
            s = Str.adjustSeparators(x);
        } catch (NumberFormatException ex) {
            return getNull();
        }
        
        try {				
            n = Float.parseFloat(s); 
        } catch (NumberFormatException ex) {			
            return getNull();
        }
        return n;
	}
	/**
	 * Convert abstract I4GL type to float.
	 * @param x
	 * @return
	 */
	public static float valueOf(I4GLType x) {
		return x.floatValue();
	}
    public static float valueOf(Object x) {
        Class cls = x.getClass();
        if (cls == Str.CLASS) {
            return valueOf((String)x);
        }
        else if (cls == CLASS) {
            return (Float)x;
        } else if (cls == Int.CLASS) {
            return valueOf(((Integer)x).intValue());
        } else if (cls == Shrt.CLASS) {
            return valueOf(((Short)x).shortValue());
        } else if (cls == Bool.CLASS) {
            return valueOf(((Boolean)x).booleanValue());
        } else if (cls == Dbl.CLASS) {
            return valueOf(((Double)x).doubleValue());
        } else if (cls == Lng.CLASS) {
            return valueOf(((Long)x).longValue());
        } else if (x instanceof I4GLType) {
            return ((I4GLType)x).floatValue();
        } else if (x instanceof Number) {
            return ((Number)x).floatValue();
        } else {
            return nullValue;
        }
    }
	/**
	 * Display value as String.
	 * @param x
	 * @return
	 */
	public static String toString(float x) {
        if (isNull(x)) {
            return Str.spaces(DISPLAY_SIZE);
        }
        
        return Dbl.toString(x);
	}
	/**
	 * Convert float to Float.
	 * @param x
	 * @return
	 */
	public static Float toObject(float x) {
		return new Float(x);
	}
	/**
	 * Treats null value display.
	 * @param x
	 * @param fmt
	 * @return
	 */
	public static String format(float x, String fmt) {
        if (isNull(x)) {
            return Str.spaces(fmt.length());
        }
        
        return Str.format(
		  Str.normalize(Float.toString(x)), fmt);
	}	
	/**
	 * Two floats are equal unless either is null.
	 * @param x
	 * @param y
	 * @return true if not null, and equal.
	 */
    public static boolean equals(float x, float y) {
        if (isNull(x) || isNull(y)) {
            return false;
        } else {
            return  (x == y);
        }            
    }
    
    /**
	 * Two floats are equal unless either is null.
	 * @param x
	 * @param y
	 * @return true if not null, and equal.
	 */
    public static boolean equals(Float x, Float y) {
        return equals(x.floatValue(), y.floatValue());
    }
    
	/**
	 * Two floats are equal unless either is null.
	 * @param x
	 * @param y
	 * @return true if not null, and equal.
	 */
    public static boolean equals(Object x, Object y) {
        return equals(valueOf(x), valueOf(y));
    }
	/**
	 * Two floats are not equal if neither is null and they differ.
	 * @param x
	 * @param y
	 * @return true if not null, and not equal.
	 */
    public static boolean notEquals(float x, float y) {
        if (isNull(x) || isNull(y)) {
            return false;
        } else {
            return  (x != y);
        }
    }
    
    /**
	 * Two floats are not equal if neither is null and they differ.
	 * @param x
	 * @param y
	 * @return true if not null, and not equal.
	 */
    public static boolean notEquals(Float x, Float y) {
        return notEquals(x.floatValue(), y.floatValue());
    }
    
	/**
	 * Two floats are not equal if neither is null and they differ.
	 * @param x
	 * @param y
	 * @return true if not null, and not equal.
	 */
    public static boolean notEquals(Object x, Object y) {
        return notEquals(valueOf(x), valueOf(y));
    }    
    
	/**
	 * x is > y and neither is null.
	 * @param x
	 * @param y
	 * @return true if not null and x > y.
	 */
    public static boolean greater(float x, float y) {
        if (isNull(x) || isNull(y)) {
            return false;
        } else {
            return (x > y);
        }            
    }
    
    /**
	 * x is > y and neither is null.
	 * @param x
	 * @param y
	 * @return true if not null and x > y.
	 */
    public static boolean greater(Float x, Float y) {
        return greater(x.floatValue(), y.floatValue());
    }
    
	/**
	 * x is > y and neither is null.
	 * @param x
	 * @param y
	 * @return true if not null and x > y.
	 */
    public static boolean greater(Object x, Object y) {
        return greater(valueOf(x), valueOf(y));
    }
	/**
	 * x is >= y and neither is null.
	 * @param x
	 * @param y
	 * @return true if not null and x >= y.
	 */
    public static boolean greaterOrEqual(float x, float y) {
        if (isNull(x) || isNull(y)) {
            return false;
        } else {
            return (x >= y);
        }
    }
    
    /**
	 * x is >= y and neither is null.
	 * @param x
	 * @param y
	 * @return true if not null and x >= y.
	 */
    public static boolean greaterOrEqual(Float x, Float y) {
        return greaterOrEqual(x.floatValue(), y.floatValue());
    }
	/**
	 * x is >= y and neither is null.
	 * @param x
	 * @param y
	 * @return true if not null and x >= y.
	 */
    public static boolean greterOrEqual(Object x, Object y) {
        return greaterOrEqual(valueOf(x), valueOf(y));
    }
	/**
	 * x is < y and neither is null.
	 * @param x
	 * @param y
	 * @return true if not null and x < y.
	 */
    public static boolean less(float x, float y) {
        if (isNull(x) || isNull(y)) {
            return false;
        } else {
            return  (x < y);
        }            
    }
    /**
	 * x is < y and neither is null.
	 * @param x
	 * @param y
	 * @return true if not null and x < y.
	 */
    public static boolean less(Float x, Float y) {
        return less(x.floatValue(), y.floatValue());
    }
	/**
	 * x is < y and neither is null.
	 * @param x
	 * @param y
	 * @return true if not null and x < y.
	 */
    public static boolean less(Object x, Object y) {
        return less(valueOf(x), valueOf(y));
    }
	/**
	 * x is <= y and neither is null.
	 * @param x
	 * @param y
	 * @return true if not null and x <= y.
	 */
    public static boolean lessOrEqual(float x, float y) {
        if (isNull(x) || isNull(y)) {
            return false;
        } else {
            return  x <= y;
        }            
    }
    
	/**
	 * x is <= y and neither is null.
	 * @param x
	 * @param y
	 * @return true if not null and x <= y.
	 */
    public static boolean lessOrEqual(Float x, Float y) {
        return lessOrEqual(x.floatValue(), y.floatValue());
    }
	/**
	 * x is <= y and neither is null.
	 * @param x
	 * @param y
	 * @return true if not null and x <= y.
	 */
    public static boolean lessOrEqual(Object x, Object y) {
        return lessOrEqual(valueOf(x), valueOf(y));
    }
	/**
	 * Initialize unidimensional array.
	 * @param x
	 */
	public static void initialize(float x[]) {
		int length = x.length;
		for (int i=0; i<length; ++i) {
			x[i] = getNull();
		}		
	}
	/**
	 * Initialize multidimensional float array recursively.
	 * @param x
	 */
	public static void initialize(Object x[]) {
		int size = x.length;		
		for (int i=0; i<size; ++i) {
			Object element = x[i];
            if (element instanceof float[]) {
				initialize((float[])element);
			} else if (element instanceof Object[]) {
				initialize((Object[])element);
			}
		}
	}

    static Class cachedClass;
    static Class classForName(String className) {
        if (className.length() == 0) return null; // a blank name names no class
        try{
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
  // Each character is XORed with a mask chosen by its position modulo 5.
  private static String decryptString( String s )
  {
    if (s.length() == 0) return s;
    char[] chars = s.toCharArray();
    int i = 0;
    do {
      int mask;
      switch( i % 5 )
      {
          case 0: mask = 41; break;
          case 1: mask = 7; break;
          case 2: mask = 19; break;
          case 3: mask = 118; break;
          default: mask = 77; break;
      }
      chars[i] ^= mask;
      ++i;
    } while( i < chars.length );
    return new String(chars);
  }
}
