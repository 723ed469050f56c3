/*
 * Shares one instance that posts work to the main looper, runs work on a cached thread pool, and
 * passes main-queue idle moments on to listeners. A single idle handler sits on the main message
 * queue while at least one listener is present, and it is removed with the last one.
 */
package com.zenvitec.cm;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main (UI) thread or on a background thread, and tells listeners when the main
 * thread is idle.
 */
public class CmTaskManager {

    public interface IOnIdleProcess {
        void onIdle();
    }

    private static final CmTaskManager s_instance = new CmTaskManager();

    private final Handler m_uiHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService m_background = Executors.newCachedThreadPool();
    /**
     * Copy-on-write lets queueIdle iterate on the main thread while other threads add or remove
     * listeners.
     */
    private final CopyOnWriteArrayList<IOnIdleProcess> m_idleListeners = new CopyOnWriteArrayList<IOnIdleProcess>();
    private final MessageQueue.IdleHandler m_idleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            for (IOnIdleProcess listener : m_idleListeners) {
                listener.onIdle();
            }
            // Returning true keeps the handler registered, so listeners hear every idle moment
            // until removeOnIdleListener takes the last one away.
            return true;
        }
    };

    public static CmTaskManager getInstance() {
        return s_instance;
    }

    /**
     * Runs now when called on the main thread, else posts to it.
     */
    public void safeRunOnUIThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            m_uiHandler.post(task);
        }
    }

    /**
     * Always posts to the main thread, even from it.
     */
    public void safeRunOnUIThreadAsync(Runnable task) {
        m_uiHandler.post(task);
    }

    public void runOnUIThreadAsync(Runnable task) {
        safeRunOnUIThreadAsync(task);
    }

    public void requestRunOnBackground(Runnable task) {
        m_background.execute(task);
    }

    public synchronized void addOnIdleListener(IOnIdleProcess listener) {
        // The lock makes the size check and the registration one step; a duplicate listener is not
        // added, so the handler is never registered twice.
        if (m_idleListeners.addIfAbsent(listener) && m_idleListeners.size() == 1) {
            Looper.getMainLooper().getQueue().addIdleHandler(m_idleHandler);
        }
    }

    public synchronized void removeOnIdleListener(IOnIdleProcess listener) {
        if (m_idleListeners.remove(listener) && m_idleListeners.isEmpty()) {
            Looper.getMainLooper().getQueue().removeIdleHandler(m_idleHandler);
        }
    }
}
