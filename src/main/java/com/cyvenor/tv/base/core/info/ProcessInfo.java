/*
 * Plain holder for a process's user, pid, parent pid and name, all kept as strings.
 */
package com.cyvenor.tv.base.core.info;

/**
 * process info
 * 
 */
public class ProcessInfo {
    public String user;
    public String pid;
    public String ppid;
    public String name;

    /**
     * Renders space-separated key=value pairs such as 'user=u pid=10 ppid=1 name=n'.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("user=").append(user);
        sb.append(" pid=").append(pid);
        sb.append(" ppid=").append(ppid);
        sb.append(" name=").append(name);
        return sb.toString();
    }
}
