/*
 * List callbacks: load start, load and init completion, and a named list being inserted, deleted
 * or renamed (new name first). Also music deleted and inserted in a list, and an insert overflow.
 */
package cn.zenrevik.core.observers;

import java.util.List;
import cn.zenrevik.base.bean.Music;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IListObserver extends IObserverBase {
    void IListObserver_startLoad();
    void IListObserver_loadComplete();
    void IListObserver_initComplete();
    void IListObserver_insertList(String name);
    void IListObserver_deleteList(String name);
    void IListObserver_changeName(String newName, String oldName);
    void IListObserver_updateMusic(String name, List<Music> deleted, List<Music> inserted);
    void IListObserver_insertOverflow(String name);
}
