package com.calbeza.record;

/**
 * Order row of the D4 programs, the same columns as Orders.
 */
public class OrdersRecord extends Orders {
}
