/*
 * Holds a KwApiListener behind one get/set pair, so callers can choose how strongly it is kept.
 * The strong variant stores the listener in a plain field. The reference variant wraps each
 * listener passed to setListener in a Reference built by the subclass hook getReference, so
 * getListener can later return null.
 */
package cn.zenrevik.open;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

/**
 * 监听器包装
 */
public abstract class ListenerWrap<T extends KwApiListener>
{
	public static final String TAG = "ListenerWrap";
	
	public abstract T getListener();

	public abstract void setListener(T l);

	/**
	 * 软引用监听器，如果外部系统内存不足，可能回收这些监听器
	 */
	public static class SoftReferenceListenerWrap<T extends KwApiListener> extends ReferenceListenerWrap<T>
	{
		@Override
		public Reference<T> getReference(T l)
		{
			// A soft reference is cleared only under memory pressure, so the listener may vanish
			// while the wrapper itself is still held.
			return new SoftReference<T>(l);
		}
	}

	/**
	 * 引用监听器，引用类型由子类决定
	 */
	public abstract static class ReferenceListenerWrap<T extends KwApiListener> extends ListenerWrap<T>
	{
		public Reference<T> listenerReference;

		@Override
		public void setListener(T l)
		{
			listenerReference = getReference(l);
		}

		public abstract Reference<T> getReference(T l);

		@Override
		public T getListener()
		{
			// Returns null both before any setListener call and after the referent has been
			// cleared.
			return listenerReference != null ? listenerReference.get() : null;
		}
	}

	/**
	 * 强引用监听器
	 */
	public static class StrongReferenceListenerWrap<T extends KwApiListener> extends ListenerWrap<T>
	{
		public T listener;

		@Override
		public T getListener()
		{
			return listener;
		}

		@Override
		public void setListener(T l)
		{
			listener = l;
		}
	}
}
