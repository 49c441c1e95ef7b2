/*
 * Turns millisecond timestamps and pairs of dates into values for display. One method drops the
 * sub-second part of a timestamp by formatting it and parsing it back. The other two split a
 * millisecond gap into weeks, days, hours, minutes and seconds by repeated division and remainder,
 * then choose a readable phrase from those parts. No state is kept between calls.
 */
package com.fenreto.top5.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Timestamp {

    public Date getDateFromServer(long timestamp){

        Date date = null;

        // The pattern has no millisecond field, so formatting and then re-parsing drops
        // milliseconds: 1000500 ms comes back as a Date at 1000000 ms. If the parse fails, the
        // trace is printed and null is returned.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd / HH:mm:ss");

        String user_time = formatter.format(new Date(timestamp));
        try {
            date = formatter.parse(user_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public String getExpiryDate(Date startDate, Date endDate){

        // Expiry is two hours after endDate
        Calendar cal = Calendar.getInstance();
        cal.setTime(endDate);
        cal.add(Calendar.HOUR, 2);

        // The gap runs from startDate to two hours past endDate. With start 10:00 and end 10:30
        // the target is 12:30, giving a gap of 2 h 30 min.
        long different = cal.getTime().getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        long weeksInMilli = daysInMilli * 7;

        long elapsedWeeks = different / weeksInMilli;
        different = different % weeksInMilli;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        String time;

        // This raw "hours minutes" text is returned when no branch below matches. The 2 h 30 min
        // example gives "2 30", and a gap of exactly 0 h 0 min gives "0 0". Weeks and days are
        // already stripped, so only the leftover hours are tested.
        time = elapsedHours + " " + elapsedMinutes;

        if (elapsedHours == 1){
            time = "Expires in: 1 hour and " + elapsedMinutes + " minutes";
        } else if( elapsedHours == 0 && elapsedMinutes > 1){
            time = "Expires in: " +elapsedMinutes + " minutes";
        }
        else if( elapsedHours == 0 && elapsedMinutes == 1){
            time = "Expires in: 1 minute";
        }

        return time;
    }

    public String getTimelapse(Date startDate, Date endDate) {

        String time = "";

        long different = endDate.getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        long weeksInMilli = daysInMilli * 7;

        long elapsedWeeks = different / weeksInMilli;
        different = different % weeksInMilli;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        // The branches are tested top-down, and each one requires every larger unit to be zero. A
        // gap of 3 days 5 hours has weeks 0 and days 3, so it reaches "3 days ago". A gap of 40
        // seconds gives "40 seconds ago".
        if(elapsedSeconds < 10 && (elapsedMinutes == 0) && (elapsedHours == 0) && (elapsedDays == 0) && (elapsedWeeks == 0)){
            time = "just now";
        } else if (elapsedSeconds >= 10 && (elapsedMinutes == 0) && (elapsedHours == 0) && (elapsedDays == 0) && (elapsedWeeks == 0)){
            time = elapsedSeconds + " seconds ago";
        } else if (elapsedMinutes == 1 && (elapsedHours == 0) && (elapsedDays == 0) && (elapsedWeeks == 0)){
            time = "1 minute ago";
        } else if (elapsedMinutes > 1 && (elapsedHours == 0) && (elapsedDays == 0) && (elapsedWeeks == 0)){
            time = elapsedMinutes + " minutes ago";
        }  else if (elapsedHours == 1 && (elapsedDays == 0) && (elapsedWeeks == 0)){
            time = "1 hour ago";
        } else if (elapsedHours > 1 && (elapsedDays == 0) && (elapsedWeeks == 0)){
            time = elapsedHours + " hours ago";
        }  else if (elapsedDays == 1 && (elapsedWeeks == 0)){
            time = "yesterday";
        } else if (elapsedDays > 1  && (elapsedWeeks == 0)){
            time = elapsedDays + " days ago";
        }  else if (elapsedWeeks == 1){
            time = "1 week ago";
        } else if (elapsedWeeks > 1 && elapsedWeeks <= 6){
            time = elapsedWeeks + " weeks ago";
        } else if (elapsedWeeks >= 7){
            // From seven weeks onward, the start date itself is shown, formatted with a 12-hour
            // clock and an AM/PM marker.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, hh:mm aa");
            time = sdf.format(startDate);
        } else if(elapsedDays == 365){
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
            time = sdf.format(startDate);
        }

        return time;
    }
}
