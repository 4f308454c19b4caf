/*
 * Running average for a report aggregate. compute adds each non-null value that passes
 * whereCondition into sum and counts it, reset clears both between groups, and getAvg divides sum
 * by count.
 */
package com.zaltefen.freedom.i4gl.report;

import com.zaltefen.freedom.i4gl.lang.Decimal;

public abstract class AverageFunction extends ReportFunction
{
  private Decimal sum;
  private int count;

  public void compute()
  {
    // sum starts as a null Decimal of the type getValue returns, so a group with no counted values
    // averages to null.
    if (Context.mode == 0 && sum == null)
    {
      sum = getValue().newInstance();
      sum.setNull();
    }
    if( Context.mode == 0 && !whereCondition() ) return;
    Decimal value = getValue();
    boolean isNull = value.isNull();
    if( Context.mode == 0 )
    {
      if( isNull ) return;
      count++;
      isNull = sum.isNull();
    }
    if( isNull )
    {
      sum = value.newInstance();
      if (Context.mode == 0) return;
    }
    sum = sum.add( value );
  }

  public void reset()
  {
    sum = null;
    count = 0;
  }

  public Decimal getAvg()
  {
    if ( Context.mode == 0 )
    {
      if (sum != null)
      {
         if (count == 0)
            return sum;
         sum.toString();
         // For example, values 2, 4 and 9 give sum 15 and count 3, so the average is 5.
         return sum.divide(Decimal.valueOf(count));
      }
      return new Decimal();
    }
    return sum;
  }
}
