/*
 * Runs tasks on reusable threads: execute takes an idle worker from a stack of at most 10 or
 * creates one, and post either starts it or wakes it. After each task the worker pushes itself
 * back on the stack and waits, or ends when enough workers are already idle.
 */
package cn.zenrevik.base.util;

import android.os.Process;

final public class ThreadPool {

	public enum TaskPriority {
		NORMAL, NET, IMMEDIATELY;
	}

	public static void execute(TaskPriority priority, Runnable task) {
		WorkerThread2 worker = ThreadPool.obtain();
		worker.post(task, 0);
	}

	public static final class WorkerThread2 extends Thread {

		public volatile Runnable task;
		public volatile int priority;
		public volatile boolean started;

		private WorkerThread2() {
		}

		public void post(Runnable task, int priority) {
			this.task = task;
			this.priority = priority;
			if (!started) {
				start();
				started = true;
			} else {
				// The worker parks itself on the stack while holding its own monitor and releases
				// it only inside wait, so a worker obtain hands out is already waiting and this
				// notify is not lost.
				synchronized (this) {
					this.notify();
				}
			}
		}

		public void run() {
			do {
				Process.setThreadPriority(priority);
				if (task != null) task.run();
				if (getIdleCount() >= 10) {
					break;
				}
				synchronized (this) {
					// 放回空闲池等待下一个任务，池满则结束线程
					synchronized (getPool()) {
						if (getIdleCount() < getPool().length) {
							getPool()[getIdleCount()] = this;
							incrementIdleCount();
						} else {
							break;
						}
					}

					try {
						this.wait();
					} catch (InterruptedException ie) {
						break;
					}
				}
			} while (true);

			started = false;
		}
	}
	
	public static WorkerThread2[] pool = new WorkerThread2[10];
	public static volatile int idleCount;
	
	public static WorkerThread2[] getPool() {
		return pool;
	}
	
	public static int getIdleCount() {
		return idleCount;
	}
	
	public static int incrementIdleCount() {
		return ++idleCount;
	}
	
	public static WorkerThread2 obtain() {
		// An unlocked check first, then a recheck under the pool lock before popping the most
		// recently parked worker.
		if (idleCount == 0) return new WorkerThread2();
		synchronized (pool) {
			if (idleCount == 0) return new WorkerThread2();
			idleCount--;
			WorkerThread2 w = pool[idleCount];
			pool[idleCount] = null;
			return w;
		}
	}
}
