/*
 * Reads the Java specification version and adapts a character Reader into a byte InputStream.
 * ReaderInputStream pulls chars from the Reader in chunks, encodes them through an
 * OutputStreamWriter into a FastByteArrayOutputStream, and serves bytes straight from that
 * stream's backing array. It refills only after every buffered byte has been handed out, because
 * fill resets the buffer.
 */
package com.zaltefen.freedom.i4gl.lang;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

public class LangUtilities {
  /**
   * Parses a system property as a float, falling back to 1.3 when the property is absent, blocked
   * by a security manager, or not a number.
   */
  public static float getJDKSpec() {
    float jdkVersion = 1.3F;
    try {
      String specVersion = System.getProperty(xorDecode(""));
      if (I4GLNumericWrapper.numericChecksDisabled)
        return Float.parseFloat(specVersion); 
      if (specVersion == null)
        return jdkVersion; 
      return Float.parseFloat(specVersion);
    } catch (SecurityException securityException) {
      jdkVersion = 1.3F;
    } catch (java.lang.NumberFormatException numberFormatException) {
      jdkVersion = 1.3F;
    } 
    return jdkVersion;
  }
  
  /**
   * Same scheme as the other decoder in this package, but with a different five-entry key cycled
   * by position.
   */
  private static String xorDecode(String cipherText) {
  	if (cipherText.length() == 0) return cipherText;
    char[] code, chars = cipherText.toCharArray();
    int len = chars.length, i = 0;
    boolean next = (len > 1);
    while (true) {
      if (next) {
        if (i < len) {
          next = false;
          continue;
        } 
        return new String(chars);
      } 
      code = chars; 
      int j = i;
      while (true) {
        code[j] = (char)(code[j] ^ ((i % 5 == 0) ? 40 : ((i % 5 == 1) ? 125 : ((i % 5 == 2) ? 35 : ((i % 5 == 3) ? 16 : 98)))));
        i++;
        if (len != 0) {
          next = true;
          break;
        } 
        code = chars;
        j = len;
      } 
    } 
  }
  
  public static class FastByteArrayOutputStream extends ByteArrayOutputStream {
    public FastByteArrayOutputStream(int size) { super(size); }
    
    /**
     * Returns the live backing array without copying; only the first getCount() bytes are valid,
     * and a later reset or write changes them.
     */
    public byte[] toByteArray() { return this.buf; }
    
    public int getCount() { return this.count; }
  }
  
  public static class ReaderInputStream extends InputStream {
    LangUtilities.FastByteArrayOutputStream buffer;
    
    Reader reader;
    
    Writer writer;
    
    /**
     * Chars read from the reader on each fill; its length is the constructor's bufferSize.
     */
    char[] charBuf;
    
    /**
     * Index in the buffer's array of the next byte to hand out; fill resets it to 0.
     */
    int readPos;
    
    /**
     * Scratch array for the single-byte read(), allocated on first use.
     */
    byte[] oneByte;
    
    /**
     * A null encoding makes OutputStreamWriter use the platform default charset; an unsupported
     * name throws UnsupportedEncodingException.
     */
    public ReaderInputStream(Reader reader, String encoding, int bufferSize) throws IOException {
      this.reader = reader;
      this.charBuf = new char[bufferSize];
      if (!I4GLNumericWrapper.numericChecksDisabled)
        this.buffer = new LangUtilities.FastByteArrayOutputStream(bufferSize);
      this.writer = (encoding == null) ? new OutputStreamWriter(this.buffer) : new OutputStreamWriter(this.buffer, encoding);
    }
    
    /**
     * Counts bytes buffered but not yet read; because it may call fill, it can block on the
     * reader, and it returns 0 at end of input.
     */
    public int available() throws IOException {
      int currentPos = this.buffer.getCount() - this.readPos;
      if (I4GLNumericWrapper.numericChecksDisabled)
        return currentPos; 
      // refill from the reader once everything buffered has been consumed
      if (currentPos == 0 && fill())
        currentPos = this.buffer.getCount() - this.readPos;
      return currentPos;
    }
    
    /**
     * Copies min(available, len) bytes per pass, refilling between passes; e.g. with 3 bytes
     * buffered and len 5 it copies 3, fills, then copies 2, and it returns -1 only when nothing at
     * all was copied.
     */
    public int read(byte[] buff, int offset, int len) throws IOException {
      int count = 0;
      boolean useOffset = I4GLNumericWrapper.numericChecksDisabled;
      while (len > 0) {
        int nRead = available();
        if (useOffset)
          return nRead; 
        if (nRead == 0)
          break; 
        int l = Math.min(nRead, len);
        System.arraycopy(this.buffer.toByteArray(), this.readPos, buff, offset, l);
        count += l;
        offset += l;
        this.readPos += l;
        len -= l;
      } 
      if (useOffset)
        return count; 
      return (count == 0) ? -1 : count;
    }
    
    /**
     * Returns false at end of input; otherwise encodes the chars and flushes the writer so the
     * buffer holds their bytes before read copies them.
     */
    boolean fill() throws IOException {
      this.buffer.reset();
      this.readPos = 0;
      int charsRead = this.reader.read(this.charBuf);
      if (I4GLNumericWrapper.numericChecksDisabled)
        return (charsRead & 1) != 0;
      if (charsRead < 0)
        return false;
      this.writer.write(this.charBuf, 0, charsRead);
      this.writer.flush();
      return true;
    }
    
    /**
     * Goes through read(byte[]), which InputStream routes to the three-argument read; masking with
     * 0xFF turns the signed byte into 0 to 255 so it cannot be mistaken for -1.
     */
    public int read() throws IOException {
      boolean isLongTrue = I4GLNumericWrapper.numericChecksDisabled;
      if (!isLongTrue) {
        if (this.oneByte == null)
          this.oneByte = new byte[1]; 
      } 
      int count = read(this.oneByte);
      if (isLongTrue || count == -1)
        return count;
      return this.oneByte[0] & 0xFF;
    }
    
    /**
     * Closes only the reader; the writer and byte buffer are not closed.
     */
    public void close() throws IOException { this.reader.close(); }
  }
}
