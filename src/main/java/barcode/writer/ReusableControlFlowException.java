package barcode.writer;

public final class ReusableControlFlowException extends ControlFlowException {
    /**
     * Pre-allocated instance of {@link ReusableControlFlowException}.
     */
    private static final ReusableControlFlowException INSTANCE  = new ReusableControlFlowException();

    static {
        // The shared instance carries an empty trace, because fillInStackTrace never records one.
        INSTANCE.setStackTrace(NO_STACK_TRACE);
    }

    /**
     * Hide default constructor.
     */
    private ReusableControlFlowException() {
        super();
    }

    /**
     * Returns an instance of {@link ReusableControlFlowException}.
     *
     * @return the common <code>ReusableControlFlowException</code> instance.
     */
    public static ReusableControlFlowException getInstance() {
        // Outside tests every caller gets the same object, so it must never hold per-call state.
        if(inTestRun) // If the program is run through Maven Surefire trigger its system property this will return true.
        {
            return new ReusableControlFlowException();
        }
        else
        {
            return INSTANCE;
        }
    }
}
