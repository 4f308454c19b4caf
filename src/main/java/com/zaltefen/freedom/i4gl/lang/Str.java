/*
 * Provides static string helpers for an I4GL-style runtime, where the empty string stands for the
 * language's null. Trailing spaces are ignored when measuring and comparing strings. Typed values
 * are converted to text, numbers are written through picture masks, and locale-formatted number
 * text is read back into plain form. Two static buffers, one of 100 spaces and one of 32 zeros,
 * are filled once at class initialization and copied in blocks by spaces, zeros and rPad. Context
 * supplies the decimal and thousands separators and the currency symbols. format(BigDecimal,
 * String) first rounds to the mask's decimal places, then hands the text to format(String,
 * String), which walks the mask from right to left.
 */
package com.zaltefen.freedom.i4gl.lang;

import java.math.BigDecimal;

public final class Str
{
    /**
     * Set once in a static initializer through loadClass; valueOf(Object) compares a value's exact
     * runtime class against it, and the instanceof String test beside that comparison still
     * catches strings.
     */
    public static final Class CLASS;

    private static final String EMPTY = "";
    /**
     * Holds 100 spaces once the static block has run, so padding of n spaces takes ceil(n/100)
     * block appends. For example, 250 spaces are copied as 100, 100 and then 50.
     */
    private static final char[] SPACE_CHARS = new char[100];
    /**
     * Holds 32 '0' characters, copied in blocks by zeros() the same way SPACE_CHARS is.
     */
    private static final char[] ZERO_CHARS = new char[32];
    /**
     * concat treats an element whose exact class equals this as a column position rather than
     * text.
     */
    private static final Class COLUMN_CLASS;

    //==============================
    // BASIC STRING FUNCTIONS
    //==============================

    public static String charAt(String s, int index)
    {
        // An index at or past the end, or a null string, yields the null value instead of
        // throwing.
        if (isNull(s) || s.length() <= index)
            return EMPTY;

        final StringBuffer sb = new StringBuffer(1);
        sb.append(s.charAt(index));
        return new String(sb);
    }

    public static String substring(String s, int beginIndex, int endIndex)
    {
        if (isNull(s))
            return EMPTY;

        int sLength = s.length();

        // endIndex is clamped to the length: ("abc", 1, 10) gives "bc" and ("abc", 5, 10) gives
        // "". When endIndex fits, String.substring is called directly, so it can still throw.
        if (endIndex <= sLength)
            return s.substring(beginIndex, endIndex);

        return (beginIndex < sLength) ? s.substring(beginIndex) : EMPTY;	
    }
      
    public static String ascii(int i)
    {
        final StringBuffer sb = new StringBuffer(1);
        // The int is narrowed to a 16-bit char, so only its low 16 bits pick the character.
        sb.append((char) i);
        return new String(sb);
    }
    
    public static String rTrim(String s)
    {
        if (s == null)
            return EMPTY;

        // length() counts up to the last non-space, so the original string is returned whenever it
        // has no trailing spaces.
        int e = length(s);

        return (e == s.length()) ? s : s.substring(0, e); 
    }

    /**
     * The result always has exactly `length` characters: longer input keeps its left part, and
     * shorter input gets filler on the left. For example, ("42", 5, '0') gives "00042" and
     * ("abcdef", 3, x) gives "abc". Null input is treated as empty.
     */
    public static String lPad(String s, int length, char filler)
    {
        if (isNull(s))
            s = EMPTY;

        int fl = s.length() - length; 

        if (fl > 0)
            return s.substring(0, length);

        if (fl == 0)
            return s;

        // A negative difference means the string is short; negating it gives the number of filler
        // characters to prepend.
        fl = 0 - fl;

        final StringBuffer sb = new StringBuffer(length);

        for (int i = 0 ; i < fl ; i++)
            sb.append(filler);

        sb.append(s);

        return new String(sb);
    }

    /**
     * Same contract as lPad, but the filler goes on the right. A null string becomes `length`
     * filler characters.
     */
    public static String rPad(String s, int length, char filler)
    {
        if (isNull(s))
            s = EMPTY;

        int fl = s.length() - length; 

        if (fl > 0)
            return s.substring(0, length);

        if (fl == 0)
            return s;

        fl = 0 - fl;

        final StringBuffer sb = new StringBuffer(length);

        sb.append(s);

        // Space padding of 15 or more characters is copied from SPACE_CHARS in chunks of at most
        // 100. For example, fl = 130 copies 100 and then 30. Shorter pads and other fillers use
        // the character loop.
        if (filler == ' ' && fl >= 15) // long space pads are copied in blocks
        {
            final int spaceCopyLength = SPACE_CHARS.length;

            do
            {
                final int copyLength = Math.min(fl, spaceCopyLength);
                sb.append(SPACE_CHARS, 0, copyLength);
                fl -= copyLength;
            }
            while (fl != 0);
        }
        else
        {
            for (int i = 0 ; i < fl ; i++)
                sb.append(filler);
        }

        return new String(sb);
    }

    public static int length(String s)
    {
        // Trailing spaces are not counted: "ab  " gives 2, "   " gives 0, and null or empty gives
        // 0.
        return isNull(s) ? 0 : trimmedLength(s);
    }

    static int trimmedLength(String s)
    {
        // Scans back from the last character past spaces only. Callers must pass a non-null
        // string, which length() and compareTrimmed ensure.
        int len = s.length() - 1;
        while (len >= 0 && s.charAt(len) == ' ')
            len--;

        return len + 1;
    }

    public static int ord(String s)
    {
        // Returns the UTF-16 code of the first character, with 0 standing for a null or empty
        // string.
        return (isNull(s) || s.length() == 0) ? 0 : (int) s.charAt(0);
    }

    //==============================
    // EXTENDED STRING FUNCTIONS
    //==============================

    /**
         * Returns a string value consisting of a copy of &quot;filler&quot; repeated
         * &quot;length&quot; times.
         */

    public static String fill(int length, char filler)
    {
        // A negative length fails here with NegativeArraySizeException; a zero length gives an
        // empty string.
        final StringBuffer sb = new StringBuffer(length);
        for (int i = 0 ; i < length ; i++)
            sb.append(filler);
        return new String(sb);
    }

    /**
         * Returns a string value consisting of &quot;length&quot; spaces.
         */

    public static String spaces(int length)
    {
        final StringBuffer sb = new StringBuffer(length);
        // The loop stops only when length reaches exactly zero. A negative length has already
        // failed in the StringBuffer constructor.
        final int spaceCopyLength = SPACE_CHARS.length;

        while (length != 0)
        {
            final int copyLength = Math.min(spaceCopyLength, length);
            sb.append(SPACE_CHARS, 0, copyLength);
            length -= copyLength;    
        }

        return new String(sb);
    }

    /**
         * Returns a string value consisting of &quot;length&quot; zeros.
         */

    public static String zeros(int length)
    {
        final StringBuffer sb = new StringBuffer(length);
        // Works like spaces(int) but copies from the 32-character zero buffer.
        final int zeroChars = ZERO_CHARS.length;

        while (length != 0)
        {
            final int copyLength = Math.min(zeroChars, length);
            sb.append(ZERO_CHARS, 0, copyLength);
            length -= copyLength;
        }

        return new String(sb);
    }

    /**
         * Fills &quot;length&quot; elements from offset with spaces
         */

    public static void spaces(int offset, int length, char[] buffer)
    {
        final int spaceCopyLength = SPACE_CHARS.length;
        // Nothing is written when length is zero or negative. The caller must keep offset + length
        // within buffer, otherwise System.arraycopy throws.
        while (length > 0)
        {
            final int copyLength = Math.min(length, spaceCopyLength);
            System.arraycopy(SPACE_CHARS, 0, buffer, offset, copyLength);
            offset += copyLength;
            length -= copyLength;
        }
    }

    /**
         * Normalizes the representation of a numeric string. Removes the exponent
         * and normalizes the decimal point.
         */

    public static String normalize(String value)
    {
        // value must not be null. Empty text and numbers without exponent or trailing dot are
        // returned unchanged.
        int valueLength = value.length();

        if (valueLength != 0)
        {
            int exponent;

            // A trailing dot gets one zero, so "12." becomes "12.0".
            if (value.charAt(valueLength - 1) == '.')
            {
                // the string has a dot on the very end
                return value + '0';
            }
            else if ((exponent = value.indexOf('e')) != -1 || (exponent = value.indexOf('E')) != -1)
            {
                // the string has an exponent
                boolean negative = false;

                // The sign is removed so the index arithmetic works on the unsigned mantissa, and
                // the exponent index is moved left by one to match. The sign is written back at
                // the front of the result.
                if (value.charAt(0) == '-')
                {
                    // with negative numbers
                    negative = true;
                    value = value.substring(1);
                    exponent--;
                }

                // The mantissa is expected to contain a '.', as the exponent form produced by
                // String.valueOf(double) does.
                int decimalPoint = value.indexOf('.');
                // Integer.valueOf accepts a leading '-', so "E-3" yields -3.
                int exp = Integer.valueOf(value.substring(exponent + 1)).intValue();
                String zeros = zeros(Math.abs(exp));
                StringBuffer sb = new StringBuffer(exponent + Math.abs(exp) + 2);

                // Positive exponents shift the point right. For "1.25E3": the point is at 1 and
                // exp is 3, so the digits "1" + "25" + "000" + "0" = "1250000", and inserting '.'
                // at 3 + 1 gives "1250.000".
                if (exp > 0)
                {
                    if (negative)
                    {
                        sb.append('-');
                    }

                    sb
                        .append(value.substring(0, decimalPoint))
                        .append(value.substring(decimalPoint + 1, exponent))
                        .append(zeros)
                        .append('0');
            
                    sb.insert(exp + decimalPoint + (negative ? 1 : 0), '.');
                }
                else
                {
                    if (negative)
                    {
                        sb.append('-');
                    }

                    // Negative exponents shift the point left. For "1.5E-3": "000" + "1" + "5" =
                    // "00015", and inserting '.' at 1 gives "0.0015"; "-1.5E-3" gives "-0.0015".
                    sb
                        .append(zeros)
                        .append(value.substring(0, decimalPoint))
                        .append(value.substring(decimalPoint + 1, exponent));

                    sb.insert(decimalPoint + (negative ? 1 : 0), '.');
                }

                return new String(sb);
            }
        }

        return value;
    }

    //==============================
    // DATE FORMATS
    //==============================

    public static String parseDateFormat(String s)
    {
        int i = 0;
        int l = s.length();
        StringBuffer sb = new StringBuffer(l * 2);

        // Splits the pattern into runs of one repeated character. The match is case-sensitive, so
        // "Dd" is two runs of length 1. Each run is then translated by its letter and run length.
        while (i < l)
        {
            char last = s.charAt(i++);
            int occurences = 1;

            while (i < l && s.charAt(i) == last)
            {
                occurences++;
                i++;
            }

            switch (last)
            {
                case 'D':
                case 'd':

                    // For example, a single 'd' or 'D' gives "d", and three or more give "E". A
                    // single 'm' gives "M", so "d-m" becomes "d-M".
                    switch (occurences)
                    {
                        case 1:
                            sb.append('d');
                            break;
                        case 2:
                            sb.append(unscramble(""));
                            break;
                        default:
                            sb.append('E');
                            break;
                    }

                    break;

                case 'M':
                case 'm':

                    switch (occurences)
                    {
                        case 1:
                            sb.append('M');
                            break;
                        case 2:
                            sb.append(unscramble(""));
                            break;
                        default:
                            sb.append(unscramble(""));
                            break;
                    }

                    break;

                case 'Y':
                case 'y':

                    switch (occurences)
                    {
                        case 2:
                            sb.append(unscramble(""));
                            break;
                        default:
                            sb.append(unscramble(""));
                            break;
                    }

                    break;

                default:

                    // other characters are copied unchanged
                    for (int j = 0 ; j < occurences ; j++)
                        sb.append(last);
            }
        }

        return new String(sb);
    }

    //==============================
    // CONVERSIONS
    //==============================

    public static String getNull()
    {
        // Null is represented as the empty string throughout this class.
        return EMPTY;
    }

    public static boolean isNull(String s)
    {
        // Both a null reference and an empty string count as null.
        return (s == "" || s == null || s.equals(EMPTY));
    }
    
    public static boolean isNull(Object v)
    {
        // Only strings can be null here; any other object, including a null reference, gives
        // false.
        return (v instanceof String) ? isNull((String) v) : false;
    }

    public static String valueOf(boolean b)
    {
        return b == true ? EMPTY : EMPTY;
    }

    public static String valueOf(short i)
    {
        // The wrapper's isNull decides which primitive value is the null sentinel; that value
        // becomes the empty string.
        return Shrt.isNull(i) ? EMPTY : String.valueOf((i));
    }
  
    public static String valueOf(int i)
    {
        return Int.isNull(i) ? EMPTY : String.valueOf(i);
    }
      
    public static String valueOf(long l)
    {
        return Lng.isNull(l) ? EMPTY : String.valueOf(l);
    }
 
    public static String valueOf(float f)
    {
        // Rounds half up to two decimals: 3.14159 gives floor(314.159 + 0.5) / 100 = 3.14. Unlike
        // the double overload, an exponent form is not expanded here.
        return Flt.isNull(f) ? EMPTY : String.valueOf((float) Math.floor((double) f * 100 + 0.5) / 100);
    }
 
    public static String valueOf(double d)
    {
        double value;

        if (Dbl.isNull(d))
        {
            return EMPTY;
        }
        else
        {
            // Same two-decimal rounding as for float; the text then goes through normalize. For
            // example, 1.0E7 becomes "10000000.00".
            value = Math.floor(d * 100 + 0.5) / 100;
        }

        return normalize(String.valueOf(value));
    }
    
    public static String valueOf(String s)
    {
        return isNull(s) ? EMPTY : s;
    }

    public static String valueOf(Char c)
    {
        // c must not be null; only its own null state is tested.
        return c.isNull() ? EMPTY : c.toString();
    }

    public static String valueOf(Decimal d)
    {
        if (d.isNull())
            return EMPTY;

        String value = d.toAdjustedBigDecimal().toString();

        // Money values are wrapped in the context's leading and trailing currency symbols. For
        // example, a leading "$" turns "12.50" into "$12.50". A NullPointerException while reading
        // the context falls back to no symbols.
        if (d.getClass() == Money.CLASS || d instanceof Money)
        {
            String leading = EMPTY;
            String trailing = EMPTY;

            try
            {
                leading = Context.getContext().getLeadingCurrency();
                trailing = Context.getContext().getTrailingCurrency();

                if (leading.equals(EMPTY))
                    leading = EMPTY;
                if (trailing.equals(EMPTY))
                    trailing = EMPTY;
            }
            catch (NullPointerException npe)
            {
                leading = EMPTY;
                trailing = EMPTY;
            }

            value = String.valueOf((String.valueOf((leading))) + (String.valueOf((value))) + trailing);
        }

        return value;
    }
    
    public static String valueOf(I4GLType v)
    {
        if (v.isNull())
            return EMPTY;

        // Decimals reached through this overload, Money included, get the adjusted BigDecimal text
        // without currency symbols; only valueOf(Decimal) adds them.
        if (v instanceof Decimal)
        {
            String value = ((Decimal)v).toAdjustedBigDecimal().toString();
             
            return value;
        }

        return v.toString();
    }

    public static String valueOf(Object v)
    {
        // v must not be null. The tests run in order and the first match wins, so Money is routed
        // to valueOf(Decimal) and gets currency symbols. Double and Float are matched only by
        // their exact class constants.
        Class clazz = v.getClass();

        if (clazz == Int.CLASS || v instanceof Integer)
            return valueOf(((Integer) v).intValue());

        if (clazz == Decimal.CLASS || clazz == Money.CLASS || v instanceof Decimal)
            return valueOf((Decimal) v);

        if (clazz == Char.CLASS || v instanceof Char)
            return valueOf((Char) v);

        if (clazz == CLASS || v instanceof String)
            return valueOf((String) v);
        
        if (clazz == Shrt.CLASS || v instanceof Short)
        	return valueOf(((Short)v).shortValue());

        if (v instanceof I4GLType)
            return valueOf((I4GLType)v);

        if (clazz == Lng.CLASS || v instanceof Long)
            return valueOf(((Long) v).longValue());

        if (clazz == Dbl.CLASS)
            return valueOf(((Double) v).doubleValue());

        if (clazz == Flt.CLASS)
            return valueOf(((Float) v).floatValue());

        try 
        {
            // Any other object uses its own toString, and an exception from it yields the null
            // value.
            return v.toString();
        } 
        catch (Exception e) 
        {
            return getNull();
        }
    }

    public static String format(String v, String mask)
    {
        // A null value prints as blanks the width of the mask.
        if (isNull(v))
            return spaces(mask.length());

        boolean positive = true;

        // The value is trimmed and its sign stripped; the sign is placed later by the mask's '-',
        // '+', '(' or '$' positions.
        v = v.trim();
          
        if (v.length() != 0 && v.charAt(0) == '-')
        {
            positive = false;
            v = v.substring(1);
        }

        char decimalSeparator = Context.getContext().getDecimalSeparator();
        char thousandSeparator = Context.getContext().getThousandsSeparator();
       
        // j is the last '.' in the mask and k is the '.' in the value. A mask without a point
        // truncates the fraction without rounding; rounding is done by format(BigDecimal, String).
        int j = mask.lastIndexOf('.');
        int k = v.indexOf('.');
      
        if (j == -1 && k != -1)
        {
            v = v.substring(0, k);
        }
        else if (j != -1 && k == -1)
        {
            // A mask with decimals and a value without a point gets zeros appended. For example,
            // mask "###.##" counts 2, so "12" becomes "12.00".
            v = String.valueOf((new StringBuffer(String.valueOf((String.valueOf((v)))))).append('.').append(zeros(countPatternChars(mask, j))));
        }
        else if (j != -1 && k != -1)
        {
            // Pads or cuts the value's fraction to the mask's decimal count. For "3.14159" and
            // mask "#.##", j is 2 and l is 5, so v is cut to length 7 - 5 + 2 = 4, giving "3.14".
            j = countPatternChars(mask, j);
            int l = (v.length() - k) - 1;

            if (j > l)
            {
                v = String.valueOf((String.valueOf((v)))) + (String.valueOf((String.valueOf((zeros(j - l)))))); 
            }
            else if (j < l)
            {
                v = v.substring(0, (v.length() - l) + j);
            }
        }

        // Characters are appended right to left and the buffer is reversed at the end.
        final StringBuffer sb = new StringBuffer(mask.length());

        char out;
        // Remembers the last non-comma mask character. A comma met after the digits run out then
        // behaves like it, so "#,###" shows a blank there instead of a separator.
        char lastMaskChar = ' ';
        char negativeSign = '-';
        boolean sign = false;
        boolean dollar = false;
        // i walks v from the right. prefixLength counts sign and dollar characters prepended to v,
        // so the comma test looks only at real digits.
        int i = v.length() - 1;
        int prefixLength = 0;
        int l = mask.length() - 1;

        // The mask is processed from right to left, the result is reversed at the end
        while (l >= 0)
        {
            char maskChar = mask.charAt(l);
            out = ' ';
            boolean literal = false;

            if (maskChar != ',')
            {
                lastMaskChar = maskChar;
            }
            else if (i - prefixLength < 0)
            {
                // no digits left, the separator is handled like the mask character before it
                maskChar = lastMaskChar;
            }
      
            switch (maskChar)
            {
                case '#':

                    out = ' ';
                    break;

                case '&':

                    out = '0';
                    break;

                case '*':

                    out = '*';
                    break;

                case '<':

                    // A zero out means nothing is written once the digits run out, so '<'
                    // positions make the result shorter than the mask.
                    out = 0;
                    break;

                case '$':
                case '(':
                case '-':

                    // While digits remain, the sign is prepended to v and i is advanced with it.
                    // The current digit is still written here, and the sign comes out right after
                    // the leftmost digit, floating next to it. Once digits are exhausted, the sign
                    // is written at this mask position.
                    if (!sign && !positive)
                    {
                        if (i >= 0)
                        {
                            v = negativeSign + v;
                            i++;
                            prefixLength++;
                        }
                        else
                        {
                            out = maskChar;
                        }

                        sign = true;
                    }

                    // '$' floats once in the same way, independently of the sign.
                    if (maskChar == '$' && !dollar)
                    {
                        if (i >= 0)
                        {
                            v = maskChar + v;
                            i++;
                            prefixLength++;
                        }
                        else
                        {
                            out = maskChar;
                        }

                        dollar = true;
                    }

                    break;

                case '+':

                    // '+' shows '+' for positive and '-' for negative values, and is placed once
                    // like the floating sign.
                    if (positive)
                    {
                        maskChar = '+';
                    }
                    else
                    {
                        maskChar = '-';
                    }

                    if (!sign)
                    {
                        if (i >= 0)
                        {
                            v = maskChar + v;
                            i++;
                            prefixLength++;
                        }
                        else
                        {
                            out = maskChar;
                        }

                        sign = true;
                    }

                    break;

                case ')':

                    // negative values are enclosed in parentheses
                    negativeSign = '(';

                    if (positive)
                    {
                        maskChar = ' ';
                    }

                    literal = true;
                    break;

                case ',':

                    // Reached only while digits remain; the separator character comes from the
                    // context.
                    maskChar = thousandSeparator;
                    literal = true;
                    break;

                case '.':

                    // Writes the locale's decimal separator and steps past the '.' in v so
                    // fraction and integer digits line up.
                    maskChar = decimalSeparator;
                    literal = true;

                    if (i >= 0 && v.charAt(i) == '.')
                        i--;

                    break;

                default:

                    literal = true;
                    break;
            }
          
            if (literal)
            {
                sb.append(maskChar);
            }
            else
            {
                // Consumes a digit from v when one is left. Otherwise the placeholder's fill is
                // written: blank, '0', '*' or nothing.
                if (i >= 0)
                    sb.append(v.charAt(i));
                else if (out != 0)
                    sb.append(out);

                i--;
            }

            l--;
        }

        // Value does not fit into the mask
        if (i > l)
            return fill(mask.length(), '*');

        // For example, "1234.5" with mask "#,###.##" gives "1,234.50".
        return new String(sb.reverse());
    }

    public static String format(BigDecimal d, String s)
    {
        // Without a point in the mask the value is rounded half up to an integer, so 2.5 prints as
        // "3".
        int i = s.indexOf('.');

        if (i == -1)
        {
            // No decimal point in the mask, round value to zero decimal places
            return format(d.setScale(0, BigDecimal.ROUND_HALF_UP).toString(), s);
        }

        int j = 0;
        int max = s.length();
      
        char c = 0;

        // Counts the '&', '#', '$' and ')' characters directly after the point, stopping at the
        // first other character.
        while (++i < max)
        {
            char maskChar = s.charAt(i);

            switch (maskChar)
            {
                case '&':
                case '#':
                case '$':

                case ')':
            
                    j++;
                    c = maskChar;
                    break;

                default:

                    i = max;
            }
        }

        // Round to number of decimal places specified by the mask
        if (c == ')')
            j--;

        return format(d.setScale(j, BigDecimal.ROUND_HALF_UP).toString(), s);
    }

    private static int countPatternChars(String s, int i)
    {
        int j = 0;

        // Counting starts at index i, so the '.' itself is not counted; digit, sign, fill and '<'
        // positions all are.
        for (int k = i ; k < s.length() ; k++)
        {
            switch (s.charAt(k))
            {
                case '+':
                case '-':
                case '$':
                case '<':
                case '(':
                case '&':
                case '#':
                case '*':   
                    j++;
            }
        }

        return j;
    }

    /**
     * Turns locale-formatted number text into plain form. Thousands separators are dropped, the
     * first decimal separator becomes '.', "(x)" becomes "-x", and spaces before any digit are
     * removed. Any other character gives the null value. Text that needs none of this is returned
     * as passed.
     */
    public static String adjustSeparators(String s)
    {
        boolean foundDecimal = false;
        char currentChar;
        char decimalSeparator = Context.getContext().getDecimalSeparator();
        char thousandSeparator = Context.getContext().getThousandsSeparator();
        s = s.trim();
        int pos = 0;
        int l = s.length();
        boolean sign = false;
        boolean digitFound = false;
        StringBuffer stringbuffer = null;
      
        for (int i = 0 ; i < l ; i++, pos++)
        {
            currentChar = s.charAt(i);

            switch (currentChar)
            {
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                case 'E':
                case 'e':

                    digitFound = true;
                    continue;

                case '+':
                case '-':

                    // Only the first sign passes through; a second one falls into the parenthesis
                    // handling.
                    if (!sign)
                    {
                        sign = true;
                        continue;
                    }

                    // a second sign is handled like an opening parenthesis

                case '(':

                    // a value enclosed in parentheses is negative
                    if (stringbuffer == null && i == 0 && l > 2 && s.charAt(l - 1) == ')')
                    {
                        // The '(' is replaced by '-' at the same position, and s and l are
                        // shortened so the loop never meets the closing ')'. With ',' as
                        // separator, "(1,234)" becomes "-1234".
                        stringbuffer = new StringBuffer(l);
                        stringbuffer.append('-');
                        stringbuffer.append(s.substring(1, l - 1));
                        s = s.substring(0, l - 1);
                        l--;
                        continue;
                    }

                    break;
            }

            // Lazily create the working copy of the value
            if (stringbuffer == null) 
            {
                // The working copy is created only when a non-numeric character appears, so plain
                // numbers come back without copying.
                stringbuffer = new StringBuffer(s);            
            }

            if (currentChar == thousandSeparator)
            {
                // Deleting shifts the buffer left, so pos steps back to keep pointing at the
                // character that matches i.
                stringbuffer.deleteCharAt(pos);
                pos--;
                continue;
            }
            else if (currentChar == decimalSeparator && !foundDecimal)
            {
                // Only the first decimal separator is converted; a second one reaches the
                // rejection test below.
                foundDecimal = true;
                stringbuffer.setCharAt(pos, '.');
                continue;
            }

            // Any character other than a separator after a digit, or any non-space character,
            // makes the whole value null. Spaces before the first digit are removed, so "- 5"
            // becomes "-5" while "5 0" is rejected.
            if (digitFound || currentChar != ' ')
                return getNull();

            stringbuffer.deleteCharAt(pos);
            pos--;
        }

        if (stringbuffer == null)             
            return s;

        return new String(stringbuffer);
    }
    
    //==============================
    // RELATIONAL OPERATORS
    //==============================

    public static boolean equals(String v1, String v2)
    {
        // A null on either side makes every operator false, notEquals included. Comparisons ignore
        // trailing spaces, so "ab " equals "ab".
        return !isNull(v1) && !isNull(v2) && compareTrimmed(v1, v2) == 0;
    }

    public static boolean notEquals(String v1, String v2)
    {
        return !isNull(v1) && !isNull(v2) && compareTrimmed(v1, v2) != 0;
    }
    
    public static boolean greater(String v1, String v2)
    {
        return !isNull(v1) && !isNull(v2) && compareTrimmed(v1, v2) > 0; 
    }

    public static boolean greaterOrEqual(String v1, String v2)
    {
        return !isNull(v1) && !isNull(v2) && compareTrimmed(v1, v2) >= 0; 
    }
    
    public static boolean less(String v1, String v2)
    {
        return !isNull(v1) && !isNull(v2) && compareTrimmed(v1, v2) < 0; 
    }

    public static boolean lessOrEqual(String v1, String v2)
    {
        return !isNull(v1) && !isNull(v2) && compareTrimmed(v1, v2) <= 0; 
    }

    //==============================
    // ALLOCATE
    //==============================

    public static void initialize(String[] vs)
    {
        // Every slot is set to the null string.
        for (int i = 0, l = vs.length ; i < l ; i++)
            vs[i] = EMPTY;
    }

    public static void initialize(Object[] vs)
    {
        // Recurses into nested String[] and Object[] arrays; leaf elements of other types are left
        // untouched.
        for (int i = 0, l = vs.length ; i < l ; i++)
        {
            Object v = vs[i];

            if (v instanceof String[])
                initialize((String[]) v);
            else if (v instanceof Object[])
                initialize((Object[]) vs[i]);
        }
    }

    public static String[] allocate(String[] vs)
    {
        // Initializes in place and returns the same array.
        initialize(vs);
        return vs;
    }

    public static Object[] allocate(Object[] vs)
    {
        initialize(vs);
        return vs;
    }

    //==============================
    // MATCHES / LIKE
    //==============================

    public static boolean matches(String value, String matchString, char escape)
    {
        // Uses '?' for one character and '*' for any run. A null value never matches.
        return isNull(value) 
            ? false 
            : WildcardStringMatcher.strcmp(value, matchString, '?', '*', escape, true);
    }
       
    public static boolean matches(String value, String like)
    {
        return matches(value, like, '\\');
    }
      
    public static boolean notMatches(String value, String matchString, char escape)
    {
        // A null value gives false here too, so matches and notMatches can both be false.
        return isNull(value) ? false : !matches(value, matchString, escape);
    }
      
    public static boolean notMatches(String value, String matchString)
    {
        return notMatches(value, matchString, '\\');
    }
      
    public static boolean like(String value, String matchString, char escape)
    {
        // Uses '_' for one character and '%' for any run, with the final flag false unlike
        // matches.
        return isNull(value) 
            ? false 
            : WildcardStringMatcher.strcmp(value, matchString, '_', '%', escape, false);
    }
      
    public static boolean like(String value, String matchString)
    {
        return like(value, matchString, '\\');
    }
      
    public static boolean notLike(String value, String matchString, char escape)
    {
        return isNull(value) ? false : !like(value, matchString, escape);
    }
      
    public static boolean notLike(String value, String matchString)
    {
        return notLike(value, matchString, '\\');
    }
    
    //==============================
    // REFERENCE OPERATIONS
    //==============================

    public static String setSubstring(String value, int begin, int end, String replacement)
    {
        if (isNull(value))
            value = EMPTY;

        // The value is space-extended to the range end so the replace below fits. With a null
        // replacement it is extended only to begin. For example, "abc" with begin 4 and end 6
        // becomes "abc   ".
        if (value.length() < end)
        {
            value = 
                isNull(replacement) 
                    ? rPad(value, begin, ' ') 
                    : rPad(value, end, ' ');
        }

        if (!isNull(replacement))
        {        
            // The replacement is padded or cut to exactly end - begin characters, so the length
            // stays the same. For example, "abc   " with "XY" at 4..6 gives "abc XY".
            replacement = rPad(replacement, end - begin, ' ');

            StringBuffer sb = new StringBuffer(value.length());
            sb.append(value);
            sb.replace(begin, end, replacement);
            value = new String(sb);
        }

        return value;
    }

    public static String setChar(String value, int index, String replacement)
    {
        if (isNull(value))
            value = EMPTY;

        // A short value is space-extended so that the index exists. For example, "ab" with index 3
        // becomes "ab  ", and setting 'X' gives "ab X".
        if (value.length() <= index)
        {
            value = 
                isNull(replacement) 
                    ? rPad(value, index, ' ') 
                    : rPad(value, index + 1, ' ');
        }

        if (!isNull(replacement))
        {
            StringBuffer sb = new StringBuffer(value.length());
            sb.append(value);
            // Only the first character of the replacement is used.
            sb.setCharAt(index, replacement.charAt(0));
            value = new String(sb);
        }

        return value;
    }

    public static String toString(String value)
    {
        return value;
    }

    //==============================
    // CONCATENATE
    //==============================

    public static String concat(Object[] vs)
    {
        StringBuffer buffer = new StringBuffer();
        // c is the 1-based column where the next text starts. A Column element adds spaces to
        // reach its column, or nothing if the text is already there or past it. For example, "ab",
        // Column(5), "x" gives "ab  x". Other elements use toString, and a null element throws.
        int c = 1;
        int l = vs.length;

        for (int i = 0 ; i < l ; i++)
        {
            String value;

            if (vs[i].getClass() == COLUMN_CLASS)
            {
                int alt = 
                    c >= Column.getValue((Column) vs[i]) 
                        ? "".length() 
                        : Column.getValue((Column) vs[i]) - c;
          
                value = spaces(alt);
            }
            else
            {
                value = (vs[i]).toString();
            }

            c += value.length();
            buffer.append(value);
        }

        return new String(buffer);
    }

    //==============================
    // INTERNAL FUNCTIONS
    //==============================

    private static int compareTrimmed(String v1, String v2)
    {
        int l1 = trimmedLength(v1);
        int l2 = trimmedLength(v2);

        // Compares the strings with trailing spaces removed, lexicographically by UTF-16 code.
        return v1.substring(0, l1).compareTo(v2.substring(0, l2));
    }

    //##################################################
    // STATIC INITIALISATION METHODS AND CLASSES
    //##################################################

    static Class tmp$CLASS;

    /**
     * The static blocks below run in text order during class initialization, filling CLASS, the
     * space and zero buffers, and COLUMN_CLASS before any method of this class is used from
     * outside.
     */
    static Class tmp$COLUMN_CLASS;

    // Static initialization methods

    static
    {
        if (tmp$CLASS == null)
            tmp$CLASS = loadClass(unscramble(""));

        CLASS = tmp$CLASS;
    }

    static
    {
        // Fills the space and zero buffers that spaces, zeros and rPad copy from.
        for (int i = 0, l = SPACE_CHARS.length ; i < l ; i++)
            SPACE_CHARS[i] = ' ';

        for (int i = 0, l = ZERO_CHARS.length ; i < l ; i++)
            ZERO_CHARS[i] = '0';
    }

    static
    {
        if (tmp$COLUMN_CLASS == null)
            tmp$COLUMN_CLASS = loadClass(unscramble(""));

        COLUMN_CLASS = tmp$COLUMN_CLASS;
    }

    static Class loadClass(String cl)
    {
        // A missing class turns the checked ClassNotFoundException into NoClassDefFoundError,
        // which fails initialization of this class.
        if (cl.length() == 0) return null; // a blank name names no class
        try
        {
            return Class.forName(cl);
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    private static String unscramble(String code)
    {
        if (code.length() == 0) return code;
        char[] result = code.toCharArray();
        int l = result.length;
        int i = 0;

        // the first character is always processed
        do
        {
            // Each character is XORed with one of five key values chosen by its index modulo 5.
            // Applying the same XOR twice restores the input.
            result[i] ^= 

                (i % 5) == 0
                    ? 21
                    : (i % 5) == 1
                        ? '"'
                        : (i % 5) == 2
                            ? 'U'
                            : (i % 5) == 3
                                ? '='
                                : '\n';

            i++;
        }
        while (i < l);

        return new String(result);
    }

    // Static nested classes

    public static final class Column
    {
        /**
         * The 1-based target column that concat pads up to.
         */
        private int value;
    
        public Column(final int value)
        {
            this.value = value;
        }

        static final int getValue(Column column)
        {
            return column.value;
        }
    }
}
