/*
 * Keeps a list of observers for each MessageID and delivers a notification by running one Caller
 * once per observer on the main thread. syncNotify and asyncNotify wrap that delivery in a Runner
 * and hand it to syncRun or asyncRun. Those target a Handler on the main looper that is created on
 * first use. The observer map has its own lock, and delivery runs on a snapshot outside that lock,
 * so observers can attach or detach from inside a callback.
 */
package cn.zenrevik.core.messagemgr;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Observer bus keyed by MessageID, plus runners on the main thread or on a given handler's thread.
 * sync* calls run the work on the target thread and wait for it; async* calls post it.
 */
public final class MessageManager {

    private static final MessageManager instance = new MessageManager();

    /**
     * Holds one list per MessageID. A list is created on the first attach and is kept even after
     * it becomes empty.
     */
    private final EnumMap<MessageID, List<IObserverBase>> observers =
            new EnumMap<MessageID, List<IObserverBase>>(MessageID.class);
    private Handler mainHandler;

    private MessageManager() {
    }

    public static MessageManager getInstance() {
        return instance;
    }

    /**
     * run() only forwards to call(), so a Runner can be posted to a Handler. syncRunTargetHandler
     * calls call() directly when it is already on the target thread.
     */
    public abstract static class Runner implements Runnable {
        public int callVersion;

        public Runner() {
        }

        public Runner(int callVersion) {
            this.callVersion = callVersion;
        }

        public abstract void call();

        @Override
        public void run() {
            call();
        }
    }

    /**
     * ob is reassigned before each call, so call() reads the current observer from it. One Caller
     * object serves the whole list.
     */
    public abstract static class Caller<T extends IObserverBase> {
        public T ob;

        public abstract void call();
    }

    /**
     * Created lazily under the instance lock, so every caller shares one Handler bound to the main
     * looper.
     */
    private synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public void attachMessage(MessageID id, IObserverBase observer) {
        if (observer == null) {
            return;
        }
        synchronized (observers) {
            List<IObserverBase> list = observers.get(id);
            if (list == null) {
                list = new ArrayList<IObserverBase>();
                observers.put(id, list);
            }
            // Uses equals to skip an observer that is already attached, so it gets each
            // notification once. A null observer was already dropped above.
            if (!list.contains(observer)) {
                list.add(observer);
            }
        }
    }

    public void detachMessage(MessageID id, IObserverBase observer) {
        synchronized (observers) {
            List<IObserverBase> list = observers.get(id);
            if (list != null) {
                list.remove(observer);
            }
        }
    }

    /**
     * Calls the caller once for each observer attached under the id, with ob set to it.
     */
    @SuppressWarnings("unchecked")
    private <T extends IObserverBase> void callObservers(MessageID id, Caller<T> caller) {
        List<IObserverBase> copy;
        synchronized (observers) {
            List<IObserverBase> list = observers.get(id);
            if (list == null || list.isEmpty()) {
                return;
            }
            // The copy is taken under the lock and the callbacks run without it. An observer that
            // detaches during delivery still gets this round, and one attached during it waits for
            // the next.
            copy = new ArrayList<IObserverBase>(list);
        }
        for (IObserverBase observer : copy) {
            caller.ob = (T) observer;
            caller.call();
        }
    }

    /**
     * Blocks the caller until every observer has been called on the main thread. When called from
     * the main thread, it runs inline.
     */
    public <T extends IObserverBase> void syncNotify(final MessageID id, final Caller<T> caller) {
        syncRun(new Runner() {
            @Override
            public void call() {
                callObservers(id, caller);
            }
        });
    }

    /**
     * Posts delivery and returns at once. The snapshot is taken when the post runs, so observers
     * attached in between are included.
     */
    public <T extends IObserverBase> void asyncNotify(final MessageID id, final Caller<T> caller) {
        asyncRun(new Runner() {
            @Override
            public void call() {
                callObservers(id, caller);
            }
        });
    }

    public void asyncRun(Runner runner) {
        asyncRunTargetHandler(getMainHandler(), 0, runner);
    }

    public void asyncRun(int delayMs, Runner runner) {
        asyncRunTargetHandler(getMainHandler(), delayMs, runner);
    }

    public void syncRun(Runner runner) {
        syncRunTargetHandler(getMainHandler(), runner);
    }

    public void asyncRunTargetHandler(Handler handler, Runner runner) {
        asyncRunTargetHandler(handler, 0, runner);
    }

    public void asyncRunTargetHandler(Handler handler, long delayMs, Runner runner) {
        if (handler == null || runner == null) {
            return;
        }
        // Even a delay of 0 queues the runner behind messages already posted instead of running it
        // now.
        handler.postDelayed(runner, delayMs);
    }

    /**
     * Runs the runner on the handler's thread and returns when it has finished; on that thread
     * itself it runs at once.
     */
    public void syncRunTargetHandler(Handler handler, final Runner runner) {
        if (handler == null || runner == null) {
            return;
        }
        // On the handler's own thread it runs inline, because waiting on the latch there would
        // block the only thread that could count it down.
        if (handler.getLooper() == Looper.myLooper()) {
            runner.call();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        boolean posted = handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    runner.call();
                } finally {
                    // countDown sits in finally, so the waiting thread is released even when call
                    // throws on the target thread.
                    done.countDown();
                }
            }
        });
        // Handler.post returns false when the looper is exiting. The runner then never runs, and
        // the caller returns without waiting.
        if (!posted) {
            return;
        }
        try {
            done.await();
        } catch (InterruptedException e) {
            // On interrupt the flag is restored and the method returns, possibly before the runner
            // has finished.
            Thread.currentThread().interrupt();
        }
    }
}
