package app.scheduler.hooks;

import io.reactivex.functions.Function;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;

/**
 * Utility class with optional handlers that can replace a scheduler when it is
 * created or when it is looked up.
 */
public final class SchedulerHooks {

    /** Handler applied to the callable that creates the initial scheduler, or null */
    private static volatile Function<Callable<Scheduler>, Scheduler> initHandler;

    /** Handler applied to a scheduler before it is returned, or null */
    private static volatile Function<Scheduler, Scheduler> schedulerHandler;

    /**
     * applyUnchecked - Applies a handler and rethrows any failure as an unchecked exception
     * @param initHandler handler to apply
     * @param scheduler handler input
     * @param <T> input type
     * @param <R> output type
     * @return handler result
     */
    static <T, R> R applyUnchecked(Function<T, R> initHandler, T scheduler) {
        try {
            return initHandler.apply(scheduler);
        } catch (Throwable ex) {
            // Checked failures from the handler, including Exception subclasses a Function may
            // throw, are rethrown through util.Exceptions.wrap so callers need no throws clause.
            throw util.Exceptions.wrap(ex);
        }
    }

    /**
     * applyInitCallable - Applies the init handler to the scheduler callable and rejects a null result
     * @param initHandler init handler
     * @param es scheduler callable
     * @return scheduler
     */
    static Scheduler applyInitCallable(Function<Callable<Scheduler>, Scheduler> initHandler, Callable<Scheduler> es) {
        Scheduler res = applyUnchecked(initHandler, es);
        // The init handler may return null even when the callable would not, so the result is
        // checked here as well as in callScheduler.
        if (res == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return res;
    }

    /**
     * callScheduler - Calls the scheduler callable and rejects a null result
     * @param scheduler scheduler callable
     * @return scheduler
     */
    static Scheduler callScheduler(Callable<Scheduler> scheduler) {
        try {
            // Any exception from call(), and the NullPointerException thrown just below, are
            // caught by the same block and passed through wrap.
            Scheduler e = scheduler.call();
            if (e == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            } else {
                return e;
            }
        } catch (Throwable t) {
            throw util.Exceptions.wrap(t);
        }
    }

    /**
     * initScheduler - Creates the scheduler through the init handler if one is set, else calls the callable
     * @param scheduler scheduler callable
     * @return scheduler
     */
    public static Scheduler initScheduler(Callable<Scheduler> scheduler) {
        // A null callable is rejected before any handler sees it, so handlers never receive null.
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        } else {
            // The volatile field is read once into a local so the null test and the call see the
            // same handler even if it is replaced concurrently.
            Function<Callable<Scheduler>, Scheduler> initHandler = SchedulerHooks.initHandler;
            return initHandler == null ? callScheduler(scheduler) : applyInitCallable(initHandler, scheduler);
        }
    }

    /**
     * hookScheduler - Passes the scheduler through the scheduler handler if one is set
     * @param scheduler scheduler
     * @return scheduler
     */
    public static Scheduler hookScheduler(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        // The raw Function type lets the handler's result be cast back to Scheduler below;
        // a handler returning another type fails here with ClassCastException, and a null result
        // passes through unchecked, unlike initScheduler.
        Function handler = SchedulerHooks.schedulerHandler;
        return (Scheduler) (handler == null ? scheduler : SchedulerHooks.applyUnchecked(handler, scheduler));
    }
}
