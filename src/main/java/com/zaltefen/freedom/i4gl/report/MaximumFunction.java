/*
 * Keeps the largest value among rows passing whereCondition. It starts from a null Decimal of
 * getValue's type, so the first compared value is always taken. getMax returns a new Decimal
 * before any compute.
 */
package com.zaltefen.freedom.i4gl.report;

import com.zaltefen.freedom.i4gl.lang.Decimal;

public abstract class MaximumFunction extends ReportFunction
{
  private Decimal max;

  public void compute()
  {
    // Created on first compute, because its Decimal type comes from getValue, which subclasses
    // supply.
    if (Context.mode == 0 && max == null)
    {
      max = getValue().newInstance();
      max.setNull();
    }

    if (!whereCondition() ) return;

    Decimal value = getValue();

    if (Context.mode == 0 && (max.isNull() || value.greater(max) ))
    max.set(value);
  }

  public void reset()
  {
    max = null;
  }

  public Decimal getMax()
  {
    if ( Context.mode == 0 && max == null )
      return new Decimal();
    else
      return max;
  }
}
