/*
 * Hosts every application container in one shared frame. The first createContainer call builds the
 * frame, a CardLayout panel with one card per container, and a horizontal taskbar. Each call then
 * adds a card and a TaskbarButton, both keyed by the same counter value. Each container is itself
 * a stack of application panels in its own CardLayout, so its newest panel shows and its button is
 * labelled with the newest application's name. The static accessors let the nested classes reach
 * the frame, panels, active button and application set. Closing the frame asks every registered
 * application to exit, and removing the last panel of the last container hides and disposes the
 * frame.
 */
package com.zaltefen.freedom.i4gl.guiapp;

import com.zaltefen.freedom.i4gl.gui.GUIUtilities;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Shows each container as a card in a single frame, with a taskbar of
 * buttons to switch between them.
 */

public class SDIContainerFactory implements ContainerFactory
{
    private JFrame frame = null;
    /**
     * Every application added to any container, across all cards; the window-closing handler calls
     * exit(0) on each one, and entries leave the set as their panels are removed.
     */
    private HashSet applications = new HashSet();

    private JPanel cardPanel = null;
    private Box taskbar = null;

    /**
     * Key for the next card in cardPanel; it only grows, so a removed container's key is never
     * reused and every remaining button's key stays valid.
     */
    private int nextCardId = 0;

    /**
     * Button drawn in the highlighted style (white text, opaque black background); null until the
     * first container is built.
     */
    private TaskbarButton activeButton = null;

    public ContainerModel createContainer( )
    {
        // The frame and its panels are built once, on the first call, and shared by all later
        // containers.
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

            cardPanel = new JPanel( );
            frame.getContentPane( ).add( "", cardPanel );

            taskbar = Box.createHorizontalBox( );
            frame.getContentPane( ).add( "", taskbar );
            
            
            cardPanel.setLayout( new CardLayout( ) );
            
            taskbar.setBackground( Color.white );
        }

        // The constructor reads nextCardId before the increment below, so the button gets the same
        // number that is used as this card's key; for the first container both are 0 and
        // nextCardId becomes 1.
        ApplicationContainer container = new ApplicationContainer( this );
        // Registers the card under its number, then last() brings the newly added card to the
        // front at once.
        cardPanel.add( container, String.valueOf( nextCardId++ ) );
        ( ( CardLayout ) cardPanel.getLayout( ) ).last( cardPanel );
        // Buttons are appended, so the taskbar order follows creation order.
        taskbar.add( ApplicationContainer.getTaskbarButton( container ) );

        taskbar.setBackground( Color.white );

        return container;
    }

    /**
     * Moves the highlight by restoring the previously active button to the plain style, then
     * recording and highlighting the given one; a null button leaves everything unchanged. It is
     * called when a container is created and when a button is clicked.
     */
    private void activateButton( TaskbarButton button )
    {
        if ( button == null )
        {
            return;
        }

        // deactivateButton ignores null, so the first activation works while no button is active;
        // if the given button is already active, it is restyled off and then back on.
        deactivateButton( activeButton );

        activeButton = button;

        activeButton.setForeground( Color.white );
        button.setOpaque( true );
    }

    /**
     * Plain style: black text with the background left unpainted.
     */
    private void deactivateButton( TaskbarButton button )
    {
        if ( button == null )
        {
            return;
        }

        button.setForeground( Color.black );
        button.setOpaque( false );
    }

    /**
     * One card in the shared frame: a stack of application panels in a CardContentPane, with a
     * taskbar button named after the newest application. applicationList mirrors the panel stack,
     * so remove can find the matching application.
     */
    private static class ApplicationContainer extends JPanel
        implements ContainerModel
    {
        private Container cardPane = null;
        private TaskbarButton taskbarButton = null;
        LinkedList applicationList;

        Dimension size;
        private final SDIContainerFactory factory;

        public ApplicationContainer( SDIContainerFactory factory )
        {
            this.factory = factory;
            cardPane = null;
            taskbarButton = null;
            applicationList = new LinkedList( );

            setLayout( new BorderLayout( ) );
            add( "", cardPane = new CardContentPane( factory, this ) );
            // getCardCount returns nextCardId before createContainer increments it, so this index
            // equals the card key used for this container.
            taskbarButton = new TaskbarButton( factory, this, SDIContainerFactory.getCardCount( factory ) );

            // A new container is highlighted at once, matching the card that createContainer
            // brings to the front.
            factory.activateButtonFor( factory, taskbarButton );
        }

        /**
         * cardPane's static type is Container, but the call reaches CardContentPane.add, which
         * shows the panel and may pack and show the frame.
         */
        public void add( GUIApplication application, Container panel )
        {
            cardPane.add( panel );

            SDIContainerFactory.getApplications( factory ).add( application );

            applicationList.addLast( application );

            taskbarButton.setText( application.getName( ) );
        }

        /**
         * Panels must be removed newest first, because the last-added application is dropped
         * rather than one looked up from panel; removeLast throws NoSuchElementException when the
         * list is already empty.
         */
        public void remove( Container panel )
        {
            cardPane.remove( panel );

            SDIContainerFactory.getApplications( factory ).remove( applicationList.removeLast( ) );

            // With no applications left, the card is taken out of cardPanel;
            // CardContentPane.remove may already have done this when its last panel went, and
            // removing a component that is not a child does nothing.
            if ( applicationList.isEmpty( ) )
            {
                SDIContainerFactory.getCardPanel( factory ).remove( this );
                SDIContainerFactory.getCardPanel( factory ).revalidate( );

                // An empty cardPanel means no container remains, so the frame is hidden and
                // disposed through GUIUtilities.inDispatchThread.
                boolean exitFlag =  SDIContainerFactory.getCardPanel( factory ).getComponentCount( ) == 0;
                if ( exitFlag )
                {
                    GUIUtilities.inDispatchThread( false, new Runnable( )
                                                 {
                                                     public void run( )
                                                     {
                                                         SDIContainerFactory.getFrame( factory ).hide( );
                                                         SDIContainerFactory.getFrame( factory ).dispose( );
                                                     }
                                                 } );
                }
            }
            else
            {
                // Otherwise the button now shows the name of the application whose panel is on top
                // again.
                taskbarButton.setText( ( ( GUIApplication ) applicationList.getLast( ) )
                                       .getName( ) );
            }
        }

        static TaskbarButton getTaskbarButton( ApplicationContainer container )
        {
            return container.taskbarButton;
        }
    }

    /**
     * Card stack inside one ApplicationContainer: each added panel gets a random key and is shown
     * at once, and removal steps back to the previous card.
     */
    private static class CardContentPane extends Container
    {
        private JPanel owner = null;
        private final SDIContainerFactory factory;

        public CardContentPane( SDIContainerFactory factory, JPanel owner )
        {
            this.factory = factory;
            this.owner = owner;

            setLayout( new CardLayout( ) );
        }

        public Component add( Component application )
        {
            // This calls Container.add(Component, Object), which is not overridden, so there is no
            // recursion; random keys only need to differ, since cards are reached through last and
            // previous and not by name.
            add( application, String.valueOf( Math.random( ) ) );

            ( ( CardLayout ) getLayout( ) ).last( this );

            // The count is per container, so the first panel of each new container repacks,
            // recentres and shows the shared frame, not only the first panel overall.
            if ( getComponentCount( ) == 1 )
            {
                SDIContainerFactory.getFrame( factory ).pack( );

                final Dimension screenSize = Toolkit.getDefaultToolkit( )
                    .getScreenSize( );

                final Dimension size = SDIContainerFactory.getFrame( factory ).getSize( );

                // The size is clamped only to compute the position. For example, a 1400x900 frame
                // on a 1280x1024 screen is treated as 1280 wide, giving x = 0 and y = 62, so the
                // origin is never negative.
                if ( size.height > screenSize.height )
                {
                    size.height = screenSize.height;
                }

                if ( size.width > screenSize.width )
                {
                    size.width = screenSize.width;
                }

                SDIContainerFactory.getFrame( factory ).setLocation( ( screenSize.width - size.width ) / 2,
                                       ( screenSize.height - size.height ) / 2 );

                SDIContainerFactory.getFrame( factory ).setVisible( true );
            }
            
            return application;
        }

        /**
         * Stepping back before removing makes the card below the removed top panel visible; once
         * the pane is empty, it takes its container out of the frame and its button off the
         * taskbar.
         */
        public void remove( Component application )
        {
            ( ( CardLayout ) getLayout( ) ).previous( this );
            super.remove( application );

            if ( getComponentCount( ) == 0 )
            {
                SDIContainerFactory.getCardPanel( factory ).remove( owner );

                TaskbarButton taskbarButton = ApplicationContainer
                    .getTaskbarButton( ( ApplicationContainer ) owner );

                SDIContainerFactory.getTaskbar( factory ).remove( taskbarButton );
                SDIContainerFactory.getTaskbar( factory ).repaint( );

                // The highlight moves only when the removed button was the active one; it goes to
                // the rightmost remaining button.
                if ( taskbarButton == SDIContainerFactory.getActiveButton( factory ) ) //select the one
                                                           //before
                {
                    if ( SDIContainerFactory.getTaskbar( factory ).getComponentCount( ) > 0 )
                    {
                        //set active button to last button!!
                        SDIContainerFactory.setActiveButton( factory,
                            ( TaskbarButton ) SDIContainerFactory.getTaskbar( factory )
                       .getComponent( SDIContainerFactory.getTaskbar( factory ).getComponentCount( ) - 1 ) );
                        // The click runs the button's action listener, which shows that card and
                        // re-applies the highlight; activeButton was set first, so the removed
                        // button is not restyled.
                        SDIContainerFactory.getActiveButton( factory ).doClick( );
                    }
                }
            }
        }
    }

    /**
     * Taskbar entry for one container: it holds that container's card number and, when clicked,
     * shows the matching card in cardPanel and becomes the active button.
     */
    private static class TaskbarButton extends JButton
    {
        private Container owner = null;
        private int cardIndex = -1;
        private final SDIContainerFactory factory;

        public TaskbarButton( final SDIContainerFactory factory_,
                              Container owner,
                              int cardIndex )
        {

            this.factory = factory_;

            // Non-opaque with a black background, so the black shows only when activateButton
            // makes the button opaque.
            setOpaque( false );
            setBackground( Color.black );
            setBorderPainted( false );
            setRequestFocusEnabled( false );

            this.owner = owner;
            this.cardIndex = cardIndex;

            addActionListener( new ActionListener( )
                               {
                                   public void actionPerformed( ActionEvent e )
                                   {
                                       ( ( CardLayout ) SDIContainerFactory.getCardPanel( factory ).getLayout( ) )
                                           .show( SDIContainerFactory.getCardPanel( factory ),
                                               String.valueOf( cardIndex ) );

                                       factory.activateButtonFor( factory,
                                                     TaskbarButton.this );
                                   }
                               } );
        }
    }
    
    /**
     * These static methods give the static nested classes access to this factory's private state.
     */
    static void activateButtonFor( SDIContainerFactory factory, TaskbarButton button )
    {
        factory.activateButton( button );
    }
    
    /**
     * Sets the field directly without restyling either button, and returns the button passed in.
     */
    static TaskbarButton setActiveButton( SDIContainerFactory factory, TaskbarButton button )
    {
        return factory.activeButton = button;
    }
    
    static TaskbarButton getActiveButton( SDIContainerFactory factory )
    {
        return factory.activeButton;
    }
    
    static int getCardCount( SDIContainerFactory factory )
    {
        return factory.nextCardId;
    }
    
    static Box getTaskbar( SDIContainerFactory factory )
    {
        return factory.taskbar;
    }
    
    static JPanel getCardPanel( SDIContainerFactory factory )
    {
        return factory.cardPanel;
    }

    static HashSet getApplications( SDIContainerFactory factory )
    {
        return factory.applications;
    }
    
    static JFrame getFrame( SDIContainerFactory factory )
    {
        return factory.frame;
    }
}
