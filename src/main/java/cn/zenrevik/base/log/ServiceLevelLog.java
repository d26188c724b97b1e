/*
 * Times events keyed by a type and a long id, and reports those that took too long. startEvent
 * stores a record holding its start time and timeout, replacing any record under the same type and
 * id. endEvent checks the record: if the elapsed time is at least the timeout, it logs through
 * LogFacade.log with code 999, then removes the record. removeEvent drops a record without
 * checking it. The three methods are synchronized on the single shared instance, which guards
 * eventMaps.
 */
package cn.zenrevik.base.log;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

public class ServiceLevelLog {

    public static Map<String, Queue<EventRecord>> queues = new HashMap<>();
    /**
     * Maps type to (id to record); an inner map is created on the first startEvent for a type and
     * kept even when empty.
     */
    public static Map<String, Map<Long, EventRecord>> eventMaps = new HashMap<>();

    public static long connectTimeout = 5000L;
    public static long readTimeout = 5000L;
    public static long writeTimeout = 5000L;
    public static long retryInterval = 5000L;
    public static long shortDelay = 1000L;
    public static long longTimeout = 10000L;
    public static long dataTimeout = 10000L;
    public static long responseTimeout = 10000L;
    public static long flushInterval = 2000L;
    public static long maxEventAge = 180000L;

    public static ServiceLevelLog instance = new ServiceLevelLog();

    public static ServiceLevelLog getInstance() {
        return ServiceLevelLog.instance;
    }

    public synchronized void removeEvent(String type, long obj) {
        KuwoLog.debug("ServiceLevelLog", "remove event obj=" + obj + " type=" + type);

        Map<Long, EventRecord> eventMap = eventMaps.get(type);
        if (eventMap == null || eventMap.size() == 0) {
            return;
        }

        eventMap.remove(obj);
    }

    public synchronized void startEvent(String type, String extraContent,
                                        long timeoutMs, long obj) {
        KuwoLog.debug("ServiceLevelLog", "start event obj=" + obj + " type=" + type + " extraContent=" + extraContent);

        EventRecord record;
        Map<Long, EventRecord> eventMap = eventMaps.get(type);
        if (eventMap == null) {
            eventMap = new HashMap<>();
            eventMaps.put(type, eventMap);
        }

        record = new EventRecord(type, extraContent, timeoutMs);
        record.markStart();

        eventMap.put(obj, record);
    }

    public synchronized void endEvent(String type, long obj) {
        KuwoLog.debug("ServiceLevelLog", "end event obj=" + obj + " type=" + type);

        Map<Long, EventRecord> eventMap = eventMaps.get(type);
        if (eventMap == null || eventMap.size() == 0) {
            return;
        }

        EventRecord record = eventMap.get(obj);
        if (record != null) {
            record.logIfTimedOut();
        }

        eventMap.remove(obj);
    }

    public class EventRecord {

        public long startTime;
        public long timeoutMs;
        public String type;
        public String extraContent;

        public EventRecord(String type, String extraContent, long timeoutMs) {
            // startTime stays 0 until markStart, and a record with startTime 0 is never reported.
            this.startTime = 0L;
            this.timeoutMs = 0L;
            this.type = null;
            this.extraContent = null;

            this.type = type;
            this.timeoutMs = timeoutMs;
            this.extraContent = extraContent;
        }

        public void markStart() {
            this.startTime = System.currentTimeMillis();
        }

        public void logIfTimedOut() {
            long outTime = System.currentTimeMillis();
            // For example, a record started at 1000 with a 5000 ms timeout and ended at 6500 has
            // 5500 elapsed, which is at least 5000, so it is logged. A timeout of 0 turns the
            // check off.
            if (this.startTime > 0L && this.timeoutMs > 0L && outTime - this.startTime >= this.timeoutMs) {
                KuwoLog.debug("ServiceLevelLog", "log service level type=" + this.type + " mExtraContent=" + this.extraContent
                        + " outTime=" + (outTime - this.startTime));
                LogFacade.log(this.type, this.extraContent, 999);
            }
        }
    }

}
