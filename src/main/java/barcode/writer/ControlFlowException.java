/*
 * Base for exceptions thrown as signals rather than errors: fillInStackTrace returns null without
 * walking the stack, so creating one records no call stack.
 */
package barcode.writer;

public abstract class ControlFlowException extends Exception
{
    /**
     * True when the JVM runs under Maven Surefire, detected by whether its test class path
     * property is set.
     */
    protected static final boolean  inTestRun   = System.getProperty("surefire.test.class.path") != null;
    /**
     * Instances of {@link ControlFlowException} should have no stack trace.
     */
    protected static final StackTraceElement[]  NO_STACK_TRACE  = new StackTraceElement[0];

    ControlFlowException()
    {
        super();
    }

    @Override
    public final synchronized Throwable fillInStackTrace()
    {
        return null;
    }
}
