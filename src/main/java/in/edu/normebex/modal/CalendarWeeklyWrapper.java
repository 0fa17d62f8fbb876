/*
 * Pairs one date string with the list of events on that day, and both are set and read whole.
 */
package in.edu.normebex.modal;

import java.util.List;

/**
 * Events of one day of the weekly calendar.
 */
public class CalendarWeeklyWrapper {

    /**
     * Kept as text; its format is whatever the caller passes to setDate.
     */
    private String date;
    private List<CalenderEvent> eventList;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<CalenderEvent> getEventList() {
        return eventList;
    }

    public void setEventList(List<CalenderEvent> eventList) {
        this.eventList = eventList;
    }
}
