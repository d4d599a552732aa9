/*
 * Plays install steps, one per frame of an image sequence, each of which reports back to this
 * object. startNext begins the first step. After that, a failed done report or a finished report
 * moves the shared iterator on through advance, which wraps to the first loop-start frame once the
 * list runs out. The listener hears of successful done reports and of the end, which comes when no
 * frame is flagged to loop.
 */
package com.solsatra.android.ANMP.GloftM5HM.installer.UI;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Vector;

import callbacks.TaskCallback;

public class InstallStepSequence implements Runnable, TaskCallback {

    protected Activity activity;
    protected ViewGroup container;
    protected TaskCallback listener;
    protected ImageSequence config;

    /**
     * Steps in frame order, built once; iterator is the single cursor over them that advance,
     * startNext and the loop rewind all share.
     */
    protected LinkedList pending = null;
    protected ListIterator iterator = null;
    protected InstallStep current = null;
    protected InstallStep spare = null;
    protected InstallStep previous = null;
    
    /**
     * Set by a successful done report and cleared by run; resume stops the previous step only
     * while it is set.
     */
    protected boolean stepDone = false;
    protected boolean paused = false;

    public boolean finished = false;

    public InstallStepSequence(Activity activity, ViewGroup container, ImageSequence config, TaskCallback listener) {
        this.activity = activity;
        this.container = container;
        this.listener = listener;
        this.config = config;

        pending = new LinkedList();

        Vector frames = this.config.frames;
        for (Enumeration e = frames.elements(); e.hasMoreElements();) {
            pending.add(new InstallStep(activity, container, (ImageFrame)e.nextElement(), this.config.options, this));
        }

        iterator = pending.listIterator();
    }

    @Override
    public void onStarted(Object sender) {
        finished = true;
    }

    @Override
    public void onStepDone(Object sender, boolean result) {
        if (result) {
            stepDone = true;
            if (listener != null) {
                listener.onStepDone(this, result);
            }
            return;
        }

        if (!advance()) {
            if (listener != null) {
                listener.onStepFinished(this);
            }
        }
        ((InstallStep)sender).stop();
    }

    @Override
    public void onStepFinished(Object sender) {
        boolean next = advance();
        finished = false;
        if (!next) {
            if (listener != null) {
                listener.onStepFinished(this);
            }
        }
    }

    @Override
    public void onStepIdle(Object sender) {
        return;
    }

    /**
     * Returns true after starting the next step. Past the end, the rewound iterator is scanned for
     * the first loopStart frame and stepped back so next() yields it: with steps A, B, C and B
     * flagged, play runs A B C B C B C. With no flag the scan stops at the tail, next() throws,
     * and false is returned.
     */
    boolean advance() {
        if (iterator.hasNext()) {
            try {
                previous = current;
                current = (InstallStep)iterator.next();
                current.start();
                return true;
            }
            catch (NoSuchElementException nsee) {}
            return false;
        }

        // Past the end: restart from the first step flagged as loop start
        iterator = pending.listIterator();

        while (iterator.hasNext()) {
            InstallStep s = (InstallStep)iterator.next();
            if (s.frame.loopStart) {
                iterator.previous();
                break;
            }
        }

        try {
            previous = current;
            current = (InstallStep)iterator.next();
            current.start();
            return true;
        }
        catch (NoSuchElementException nsee) {}
        return false;
    }

    public void cancelCurrent() {
        if (current != null)
            current.cancel();
    }

    /**
     * Acts only while no step has been taken (previousIndex is -1), so later calls never restart
     * the sequence.
     */
    public void startNext() {
        if (iterator.previousIndex() == -1 && iterator.hasNext()) {
            current = (InstallStep)iterator.next();
            current.start();
        }
    }

    public void pause() {
        if (!paused) {
            paused = true;
            if (current != null) current.pause();
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            // The current step resumes; the previous step is stopped only if the current step had
            // reported done.
            if (current != null) {
                current.resume();
                if (stepDone && previous != null) previous.stop();
            }
        }
    }


    @Override
    public void run() {
        // current must already be set by startNext or advance, or this throws
        // NullPointerException.
        stepDone = false;
        current.run();
        if (previous != null) previous.stop();
    }
}
