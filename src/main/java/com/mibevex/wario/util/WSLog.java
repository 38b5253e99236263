/*
 * Console logger with channel switches: error always prints, while each log method prints only if
 * its static flag is on. Every printed message is padded to 60 columns, then tagged with the
 * caller's file and line, found from the stack trace, plus the current time of day.
 */
package com.mibevex.wario.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WSLog {
    /**
     * Flag checked by log_con_client; on by default.
     */
    private static boolean con_client = true; // 服务器与客户端链接调试
    /**
     * Flag checked by both log overloads, and so also by isNull.
     */
    private static boolean normal = false; // 正常模式下调试
    /**
     * Flag checked by log_con_model.
     */
    private static boolean model = false; // 模组调试

    private static final Calendar calendar = Calendar.getInstance();
    /**
     * Reused by every print by resetting its time instead of allocating a new Date.
     */
    private static final Date date = new Date();
    private static final SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");

    /**
     * Instance method that turns off all three channels, leaving only error output.
     */
    public void serverConfig() {
        con_client = false;
        normal = false;
        model = false;
    }

    public static void error(String log) {
        print(log, true);
    }
    public static void log(String log) {
        if (normal)print(log, false);
    }
    /**
     * When normal is on, o must be non-null since toString is called on it.
     */
    public static void log(Object o) {
        if (normal)print(o.toString(), false);
    }
    /**
     * 服务器与客户端链接
     * @param log 待打印信息
     */
    public static void log_con_client(String log) {
        if (con_client)print(log, false);
    }

    public static void log_con_model(String log) {
        if (model)print(log, false);
    }



    private static void print(String log, boolean isError)
    {
        // The message itself always goes to standard output; for errors only the padding and tag
        // go to the error stream.
        System.out.print(log); // 先打印出信息
        // 获取信息最后一行长度
        int cnt = 0;
        // Counts characters after the last newline, e.g. "a\nhello" gives 5, so multi-line
        // messages align by their last line.
        for (int i = log.length() - 1; i >= 0; i--)
        {
            if (log.charAt(i) == '\n') break;
            cnt++;
        }

        // 以保证打印出来的文件名、行号、时间对齐
        for (int i = cnt; i < 60; i++)
        {
            // Pads up to column 60; a last line of 60 or more characters gets no padding.
            if (isError) System.err.print(" ");
            else System.out.print(" ");
        }

        date.setTime(System.currentTimeMillis());
        String strInfo = getInvokeInfo () + " " + df.format(date); // 调用处的文件名、行号及时间
        if (isError) System.err.println(strInfo);
        else System.out.println(strInfo);
    }

    /**
     * 获取调用日志方法处的文件名及行号
     * @return (文件名:行号)
     */
    private static String getInvokeInfo (){
        StackTraceElement stackTraceElement = null;
        // Finds the first frame whose method starts with log or is error in WSLog.java; the frame
        // after it is whoever called the logger, so logging through isNull reports a line inside
        // isNull.
        for (int i = 0; i < Thread.currentThread().getStackTrace().length; i++) {
            StackTraceElement ele = Thread.currentThread().getStackTrace()[i] ;
            if ((ele.getMethodName().startsWith("log") || ele.getMethodName().equals("error"))
                    && ele.getFileName().equals("WSLog.java")) {
                stackTraceElement = Thread.currentThread().getStackTrace()[i +1];
                break;
            }
        }

        // Produces text like "(Game.java:42)".
        return "(" + stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber () + ")";

    }

    /**
     * Reports each argument through log, by index when null and by simple class name otherwise, so
     * it prints only when normal is on.
     */
    public static void isNull(Object... o) {
        for (int i = 0; i < o.length; i++) {
            Object obj = o[i];
            if (obj == null) {
                log(i +" is null");
            }else {
                log(obj.getClass().getSimpleName() + " not null");
            }
        }
    }
}
