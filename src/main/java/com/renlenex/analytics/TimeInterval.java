/*
 * Measures elapsed time that can be paused and resumed, and can be passed between components as a
 * Parcelable. startTime marks the running span and totalTime holds milliseconds already banked by
 * pauses; totalSec adds the two and converts to whole seconds.
 */
package com.renlenex.analytics;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeInterval implements Parcelable{
    public static final Parcelable.Creator<TimeInterval> CREATOR
            = new Parcelable.Creator<TimeInterval>() {
        @Override
        public final TimeInterval createFromParcel(Parcel in) {
            return new TimeInterval(in);
        }

        @Override
        public final TimeInterval[] newArray(int size) {
            return new TimeInterval[size];
        }
    };

    /**
     * 0 while paused.
     */
    private long startTime;
    private long totalTime;

    private void start() {
        // Clears any banked time, so restarting always counts from zero.
        this.totalTime = 0;
        this.startTime = System.currentTimeMillis();
    }

    public void pause() {
        // Pausing twice is harmless: the second call sees startTime 0 and adds nothing.
        if (startTime != 0) {
            totalTime += System.currentTimeMillis() - startTime;
            startTime = 0;
        }
    }

    public void resume() {
        // A total of zero is taken to mean nothing was banked yet, so the timer restarts from
        // scratch.
        if(totalTime == 0) {
            start();
        }else {
            startTime = System.currentTimeMillis();
        }
    }
    
    /**
     * Adds the span since the last start or resume, unless paused, to totalTime and truncates, e.g.
     * 4,500 + 700 ms gives 5.
     */
    public long totalSec() {
        return (totalTime + (startTime == 0 ? 0 : System.currentTimeMillis() - startTime)) / 1000;
    }
    
    public TimeInterval() {
        start();
    }

    public TimeInterval(Parcel in) {
        // Fields are read in the same order writeToParcel writes them; changing one order without
        // the other swaps the values.
        startTime = in.readLong();
        totalTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startTime);
        dest.writeLong(totalTime);
    }
}
