package cn.zenrevik.base.stat.event;

/**
 * 内容操作
 * 
 * 
 */
public abstract class ContentEvent extends BaseEvent {

}
