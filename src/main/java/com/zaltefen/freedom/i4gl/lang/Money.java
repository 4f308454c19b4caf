package com.zaltefen.freedom.i4gl.lang;

import java.math.BigDecimal;

/**
 * <!-- Money -->
 * The Money class describes a decimal value that contains money.
 *
 */
public final class Money extends Decimal
 {
 public static final Class CLASS;
 
 static
  {
  if ( Money.cachedClass == null )
    {
    Money.cachedClass = loadClass2( decodeString( "" ) );
    }
  CLASS = Money.cachedClass;
  }


 /**
 * <!-- public Money -->
 * Create the Money.
 *
 */
 public Money( final int fDigits , final int fDecimal )
  {
  super( fDigits , fDecimal );
  }


 /**
 * <!-- public Money -->
 * Create the Money.
 *
 */
 public Money( final int fDigits )
  {
  super( fDigits , 2 );
  }


 /**
 * <!-- public Money -->
 * Create the Money.
 *
 */
 public Money()
  {
  super( 16 , 2 );
  }


 /**
 * <!-- private Money -->
 * Initialise the Money.
 *
 */
 private Money( final int fDigits , final int fDecimal , final boolean fWholeNumber )
  {
  super( fDigits , fDecimal , fWholeNumber );
  }


 /**
 * <!-- public valueOf -->
 * Return a Decimal initialised with the specified value.
 *
 */
 public static Decimal valueOf( final String fString )
  {
  final Decimal decimal = new Money();

  decimal.setValue( stripCurrency( fString ));

  return decimal;
  }


 /**
 * <!-- public valueOf -->
 * Return a Decimal initialised with the specified value.
 *
 */
 public static Decimal valueOf( final boolean fBoolean )
  {
  final Decimal decimal = new Money();

  decimal.setValue( fBoolean );

  return decimal ;
  }


 /**
 * <!-- public valueOf -->
 * Return a Decimal initialised with the specified value.
 *
 */
 public static Decimal valueOf( final short fShort )
  {
  final Decimal decimal = new Money();

  decimal.setValue( fShort );

  return decimal ;
  }


 /**
 * <!-- public valueOf -->
 * Return a Decimal initialised with the specified value.
 *
 */
 public static Decimal valueOf( final int fInt )
  {
  final Decimal decimal = new Money();

  decimal.setValue( fInt );

  return decimal ;
  }


 /**
 * <!-- public valueOf -->
 * Return a Decimal initialised with the specified value.
 *
 */
 public static Decimal valueOf( final long fLong )
  {
  final Decimal decimal = new Money();

  decimal.setValue( fLong );

  return decimal ;
  }


 /**
 * <!-- public valueOf -->
 * Return a Decimal initialised with the specified value.
 *
 */
 public static Decimal valueOf( final float fFloat )
  {
  final Decimal decimal = new Money();

  decimal.setValue( fFloat );

  return decimal ;
  }


 /**
 * <!-- public valueOf -->
 * Return a Decimal initialised with the specified value.
 *
 */
 public static Decimal valueOf( final double fDouble )
  {
  final Decimal decimal = new Money();

  decimal.setValue( fDouble );

  return decimal ;
  }


 /**
 * <!-- public valueOf -->
 * Return a Decimal initialised with the specified value.
 *
 */
 public static Decimal valueOf( final Object fValue )
  {
  Class c;

  if ( ( c = fValue.getClass()) == CLASS || fValue instanceof Money )
	{
    return (Money)fValue ;
    }
  else if ( ( c == Decimal.CLASS || fValue instanceof Decimal ) )
    {
    final Decimal decimal = (Decimal)fValue ;

    final Decimal money = new Money( decimal.getPrecision() , decimal.getScale() );

    if ( !decimal.isNull())
      {
      money.setValue( decimal.toBigDecimal() );
      }

    return money ;
    }

  else if ( ( c == Str.CLASS || fValue instanceof String ) )
    {
    return valueOf( (String)fValue );
    }
  else if ( ( c == Char.CLASS || fValue instanceof Char ) )
    {
    return Decimal.valueOf( (Char)fValue );
    }
  else if ( !( fValue instanceof BigDecimal ))
    {
    if ( ( c == Int.CLASS || fValue instanceof Integer ) )
      {
      return valueOf(((Integer)fValue ).intValue());
      }
   else if ( ( c == Shrt.CLASS || fValue instanceof Short ) )
      {
      return valueOf(((Short)fValue ).shortValue());
      }
   else if ( ( c == Lng.CLASS ) )
      {
      return valueOf(((Long)fValue ).longValue());
      }
   else if ( ( c == Dbl.CLASS ) )
      {
      return valueOf(((Double)fValue ).doubleValue());
      }
   else if ( ( c == Flt.CLASS ) )
      {
      return valueOf(((Float)fValue ).floatValue());
      }
    else if ( ( c == Date.CLASS ) )
      {
      return Decimal.valueOf( (Date)fValue );
      }
    else if ( ( c == Bool.CLASS ) )
      {
      return valueOf(((Boolean)fValue ).booleanValue());
      }
    else if ( !( fValue instanceof Character ))
      {
      return new Money();
      }
    return valueOf( ((Character)fValue ).charValue() );
    }

  return Decimal.valueOf( (BigDecimal)fValue );
  }


 /**
 * <!-- private stripCurrency -->
 * Remove the currency signifiers from the string.
 *
 */
 private static String stripCurrency( String string )
  {
  string = string.trim() ;

  String leadingCurrency = Context.getContext().getLeadingCurrency() ;

  String trailingCurrency = Context.getContext().getTrailingCurrency() ;

  if ( leadingCurrency.equals("") )
    {
    leadingCurrency = "" ;
    }

  if ( trailingCurrency.equals("") )
    {
    trailingCurrency = "" ;
    }

  if ( !leadingCurrency.equals("") && string.indexOf( leadingCurrency ) == 0 )
    {
	string = string.substring( leadingCurrency.length() );
    }

  if ( !trailingCurrency.equals("") )
    {
	int pos ;
	if ( ( pos = string.indexOf( trailingCurrency )) >= 0 && pos == string.length()-trailingCurrency.length() )
		{
		string = string.substring( 0 , pos );
		}
    }
  return string;
  }


 /**
 * <!-- protected setString -->
 * Set the value in the Decimal.
 *
 */
 protected void setString( String string )
  {
  super.setString( stripCurrency( string ));
  }


 /**
 * <!-- public toString -->
 * Convert the Decimal to a String.
 *
 */
 public String toString()
  {
  String leadingCurrency = Context.getContext().getLeadingCurrency() ;

  String trailingCurrency = Context.getContext().getTrailingCurrency() ;

  if ( leadingCurrency.equals("") )
    {
    leadingCurrency = "";
    }

  if ( trailingCurrency.equals("") )
    {
    trailingCurrency = "";
    }

  if ( isNull() )
    {
	return Str.spaces( getPrecision()+2+leadingCurrency.length()+trailingCurrency.length() );
	}

  final String s = super.toString();

  final int l = s.length();

  String s1 ;

  s1 = s.trim();

  final int i = l-s1.length();

  s1 = Str.fill( i , ' ' )+leadingCurrency+s1+trailingCurrency;

  return s1;
  }


 /**
 * <!-- BigDecimal toAdjustedBigDecimal -->
 * Convert the Decimal to a BigDecimal rounded to two decimal places.
 *
 */
 BigDecimal toAdjustedBigDecimal()
  {
  return toBigDecimal().setScale( 2 , BigDecimal.ROUND_HALF_UP );
  }


 /**
 * <!-- public isValidValue -->
 * Is the string in the format of a valid value?
 *
 */
 public boolean isValidValue( final String string )
  {
  return super.isValidValue( stripCurrency( string ) );
  }


 /**
 * <!-- public copy -->
 * Copy the contents of the decimal array.
 *
 */
 public static void copy( final Money[] toString , final Money[] fromStrings )
  {
  for ( int i = 0 , l = Math.min( toString.length , fromStrings.length ) ; i < l ; i++ )
    {
    toString[i].set( fromStrings[i] );
    }
  }


 /**
 * <!-- protected createDecimal -->
 * Create a new Decimal with the given scale and point.
 *
 */
 protected Decimal createDecimal( final int iDigits , final int iScale , final boolean wholeNumber )
  {
  return new Money( iDigits , iScale , wholeNumber );
  }


 /**
 * <!-- protected createDecimal -->
 * Create a new Decimal with the given scale and point.
 *
 */
 protected Decimal createDecimal( final int iDigits , final int iScale )
  {
  return new Money( iDigits , iScale );
  }


 /**
 * <!-- protected Decimal createDecimal -->
 * Create a new Decimal with the default information.
 *
 */
 protected Decimal createDecimal()
  {
  return new Money();
  }


 /**
 * <!-- allocate -->
 * Allocate the array of decimals.
 *
 */
 public static Decimal[] allocate( final Decimal[] decimals , final int digits , final int scale )
  {
  for ( int i = 0 , l = decimals.length ; i < l ; i++)
    {
    decimals[i] = new Money( digits , scale );
    }
  return decimals ;
  }


 /**
 * <!-- allocate -->
 * Allocate the contents of a multi-dimensional array.
 *
 */
 public static Object[] allocate( final Object[] array , final int digits , final int scale )
  {
  for ( int i = 0 , l = array.length ; i < l ; i++)
    {
    final Object object = array[i];

    if ( ( object instanceof Decimal[] ))
      {
      allocate( (Decimal[])object , digits , scale );
      }
    else if ( ( object instanceof Object[] ))
      {
      allocate( (Object[])object , digits , scale );
      }
    }
  return array ;
  }


// Looks up a class by name for the class constant

static Class loadClass2( String loadClassName )
 {
 if (loadClassName.length() == 0) return null; // a blank name names no class
 try
 	{
    return Class.forName( loadClassName );
    }
 catch ( ClassNotFoundException cnfe )
 	{
 	throw new NoClassDefFoundError( cnfe.getMessage() );
    }
 }

static Class cachedClass;

// Decodes an encoded string constant

private static String decodeString( String string )
 {
 if (string.length() == 0) return string;
 final char[] chars = string.toCharArray();
 int off;
 int idx = 0;
 int len = chars.length;
 int code;

 do
  {
  switch ( idx % 5 )
   {
   case 0:
    off = 21;
    break;
   case 1:
    off = 107;
    break;
   case 2:
    off = 91;
    break;
   case 3:
    off = 37;
    break;
   default:
    off = 124;
    break;
   }
  code = chars[idx] ^ off;
  chars[idx] = (char)code;
  idx++;
  }
 while ( idx < len );

 return new String( chars );
 }
 
 }
