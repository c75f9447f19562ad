/*
 * Passes the task's exception to the holder's failure listener under the holder's lock, and skips
 * the call when the listener is null; the exception is read when run executes, not when the
 * runnable is built.
 */
package app.tasks2;

final class FailureRunnable implements Runnable {
    final FailureListenerHolder owner;
    final Task task;

    @Override // java.lang.Runnable
    public final void run() {
        synchronized (FailureListenerHolder.getLock(this.owner)) {
            if (FailureListenerHolder.getListener(this.owner) != null) {
                FailureListenerHolder.getListener(this.owner).onFailure(this.task.getException());
            }
        }
    }

    FailureRunnable(FailureListenerHolder owner, Task task) {
        this.owner = owner;
        this.task = task;
    }
}
