/*
 * Static profiler that pairs each end with the most recent open start, last in first out, so
 * nested sections close inner first. Each end logs the tag with the elapsed seconds. Both calls do
 * nothing unless isOutput is true.
 */
package com.mibevex.wario.util;

import java.util.LinkedList;

/**
 * 具有性能统计功能的工具类，可以统计当前耗时部分的时间消耗，DEBUG
 */
public class DebugTimer {
    private static long timer;

    private static LinkedList<Long> beginTimes = new LinkedList<Long>();
    private static LinkedList<String> tags = new LinkedList<String>();

    private static boolean isOutput = false;

    public static void start(String tag) {
        if (isOutput) {
            tags.add(tag);
            beginTimes.add(System.currentTimeMillis());
        }
    }

    public static void end() {
        // An end with no open start is ignored.
        if (isOutput && beginTimes.size() > 0) {
            // Converts milliseconds to seconds, so 1500 ms is logged as 1.5 s.
            double usedTime = (double) (System.currentTimeMillis() - beginTimes
                    .pollLast()) / 1000;
            WSLog.log(tags.pollLast() + ",  used Time: " + usedTime + " s\n");
        }
    }
}
