/*
 * Two helpers over a Throwable: one renders its stack trace into a String through a StringWriter,
 * and the other records one throwable as suppressed by another.
 */
package q7;

import java.io.PrintWriter;
import java.io.StringWriter;

class b_2 {

    // Returns the printed stack trace of the throwable
    public static String b(Throwable throwable) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(throwable, "<this>");
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        // Flushes the PrintWriter so all printed text reaches the StringWriter before it is read.
        pw.flush();
        @SuppressWarnings("UnnecessaryToStringCall")
        String stackTraceToString = sw.toString();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(stackTraceToString, "sw.toString()");
        return stackTraceToString;
    }

    // Attaches exception to throwable as suppressed, unless both are the same
    public static void a(Throwable throwable, Throwable exception) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(throwable, "<this>");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exception, "exception");
        // Throwable.addSuppressed rejects a throwable suppressing itself, so that case is skipped.
        if (throwable != exception) {
            kotlin.internal.PlatformImplementationsKt.IMPLEMENTATIONS.addSuppressed(throwable, exception);
        }
    }
}
