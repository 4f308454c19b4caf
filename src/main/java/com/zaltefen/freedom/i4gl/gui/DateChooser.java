/*
 * Shows one month as a grid of 42 day cells under a header with previous and next buttons and a
 * title, and keeps the highlighted date in one Calendar. Every way of moving the date changes that
 * Calendar and then calls refresh. This covers the buttons, the previous and next methods, the
 * title's menu actions, a clicked day and setDate. refresh redraws the title and the grid and
 * rebuilds the title's popup menu. selectDate writes the date into the box given by setSource and
 * does nothing before one is set.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * The calendar of a {@link DateBox}: a month of days, one of them
 * highlighted. The buttons of the title move by a month, the popup menu of
 * the title chooses the month, the year or today.
 */
public class DateChooser extends JPanel implements Popup
{
    private PopupBox source;
    /**
     * The highlighted date; it starts at the current time, and every refresh reads the month, year
     * and day from it.
     */
    private Calendar calendar = Calendar.getInstance();
    private DateFormatSymbols symbols = new DateFormatSymbols();

    private JPanel header = new DateChooser$1(this);
    private JButton previousButton = new DateChooser$2(this);
    private JButton nextButton = new DateChooser$3(this);
    private JLabel title = new JLabel();
    /**
     * Seven rows of seven: the weekday names, then six weeks of days. A 31-day month whose 1st
     * falls on the last column of a week needs 6 + 31 = 37 cells.
     */
    private JPanel days = new JPanel(new GridLayout(7, 7));
    private JLabel[] dayLabels = new JLabel[42];
    private JPanel[] dayPanels = new JPanel[42];

    /**
     * Fields are set up in declaration order, so title is already built here and this is that
     * label, not null.
     */
    Component popupInvoker = title;
    private JPopupMenu popupMenu = new DateChooser$7();

    public DateChooser()
    {
        super(new BorderLayout());
        setBorder(BorderFactory.createLineBorder(SystemColor.controlShadow));

        previousButton.setText("<");
        previousButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        previousButton.addActionListener(new DateChooser$5(this));
        nextButton.setText(">");
        nextButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        nextButton.addActionListener(new DateChooser$6(this));
        title.setHorizontalAlignment(SwingConstants.CENTER);
        title.addMouseListener(new DateChooser$4(this));

        header.setLayout(new BorderLayout());
        header.add(previousButton, BorderLayout.WEST);
        header.add(title, BorderLayout.CENTER);
        header.add(nextButton, BorderLayout.EAST);
        add(header, BorderLayout.NORTH);

        int first = calendar.getFirstDayOfWeek();
        String[] weekdays = symbols.getShortWeekdays();
        // getShortWeekdays is indexed by the Calendar constants 1 to 7, hence the -1 and +1. With
        // Monday (2) first, i = 0 gives index 2, and i = 6 gives (1 + 6) % 7 + 1 = 1, Sunday.
        for (int i = 0; i < 7; i++)
            days.add(new JLabel(weekdays[(first - 1 + i) % 7 + 1], SwingConstants.CENTER));

        for (int i = 0; i < 42; i++)
        {
            dayLabels[i] = new JLabel("", SwingConstants.CENTER);
            dayPanels[i] = new JPanel(new BorderLayout());
            dayPanels[i].add(dayLabels[i], BorderLayout.CENTER);
            dayPanels[i].addMouseListener(new DateChooser$12(this, dayLabels[i], dayPanels[i]));
            days.add(dayPanels[i]);
        }
        add(days, BorderLayout.CENTER);

        // Hidden until setPopupVisible(true); refresh fills the title, grid and menu for the
        // current date.
        setVisible(false);
        refresh();
    }

    /*
     * Popup
     */
    public void setSource(PopupBox popupBox)
    {
        source = popupBox;
    }

    public void setPopupVisible(boolean visible)
    {
        if (visible)
        {
            // The panel is only placed by setLocation, so it takes its preferred size and lays out
            // its children before it becomes visible.
            setSize(getPreferredSize());
            validate();
        }
        setVisible(visible);
    }

    public boolean isPopupVisible()
    {
        return isVisible();
    }

    public boolean isPopupModal()
    {
        return false;
    }

    public void setPopupOrigin(Point point)
    {
        setLocation(point);
    }

    public int getPositioningMode()
    {
        return AUTOMATIC_POSITIONING;
    }

    /**
     * Highlights the date
     */
    public void setDate(Date date)
    {
        calendar.setTime(date);
        refresh();
    }

    /**
     * Writes the highlighted date into the date box
     */
    public void selectDate()
    {
        if (source == null) return;
        com.zaltefen.freedom.i4gl.lang.Date date = new com.zaltefen.freedom.i4gl.lang.Date();
        // The text written is the toString of the program's own date type built from the
        // highlighted date; setModified then marks the field as changed.
        date.set(calendar.getTime());
        source.textBox.adapter.setValue(date.toString());
        source.textBox.adapter.setModified(true);
    }

    /**
     * Calendar.add carries into month and year. nextDay on 31 January gives 1 February and the
     * grid then shows February; adding a month to 31 January gives the last day of February.
     */
    public void previousDay() { moveDate(Calendar.DATE, -1); }

    public void previousWeek() { moveDate(Calendar.DATE, -7); }

    public void previousMonth() { moveDate(Calendar.MONTH, -1); }

    public void nextDay() { moveDate(Calendar.DATE, 1); }

    public void nextWeek() { moveDate(Calendar.DATE, 7); }

    public void nextMonth() { moveDate(Calendar.MONTH, 1); }

    void previousButtonPressed(ActionEvent e)
    {
        previousMonth();
    }

    void nextButtonPressed(ActionEvent e)
    {
        nextMonth();
    }

    private void moveDate(int field, int amount)
    {
        calendar.add(field, amount);
        refresh();
    }

    // Shows the month of the highlighted date
    private void refresh()
    {
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        title.setText(symbols.getMonths()[month] + " " + year);

        // The walk runs on a copy so the highlighted date stays put.
        Calendar c = (Calendar)calendar.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Counts the leading cells from the previous month. If the 1st is a Wednesday (4) and
        // weeks start on Monday (2), offset is (4 - 2 + 7) % 7 = 2, so the grid starts two days
        // earlier. The + 7 keeps the result from going negative.
        int offset = (c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7;
        c.add(Calendar.DATE, -offset);

        for (int i = 0; i < 42; i++)
        {
            // Days of neighbouring months show greyed out and never get the highlight, even when
            // their number equals the highlighted day.
            boolean inMonth = c.get(Calendar.MONTH) == month;
            boolean selected = inMonth && c.get(Calendar.DAY_OF_MONTH) == day;
            dayLabels[i].setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
            dayLabels[i].setEnabled(inMonth);
            dayPanels[i].setBackground(selected ? SystemColor.textHighlight : days.getBackground());
            dayLabels[i].setForeground(selected ? SystemColor.textHighlightText : SystemColor.textText);
            c.add(Calendar.DATE, 1);
        }

        // Rebuilt on every refresh so the month and year entries follow the date.
        buildMenu(month, year);
        repaint();
    }

    // The popup menu of the title: the months, the years around and today
    private void buildMenu(int month, int year)
    {
        popupMenu.removeAll();

        String[] months = symbols.getMonths();
        JMenu monthMenu = new DateChooser$10(months[month]);
        for (int i = 0; i < 12; i++)
        {
            DateChooser$8 item = new DateChooser$8(new ChooseAction(months[i], Calendar.MONTH, i));
            item.setSelected(i == month);
            monthMenu.add(item);
        }
        popupMenu.add(monthMenu);

        JMenu yearMenu = new DateChooser$10(String.valueOf(year));
        // Eleven years, five either side of the shown year.
        for (int i = year - 5; i <= year + 5; i++)
            yearMenu.add(new DateChooser$11(new ChooseAction(String.valueOf(i), Calendar.YEAR, i)));
        popupMenu.add(yearMenu);

        // Labelled with today's date in the default locale's format; field -1 makes ChooseAction
        // jump to today.
        popupMenu.add(new DateChooser$9(new ChooseAction(
            DateFormat.getDateInstance().format(new Date()), -1, 0)));
    }

    // Sets the month or the year of the highlighted date, or today (field -1)
    private class ChooseAction extends AbstractAction
    {
        private int field, value;

        ChooseAction(String name, int field, int value)
        {
            super(name);
            this.field = field;
            this.value = value;
        }

        public void actionPerformed(ActionEvent e)
        {
            if (field == -1)
                calendar.setTime(new Date());
            else
            {
                // The day drops to 1 before the month or year changes, so a lenient calendar
                // cannot roll over: 31 January set to February would land in March. The day is
                // then restored, capped at the new month's length. So 29 February 2024 with year
                // 2023 chosen gives 28 February 2023.
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(field, value);
                calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
            }
            refresh();
        }
    }

    private void labelClicked(JLabel label, JPanel panel)
    {
        // The label text is taken as a day of the highlighted month and year; only the day field
        // changes.
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(label.getText()));
        refresh();
    }

    // The clicked day is the date of the box
    private void afterLabelClick()
    {
        // The date is written first, then the popup closes through the source box; with no source,
        // neither happens.
        selectDate();
        if (source != null) source.hidePopup();
    }

    /**
     * These static forwarders let other classes of the package reach a chooser's private menu and
     * click handlers.
     */
    static JPopupMenu popupMenuOf(DateChooser chooser)
    {
        return chooser.popupMenu;
    }

    static void labelClicked(DateChooser chooser, JLabel label, JPanel panel)
    {
        chooser.labelClicked(label, panel);
    }

    static void afterLabelClick(DateChooser chooser)
    {
        chooser.afterLabelClick();
    }
}
