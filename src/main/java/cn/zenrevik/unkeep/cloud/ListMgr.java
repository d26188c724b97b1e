/*
 * Keeps the in-memory set of music lists for the current user, applies every add, rename, delete
 * and reorder to it, and tells IListObserver listeners after each change. init registers for
 * app-exit and login/logout messages, starts a background load for uid 0 and starts a repeating
 * timer that saves all lists. A successful login reloads with the new uid, and a successful logout
 * reloads with 0. Loading builds a fresh ListSet on a ThreadPool worker, merges it into lists
 * through MessageManager.syncRun and then sets ready, which most public operations check first.
 * Song and name changes mark the list dirty with CloudMgrImpl, and a deleted user list that
 * already has a cloud id is re-added as a delete-cache list.
 */
package cn.zenrevik.unkeep.cloud;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.db.DatabaseManager;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.DateTime;
import cn.zenrevik.base.util.RepeatTimer;
import cn.zenrevik.base.util.ThreadPool;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Caller;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.mod.list.CloudMgr;
import cn.zenrevik.mod.list.ICloudMgr;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.list.ListSet;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.unkeep.account.UserInfoHelperProvider;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class ListMgr implements IListMgr {
	/**
	 * Names that vaildListName reports as already existing, even when no list uses them.
	 */
	public final static String[] reservedNames = { "我的下载" };
	public static final ListMgr INSTANCE = new ListMgr();

	/**
	 * Types returned by getShowList, in this order; for a unique type only the first matching list
	 * is taken.
	 */
	public static final ArrayList<ListType> showListTypes = new ArrayList<ListType>(
			Arrays.asList(ListType.LIST_MY_FAVORITE, ListType.LIST_DEFAULT,
					ListType.LIST_PC_DEFAULT, ListType.LIST_USER_CREATE));

	/**
	 * All loaded lists; each applied load replaces part of it, and every query reads it.
	 */
	public final ListSet lists = new ListSet();

	/**
	 * Set true by the first finished load and never set back to false in this class; most
	 * operations return a failure value while it is false.
	 */
	public boolean ready;
	public boolean loading;
	/**
	 * Owner recorded by the last applied merge; saveListInfo2 and saveInBackground receive it, so
	 * stored lists carry this user id and name.
	 */
	public String loadUserName = "";
	public long userId = 0;
	/**
	 * Created in init; each tick saves all lists.
	 */
	public RepeatTimer timer;

	public AppObserver appObserver = new AppObserver() {
		@Override
		public void IAppObserver_PrepareExitApp() {
			// Saving once more on exit hands over changes made since the last timer tick.
			KuwoLog.error(TAGS, "IAppObserver_PrepareExitApp save data");
			saveListsOf(ListMgr.this, true);
		}
	};

	public UserInfoMgrObserver userInfoObserver = new UserInfoMgrObserver(){

		@Override
		public void IUserInfoMgrObserver_OnLogin(boolean isSuc,
												 String appendInfo, String errorMsg) {
			// A failed login leaves the loaded lists as they are.
			if(isSuc){
				KuwoLog.debug(TAGS, "读取uid：" + UserInfoHelperProvider.getInstance().getUserInfo().getUid());
				loadUserListsOf(ListMgr.this, UserInfoHelperProvider.getInstance().getUserInfo().getUid());
			}

		}

		@Override
		public void IUserInfoMgrObserver_OnLogout(final boolean isSuc,
												  final String appendInfo, int retry) {
			// A logout reloads with uid 0, the same owner that init loads.
			if (isSuc) {
				KuwoLog.debug(TAGS, "LogOut");
				loadUserListsOf(ListMgr.this, 0);
			}
		}
	};

	/**
	 * 加载用户歌单信息
	 */
	private synchronized void loadUserLists(final int uid) {
		KuwoLog.debug(TAGS, "loadMv(start):" + uid);
		LogUtils.log("IListMgr", "load", "invoked uid:" + uid);
		loading = true;
		// The local-all list is absent only until the first merge adds it, so this flag is true
		// only for the first load and is passed to ListSet.load.
		final boolean isFirstLoad = lists.getList(ListType.LIST_LOCAL_ALL) == null;
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST,
				new Caller<IListObserver>() {
					@Override
					public void call() {
						ob.IListObserver_startLoad();
					}
				});

		Runnable run = new Runnable() {
			@Override
			public void run() {
				KuwoLog.debug(TAGS, "ListSet.loadMv(start):" + uid + ","
						+ isFirstLoad);
				LogUtils.log("IListMgr", "load", "run uid:" + uid);
				// The worker fills a separate ListSet, so lists is not touched until the merge.
				final ListSet lst = new ListSet();
				lst.load(uid, isFirstLoad);
				KuwoLog.debug(TAGS, "ListSet.loadMv(ok): list num " + lst.size());
				lst.addNoExistsList(uid != 0);

				MessageManager.getInstance().syncRun(new Runner() {
					@Override
					public void call() {
						KuwoLog.debug(TAGS, "loadMv uithread(start):" + uid);
						// The current user is read again at merge time; when logged out, the name
						// and id count as "" and 0, which matches the uid that a logout reload
						// uses.
						String uin = UserInfoHelperProvider.getInstance()
								.getUserInfo().getUserName();
						if (uin == null) {
							uin = "";
						}
						int tmpId = UserInfoHelperProvider
								.getInstance().getUserInfo().getUid();
						if (UserInfoHelperProvider.getInstance().getLoginStatus()== UserInfo.LOGIN_STATUS_NOT_LOGIN) {
							uin = "";
							tmpId = 0;
						}

						// A load for a user who is no longer current is dropped. For example, if a
						// load for uid 5 merges after a logout, tmpId is 0 and the merge returns
						// with lists, userId and the name unchanged.
						if (tmpId != uid) {
							KuwoLog.debug(TAGS,
									"loadMv uithread(return):user change" + uin);
							return;
						}
						// A local-type list from the fresh set is added only when lists has none
						// of that type, so local lists already loaded survive a user change.
						for (MusicListInner mi : lst) {
							if (ListType.localType.contains(mi.getType())) {
								if (lists.getList(mi.getType()) == null) {
									lists.add(mi);
								}
							}

							if (mi != null){
								KuwoLog.debug(TAGS, String.format("loadMv 歌单:%s 类型:%s 歌曲数量:%s", mi.getShowName(),mi.getType(),mi.size()));
							}

						}
						// User-type lists are replaced wholesale: every old one is removed before
						// the new user's lists are added.
						for (ListType type : ListType.userType) {
							lists.remove(type);
						}
						for (MusicListInner mi : lst) {
							if (ListType.userType.contains(mi.getType())) {
								KuwoLog.debug(TAGS, "loadMv uithread(mid):add "
										+ mi.getName());
								lists.add(mi);
							}

						}
						// The owner fields are updated after the swap, so later saves use the new
						// user.
						setLoadUserName(ListMgr.this, uin);
						setUserId(ListMgr.this, tmpId);
						setLoading(ListMgr.this, false);
						KuwoLog.debug(TAGS,
								"loadMv(ok):" + getUserId(ListMgr.this));

						// initComplete goes out at most once, sent by whichever of the merge or
						// the worker first sees ready as false; loadComplete follows every applied
						// merge.
						if (!getReady(ListMgr.this)) {
							KuwoLog.info(TAGS, "initComplete 1");
							setReady(ListMgr.this, true);
							MessageManager.getInstance().syncNotify(
									MessageID.OBSERVER_LIST,
									new Caller<IListObserver>() {
										@Override
										public void call() {
											ob.IListObserver_initComplete();
										}
									});
						}
						MessageManager.getInstance().syncNotify(
								MessageID.OBSERVER_LIST,
								new Caller<IListObserver>() {
									@Override
									public void call() {
										ob.IListObserver_loadComplete();
									}
								});
					}
				});

				// If ready is still false here, for example because the merge was dropped for a
				// user change, the worker marks the manager ready and sends initComplete itself.
				if (!getReady(ListMgr.this)) {
					KuwoLog.info(TAGS, "initComplete 2");
					setReady(ListMgr.this, true);
					MessageManager.getInstance().syncNotify(
							MessageID.OBSERVER_LIST,
							new Caller<IListObserver>() {
								@Override
								public void call() {
									ob.IListObserver_initComplete();
								}
							});
				}
				// loading is also cleared here, which covers the path where the merge returned
				// early.
				setLoading(ListMgr.this, false);
			}
		};
		// loadUserLists returns right away, before any list data changes.
		ThreadPool.execute(ThreadPool.TaskPriority.NORMAL, run);

	}


	@Override
	public boolean changeListName(final String oldName, final String newName) {
		if (!ready || TextUtils.isEmpty(oldName) || TextUtils.isEmpty(newName)) {
			KuwoLog.error(TAGS, "changeListName: check error ");
			return false;
		}

		final MusicListInner list = lists.getList(oldName);
		// Only user-created lists can be renamed.
		if (list == null || list.getType() != ListType.LIST_USER_CREATE) {
			KuwoLog.error(TAGS, "changeListName: check error " + oldName);
			return false;
		}
		KuwoLog.debug(TAGS, "changeListName(start):" + oldName + "," + newName);

		// vaildListName also rejects names used by another list's name or show name, reserved
		// names, leading or trailing whitespace, and semicolon, CR or LF.
		if (NameErrorType.OK != vaildListName(newName)) {
			KuwoLog.error(TAGS, "changeListName(error):" + oldName + ","
					+ newName);
			return false;
		}

		MusicListInner inner = lists.getList(newName);
		if (list == null || inner != null) {
			if (inner != null)
				KuwoLog.error(TAGS, "changeListName(error):name exist");
			return false;
		}

		// The list object, its show name and the ListSet name key all change before observers are
		// told, so a handler finds the list under newName.
		list.updateName(newName);
		list.setShowName(newName);
		lists.changeName(oldName, newName);
		KuwoLog.debug(TAGS, "changeListName(ok):" + newName);

		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST,
				new Caller<IListObserver>() {
					@Override
					public void call() {
						ob.IListObserver_changeName(
								newName, oldName);
					}
				});

		// The rename is marked for the cloud side, and saveListInfo2 stores the list record with
		// the current user id and name.
		CloudMgrImpl.getInstance().markListDirty(list);
		list.saveListInfo2(userId, loadUserName);
		return true;
	}

	@Override
	public boolean deleteList(ListType type) {
		// Types in uniqueListType cannot be deleted by type.
		if (!ready || ListType.uniqueListType.contains(type)) {
			return false;
		}
		KuwoLog.debug(TAGS, "deleteList(start):" + type.getTypeName());
		final Collection<MusicListInner> ls = lists.getListInnerCollection(type);
		// When no list has this type, the call counts as success with nothing to do.
		if (ls == null || ls.isEmpty()) {
			return true;
		}

		// All lists of the type leave the set first; each is then deleted from the database and,
		// if it was synced, recorded in a delete cache.
		lists.remove(type);

		for (MusicListInner l : ls) {
			deleteListFromDatabase2(l);
			moveToDeleteCache(l);
		}
		KuwoLog.debug(TAGS, "deleteList(ok):" + ls.size());
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST,
				new Caller<IListObserver>() {
					@Override
					public void call() {
						for (MusicListInner l : ls) {
							ob.IListObserver_deleteList(l.getName());
						}
					}
				});
		// Always true here, because an empty collection already returned above.
		return ls.size() > 0 ? true : false;

	}

	@Override
	public boolean deleteList(final String name) {
		if (!ready || TextUtils.isEmpty(name)) {
			return false;
		}
		KuwoLog.debug(TAGS, "deleteList(start):" + name);
		final MusicListInner list = lists.getList(name);
		if (list == null || ListType.uniqueListType.contains(list.getType())) {
			if (list == null) {
				KuwoLog.error(TAGS, "deleteList(error):list nonexistent" + name);
			} else {
				KuwoLog.error(TAGS, "deleteList(error):list " + name
						+ " cannot delete");
			}
			return false;
		}

		// Same order as deleting by type: out of the set, out of the database, then into a delete
		// cache.
		lists.remove(name);

		deleteListFromDatabase2(list);
		moveToDeleteCache(list);
		KuwoLog.debug(TAGS, "deleteList(ok):" + name);
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST,
				new Caller<IListObserver>() {
					@Override
					public void call() {
						ob.IListObserver_deleteList(list
								.getName());
					}
				});
		return true;
	}

	@Override
	public boolean deleteMusic(String name, Music m) {
		ArrayList<Music> musics = new ArrayList<Music>(1);
		musics.add(m);
		return deleteMusic(name, musics);
	}

	@Override
	public boolean deleteMusic(String name) {
		if (!ready || TextUtils.isEmpty(name)) {
			return false;
		}
		KuwoLog.debug(TAGS, "deleteMusic(start):" + name);
		final MusicList list = lists.getList(name);
		if (list == null || list.size() <= 0) {
			KuwoLog.error(TAGS, "deleteMusic(error):nonexistent " + name);
			return false;
		}

		// Deletes the whole range; a list of 12 songs becomes deleteMusic(name, 0, 12).
		return deleteMusic(name, 0, list.size());
	}

	@Override
	public boolean deleteMusic(String name, int index) {
		if (!ready || TextUtils.isEmpty(name)) {
			return false;
		}
		KuwoLog.debug(TAGS, "deleteMusic(start):" + name + "," + index);
		// A single index is a range of size 1.
		return deleteMusic(name, index, 1);
	}

	@Override
	public boolean deleteMusic(final String name, int index, int size) {
		if (!ready || TextUtils.isEmpty(name) || index < 0 || size <= 0) {
			return false;
		}
		MusicListInner list = lists.getList(name);
		if (list == null) {
			KuwoLog.error(TAGS, "deleteMusic(error):list nonexistend");
			return false;
		}

		// The removed songs are read before removeRange runs and are passed to observers as the
		// deleted part; index 2 with size 3 covers positions 2, 3 and 4.
		final List<Music> removed = list.subList(index, index + size);
		if (list.removeRange(index, size)) {
			KuwoLog.debug(TAGS, "deleteMusic(ok)");
			MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST,
					new Caller<IListObserver>() {
						@Override
						public void call() {
							ob.IListObserver_updateMusic(
									name, removed, null);
						}
					});
			CloudMgrImpl.getInstance().markListDirty(list);
			return true;
		} else {
			KuwoLog.error(TAGS, "deleteMusic(error):remove error");
			KuwoLog.error(TAGS, "deleteMusic(error):list nonexistend");
			return false;
		}

	}

	@Override
	public boolean sortMusic(final String name,
			final Comparator<Music> comparator) {
		if (!ready || name == null || comparator == null) {
			return false;
		}
		KuwoLog.debug(TAGS, "sortMusic(start):" + name);
		// Uses getList, so it also fails before ready; sorting marks nothing dirty, and observers
		// get an update with no song lists.
		final MusicList list = getList(name);
		if (list == null) {
			KuwoLog.error(TAGS, "sortMusic(error):nonexistent" + name);
			return false;
		}
		((MusicListInner) list).sortMusic(comparator);
		KuwoLog.debug(TAGS, "sortMusic(ok):" + name);
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST,
				new Caller<IListObserver>() {
					@Override
					public void call() {
						ob.IListObserver_updateMusic(name,
								null, null);
					}
				});
		return true;
	}

	@Override
	public MusicList insertList(ListType type, final String name) {
		// Returns null before the first load, for an invalid or taken name, for LIST_ERROR_TYPE,
		// or when a unique type already has a list.
		if (!ready || TextUtils.isEmpty(name)
				|| NameErrorType.OK != vaildListName(name)) {
			return null;
		}
		if (ListType.LIST_ERROR_TYPE == type) {
			return null;
		}

		KuwoLog.debug(TAGS, "insertList(start):" + type.getTypeName() + ","
				+ name);
		final MusicListInner list = new MusicListInner(type, name);
		if (ListType.uniqueListType.contains(type)
				&& lists.getList(type) != null) {
			KuwoLog.error(TAGS, "insertList(error):already exist");
			return null;
		}

		if (!lists.add(list)) {
			KuwoLog.error(TAGS, "insertList(error):name conflict");
		}
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST,
				new Caller<IListObserver>() {
					@Override
					public void call() {
						ob.IListObserver_insertList(name);
					}
				});
		// The new list's record is saved under the current owner right after observers are told.
		list.saveListInfo2(userId, loadUserName);

		KuwoLog.debug(TAGS, "insertList(ok):" + list.getName());
		return list;
	}

	/**
	 * Adds a list that was built elsewhere; only user-created lists with a valid, unused name are
	 * accepted.
	 */
	public boolean insertListInner(final MusicListInner list) {

		if (!ready || TextUtils.isEmpty(list.getName())
				|| NameErrorType.OK != vaildListName(list.getName())) {
			return false;
		}
		if (ListType.LIST_USER_CREATE != list.getType()) {
			return false;
		}

		if (!lists.add(list)) {
			KuwoLog.error(TAGS, "insertList(error):name conflict");
		}
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST,
				new Caller<IListObserver>() {
					@Override
					public void call() {
						ob.IListObserver_insertList(list
								.getName());
					}
				});
		list.saveListInfo2(userId, loadUserName);

		KuwoLog.debug(TAGS, "insertListinner(ok):" + list.getName());
		return true;
	}

	@Override
	public MusicList insertListAutoRename(ListType type, String name) {
		if (!ready || TextUtils.isEmpty(name)) {
			return null;
		}

		KuwoLog.debug(TAGS, "insertListAutoRename(start):" + type.getTypeName()
				+ "," + name);
		// The base name is sanitized first, then suffixes [1] to [99] are tried; if "Rock" and
		// "Rock[1]" exist, the list is created as "Rock[2]".
		name = sanitizeName(name);
		String tmp = name;
		for (int index = 1; isNameExists(tmp) && index < 100; ++index) {
			tmp = sanitizeName(name + "[" + index + "]");
		}

		// Returns null when all 99 suffixes are taken or when insertList rejects the chosen name,
		// for example because another list already uses it as a show name.
		if (!isNameExists(tmp)) {
			return insertList(type, tmp);
		}
		KuwoLog.error(TAGS, "insertListAutoRename(error):");
		return null;
	}

	@Override
	public int insertMusic(String name, Music m, int index) {
		// Single-song forms wrap the song in a one-element list; a null song returns -1 before
		// ready is checked.
		if (m == null || index < 0) {
			KuwoLog.error(TAGS, "insertMusic: null");
			return -1;
		}
		KuwoLog.debug(TAGS, "insertMusic(start):one music," + name + ","
				+ m.rid);
		ArrayList<Music> lst = new ArrayList<Music>(1);
		lst.add(m);
		return insertMusic(name, lst, index);
	}

	@Override
	public int insertMusic(String name, Music m) {
		if (m == null) {
			KuwoLog.error(TAGS, "insertMusic: null");
			return -1;
		}
		KuwoLog.debug(TAGS, "insertMusic(start):one music," + name + ","
				+ m.rid);
		ArrayList<Music> lst = new ArrayList<Music>(1);
		lst.add(m);
		return insertMusic(name, lst);
	}

	@Override
	public int insertMusic(final String name, List<Music> musics, int index) {
		if (!ready || TextUtils.isEmpty(name) || musics == null || index < 0) {
			return -1;
		}

		final MusicListInner list = lists.getList(name);
		// An index equal to list.size() inserts at the end.
		if (list == null || index > list.size()) {
			return -1;
		}

		if (musics == null || musics.isEmpty()) {
			return -1;
		}

		// The limit is checked against the raw count, before invalid songs and duplicates are
		// dropped. With a limit of 100, 98 songs present and 3 offered, the call returns -2 even
		// if two of the three are already in the list.
		if (list.size() + musics.size() > list.getType().getMusicLimit()) {
			MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST,
					new Caller<IListObserver>() {
						@Override
						public void call() {
							ob.IListObserver_insertOverflow(name);
						}
					});
			KuwoLog.info(TAGS, "insertMusic: insertOverflow " + name);
			return -2;
		}

		KuwoLog.debug(TAGS, "insertMusic(start):" + name + "," + musics.size()
				+ index);

		// The list stores clones, never the caller's Music objects.
		final ArrayList<Music> insert = cloneValidMusic(musics);

		// The loop walks backwards, so remove(i) does not shift entries still to be checked; songs
		// already in the list are dropped, not moved.
		for (int i = insert.size() - 1; i >= 0; --i) {
			if (-1 != list.indexOfEx(insert.get(i))) {
				insert.remove(i);
			}
		}

		KuwoLog.debug(TAGS, "insertMusic(ok):insert num " + insert.size());

		list.insertAllMusic(index, insert);

		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST,
				new Caller<IListObserver>() {
					@Override
					public void call() {
						ob.IListObserver_updateMusic(name,
								null, insert);
					}
				});
		CloudMgrImpl.getInstance().markListDirty(list);
		// Returns the requested index even when every song was a duplicate and nothing was
		// inserted.
		return index;

	}

	private boolean saveLists(boolean isSync) {
		try {
			// Each list saves itself with the current owner; an exception ends the loop and is
			// logged, and the method still returns true.
			for (MusicListInner list : lists) {
				list.saveInBackground(userId, loadUserName);
			}
		} catch (Exception e) {
			LogUtils.v("IListMgr", "save", "fail: " + e);
		}
		return true;
	}

	@Override
	public int insertMusic(final String name, final List<Music> musics) {
		// Appends to the end. Returns the position of the first appended song, -1 when nothing is
		// appended, or -2 on overflow.
		if (!ready || TextUtils.isEmpty(name) || musics == null) {
			return -1;
		}

		if (musics == null || musics.isEmpty()) {
			KuwoLog.error(TAGS, "insertMusic(error):empty");
			return -1;
		}

		KuwoLog.debug(TAGS, "insertMusic(start):" + name + "," + musics.size());
		final MusicListInner list = lists.getList(name);
		if (list == null) {
			KuwoLog.error(TAGS, "insertMusic(error):list nonexistend");
			return -1;
		}
		if (list.size() + musics.size() > list.getType().getMusicLimit()) {
			MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST,
					new Caller<IListObserver>() {
						@Override
						public void call() {
							ob.IListObserver_insertOverflow(name);
						}
					});
			KuwoLog.info(TAGS, "insertMusic: insertOverflow " + name);
			return -2;
		}
		final ArrayList<Music> insert = cloneValidMusic(musics);
		final ArrayList<Music> delete = new ArrayList<Music>();

		// 在这个歌单中删除准备插入的曲目
		for (Music m : insert) {
			// Every copy of an incoming song is removed, so re-adding a song moves it to the end.
			// Inserting [B, D] into [A, B, C] leaves [A, C], then appends to give [A, C, B, D] and
			// returns 2.
			int index = 0;
			while ((index = list.indexOfEx(m, index)) != -1) {
				delete.add(list.get(index));
				list.removeMusicAt(index);
			}
		}

		// 跳过歌单中已有的本地文件
		HashSet<Integer> filePathSet = new HashSet<Integer>();
		for (Music lm : list) {
			if (lm.filePath != null) {
				// Paths are compared by the hash of their lower-cased form, so "/Music/A.mp3" and
				// "/music/a.mp3" count as the same file.
				filePathSet.add(lm.filePath.toLowerCase().hashCode());
			}
		}

		for (int i = insert.size() - 1; i >= 0; --i) {
			Music m = insert.get(i);

			// Songs that are not local files are never skipped here; the removal loop above
			// already handled their duplicates.
			if (!m.isLocalFile()) {
				continue;
			}

			if (-1 != list.indexOfEx(m)) {
				insert.remove(i);
				continue;
			}

			if (m.filePath != null
					&& filePathSet.contains(m.filePath.toLowerCase().hashCode())) {
				insert.remove(i);
				continue;
			}
		}

		// When every song was skipped, -1 is returned without an observer notification or dirty
		// mark, and any copies removed above stay removed.
		if (insert.isEmpty()) {
			return -1;
		}

		// The old size is where the appended block starts.
		int result = list.size();
		list.addAllMusic(insert,false);

		KuwoLog.debug(TAGS, "insertMusic(ok):" + "insert num" + insert.size()
				+ "," + "delete num" + delete.size());

		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST,
				new Caller<IListObserver>() {
					@Override
					public void call() {
						ob.IListObserver_updateMusic(name,
								delete, insert);
					}
				});
		CloudMgrImpl.getInstance().markListDirty(list);
		return result;

	}

	/**
	 * Returns null for null or empty input. Otherwise it returns clones of the songs whose vaild()
	 * is true, each with storage id 0 and a creation time of now; an exception mid-loop returns
	 * the clones made so far.
	 */
	public ArrayList<Music> cloneValidMusic(List<Music> musics) {
		if (musics == null || musics.isEmpty()) {
			return null;
		}

		ArrayList<Music> insert = new ArrayList<Music>(musics.size());
		try {
			for (Music m : musics) {
				if (!m.vaild()) {
					continue;
				}

				Music newMusic = m.clone();
				newMusic.setStorageId(0);
				newMusic.createDate = new DateTime();
				insert.add(newMusic);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return insert;
	}

	@Override
	public boolean deleteMusic(final String listName, Collection<Integer> indexes) {
		if (!ready || TextUtils.isEmpty(listName) || indexes == null
				|| indexes.isEmpty()) {
			return false;
		}

		final MusicListInner list = lists.getList(listName);
		if (list == null) {
			return false;
		}

		KuwoLog.debug(TAGS, "deleteMusic(start):" + listName
				+ ",position num" + indexes.size());
		final List<Music> removed = new ArrayList<Music>();
		// Songs are collected before removal so observers receive the deleted objects; an index
		// for which get returns null is left out of that report.
		for (int ix : indexes) {
			Music m = list.get(ix);
			if (m != null)
				removed.add(m);
		}

		list.removeMusicAtIndexes(indexes);

		KuwoLog.debug(TAGS, "deleteMusic(ok):" + listName + "," + "delete num"
				+ String.valueOf(removed.size()));

		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST,
				new Caller<IListObserver>() {
					@Override
					public void call() {
						ob.IListObserver_updateMusic(
								listName, removed, null);
					}
				});

		CloudMgrImpl.getInstance().markListDirty(list);
		// Returns true once the list exists, whatever removeMusicAtIndexes did.
		return true;
	}

	@Override
	public int deleteMusicEx(String name, Music m) {
		ArrayList<Music> lst = new ArrayList<Music>(1);
		lst.add(m);
		return deleteMusicEx(name, lst);
	}

	@Override
	public int deleteMusicEx(String name, List<Music> musics) {
		if (!ready || TextUtils.isEmpty(name) || musics == null
				|| musics.isEmpty()) {
			return 0;
		}

		final MusicListInner list = lists
				.getList(name);
		if (list == null) {
			return 0;
		}

		// Collects the list's own stored objects for every indexOfEx match of each song, so a song
		// stored twice adds two entries.
		List<Music> ms = new ArrayList<Music>(musics.size());
		for (Music m : musics) {
			int index = 0;
			while ((index = list.indexOfEx(m, index)) >= 0) {
				ms.add(list.get(index));
				++index;
			}
		}

		// Returns the number of matches found, or 0 when nothing matched or the deletion failed.
		if ((ms != null && !ms.isEmpty()) && deleteMusic(name, ms)) {
			return ms.size();
		}
		return 0;
	}

	@Override
	public boolean deleteMusic(final String name, final List<Music> musics) {
		if (!ready || TextUtils.isEmpty(name) || musics == null
				|| musics.isEmpty()) {
			return false;
		}
		KuwoLog.debug(TAGS, "deleteMusic(start):" + name
				+ ",music num" + String.valueOf(musics.size()));

		final MusicListInner list = lists
				.getList(name);
		if (list == null) {
			return false;
		}

		// One song goes through removeMusic and several through removeAllMusic; either way the
		// method returns true once the list exists, and observers receive the songs as passed in.
		if (musics.size() == 1) {
			list.removeMusic(musics.get(0));
		} else {
			list.removeAllMusic(musics);
		}
		KuwoLog.debug(TAGS, "deleteMusic(ok):" + name);

		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST,
				new Caller<IListObserver>() {
					@Override
					public void call() {
						ob.IListObserver_updateMusic(name,
								musics, null);
					}
				});

		CloudMgrImpl.getInstance().markListDirty(list);
		return true;
	}

	@Override
	public int indexOf(String name, Music music) {
		if (TextUtils.isEmpty(name) || music == null) {
			return -1;
		}

		// Goes through getList, so the result is -1 before ready; matching uses indexOf, not
		// indexOfEx.
		MusicList list = getList(name);
		if (list == null || list.size() <= 0) {
			return -1;
		}
		return list.indexOf(music);
	}

	@Override
	public List<Music> search(String name, String key) {
		// A missing list, including any lookup before ready, yields an empty list, not null.
		MusicList list = getList(name);

		if (list == null) {
			KuwoLog.error(TAGS, "jumpToSearch(error):" + key);
			return new ArrayList<Music>();
		}
		return list.search(key);
	}

	@Override
	public List<Music> preciseSearch(String name, String key) {
		MusicList list = getList(name);

		if (list == null) {
			KuwoLog.error(TAGS, "preciseSearch(error):" + key);
			return new ArrayList<Music>();
		}
		return list.preciseSearch(key);
	}


	@Override
	public boolean setShowName(final String listName, String showName) {
		if (!ready || TextUtils.isEmpty(listName)
				|| TextUtils.isEmpty(showName)) {
			return false;
		}

		KuwoLog.debug(TAGS, "setShowName(start):" + listName + "," + showName);

		final MusicListInner list = lists.getList(listName);
		if (list == null) {
			return false;
		}
		
		// Default, PC default, favorite and recently-played lists keep their show names.
		if (list.getType() == ListType.LIST_DEFAULT ||
				list.getType() == ListType.LIST_PC_DEFAULT ||
				list.getType() == ListType.LIST_MY_FAVORITE ||
				list.getType() == ListType.LIST_RECENTLY_PLAY) {
			return false;
		}
		
		// Only the show name changes; the lookup name stays the same, and nothing is marked dirty
		// or saved here.
		list.setShowName(showName);

		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST,
				new Caller<IListObserver>() {
					@Override
					public void call() {
						ob.IListObserver_updateMusic(
								listName, null, null);
					}
				});
		return true;
	}

	@Override
	public MusicList getList(String name) {
		if (!ready || TextUtils.isEmpty(name)) {
			return null;
		}
		return lists.getList(name);
	}

	@Override
	public MusicList getUniqueList(ListType type) {
		if (!ready || !ListType.uniqueListType.contains(type)) {
			return null;
		}
		return lists.getList(type);
	}

	@Override
	public Collection<MusicList> getList(ListType type) {
		// Unlike the lookup by name, this does not wait for ready.
		return lists.getListCollection(type);
	}

	@Override
	public Collection<MusicList> getAllList() {
		// Changes to the returned collection do not reach lists, though the MusicList objects are
		// shared.
		return new ArrayList<MusicList>(lists.subList(0, lists.size()));
	}

	@Override
	public Collection<String> getInsertableMusicListName() {

		Collection<String> result = new ArrayList<String>();

		// The result is grouped in userInsertableType order; for a unique type only the first
		// matching list's name is taken.
		for (ListType type : ListType.userInsertableType) {
			for (MusicList l : lists) {
				if (type == l.getType()) {
					result.add(l.getName());
					if (ListType.uniqueListType.contains(type)) {
						break;
					}
				}
			}
		}

		return result;
	}

	@Override
	public List<MusicList> getShowList() {
		// Returns null, not an empty list, before ready.
		if (!ready) {
			return null;
		}

		List<MusicList> result = new ArrayList<MusicList>();
		for (ListType type : showListTypes) {
			for (MusicList l : lists) {
				if (l.getType() == type) {
					result.add(l);
					if (ListType.uniqueListType.contains(type)) {
						break;
					}
				}
			}
		}
		return result;
	}

	@Override
	public Collection<String> getListName(ListType type) {
		if (!ready) {
			return null;
		}
		return lists.getListName(type);
	}

	@Override
	public String getLoadListUserName() {
		return loadUserName == null ? "" : loadUserName;
	}

	@Override
	public void init() {
		// Observers are attached before the first load starts.
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP,
				appObserver);
		MessageManager.getInstance().attachMessage(
				MessageID.OBSERVER_USERINFO, userInfoObserver);
		LogUtils.log("IListMgr", "init", "invoked");
		KuwoLog.debug(TAGS, "init");
		// init always loads uid 0; if a user is logged in by the time the merge runs, that merge
		// is dropped and only readiness is set.
		int userId  = 0;

		loadUserLists(userId);

		timer = new RepeatTimer(new RepeatTimer.TimerListener() {
			@Override
			public void onTimer(RepeatTimer timer) {
				ListMgr.saveListsOf(ListMgr.this, false);
			}
		});

		// Every tick of the timer saves all lists; 1000 is the period given to startRepeating.
		timer.startRepeating(1000);
		CloudMgr.getInstance().init();
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	@Override
	public boolean isLoading() {
		return loading;
	}

	@Override
	public boolean syn() {
		return CloudMgr.getInstance().synchronize();
	}

	@Override
	public NameErrorType vaildListName(String listName) {
		if (TextUtils.isEmpty(listName)) {
			return NameErrorType.EMPTY;
		}

		try {
			// Length is measured in GBK bytes after removing any "_fordelete" text, so
			// delete-cache names are judged by their base name; 201 Chinese characters take 402
			// bytes and give TOO_LONG.
			if (listName.replace("_fordelete", "").getBytes("GBK").length > 400) {
				return NameErrorType.TOO_LONG;
			}
		} catch (UnsupportedEncodingException e) {
			return NameErrorType.ILLEGAL_CHAR;
		}

		if (!vaildName(listName)) {
			return NameErrorType.ILLEGAL_CHAR;
		}

		// getList returns null before ready, so this check only catches names that are already
		// loaded.
		if (getList(listName) != null) {
			return NameErrorType.EXISTS_NAME;
		}

		for (MusicList list : lists) {
			if (list.getType() == ListType.LIST_RADIO) { // 电台间名称可重复
				continue;
			}
			// A match with any non-radio list's show name also counts as taken.
			if (list.getShowName().equals(listName)) {
				return NameErrorType.EXISTS_NAME;
			}
		}
		for (String s : reservedNames) {
			if (listName.equals(s)) {
				return NameErrorType.EXISTS_NAME;
			}
		}
		return NameErrorType.OK;
	}

	@Override
	public String getSuggestName(String orgName) {

		// Tries orgName, then orgName1, orgName2 and so on; with "Mix" and "Mix1" taken it returns
		// "Mix2". orgName itself is not sanitized.
		String result = orgName;
		int index = 1;
		for (; isNameExists(result) && index < 10000; ++index) {
			result = sanitizeName(orgName + index);
		}
		if (index < 10000) {
			return result;
		}

		// Once the counter reaches 10000, two random numbers below 10000 are appended until a free
		// name appears.
		do {
			result = orgName
					+ (int) (Math.random() * 10000)
					+ (int) (Math.random() * 10000);
		} while (isNameExists(result));

		return result;
	}

	/**
	 * 从数据库删除歌单及其歌曲
	 */
	private boolean deleteListFromDatabase2(MusicListInner l) {
		 try {
		// Returns false without touching the database for list id 0 or for a closed database.
		if (l.getListId() == 0) {
			return false;
		}

		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		if (!db.isOpen()) {
			return false;
		}

		// The lock is held for the whole transaction and released in the finally block on every
		// path past this point.
		DatabaseManager.getInstance().lock(
				"ListMgrImpl.deleteListFromDatabase");
		try {
			// Songs are deleted before the list row, in one transaction; on SQLException the
			// transaction is not marked successful, so endTransaction commits neither delete.
			db.beginTransaction();
			db.execSQL("DELETE FROM kwhd_music WHERE listid = "
					+ Long.toString(l.getListId()));
			db.execSQL("DELETE FROM kwhd_list WHERE id = "
					+ Long.toString(l.getListId()));

			db.setTransactionSuccessful();	
		} catch (SQLException e) {
			e.printStackTrace();
			KuwoLog.error(TAGS,
					"deleteListFromDatabase(error):" + l.getName() + ","
							+ e.getMessage());
			return false;
		}

		finally {
			try {
				db.endTransaction();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			KuwoLog.debug(TAGS, "deleteListFromDatabase finally " + l.getName());
			DatabaseManager.getInstance().unlock();
		}

		return true;
		
		
		} catch (Exception e) {
			// Any other exception, such as one from getDatabase, is logged and gives false.
			e.printStackTrace();
			KuwoLog.error(TAGS, "deleteListFromDatabase error " + l.getName());
			return false;
		}
	}

	private boolean isNameExists(String name) {
		// Checks only list names held by ListSet, not show names as vaildListName does.
		return lists.isExistsName(name);
	}

	@Override
	public boolean vaildName(String name) {

		// Rejects empty names, any semicolon, CR or LF, and names with leading or trailing
		// characters that trim strips.
		if (TextUtils.isEmpty(name))
			return false;

		for (int i = 0; i < ";\r\n".length(); ++i)
			if (name.indexOf(";\r\n".codePointAt(i)) != -1)
				return false;

		if (!name.equals(name.trim()))
			return false;
		return true;
	}

	public static String sanitizeName(String name) {
		// Replaces each semicolon, CR and LF with 'a', so "a;b" becomes "aab"; it does not trim,
		// so a name with edge spaces still fails vaildName.
		name = new String(name);
		for (char ch : ";\r\n".toCharArray())
			if (name.indexOf(ch) != -1)
				name = name.replace(ch, 'a');
		return name;
	}

	/**
	 * 已同步到云端的自建歌单删除后，放入删除缓存歌单
	 */
	private void moveToDeleteCache(MusicListInner l) {
		// Only user-created lists with a cloud id above 0 are cached.
		if (l.getType() == ListType.LIST_USER_CREATE && l.getCloudId() > 0) {
			// The cache type follows the cloud status: an idle status uses cache 1, a request
			// status uses cache 2, and any other status records nothing.
			if (CloudMgr.getInstance().getStatue() == ICloudMgr.CloudStatus.CLOUD_IDLE) { // 网络空闲
				// The cache entry goes through insertList, so it needs a valid, unused
				// "<name>_fordelete" name; it takes over the deleted list's cloud id and version.
				MusicListInner list = (MusicListInner) insertList(
						ListType.LIST_DELETE_CACHE1, l.getName() + "_fordelete");
				if (list != null) {
					list.setCloudId(l.getCloudId());
					list.setVersion(l.getVersion());
				} // 存储到删除缓存表1
			} else if (CloudMgr.getInstance().getStatue() == ICloudMgr.CloudStatus.CLOUD_REQUEST) {
				MusicListInner list = (MusicListInner) insertList(
						ListType.LIST_DELETE_CACHE2, l.getName() + "_fordelete");
				if (list != null) {
					list.setCloudId(l.getCloudId());
					list.setVersion(l.getVersion());
				} // 网络繁忙，放入删除缓存表2
			}
		}
	}
	private final static String TAGS = "ListMgrImpl";

	/**
	 * These static helpers let the anonymous observers, timer and runners read and write this
	 * instance's fields; each setter returns the value it stored.
	 */
	public static void loadUserListsOf(ListMgr inst, int uid) {
		inst.loadUserLists(uid);
	}

	public static String setLoadUserName(ListMgr inst,
			String newLoadUserName) {
		inst.loadUserName = newLoadUserName;
		return newLoadUserName;
	}

	public static long setUserId(ListMgr inst, long newUserId) {
		inst.userId = newUserId;
		return newUserId;
	}

	public static boolean setReady(ListMgr inst, boolean newReady) {
		inst.ready = newReady;
		return newReady;
	}

	public static boolean setLoading(ListMgr inst, boolean newLoading) {
		inst.loading = newLoading;
		return newLoading;
	}

	public static long getUserId(ListMgr inst) {
		return inst.userId;
	}

	public static boolean saveListsOf(ListMgr inst, boolean newSave) {
		return inst.saveLists(newSave);
	}

	public static boolean getReady(ListMgr inst) {
		return inst.ready;
	}
}
