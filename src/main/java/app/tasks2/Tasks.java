/*
 * Static helpers that create already-finished tasks or block until a task finishes. await returns
 * at once for a complete task. Otherwise it registers one blocking listener for both success and
 * failure on the immediate executor and waits on it. It then either returns the result or throws
 * ExecutionException wrapping the task's exception.
 */
package app.tasks2;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import common.Checks;

public final class Tasks {
    public static <ResultT> ResultT await(Task<ResultT> task) throws InterruptedException, ExecutionException {
        Checks.checkNotNull(task, "Task must not be null");
        if (task.isComplete()) {
            return (ResultT) getResult(task);
        }

        BlockingListenerImpl await = new BlockingListenerImpl(null);
        addListeners(task, await);
        await.await();
        return (ResultT) getResult(task);
    }

    private static Object getResult(Task task) throws ExecutionException {
        if (task.isSuccessful()) {
            return task.getResult();
        }
        throw new ExecutionException(task.getException());
    }

    private static void addListeners(Task task, BlockingListener blockimpl) {
        // Registering the same listener for both success and failure releases the wait on either
        // outcome.
        Executor executor = Executors2.immediateExecutor;
        task.addOnSuccessListener(executor, blockimpl);
        task.addOnFailureListener(executor, blockimpl);
    }
    public static Task forException(Exception exception) {
        TaskImpl task = new TaskImpl();
        task.setException(exception);
        return task;
    }

    public static Task forResult(Object obj) {
        TaskImpl task = new TaskImpl();
        task.setResult(obj);
        return task;
    }

}
