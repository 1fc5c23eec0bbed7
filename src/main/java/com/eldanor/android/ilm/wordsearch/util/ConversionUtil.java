package com.eldanor.android.ilm.wordsearch.util;

import android.graphics.Point;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class ConversionUtil {

    // Convert a point (X,Y coordinates) to an ID based on the width
    public static int convertPointToID(Point point, int width) {
        // Row-major order: x must stay below width, or two points share one ID.
        return point.x + (point.y * width);
    }

    // Convert an ID to a point (X,Y coordinates) based on the width
    public static Point convertIDToPoint(int id, int width) {

        // Width must not be zero; with width 5, ID 17 gives x 2, y 3.
        int x = id % width;
        int y = id / width;
        Point point = new Point();
        point.x = x;
        point.y = y;

        return point;

    }

    // Minutes and seconds format used for displaying time; an elapsed time, so read in UTC
    // whatever the phone's time zone
    public static final SimpleDateFormat formatTime = new SimpleDateFormat("mm:ss");

    static {
        formatTime.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

}
