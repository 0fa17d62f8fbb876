/*
 * Plain data holder for one alarm entry, stored through Gson as part of a JSON list, so its field
 * names are the stored keys. SetAlarmActivity gives each new entry an id and a code both one above
 * the largest stored id.
 */
package in.edu.normebex.alarm;

import java.io.Serializable;

/**
 * Question alarm as stored in the alarm list preference. code is the request code of its
 * PendingIntent.
 */
public class Alarm implements Serializable {

    private int id;
    /**
     * Kept as its own field apart from id, even though new alarms get the same number for both.
     */
    private int code;
    private int hours;
    private int minutes;
    private boolean rang;
    private boolean stopped;
    /**
     * SetAlarmActivity sets this to true every time it saves a new time.
     */
    private boolean networkCall;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setRang(boolean rang) {
        this.rang = rang;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public boolean isNetworkCall() {
        return networkCall;
    }

    public void setNetworkCall(boolean networkCall) {
        this.networkCall = networkCall;
    }
}
