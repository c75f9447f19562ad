/*
 * Three lifecycle states a task can be in, from pending through finished.
 */
package app.tasks;

public enum TaskStatus {
    PENDING,
    RUNNING,
    FINISHED
}
