/*
 * Logs a crash under the fixed action CRASH, adding trace and exception text.
 */
package cn.zenrevik.base.stat.event;

public class CrashEvent extends BaseEvent {

    public void setTrace(String trace) {
        this.trace = trace;
    }

    public String trace;

    public String exception;

    @Override
    public String describe() {
        // trace must be non-null; its line breaks become semicolons so the record stays on one
        // line.
        return super.describe() + "|TRACE:" + trace.replace("\n", ";") + "|EXCEPTION:" + exception;
    }

    @Override
    public String getActionName() {
        return "CRASH";
    }

}
