/*
 * Wraps a task so that one thread can run it while another thread blocks until it has finished.
 */
package com.solsatra.cmp;

/** Runs a task and lets another thread wait until it has run. */
public class SyncRunnable implements Runnable {
    public SyncRunnable(Runnable task) {
        this.task = task;
        done = false;
    }

    Runnable task;
    boolean done;

    /**
     * Blocks the calling thread, polling every 10 ms, until run() has finished the wrapped
     * task.
     */
    public void waitUntilDone() {
        // Polls every 10 ms. An interrupt is swallowed, so the wait continues until done is set.
        while (!done) {
            try {
                Thread.sleep(10);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void run() {
        task.run();
        // Set only after the task returns, so waiters never continue while the task is still
        // running.
        done = true;
    }
}
