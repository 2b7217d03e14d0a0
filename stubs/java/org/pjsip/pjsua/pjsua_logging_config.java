/*
 * Stand-in for the native media engine's Java layer (org.pjsip.pjsua, a SWIG binding of a native
 * library that is not available here). Plain Java holder: Log settings that MediaInitApi.initLogConfig fills.
 */
package org.pjsip.pjsua;

public class pjsua_logging_config {
    private int console_level;
    private int level;
    private int msg_logging;
    private pj_str_t log_filename;
    private long log_file_flags;

    public int getConsole_level() {
        return console_level;
    }

    public void setConsole_level(int console_level) {
        this.console_level = console_level;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMsg_logging() {
        return msg_logging;
    }

    public void setMsg_logging(int msg_logging) {
        this.msg_logging = msg_logging;
    }

    public pj_str_t getLog_filename() {
        return log_filename;
    }

    public void setLog_filename(pj_str_t log_filename) {
        this.log_filename = log_filename;
    }

    public long getLog_file_flags() {
        return log_file_flags;
    }

    public void setLog_file_flags(long log_file_flags) {
        this.log_file_flags = log_file_flags;
    }
}
