/*
 * Static Swing helpers. They cover building an image from a stream, finding a component's
 * enclosing window through a weak cache, hit-testing the deepest visible component at a point, and
 * running code on the event dispatch thread. Two nested classes round it out: a label whose
 * preferred width is unbounded, and a Reader that streams a Document's text.
 */
package com.zaltefen.freedom.i4gl.gui;

import com.zaltefen.freedom.i4gl.lang.LangUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.WeakHashMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Segment;

public class GUIUtilities {
   /**
    * Keys are weak and values are WeakReferences, so the cache keeps neither a component nor its
    * window alive.
    */
   private static WeakHashMap parentWindowCache = new WeakHashMap();

   public static ImageIcon createImageIcon(InputStream in) {
      return new ImageIcon(createImage(in));
   }
   /**
    * Copies the whole stream into memory in 1024-byte chunks and returns null on a read error. The
    * stream is left open for the caller to close.
    */
   public static Image createImage(InputStream in) {
      byte[] temp = new byte[1024];
      int read;
      LangUtilities.FastByteArrayOutputStream fastByte
         = new LangUtilities.FastByteArrayOutputStream(2048);
      try {
         while ((read = in.read(temp)) != -1) {
            fastByte.write(temp, 0, read);
         }
      } catch (IOException ex) {
         return null;
      }
      // The byte count is passed explicitly because the buffer array may be larger than the data
      // written into it.
      Image image = Toolkit.getDefaultToolkit().createImage(fastByte.toByteArray(), 0, fastByte.getCount());
      return image;
   }
   /**
    * Climbs getParent until it reaches a Window. Only successful results are cached, and a stale
    * or cleared reference falls back to a fresh walk.
    */
   public static java.awt.Window getParentWindow(Component comp) {
      Reference parentWindowRef = (WeakReference) parentWindowCache.get(comp);
      Component parentWindow = null;
      if (parentWindowRef != null) {
         parentWindow = (Component) parentWindowRef.get();
      }
      if (parentWindow != null) {
         return (java.awt.Window) parentWindow;
      }
      parentWindow = comp;
      while (parentWindow != null && !(parentWindow instanceof java.awt.Window)) {
         parentWindow = parentWindow.getParent();
      }
      if (parentWindow != null) {
         parentWindowCache.put(comp, new WeakReference(parentWindow));
      } else {
         return null;
      }
      return (java.awt.Window) parentWindow;
   }

   /**
    * The point is relative to container. Children are tried in index order, and each child gets
    * the point shifted into its own coordinates; for example, a child at (10,20) sees (15,25) as
    * (5,5). The first visible hit wins, and the container itself is returned when the point lies
    * in it but in no visible child.
    */
   public static Component getDeepestComponentAt(Container container, int x, int y) {
      if (!container.contains(x, y)) {
         return (null);
      }

      int ncomponents = container.getComponentCount();
      for (int i = 0; i < ncomponents; ++i) {
         Component component = container.getComponent(i);
         if ((component != null) && component.isVisible()) {
            if (component instanceof Container) {
               component = getDeepestComponentAt((Container) component, x - component.getX(), y - component.getY());
            } else {
               component = component.getComponentAt(x - component.getX(), y - component.getY());
            }
            if ((component != null) && component.isVisible()) {
               return (component);
            }
         }
      }

      return (container);
   }

   /**
    * Runs something in the event thread.
    * If 'now' is false, queues up the runnable to be run
    * later using invokeLater().<p>
    * If 'now' is true, runs it directly when called from the
    * event thread, otherwise waits for it using invokeAndWait().
    */
   public static void inDispatchThread(boolean now, Runnable runnable) {
      if (!now) {
         EventQueue.invokeLater(runnable);
         return;
      }

      if (SwingUtilities.isEventDispatchThread()) {
         runnable.run();
      } else {
         try {
            EventQueue.invokeAndWait(runnable);
         } catch (InterruptedException intrException) {
            // Restores the interrupt flag so callers up the stack can still see the interruption.
            Thread.currentThread().interrupt();
         } catch (InvocationTargetException invTarException) {
         }
      }
   }

   /**
    * Label whose minimum size is its preferred size and whose preferred
    * width is unbounded.
    */
   public static class SizedLabel extends JLabel {
      public Dimension getMinimumSize() {
         return getPreferredSize();
      }

      /**
       * The height is at least the font height plus the top and bottom insets and the icon-text
       * gap. For example, 16 + 2 + 2 + 4 gives 24. Because getMinimumSize returns this value too,
       * the minimum width is also Integer.MAX_VALUE.
       */
      public Dimension getPreferredSize() {
         Dimension d = super.getPreferredSize();
         Insets insets = getInsets();

         d.height = Math.max(d.height, getFontMetrics(getFont()).getHeight()
                         + insets.top + insets.bottom
                         + getIconTextGap());
         d.width = Integer.MAX_VALUE;

         return d;
      }
   }
   /**
    * Reader over the text of a Swing Document.
    */
   public static class DocumentReader extends Reader {
      protected Document doc;
      protected Segment text;
      /**
       * Offset in the document of the next character to read.
       */
      protected int docOffset;

      public DocumentReader(Document doc) {
         this.doc = doc;
         text = new Segment();
         if (LangUtilities.getJDKSpec() >= 1.4)
         {
            // setPartialReturn exists from JDK 1.4 on. It lets getText point the Segment at
            // internal storage and return fewer characters than asked instead of copying.
            text.setPartialReturn(true);
         }
      }

      public void close() {
      }

      /**
       * Holds the document's lock so the length check and the copy see the same content. It
       * returns -1 once docOffset reaches the end.
       */
      public int read(char[] cbuf, int off, int len) {
         synchronized (doc) {
            int length = doc.getLength();
            int count = Math.min(len, length - docOffset);
            if (docOffset >= length) {
               return -1;
            }
            try {
               doc.getText(docOffset, count, text);
            } catch (BadLocationException ex) {
               return -1;
            }

            // text.count is used rather than count because a partial return may deliver fewer
            // characters; docOffset moves forward only by what was actually copied.
            System.arraycopy(text.array, text.offset, cbuf, off, text.count);

            docOffset += text.count;

            return text.count;
         }
      }
   }
}
