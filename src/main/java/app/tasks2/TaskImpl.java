/*
 * A one-shot task whose completion flag, result and exception are guarded by a private lock, with
 * its listeners kept in a queue. Only the first completion takes effect: setResult and
 * setException fail the state check on a second call, while the try variants return false. Each
 * completion dispatches the queue after releasing the lock. Adding a listener enqueues it and
 * dispatches again if the task is already complete, so late listeners still hear the outcome.
 * Readers take the same lock, so a thread that sees the task complete also sees its result or
 * exception.
 */
package app.tasks2;

import java.util.concurrent.Executor;

import common.Checks;

final class TaskImpl<ResultT> extends Task<ResultT> {
    private boolean complete;
    private Object result;
    private Exception exception;
    private final Object lock = new Object();
    private final ListenerQueue listeners = new ListenerQueue();

    @Override
    public final boolean isSuccessful() {
        boolean successful;
        synchronized (this.lock) {
            // Success means complete with no stored exception, so a null result still counts as
            // successful.
            if (this.complete && this.exception == null) {
                successful = true;
            } else {
                successful = false;
            }
        }
        return successful;
    }

    @Override
    public final Task<ResultT> addOnSuccessListener(Executor executor, SuccessListener<? super ResultT> listener) {
        this.listeners.add(new SuccessListenerHolder(executor, listener));
        notifyIfComplete();
        return this;
    }

    @Override
    public final Task<ResultT> addOnFailureListener(Executor executor, FailureListener failure) {
        this.listeners.add(new FailureListenerHolder(executor, failure));
        notifyIfComplete();
        return this;
    }

    @Override
    public final Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        // Complete listeners always run on the main thread; no executor can be chosen here.
        Executor executor = Executors2.mainThreadExecutor;
        this.listeners.add(new CompleteListenerHolder(executor, listener));
        notifyIfComplete();
        return this;
    }

    @Override
    public final ResultT getResult() {
        ResultT value;
        synchronized (this.lock) {
            checkComplete();
            Exception exc = this.exception;
            if (exc != null) {
                // A failed task throws its exception wrapped, instead of returning a result.
                throw new TaskRuntimeException(exc);
            }
            value = (ResultT) this.result;
        }
        return value;
    }

    @Override
    public final Exception getException() {
        Exception exc;
        synchronized (this.lock) {
            exc = this.exception;
        }
        return exc;
    }

    public final void setResult(Object obj) {
        synchronized (this.lock) {
            checkNotComplete();
            this.complete = true;
            this.result = obj;
        }
        // Dispatch happens after the lock is released, so listener code does not run while the
        // lock is held.
        this.listeners.dispatch(this);
    }

    public final void setException(Exception exc) {
        synchronized (this.lock) {
            checkNotComplete();
            this.complete = true;
            this.exception = exc;
        }
        this.listeners.dispatch(this);
    }

    @Override
    public final boolean isComplete() {
        boolean done;
        synchronized (this.lock) {
            done = this.complete;
        }
        return done;
    }

    public final boolean trySetResult(Object obj) {
        synchronized (this.lock) {
            if (this.complete) {
                // A second completion is ignored here instead of throwing, so racing producers
                // settle the task only once.
                return false;
            }
            this.complete = true;
            this.result = obj;
        }
        this.listeners.dispatch(this);
        return true;
    }

    public final boolean trySetException(Exception exc) {
        synchronized (this.lock) {
            if (this.complete) {
                return false;
            }
            this.complete = true;
            this.exception = exc;
        }
        this.listeners.dispatch(this);
        return true;
    }

    private final void checkComplete() {
        Checks.checkState(this.complete, "Task is not yet complete");
    }

    private final void checkNotComplete() {
        Checks.checkState(!this.complete, "Task is already complete");
    }

    private final void notifyIfComplete() {
        boolean done;
        synchronized (this.lock) {
            if (this.complete) {
                done = true;
            } else {
                done = false;
            }
        }
        // An incomplete task leaves the listener queued; the dispatch from the completing set call
        // reaches it later.
        if (!done) {
            return;
        }
        this.listeners.dispatch(this);
    }
}
