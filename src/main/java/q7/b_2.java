package q7;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Helpers for rendering a throwable's stack trace and attaching suppressed exceptions.
 */
class b_2 {

    // Returns the printed stack trace of the throwable
    public static String b(Throwable throwable) {
        d8.l_2.f(throwable, "<this>");
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        // Flush so everything printed reaches the StringWriter before it is read.
        pw.flush();
        @SuppressWarnings("UnnecessaryToStringCall")
        String stackTraceToString = sw.toString();
        d8.l_2.e(stackTraceToString, "sw.toString()");
        return stackTraceToString;
    }

    // Attaches exception to throwable as suppressed, unless both are the same
    public static void a(Throwable throwable, Throwable exception) {
        d8.l_2.f(throwable, "<this>");
        d8.l_2.f(exception, "exception");
        if (throwable != exception) {
            w7.b_2.a.a(throwable, exception);
        }
    }
}
