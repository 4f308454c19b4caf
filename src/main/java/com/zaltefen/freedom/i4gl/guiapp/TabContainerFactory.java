/*
 * Hosts each application container as a tab of one shared JTabbedPane, inside a frame built on the
 * first createContainer call. Each container stacks application panels in a CardLayout, showing
 * the newest, and the selected tab's title follows the newest application's name. All applications
 * are kept in one set, so closing the frame can call exit(0) on each of them. When the last tab
 * goes, the frame is hidden and disposed.
 */
package com.zaltefen.freedom.i4gl.guiapp;

import com.zaltefen.freedom.i4gl.gui.GUIUtilities;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.LinkedList;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * This class manages a tabbed pane in a window
 */

public class TabContainerFactory implements ContainerFactory
{
    private JFrame frame = null;
    /**
     * Every application added to any tab, shared by all containers; entries are removed as their
     * panels are removed.
     */
    private HashSet applications = new HashSet( );
    private JTabbedPane tabs = null;

    public ContainerModel createContainer( )
    {
        // The frame and tabbed pane are built once, on the first call, and reused by every later
        // container.
        if ( frame == null )
        {
            frame = new JFrame( );

            frame.addWindowListener( new WindowAdapter( )
                                     {
                                         public void windowClosing( WindowEvent e )
                                         {
                                             for ( java.util.Iterator iter = applications.iterator( );
                                                 iter.hasNext( ); )
                                             {
                                                 ( ( GUIApplication ) iter.next( ) )
                                                     .exit( 0 );
                                             }
                                         }
                                     } );

            frame.setTitle( "" );
            frame.getContentPane( ).setLayout( new BorderLayout( ) );
            frame.getContentPane( ).add( tabs = new JTabbedPane( ) ); // the blank constraint counts as none
            tabs.setRequestFocusEnabled( false );
        }

        ApplicationContainer container = new ApplicationContainer( this );
        tabs.addTab( "", container );
        // Selecting the new tab is required because ApplicationContainer sets titles at the
        // selected index.
        tabs.setSelectedComponent( container );

        return container;
    }

    /**
     * One tab: a stack of application panels, with applicationList recording their applications in
     * the same order.
     */
    private static class ApplicationContainer extends JPanel
        implements ContainerModel
    {
        private Container cardPane = null;
        LinkedList applicationList;

        Dimension size;
        private final TabContainerFactory factory;

        public ApplicationContainer( TabContainerFactory factory )
        {
            this.factory = factory;
            cardPane = null;
            applicationList = new LinkedList( );

            setRequestFocusEnabled( false );
            setLayout( new BorderLayout( ) );
            add( cardPane = new CardContentPane( factory, this ) ); // the blank constraint counts as none
        }

        public void add( GUIApplication application, Container panel )
        {
            cardPane.add( panel );

            applicationList.addLast( application );

            TabContainerFactory.getApplications( factory ).add( application );

            // Titles the selected tab, which is this container only while it stays selected, as it
            // is right after createContainer.
            TabContainerFactory.getTabs( factory ).setTitleAt( TabContainerFactory.getTabs( factory ).getSelectedIndex( ),
                                application.getName( ) );
        }

        /**
         * Panels must be removed newest first, because the last-added application is the one
         * dropped from both lists; removeLast throws NoSuchElementException when the list is
         * empty.
         */
        public void remove( Container panel )
        {
            cardPane.remove( panel );
            TabContainerFactory.getApplications( factory ).remove( applicationList.removeLast( ) );

            if ( applicationList.isEmpty( ) )
            {
                // CardContentPane.remove may already have removed this tab when its pane emptied.
                TabContainerFactory.getTabs( factory ).remove( this );

                // No tabs left means no container remains, so the frame is hidden and disposed
                // through GUIUtilities.inDispatchThread.
                final boolean exit = TabContainerFactory.getTabs( factory ).getComponentCount( ) == 0;
                if ( exit )
                {
                    GUIUtilities.inDispatchThread( false, new Runnable( )
                                                 {
                                                     public void run( )
                                                     {
                                                         TabContainerFactory.getFrame( factory ).hide( );
                                                         TabContainerFactory.getFrame( factory ).dispose( );
                                                     }
                                                 } );
                }
            }
            else
            {
                // Otherwise the selected tab's title reverts to the application whose panel is on
                // top again.
                TabContainerFactory.getTabs( factory ).setTitleAt( TabContainerFactory.getTabs( factory ).getSelectedIndex( ),
                                    ( ( GUIApplication ) applicationList.getLast( ) )
                                    .getName( ) );
            }
        }
    }

    private static class CardContentPane extends Container
    {
        private JPanel owner = null;
        private final TabContainerFactory factory;

        public CardContentPane( TabContainerFactory factory, JPanel owner )
        {
            this.factory = factory;
            this.owner = owner;

            setLayout( new CardLayout( ) );
        }

        /**
         * Adds under a random key through Container.add(Component, Object), which is not
         * overridden, and brings the panel to the front; the first panel of each container
         * repacks, recentres and shows the frame.
         */
        public Component add( Component application )
        {
            add( application, String.valueOf( Math.random( ) ) );
            ( ( CardLayout ) getLayout( ) ).last( this );
            
            if ( getComponentCount( ) == 1 )
            {
                TabContainerFactory.getFrame( factory ).pack( );

                final Dimension screenSize = Toolkit.getDefaultToolkit( )
                    .getScreenSize( );

                final Dimension size = TabContainerFactory.getFrame( factory ).getSize( );

                // Clamping affects only the position: a frame 2000 wide on a screen 1920 wide gets
                // x = 0 rather than -40.
                if ( size.height > screenSize.height )
                {
                    size.height = screenSize.height;
                }

                if ( size.width > screenSize.width )
                {
                    size.width = screenSize.width;
                }

                TabContainerFactory.getFrame( factory ).setLocation( ( screenSize.width - size.width ) / 2,
                                       ( screenSize.height - size.height ) / 2 );

                TabContainerFactory.getFrame( factory ).setVisible( true );
            }

            return application;
        }

        /**
         * Stepping back before removing makes the previous panel show, and the whole tab is
         * dropped once the stack is empty.
         */
        public void remove( Component application )
        {
            ( ( CardLayout ) getLayout( ) ).previous( this );
            super.remove( application );

            if ( getComponentCount( ) == 0 )
            {
                TabContainerFactory.getTabs( factory ).remove( owner );
            }
        }
    }
    
    /**
     * Static accessors let the static nested classes reach this factory's private fields.
     */
    static JTabbedPane getTabs( TabContainerFactory factory )
    {
        return factory.tabs;
    }
    
    static HashSet getApplications( TabContainerFactory factory )
    {
        return factory.applications;
    }
    
    static JFrame getFrame( TabContainerFactory factory )
    {
        return factory.frame;
    }
}
