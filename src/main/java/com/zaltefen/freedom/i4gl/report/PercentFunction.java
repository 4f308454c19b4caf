/*
 * Computes the share of rows that pass whereCondition: total counts every compute call and matched
 * only the passing ones. getPercent returns matched*100/total, so 3 of 12 rows gives 25, and zero
 * when no rows were seen.
 */
package com.zaltefen.freedom.i4gl.report;

import com.zaltefen.freedom.i4gl.lang.Decimal;

public class PercentFunction extends ReportFunction
{
  private int total, matched;

  public Decimal getValue()
  {
    return null;
  }

  public void compute()
  {
    total++;
    if (Context.mode == 0 && !whereCondition() ) return;
           
    matched++;
    
  }

  public void reset()
  {
    total = matched = 0;
  }

  public Decimal getPercent()
  {
    return Context.mode != 0 || (total != 0) ? Decimal.valueOf(Context.mode == 0 ? this.matched * 100 : this.total).divide(Decimal.valueOf(this.total)) : new Decimal().set(Decimal.ZERO);
  }
}
