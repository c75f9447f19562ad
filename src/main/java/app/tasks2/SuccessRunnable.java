/*
 * Hands the task's result to the holder's success listener under the holder's lock, and does
 * nothing when the listener is null; getResult is called when run executes.
 */
package app.tasks2;

final class SuccessRunnable implements Runnable {
    final SuccessListenerHolder owner;
    final Task task;

    @Override
    public final void run() {
        synchronized (SuccessListenerHolder.getLock(this.owner)) {
            if (SuccessListenerHolder.getListener(this.owner) != null) {
                SuccessListenerHolder.getListener(this.owner).onSuccess(this.task.getResult());
            }
        }
    }

    SuccessRunnable(SuccessListenerHolder owner, Task task) {
        this.owner = owner;
        this.task = task;
    }
}
