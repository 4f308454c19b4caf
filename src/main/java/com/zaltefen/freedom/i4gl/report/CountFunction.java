/*
 * Counts rows passing whereCondition since the last reset. It carries no value of its own, so
 * getValue returns null and getCount gives the tally.
 */
package com.zaltefen.freedom.i4gl.report;

import com.zaltefen.freedom.i4gl.lang.Decimal;

public class CountFunction extends ReportFunction
{
  private int count;

  public Decimal getValue()
  {
    return null;
  }

  public void compute()
  {
    if (Context.mode == 0 && !whereCondition() ) return;
    count++;
  }

  public void reset()
  {
    count = 0;
  }

  public int getCount()
  {
    return count;
  }

}
