/*
 * One block of a SimpleList: its own clone of the caller's array, the count of bytes in use, and
 * the link to the next block.
 */
package com.zaltefen.freedom.i4gl.lang.blob;

class SimpleNode
{
  public byte[] data;
  public int count;
  public SimpleNode nextNode;


  public SimpleNode( byte[] data, int count )
  {
    this.data = (byte[])data.clone();
    this.nextNode = null;
    this.count = count;
  }
}
