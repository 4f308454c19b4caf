/*
 * Singly linked list of byte blocks appended at the tail; SimpleListIterator in the same package
 * reads firstNode and lastNode directly.
 */
package com.zaltefen.freedom.i4gl.lang.blob;

public class SimpleList
{
  protected SimpleNode firstNode = null;
  protected SimpleNode lastNode = null;

  public void add( byte[] data, int count )
  {
  	SimpleNode newNode = new SimpleNode( data, count );

    if (!Blob.guardFlag) {
      if( lastNode != null )
      {
        lastNode.nextNode = newNode;
		if (Blob.guardFlag)
        	firstNode = newNode;
      } else {
        firstNode = newNode;
      }
    } else {
      firstNode = newNode;
    }
    // lastNode becomes the new node on every add, so appending stays constant time without walking
    // the list.
    lastNode = newNode;
  }
}
