/*
 * Runs a one-shot task on coroutines in three stages: onPreExecute on the main dispatcher,
 * doInBackground on a chosen dispatcher, and onPostExecute with the result back on the main
 * dispatcher. launchTask drives that sequence, and status moves PENDING to RUNNING to FINISHED so
 * a second start throws. cancel sets the shared cancelled flag, which suppresses onPostExecute and
 * later progress updates, and sends the outcome to onCancelled or onCancelledWith instead. execute
 * shares one lazily created single-thread dispatcher across all instances, while
 * executeOnExecutor(false, ...) uses Dispatchers.Default.
 */
package app.tasks

import java.util.concurrent.CancellationException
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@DelicateCoroutinesApi
abstract class CoroutineAsyncTask<Params, Progress, Result> {

    /**
     * Assigned only when the main-dispatcher coroutine starts, so it is still null right after
     * execute returns; cancel does nothing until both this and deferred are set.
     */
    var job : Job? = null

    var deferred : Deferred<Result>? = null

    var status: TaskStatus = TaskStatus.PENDING

    private var cancelled = false



    private fun launchTask(dispatcher: CoroutineDispatcher, vararg params: Params): CoroutineAsyncTask<Params, Progress, Result> {



        // Only a PENDING task may start; RUNNING and FINISHED throw, so each instance runs once,
        // and a cancelled task also counts as FINISHED.
        when (status) {
            TaskStatus.PENDING -> Unit
            TaskStatus.RUNNING -> throw IllegalStateException("Cannot execute task: the task is already running.")
            TaskStatus.FINISHED -> throw IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)")
            else -> {
            }
        }

        status = TaskStatus.RUNNING

            GlobalScope.launch(Dispatchers.Main) {
                // The async below is a child of this launch, so job.join() waits for both
                // onPreExecute and doInBackground to finish.
                job = launch (Dispatchers.Main) {
                            onPreExecute()
                            deferred = async(dispatcher) {
                                doInBackground(*params)
                            }
                        }
                job!!.join()

                // Once cancel has run, the result is not delivered here; the cancel path reports
                // instead.
                if(!cancelled) {
                    withContext(Dispatchers.Main) {

                        onPostExecute(deferred!!.await())
                        status = TaskStatus.FINISHED
                    }
                }

            }



        return this
    }

    protected abstract fun doInBackground(vararg params: Params): Result

    protected open fun onPreExecute() = Unit

    protected open fun onPostExecute(result: Result) = Unit

    protected open fun onProgressUpdate(vararg values: Progress) = Unit

    protected open fun onCancelled() = Unit

    protected open fun onCancelledWith(result: Result) = Unit

    protected fun isCancelled() = cancelled

    fun cancel(mayInterruptIfRunning: Boolean) {
        val job = this.job
        val deferred = this.deferred
        if (job != null && deferred != null) {
            // Without interruption, a task whose job or deferred is already cancelled is left
            // alone; with mayInterruptIfRunning true, a repeated call fires the callbacks again.
            if (!mayInterruptIfRunning && (job.isCancelled || deferred.isCancelled)) {
                return
            }
            cancelled = true
            status = TaskStatus.FINISHED
            // A finished doInBackground already holds its value, so await returns at once and the
            // result goes to onCancelledWith before onCancelled; cancelling an already completed
            // deferred below does not change that value.
            if (deferred.isCompleted) {
                GlobalScope.launch(Dispatchers.Main) {

                    val result = this@CoroutineAsyncTask.deferred!!.await()
                    onCancelledWith(result)
                    onCancelled()
                }
            } else {
                GlobalScope.launch(Dispatchers.Main) {
                    onCancelled()
                }
            }
            this.job?.cancel (CancellationException("PreExecute: Coroutine Task cancelled"))
            this.deferred?.cancel(CancellationException("doInBackground: Coroutine Task cancelled"))
        }
    }


    fun execute(vararg params: Params): CoroutineAsyncTask<Params, Progress, Result> {

        if (executor == null) {

                // Created on the first execute call and kept in the companion, so every task
                // started through execute() queues on that one thread in start order.
                executor = Executors.newSingleThreadExecutor().asCoroutineDispatcher()


        }
        return launchTask(executor!!, *params)
    }

    fun executeOnExecutor(
        onSerial: Boolean,
        vararg params: Params
    ): CoroutineAsyncTask<Params, Progress, Result> {

        // With onSerial it runs like execute(); otherwise on Dispatchers.Default, so tasks started
        // here can run in parallel.
        return if (onSerial) execute(*params) else launchTask(Dispatchers.Default, *params)

    }

    fun publishProgress(vararg progress: Progress) {
        // The cancelled check runs when the posted block runs, so values published just before
        // cancel are dropped if the cancel lands first.
        GlobalScope.launch(Dispatchers.Main) {
            if (!cancelled) {
                onProgressUpdate(*progress)
            }
        }
    }

    companion object {

        const val DEBUG = false

        // The first argument of executeOnExecutor: tasks started with it run in parallel.
        const val TASK_EXECUTOR = false

        // Single-thread dispatcher shared by all tasks started with execute()
        private var executor: CoroutineDispatcher? = null
    }

}
