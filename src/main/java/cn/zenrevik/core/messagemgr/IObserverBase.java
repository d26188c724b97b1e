package cn.zenrevik.core.messagemgr;

/**
 * Base type of every observer attached to MessageManager under a MessageID.
 */
public interface IObserverBase {
}
