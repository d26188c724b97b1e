/*
 * Carries an integer event type and an optional string payload.
 */
package com.priterel.kuwo.model;

public class MsgEvent {
    public int mEventType;
    public String mEventData;
    /**
     * Leaves mEventData null, so getEventData returns null for events built this way.
     */
    public MsgEvent(int evnetType){
        this.mEventType=evnetType;
    }
    public MsgEvent(int eventType,String eventData){
        this.mEventType=eventType;
        this.mEventData=eventData;
    }
    public int getEventType(){
        return this.mEventType;
    }
    public String getEventData(){
        return this.mEventData;
    }
}
