/*
 * Finds every process named logcat that runs under the same user as a given process name and kills
 * it. The steps run in a fixed order: listProcesses runs "ps" and collects its stdout lines.
 * parseProcessList turns rows with exactly nine columns into ProcessInfo entries.
 * findUserByProcessName picks the user of the first entry with the exact name, and
 * killLogcatProcesses kills every entry whose name is logcat under that user. If any step finds
 * nothing, nothing is killed.
 */
package com.cyvenor.tv.base.core;

import com.cyvenor.tv.base.core.info.ProcessInfo;
import com.cyvenor.tv.base.core.stream.LineCollector;
import com.cyvenor.tv.base.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作进程的工具类
 */
public class ProcessUtils {

    /**
     * 查找与指定进程同一用户的logcat进程并kill掉
     */
    public static void killLogcatProcesses(String pName) {
        if (StringUtils.isEmpty(pName)) {
            return;
        }

        // If ps gives no lines, parseProcessList returns null and findUserByProcessName returns
        // null, so the loop below never runs.
        List<String> pList = listProcesses();
        List<ProcessInfo> pInfoList = parseProcessList(pList);
        String myUser = findUserByProcessName(pName, pInfoList);

        if (!StringUtils.isEmpty(myUser)) {
            Logger.info("ProcessUtil", "myUser = " + myUser);
            for (ProcessInfo bean : pInfoList) {
                // The name is matched to "logcat" case-insensitively, but the user must match
                // exactly. The pid text is parsed to an int before the kill.
                if (bean.name.toLowerCase().equals("logcat") && bean.user.equals(myUser)) {
                    Logger.info("ProcessUtil", "logcat pid = " + bean.pid);
                    android.os.Process.killProcess(Integer.parseInt(bean.pid));
                }
            }
        }
    }

    /**
     * 根据进程name查user
     * @param pName 进程名
     * @param pList 进程列表
     * @return user
     */
    private static String findUserByProcessName(String pName, List<ProcessInfo> pList) {
        if (StringUtils.isEmpty(pName) || pList == null || pList.size() <= 0) {
            return null;
        }

        // The name must match exactly, and the first matching entry's user wins if several share
        // the name.
        for (ProcessInfo bean : pList) {
            if (bean.name.equals(pName)) {
                return bean.user;
            }
        }

        return null;
    }

    /**
     * 解析进程列表为ProcessInfo列表
     * @param pList 字符串进程数据
     * @return ProcessInfo列表
     */
    private static List<ProcessInfo> parseProcessList(List<String> pList) {
        List<ProcessInfo> pInfoList = null;

        if (pList != null && pList.size() > 0) {
            pInfoList = new ArrayList<ProcessInfo>();

            // Starts at index 1 to skip the header row of the ps output.
            for (int idx = 1; idx < pList.size(); ++idx) {
                String item = pList.get(idx);
                if (StringUtils.isEmpty(item)) {
                    continue;
                }

                // Splitting on single spaces and dropping empty tokens collapses runs of spaces
                // into one column gap. A row whose name holds a space yields more than nine tokens
                // and is skipped.
                String[] strNum = item.split(" ");
                List<String> strListx = new ArrayList<String>();
                for (String num : strNum) {
                    if (!("".equals(num))) {
                        strListx.add(num);
                    }
                }

                // Only rows with exactly nine tokens are kept; tokens 0, 1, 2 and 8 become user,
                // pid, ppid and name.
                if (strListx.size() == 9) {
                    ProcessInfo pInfo = new ProcessInfo();
                    pInfo.user = strListx.get(0);
                    pInfo.pid = strListx.get(1);
                    pInfo.ppid = strListx.get(2);
                    pInfo.name = strListx.get(8);
                    pInfoList.add(pInfo);
                }
            }
        }

        return pInfoList;
    }

    /**
     * 获取所有进程列表
     */
    private static List<String> listProcesses() {
        // The caller always gets a list; on failure it holds whatever lines were collected, which
        // may be none.
        ArrayList<String> logMessages = new ArrayList<String>();
        Process process = null;
        LineCollector errCollector;
        LineCollector outCollector;

        try {
            process = Runtime.getRuntime().exec("ps");

            errCollector = new LineCollector(process.getErrorStream());
            outCollector = new LineCollector(process.getInputStream(), logMessages);
            // Stderr is drained in the background while stdout is read to the end on this thread
            // before waitFor, so the ps output is complete before the process is destroyed.
            ThreadUtil.runOnSerialExecutor(errCollector);
            outCollector.run();

            // A nonzero exit status is only logged, and the lines already collected are still
            // returned.
            if (process != null && process.waitFor() != 0) {
                Logger.error("ProcessUtil", "getAllProcess proc.waitFor() != 0");
            }
        } catch (Exception e) {
            Logger.error("ProcessUtil", "getAllProcess failed", e);
            e.printStackTrace();
        } finally {
            if (process != null) {
                try {
                    process.destroy();
                } catch (Exception e){
                    Logger.error("ProcessUtil", "getAllProcess failed", e);
                    e.printStackTrace();
                }
            }
        }

        return logMessages;
    }

}
