/*
 * Delivers a completed task to the holder's complete listener while holding the holder's lock, so
 * the listener is read and invoked together; a null listener means nothing is called.
 */
package app.tasks2;

final class CompleteRunnable implements Runnable {
    final CompleteListenerHolder owner;
    final Task task;

    @Override
    public final void run() {
        synchronized (CompleteListenerHolder.getLock(this.owner)) {
            if (CompleteListenerHolder.getListener(this.owner) != null) {
                CompleteListenerHolder.getListener(this.owner).onComplete(this.task);
            }
        }
    }

    CompleteRunnable(CompleteListenerHolder owner, Task task) {
        this.owner = owner;
        this.task = task;
    }
}
