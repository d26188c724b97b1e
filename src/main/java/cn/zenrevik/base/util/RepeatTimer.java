/*
 * Timers that repeat on the thread that started them: start registers the timer with that thread's
 * TimerHandler, which counts each entry down and calls onTick, which updates the repeat count and
 * calls the listener. The starting thread needs a Looper, because the handler posts its tick
 * messages there and listeners run there. Cancelling only blanks an entry; the entry is dropped on
 * its next due tick.
 */
package cn.zenrevik.base.util;

import android.os.Handler;
import android.os.Message;

import cn.zenrevik.base.log.KuwoLog;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 基于Handler的定时器，同一线程内的所有定时器共用一个TimerHandler，每50毫秒检查一次
 */
public final class RepeatTimer {

	public TimerListener listener;
	public long startTime;
	public int interval;
	public boolean running;
	/**
	 * -1 means unlimited repeats; a positive value counts the ticks left.
	 */
	public int remaining = -1;
	public long threadId = -1;
	public int elapsedCount;

	public RepeatTimer(TimerListener listener) {
		this.listener = listener;
		this.threadId = Thread.currentThread().getId();
	}

	private void onTick() {
		if (remaining > 0) {
			remaining--;
			// On the last repeat the timer is cancelled before the listener runs, so the listener
			// still gets this final tick but sees running as false.
			if (remaining == 0) {
				KuwoLog.info("KwTimer", "auto stop");
				TimerHandler.cancel(this);
			}
		}

		elapsedCount++;

		if (listener != null) {
			listener.onTimer(this);
		}
	}

	public long elapsed() {
		return System.currentTimeMillis() - this.startTime;
	}

	public void startRepeating(int interval) {
		start(interval, -1);
	}

	public void start(int interval, int repeat) {
		// A running timer ignores start and keeps its interval and repeat count.
		if (this.running) {
			return;
		}

		this.interval = interval;
		this.startTime = System.currentTimeMillis();
		this.remaining = repeat;
		this.elapsedCount = 0;
		TimerHandler.schedule(this);
		KuwoLog.info("KwTimer", "start");
	}

	public void stop() {
		if (!this.running) {
			return;
		}
		KuwoLog.info("KwTimer", "stop");
		TimerHandler.cancel(this);
	}

	public void setListener(TimerListener listener) {
		this.listener = listener;
	}

	public interface TimerListener {
		public void onTimer(RepeatTimer timer);
	}

	public static class TimerHandler extends Handler {

		public static ThreadLocal<TimerHandler> instance;
		public boolean scheduled;
		public ArrayList<TimerEntry> entries = new ArrayList<TimerEntry>();
		public int timerCount;
		public int idleTicks;

		private final static int MSG_TIMER_TICK = 1001;

		public static void schedule(RepeatTimer timer) {
			getInstance().addTimer(timer);
		}

		public static void cancel(RepeatTimer timer) {
			getInstance().removeTimer(timer);
		}

		public static class TimerEntry {
			public RepeatTimer timer;
			public int interval;
			public int countdown;

			private TimerEntry() {
			}
		}

		private void addTimer(RepeatTimer timer) {
			RepeatTimer.setRunning(timer, true);

			TimerEntry entry = new TimerEntry();
			entry.timer = timer;
			entry.interval = RepeatTimer.getInterval(timer);
			entry.countdown = RepeatTimer.getInterval(timer);
			this.entries.add(entry);

			timerCount++;
			idleTicks = 0;
			KuwoLog.info("KwTimer", "add timer,total:" + timerCount);

			// Only one chain of tick messages runs per handler; scheduled stops a second one from
			// starting.
			if (!scheduled) {
				scheduled = true;
				sendEmptyMessageDelayed(MSG_TIMER_TICK, 50);
			}
		}

		private void removeTimer(RepeatTimer timer) {
			KuwoLog.info("KwTimer", "remove timer,total:" + (timerCount - 1));
			RepeatTimer.setRunning(timer, false);

			for (TimerEntry entry : entries) {
				if (entry.timer == timer) {
					// The entry stays in the list with a null timer; tickAll removes it and
					// decrements timerCount when it next falls due.
					entry.timer = null;
					break;
				}
			}
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TIMER_TICK:
				tickAll();
				if (timerCount > 0) {
					sendEmptyMessageDelayed(MSG_TIMER_TICK, 50);
				} else {
					// With no timers left the handler keeps ticking for 200 more rounds, about 10
					// s, then clears its entries and removes itself from the thread.
					if (idleTicks < 200) {
						sendEmptyMessageDelayed(MSG_TIMER_TICK, 50);
						idleTicks++;
					} else {
						scheduled = false;
						entries.clear();
						instance.remove();
						KuwoLog.info("KwTimer", "KwTimer threadLocal removed");
					}
				}
				break;
			}
		}

		private void tickAll() {
			// Walks a copy, so listeners that start or stop timers, and the removal below, don't
			// change the list being iterated.
			Iterator<TimerEntry> iterator = new ArrayList<TimerEntry>(entries).iterator();
			while (iterator.hasNext()) {
				TimerEntry entry = iterator.next();

				entry.countdown -= 50;
				// The 25 ms slack rounds intervals to the 50 ms step: interval 100 fires on the
				// second tick when countdown reaches 0, and interval 120 goes to 70, then 20, and
				// fires at 150 ms.
				if (entry.countdown > 25) {
					continue;
				}

				entry.countdown = entry.interval;
				RepeatTimer timer = entry.timer;

				if (timer != null) {
					RepeatTimer.tick(timer);
				} else {
					entries.remove(entry);
					timerCount--;
				}
			}
		}

		public static TimerHandler getInstance() {
			if (instance == null) {
				instance = new ThreadLocal<TimerHandler>();
			}
			TimerHandler handler = instance.get();
			if (handler == null) {
				handler = new TimerHandler();
				instance.set(handler);
			}
			return handler;
		}
	}

	public static int getInterval(RepeatTimer timer) {
		return timer.interval;
	}

	public static void tick(RepeatTimer timer) {
		timer.onTick();
	}

	public static boolean setRunning(RepeatTimer timer, boolean running) {
		timer.running = running;
		return running;
	}
}
