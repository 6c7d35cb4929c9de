package com.cyvenor.tv.base.core.log;

/**
 * 日志输出接口
 */
public interface LogPrinter {
    /**
     * 输出调试日志
     *
     * @param tag  标签
     * @param msg  消息
     * @param tr   异常
     */
    void verbose(String tag, String msg, Throwable tr);

    /**
     * 输出调试日志
     *
     * @param tag  标签
     * @param msg  消息
     * @param tr   异常
     */
    void debug(String tag, String msg, Throwable tr);

    /**
     * 输出信息日志
     *
     * @param tag  标签
     * @param msg  消息
     * @param tr   异常
     */
    void info(String tag, String msg, Throwable tr);

    /**
     * 输出警告日志
     *
     * @param tag  标签
     * @param msg  消息
     * @param tr   异常
     */
    void warn(String tag, String msg, Throwable tr);

    /**
     * 输出错误日志
     *
     * @param tag  标签
     * @param msg  消息
     * @param tr   异常
     */
    void error(String tag, String msg, Throwable tr);
}
