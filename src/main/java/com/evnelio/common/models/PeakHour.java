/*
 * Describes a peak-hour schedule: a list of month strings and, for groups of days, lists of time
 * ranges that each have a level. Gson maps it as months plus daysSegments, where each DaysSegments
 * holds days and an hoursSegments array of TimeSegments. The public constructor builds the
 * simplest schedule, one day group with one range at level 0. All three classes implement
 * Serializable.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PeakHour implements Serializable {

    @SerializedName("months")
    @Expose
    public ArrayList<String> months;

    @SerializedName("daysSegments")
    @Expose
    public List<DaysSegments> daysSegments;


    public List<DaysSegments> getDaysSegments() {
        return daysSegments;
    }

    public ArrayList<String> getMonths() {
        return months;
    }

    /**
     * Stores months and days as given, without copying, so later changes to the caller's lists
     * show up here. Example: new PeakHour(months, days, 60, 120) yields one DaysSegments whose
     * timeSegments holds a single range from 60 to 120 with level 0.
     */
    public PeakHour(ArrayList<String> months, ArrayList<String> days, long from, long to) {
        this.months = months;
        daysSegments = new ArrayList<>();
        daysSegments.add(new DaysSegments(days, from, to));
    }

    public class DaysSegments implements Serializable {

        @SerializedName("days")
        @Expose
        public ArrayList<String> days;

        /**
         * The field is named timeSegments, but Gson reads and writes it under the key
         * hoursSegments.
         */
        @SerializedName("hoursSegments")
        @Expose
        public ArrayList<TimeSegments> timeSegments;


        public ArrayList<String> getDays() {
            return days;
        }

        public ArrayList<TimeSegments> getTimeSegments() {
            return timeSegments;
        }

        /**
         * Starts with empty lists rather than null, so a default instance can be filled with add
         * calls.
         */
        public DaysSegments() {
            days = new ArrayList<>();
            timeSegments = new ArrayList<>();
        }

        /**
         * Wraps an existing TimeSegments as the only range, keeping whatever level it already has.
         */
        public DaysSegments(ArrayList<String> days, TimeSegments timeSegment) {
            this.days = days;
            timeSegments = new ArrayList<TimeSegments>();
            timeSegments.add(timeSegment);
        }

        public DaysSegments(ArrayList<String> days, long from, long to) {
            this.days = days;
            timeSegments = new ArrayList<TimeSegments>();
            timeSegments.add(new TimeSegments(from, to));
        }

        /**
         * Like the from/to constructor, but sets the range's level instead of leaving it at 0.
         */
        public DaysSegments(ArrayList<String> days, long from, long to, int level) {
            this.days = days;
            timeSegments = new ArrayList<TimeSegments>();
            timeSegments.add(new TimeSegments(from,to,level));
        }

        public class TimeSegments implements Serializable {

            @SerializedName("from")
            @Expose
            public long from;

            @SerializedName("to")
            @Expose
            public long to;

            @SerializedName("level")
            @Expose
            public int level;

            public long getFrom() {
                return from;
            }

            public int getLevel() {
                return level;
            }

            public long getTo() {
                return to;
            }

            /**
             * All three values start at 0, the same as Java's field defaults.
             */
            public TimeSegments() {
                from = 0;
                to = 0;
                level = 0;
            }

            public TimeSegments(long from, long to) {
                this.from = from;
                this.to = to;
                this.level = 0;
            }

            public TimeSegments(long from, long to, int level) {
                this.from = from;
                this.to = to;
                this.level = level;
            }

        }
    }
}
