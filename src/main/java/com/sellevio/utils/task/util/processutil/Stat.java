package com.sellevio.utils.task.util.processutil;

import java.io.IOException;

/**
 * Parsed /proc/<pid>/stat, read once at construction. Its second field is the command name in
 * parentheses, which may itself hold spaces and parentheses.
 */
public final class Stat extends ProcFile
{

    private Stat(String path) throws IOException
    {
        super(path);
    }

    public static Stat get(int pid) throws IOException
    {
        String path = String.format("/proc/%d/stat", pid);
        return new Stat(path);
    }

    /**
     * Returns the text between the first '(' and the last ')', so "12 (a (b)) S" gives "a (b)".
     */
    public String getComm()
    {
        return content.substring(content.indexOf('(') + 1, content.lastIndexOf(')'));
    }
}
