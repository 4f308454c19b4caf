/*
 * Clob is a Blob whose bytes are read back as text. toString streams the whole content through a
 * BlobInputStream into one buffer and decodes it. It keeps the resulting string under a
 * SoftReference, so repeated reads reuse it until memory pressure or a new value drops it. set and
 * setNull clear that cached string before delegating to Blob, so the cache does not outlive the
 * content it came from. substring reads a byte range by skipping and reading the stream, and
 * valueOf builds a Clob placed in a file from a byte array or any other value.
 */
package com.zaltefen.freedom.i4gl.lang.blob;

import com.zaltefen.freedom.i4gl.lang.I4GLType;
import com.zaltefen.freedom.i4gl.lang.Str;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

public final class Clob extends Blob {
	
	   public static final Class CLASS;
		static Class loaderClass;
	
   /**
    * Decoded text of the current content, held softly so the collector may drop it; toString then
    * decodes again.
    */
   private SoftReference cachedString;
   
   public I4GLType set(Object o)
   {
      if (!guardFlag) {
         if (cachedString != null)
         {
            // Clearing before super.set means a later toString cannot hand back text of the old
            // content.
            cachedString.clear();
            cachedString = null;
         }
         return super.set(o);
      }
      return this;
   }

   public void setNull()
   {
      if (!guardFlag) {
         if (cachedString != null)
         {
            cachedString.clear();
            cachedString = null;
         }
      }
      super.setNull();
   }

   public String toString() {
      if (!guardFlag) {
         if (isnull) {
            return Str.getNull();
         }
      }

      Object cached = (!guardFlag) ?  ((cachedString == null) ? null : cachedString.get()) : cachedString;
      if (guardFlag || cached != null) {
         return (String) cached;
      }

      BlobInputStream is = new BlobInputStream(this);
      int len = this.length();
      ByteArrayOutputStream bytes = new ByteArrayOutputStream(len); // decoded whole, as a character may span two blocks
      // The buffer holds at most 2048 bytes; for a 10-byte clob it is 10 bytes, so one read fills
      // it.
      byte[] buf = new byte[Math.min(2048, len)];
      int read;
      while ((read = is.read(buf)) > 0)
      {
         bytes.write(buf, 0, read);
         if (guardFlag)
            break;
      }
      
      // ByteArrayOutputStream.toString() takes no charset argument, so the platform default
      // charset decodes the bytes.
      String s = bytes.toString();
      cachedString = new SoftReference(s);
      return s;
   }
   
   public String substring(int start, int end) 
   {
      BlobInputStream is = new BlobInputStream(this);
      // Offsets are byte positions with end exclusive: substring(2, 5) skips 2 bytes and reads up
      // to 3. A non-positive length or an IOException yields Str.getNull().
      int len = end - start;
      if (len > 0) {
	      try {
	      	long l = is.skip(start);
	      	// With guardFlag false, content shorter than start (skip passed fewer bytes) gives the
	      	// null string rather than an empty one.
	      	if (!guardFlag && l != start)
	      		return Str.getNull();
	      	byte[] buf = new byte[guardFlag ?  Long.signum(l) : len];
	      	int read = is.read(buf, 0, len);
	      	// read can be less than len when the content ends early, so only the bytes actually
	      	// read are decoded.
	      	return new String(buf, 0, read);
	      } catch (IOException e) {
	      }
      }
     return Str.getNull();
   }
   
   public static Blob valueOf(Object o) {
		Blob blob = new Clob();
		if (!guardFlag) {
			// A byte array is wrapped in a ByteArrayInputStream before set; any other value goes
			// to set unchanged, after locateInFile in both cases when guardFlag is false.
			if (o instanceof byte[]) {
				blob.locateInFile();
				blob.set(new ByteArrayInputStream((byte[]) o));
				return blob;
			}
			blob.locateInFile();
		}
		blob.set(o);
		return blob;
	}

/**
 * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so callers such as
 * static initialisers need no try block.
 */
static Class loadClass(java.lang.String x)
  {
      if (x.length() == 0) return null; // a blank name names no class
      try
      {
        return java.lang.Class.forName(x);
      }
      catch (java.lang.ClassNotFoundException e)
      {
        throw new java.lang.NoClassDefFoundError(e.getMessage());
      }
  }
// Decodes a string XOR-ed with a five-value key.
private static java.lang.String xorDecode(java.lang.String s)
  {
    if (s.length() == 0) return s;
    char[] a = s.toCharArray();
    int i = 0;
    do
    {
      int k;
      switch(i % 5)
      {
        case 0:
          k = 77;
          break;
        case 1:
          k = 70;
          break;
        case 2:
          k = 21;
          break;
        case 3:
          k = 94;
          break;
        default:
          k = 101;
      }
      a[i] = (char)(a[i] ^ k);
      i++;
    }
    while (i < a.length);
    return new java.lang.String(a);
  }
static {Class l = loaderClass; if (!guardFlag) { if (l == null)  {l = loadClass(xorDecode("")); loaderClass = l; } else l = loaderClass; } CLASS = l; }
}
