package co.ronash.pushe.task.model;

/**
 * Stand-in for the Pushe SDK's (co.ronash.pushe) scheduling options of a task. Times are in
 * milliseconds; a period of 0 or less means the task runs once.
 */
public class TaskOptions {

    public boolean updateCurrent;
    public boolean networkRequired;
    public Long period = 0L;
    public long delay;
    public long flexTime;
}
