/*
 * Builds multi-line text of the calling thread's stack, one frame per line with class, method and
 * line number.
 */
package app.ui;

public class StackTracePrinter {

    private final String tag;

    public StackTracePrinter() {
        tag = "PrintStackTrace";
    }

    public String describeStack() {
        // The top frames belong to the stack capture and to describeStack itself, so the real
        // caller appears further down.
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        String msg = "";
        for (StackTraceElement elem : trace) {
            msg += "Class = " + elem.getClassName() + "   method = " + elem.getMethodName() + "  line = " + elem.getLineNumber();
            msg += "\n";
        }
        return msg;
    }
}
