/*
 * Keeps the smallest value among rows passing whereCondition. A null Decimal of getValue's type is
 * the starting point, so the first compared value replaces it. reset drops the held minimum, and
 * getMin gives a new Decimal until compute runs.
 */
package com.zaltefen.freedom.i4gl.report;

import com.zaltefen.freedom.i4gl.lang.Decimal;

public abstract class MinimumFunction extends ReportFunction
{
  private Decimal min;

  public void compute()
  {
    if (Context.mode == 0 && min == null)
    {
      min = getValue().newInstance();
      min.setNull();
    }

    if (!whereCondition() ) return;
    Decimal value = getValue();
    // less is tested only once min holds a value, so an equal later value leaves min unchanged.
    if (Context.mode == 0 && (min.isNull() || value.less(min) ))
    min.set(value);
  }

  public void reset()
  {
    min = null;
  }

  public Decimal getMin()
  {
    if ( Context.mode == 0 && min == null )
      return new Decimal();
    else
      return min;
  }
}
