/*
 * A layered desktop pane that keeps a map from layer number to LayoutManager2, hands each added or
 * removed component to the manager of its layer, and runs every registered manager in doLayout.
 * While the manager held in layout is a WindowLayout, it also answers the minimum, preferred and
 * maximum size from the width and height given at construction. Most public methods lazily call
 * initialize, which loads font and background from UIManager and leaves the pane disabled and
 * hidden. moveToFront and moveToBack reorder a component within its own layer. When keyboard focus
 * lies inside the moved component, or nothing has focus, the focus is handed back after the
 * reorder.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager2;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.UIManager;

public class Desktop extends JDesktopPane {
    //~ Static fields/initializers -------------------------------------------------------------------------------------

    public static final Integer WINDOW_LAYER = new Integer(1000);

    /**
     * Fallback font for initialize when UIManager has no font for its key; the family name comes
     * from xorString and is built once when the class loads.
     */
    private static final    Font    defaultFont = new Font(xorString(""), Font.PLAIN, 12);
    //~ Instance fields ------------------------------------------------------------------------------------------------

    private int  width;
    /**
     * Together with width, the size handed to WindowLayout.getLayoutSize by the three size
     * getters; nothing in this class changes either after construction.
     */
    private int  height;

    /**
     * Manager used for size queries; setLayout(LayoutManager2) updates it, but setLayout(layout,
     * layerId) does not, even when layerId is WINDOW_LAYER.
     */
    private LayoutManager2  layout;
    /**
     * Maps a layer Integer to its LayoutManager2; add and remove route components to the entry for
     * their layer, and doLayout runs every entry.
     */
    private HashMap layouts;
    /**
     * Set at the end of initialize; the lazy checks in most public methods read it so
     * initialization runs once.
     */
    private boolean         initialized = false;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public Desktop( int width, int height ) {
        layout = null;
        layouts = new HashMap();
        layout = new WindowLayout();
        layouts.put( WINDOW_LAYER, layout );

        this.width = width;
        this.height = height;

        // disabled frames can't be activated, moved, resized, closed or iconified
        setDesktopManager( new DefaultDesktopManager() {
            public void activateFrame( JInternalFrame f ) {
                // The check is repeated on every call, so a frame disabled in the middle of a drag
                // or resize stops moving at the next dragFrame and its end call is skipped too.
                if( f.isEnabled() ) {
                    super.activateFrame( f );
                }
            }

            public void beginDraggingFrame( JComponent f ) {
                if( f.isEnabled() ) {
                    super.beginDraggingFrame( f );
                }
            }

            public void beginResizingFrame( JComponent f, int direction ) {
                if( f.isEnabled() ) {
                    super.beginResizingFrame( f, direction );
                }
            }

            public void closeFrame( JInternalFrame f ) {
                if( f.isEnabled() ) {
                    super.closeFrame( f );
                }
            }

            public void deiconifyFrame( JInternalFrame f ) {
                if( f.isEnabled() ) {
                    super.deiconifyFrame( f );
                }
            }

            public void dragFrame( JComponent f, int newX, int newY ) {
                if( f.isEnabled() ) {
                    super.dragFrame( f, newX, newY );
                }
            }

            public void endDraggingFrame( JComponent f ) {
                if( f.isEnabled() ) {
                    super.endDraggingFrame( f );
                }
            }

            public void endResizingFrame( JComponent f ) {
                if( f.isEnabled() ) {
                    super.endResizingFrame( f );
                }
            }

            public void iconifyFrame( JInternalFrame f ) {
                if( f.isEnabled() ) {
                    super.iconifyFrame( f );
                }
            }

            public void maximizeFrame( JInternalFrame f ) {
                if( f.isEnabled() ) {
                    super.maximizeFrame( f );
                }
            }

            public void minimizeFrame( JInternalFrame f ) {
                if( f.isEnabled() ) {
                    super.minimizeFrame( f );
                }
            }
        } );
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    public void initialize() {
        Font    tempFont0;
        Color   tempColor0;

        // Font and background come from UIManager keys built by xorString; a missing font falls
        // back to defaultFont, while a missing colour leaves the background as it was.
        tempFont0 = UIManager.getFont( xorString("") );
        if( tempFont0 == null ) {
            setFont( defaultFont );
        }
        else {
            setFont( tempFont0 );
        }
        tempColor0 = UIManager.getColor(xorString(""));
        if( tempColor0 != null ) {
            setBackground( tempColor0 );
        }
        setOpaque( true );
        // Leaves the pane disabled and hidden until the caller enables and shows it; the
        // setVisible(false) call does not re-enter initialize because the override only
        // initializes when asked to show.
        setEnabled( false );
        setVisible( false );
        this.initialized = true;
    }

    public void add( Component component, Object constraints ) {
        // Index 0 puts the component at the top of WINDOW_LAYER, in front of those already there.
        add( component, constraints, WINDOW_LAYER, 0 );
    }

    public void add( Component component, Object constraints, Integer layer, int index ) {

        if( ! this.initialized ) {
            initialize();
        }
        // The layer's manager receives the constraints; super.add receives only the layer, so on a
        // layer with no manager the constraints are dropped.
        LayoutManager2 layoutManager = (LayoutManager2) layouts.get( layer );

        if( layoutManager != null ) {
            layoutManager.addLayoutComponent( component, constraints );
        }
        super.add( component, layer, index );
    }

    public void remove(Component c) {
        if( ! this.initialized ) {
            initialize();
        }
        // The layer is read from c before super.remove; a fresh Integer still finds the map entry
        // because Integer keys compare by value.
        LayoutManager2 layoutManager = (LayoutManager2) layouts.get( new Integer( getLayer( c ) ) );

        if( layoutManager != null ) {
            layoutManager.removeLayoutComponent( c );
        }
        super.remove( c );
    }

    public void setLayout( LayoutManager2 layout ) {
        this.layout = layout;
        layouts.remove(WINDOW_LAYER);
        layouts.put( WINDOW_LAYER, layout );
    }

    public void setLayout( LayoutManager2 layout, Integer layerId ) {
        layouts.remove(layerId);
        layouts.put(layerId, layout);
    }

    public LayoutManager2 getLayout( Integer layerId ) {
        return (LayoutManager2) layouts.get(layerId);
    }

    public void doLayout() {

        if( ! this.initialized ) {
            initialize();
        }

        // Each registered manager lays out the whole container in turn, in HashMap order, which is
        // not fixed; super.doLayout then runs after all of them.
        for( Iterator i = layouts.values().iterator(); i.hasNext(); ) {
            LayoutManager2    manager = (LayoutManager2) i.next();

            manager.layoutContainer( this );
        }
        super.doLayout();
    }

    public void moveToBack( Component c ) {
        Component focusTarget;

        if( ! this.initialized ) {
            initialize();
        }
        // With a target, the desktop briefly takes focus while c is removed and re-added, and the
        // target asks for it back afterwards; request-focus is enabled only for that one request.
        focusTarget = findFocusTarget( c );

        if( focusTarget != null ) {
            this.setRequestFocusEnabled( true );
            this.requestFocus();
            this.setRequestFocusEnabled( false );
        }
        else {
            this.setRequestFocusEnabled( false );
        }
        Integer nLayer = new Integer( this.getLayer( c ) );

        // Removal and re-adding happen as one step under the AWT tree lock; index -1 places c at
        // the bottom of its own layer.
        synchronized (getTreeLock())
        {
            super.remove(c);
            super.add( c, nLayer, -1 );
        }

        if( focusTarget == null ) {
            return;
        }
        focusTarget.requestFocus();
    }

    public void moveToFront( Component c ) {
        Component focusTarget;

        if( ! this.initialized ) {
            initialize();
        }
        focusTarget = findFocusTarget( c );

        if( focusTarget != null ) {
            this.setRequestFocusEnabled( true );
            this.requestFocus();
            this.setRequestFocusEnabled( false );
        }
        else {
            this.setRequestFocusEnabled( false );
        }
        Integer nLayer = new Integer( this.getLayer( c ) );

        synchronized (getTreeLock())
        {
            super.remove(c);
            // Index 0 re-adds c at the top of its layer, and reusing the layer number read above
            // keeps it on the same layer.
            super.add( c, nLayer, 0 );
        }

        if( focusTarget == null ) {
            return;
        }
        // When findFocusTarget returned the desktop itself, this requests focus on the desktop
        // again.
        focusTarget.requestFocus();
    }


    private Component findFocusTarget( Component c ) {
        // the focus owner if it lies inside c, this desktop if nothing has focus, else null
        java.awt.Window parentWindow = GUIUtilities.getParentWindow( this );
        Component sourceWindow = null;

        if( parentWindow != null ) {
            sourceWindow = parentWindow.getFocusOwner();
        }

        if( sourceWindow == null ) {
            return this;
        }

        while( sourceWindow != null ) {
            sourceWindow = sourceWindow.getParent();

            if( sourceWindow == c ) {
                return parentWindow.getFocusOwner();
            }
        }
        return null;
    }

    public Dimension getMinimumSize() {

        if( ! this.initialized ) {
            initialize();
        }
        if( (this.layout != null) && (this.layout instanceof WindowLayout) ) {
            // With a WindowLayout, all three size getters return the same size computed from the
            // construction width and height; any other manager defers to JDesktopPane.
            return ((WindowLayout) layout).getLayoutSize( this, this.width, this.height );
        }
        return super.getMinimumSize();
    }

    public Dimension getPreferredSize() {

        if( ! this.initialized ) {
            initialize();
        }

        if( (this.layout != null) && (this.layout instanceof WindowLayout) ) {
            return ((WindowLayout) layout).getLayoutSize( this, this.width, this.height );
        }
        return super.getPreferredSize();
    }

    public Dimension getMaximumSize() {

        if( ! this.initialized ) {
            initialize();
        }

        if( (this.layout != null) && (this.layout instanceof WindowLayout) ) {
            return ((WindowLayout) layout).getLayoutSize( this, this.width, this.height );
        }
        return super.getMaximumSize();
    }

    public void setVisible( boolean visible ) {

        // Only showing triggers initialization, so hiding an uninitialized pane, as initialize
        // itself does, never recurses.
        if( !this.initialized && visible ) {
            initialize();
        }
        super.setVisible( visible );
    }

    public void resizeFonts( double value, ActionListener listener ) {

        // Returns at once once initialized; otherwise its only effect is to run initialize.
        if( this.initialized ) {
            return;
        }
        initialize();
    }

    /**
     * XORs each character with one of five constants chosen by its index mod 5; applying it twice
     * returns the input.
     */
    private static String xorString(String str) {
        char[] c = str.toCharArray();
        int end = c.length;
        for (int i=0;i<end;i++)
        {
                switch(i%5)
                {
                        case 0: c[i] ^= 54; break;
                        case 1: c[i] ^= 46; break;
                        case 2: c[i] ^= 37; break;
                        case 3: c[i] ^= 76; break;
                        case 4: c[i] ^= 35; break;
                }
        }
        return new String(c);
    }
}
