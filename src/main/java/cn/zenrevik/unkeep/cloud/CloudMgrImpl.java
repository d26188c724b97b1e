/*
 * Keeps the signed-in user's music lists in step with a cloud server over HTTP, through one shared
 * instance. When the list manager finishes loading, ListObserver either sends a one-time chkdev
 * query for this user name or synchronizes at once. After the query, the local lists may be merged
 * and the device registered, then a sync runs and a repeating timer starts that calls synchronize
 * every 300000 ms. Each sync builds a text command from all lists and posts it. The compressed
 * answer is parsed on a pool thread and applied list by list through the process*2 handlers. The
 * three request fields act as in-flight markers, while the per-list sync flags and the two delete
 * caches carry state between rounds.
 */
package cn.zenrevik.unkeep.cloud;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigFacade;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogHelper.LogType;
import cn.zenrevik.base.servicelog.LogReporter;
import cn.zenrevik.base.stat.event.CloudSyncEvent;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.RepeatTimer;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.base.util.ThreadPool;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ICloudObserver;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.list.ListMgrHolder;
import cn.zenrevik.mod.list.ICloudMgr;
import cn.zenrevik.mod.list.ListSet;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.unkeep.account.UserInfoHelperProvider;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.zip.InflaterInputStream;

public class CloudMgrImpl implements HttpNotifyListener, RepeatTimer.TimerListener, ICloudMgr {
    final static private String TAG = "CloudMgrImpl";

    /**
     * Replaced in init by the "list"/"cloudserver" config value when that value is non-empty;
     * every request URL starts with it.
     */
    public String serverUrl = AppConfig.CLOUD_SERVER_URL;
    /**
     * Both observers are created in init, and their constructors register them with
     * MessageManager.
     */
    public ListObserver listObserver;
    public UserInfoObserver userInfoObserver;

    /**
     * The live repeating timer; onTimer ignores ticks from any other instance, so replacing or
     * nulling this field silences the old one.
     */
    public RepeatTimer timer;
    /**
     * Each request field is non-null only while that request is in flight, and the callbacks tell
     * requests apart by reference. synchronize refuses to start while queryRequest or syncRequest
     * is set.
     */
    public HttpRequest queryRequest;
    public HttpRequest syncRequest;
    public HttpRequest addDevRequest;

    /**
     * True only while processResponse applies a successful answer. markListDirty then ignores
     * edits, so changes made by the sync itself are not counted as user changes.
     */
    public boolean syncing;
    /**
     * The number of coming synchronize calls to skip, set from the server's waittime; each refused
     * call uses up one.
     */
    public int waitTime;
    /**
     * Counts failed sync requests in a row; a finished sync resets it to 0.
     */
    public int syncFailCount;

    /**
     * Created eagerly, but no observer exists until init runs.
     */
    static final public CloudMgrImpl INSTANCE = new CloudMgrImpl();

    public final int syncIntervalMs = 300000;

    static public CloudMgrImpl getInstance() {
        return INSTANCE;
    }

    /**
     * 列表被修改，同步标记加1；正在处理服务器响应时不标记
     */
    public void markListDirty(MusicListInner list) {
        // Sync flag meaning: 0 is in step, and buildSyncCommand sets 1 when the list goes into a
        // request. Each later edit adds 1, so a value above 1 in a handler means the list changed
        // while the answer was on its way. Edits are only skipped when a sync request exists and
        // its response is being applied.
        if (syncRequest != null && syncing) {
            return;
        }

        list.setSyncFlag(list.getSyncFlag() + 1);
    }

    public boolean isEnabled() {
        return true;
    }

    /**
     * 返回当前的同步状态
     */
    @Override
    public CloudStatus getStatue() {
        // The status comes from syncRequest and syncing alone. Because IHttpNotifyFailed clears
        // syncRequest after its end notification, observers still read CLOUD_REQUEST during that
        // callback.
        if (syncRequest != null) {
            if (syncing) {
                return CloudStatus.CLOUD_PROCESS_RESPONSE;
            }
            return CloudStatus.CLOUD_REQUEST;
        }
        return CloudStatus.CLOUD_IDLE;
    }

    /**
     * 同步所有列表。通过MessageID.OBSERVER_CLOUD消息，通知start和end.
     */
    @Override
    public boolean synchronize() {
        KuwoLog.d(TAG, "synchronize(start)");


        // Only one round at a time. It also waits for a pending chkdev query, whose handlers call
        // synchronize themselves once the merge is done.
        if ((syncRequest != null) || (queryRequest != null)) {
            KuwoLog.d(TAG, "synchronize(return):正在同步或者正在询问列表合并情况，不能发起新的同步请求");
            return false;
        }       

        // Only an online login may sync; the not-logged-in and offline-login states both return
        // false.
        if (UserInfoHelperProvider.getInstance().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN) {
            KuwoLog.e(TAG, "synchronize(error):非登陆状态下不能同步");
            return false;
        }

        if (UserInfoHelperProvider.getInstance().getLoginStatus() == UserInfo.LOGIN_STATUS_OFFLINE_LOGIN) {
            return false;
        }

        // The command is built from the loaded lists, so it cannot be built while the manager is
        // still loading.
        if (!ListMgrHolder.getListMgr().isReady()) {
            KuwoLog.e(TAG, "synchronize(error):列表正在加载，不能同步。");
            return false;
        }

        // Back-off from the server: with waitTime 3, the next three calls that get this far return
        // false and decrement it, and the fourth proceeds.
        if (0 < waitTime) {
            --waitTime;
            KuwoLog.e(TAG, "synchronize(error):服务器忙。");
            return false;
        }

        // Building the command already changes state: it raises addTryCount and sets sync flags to
        // 1, even if the post below fails.
        String buffer = buildSyncCommand();
        if(TextUtils.isEmpty(buffer)) {
            KuwoLog.e(TAG, "synchronize(error):command empty");
            return false;
        }

        StringBuilder url = new StringBuilder();

        int uid = UserInfoHelperProvider.getInstance().getUserId();
        String sid = UserInfoHelperProvider.getInstance().getUserInfo().getSessionId();

        // The uid and sid go in the query string, and compress=yes asks for the deflated body that
        // processResponse inflates.
        url.append(this.serverUrl)
           .append("?op=ucheck&fmt=mobile&client=android_car&fpay=1&compress=yes")
           .append("&encode=utf-8").append("&uid=").append(uid)
           .append("&sid=").append(sid);

        KuwoLog.i(TAG, "synchronize: " + uid);

        // The field is set before posting so that it serves as the in-flight marker. Each early
        // exit below sets it back to null, or every later synchronize would be refused.
        syncRequest = new HttpRequest();
        syncRequest.setTimeout(10000L);
        byte[] buff = null;

        try {
        	// UTF-8 is a charset every Java platform must support, so the catch only satisfies the
        	// checked exception.
        	buff = buffer.getBytes("utf-8");
        } catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			syncRequest = null;
            return false;
		}
        if (!syncRequest.asyncPost(url.toString(), this, buff)) {
            KuwoLog.e(TAG, "synchronize(error):httpSync.asyncPost error");
            syncRequest = null;
            return false;
        }
        KuwoLog.d(TAG, "synchronize(ok)");

        // Start is announced only after the post was accepted. The matching end comes from
        // IHttpNotifyFailed or from the worker started in IHttpNotifyFinish.
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_CLOUD, new MessageManager.Caller<ICloudObserver>() {
            @Override
            public void call() {
                ob.ICloudObserver_start();
            }
        });

        return true;
    }

    /**
     * 初始化服务器地址，注册监听器。
     */
    @Override
    public void init() {
        KuwoLog.d(TAG, "init(start)");

        // The config override is read before the observers exist, because constructing
        // ListObserver may send a request at once.
        String server = ConfigFacade.getString("list", "cloudserver", "");
        if (!TextUtils.isEmpty(server)) {
            serverUrl = server;
        }

        // Order matters: the ListObserver constructor may run loadComplete right away, which reads
        // serverUrl and may call synchronize.
        listObserver = new ListObserver();
        userInfoObserver = new UserInfoObserver();

        KuwoLog.d(TAG, "init(ok):" + serverUrl);
    }

    @Override
    public void IHttpNotifyStart(HttpRequest request, int totalsizes, HttpResponse r) {
    }

    @Override
    public void IHttpNotifyProgress(HttpRequest request, int currentProgress, int totalProgress, byte[] updata,
            int uploadbytes) {
    }

    /**
     * 处理查询、同步和添加设备请求的失败
     */
    @Override
    public void IHttpNotifyFailed(HttpRequest res, HttpResponse r) {

        // One callback serves all three requests; each block below acts only when res is the same
        // object as its field.
        KuwoLog.e(TAG, "IHttpNotifyFailed(start):" + r.errorDescribe);
        
        // A failed query is treated like a "not merged" answer: local lists are merged, and the
        // device is registered. queryRequest is cleared before synchronize, since synchronize
        // refuses while it is set.
        if (res == queryRequest) {
            KuwoLog.d(TAG, "IHttpNotifyFailed(mid):httpQuery");
            mergeLocalLists();
            queryRequest = null;
            synchronize();
            scheduleTimer();
        }
        
        // Failure is reported only when the count passes 4. On the fifth failure in a row it is
        // logged and reset, so the next report needs five more failures.
        if (res == syncRequest) {
            KuwoLog.d(TAG, "IHttpNotifyFailed(mid):httpSync");
            syncFailCount++;
            if (syncFailCount > 4) {
                LogReporter.reportBehavior(CloudSyncEvent.CloudSyncResult.Fail);
                LogFacade.log(LogType.CLOUD.name(), null, 1);
                syncFailCount = 0;
            }
            // Entries in the second delete cache move into the first, which buildSyncCommand turns
            // into delete commands. The list found by that name then gets the cloud id and version
            // of the cached entry. The first cache is left as it was, so its deletes are sent
            // again.
            Collection<MusicList> deleteList2 = ListMgrHolder.getListMgr().getList(ListType.LIST_DELETE_CACHE2);
            ListMgrHolder.getListMgr().deleteList(ListType.LIST_DELETE_CACHE2);
            if (deleteList2 != null) {
                for (MusicList list1 : deleteList2) {
                    ListMgrHolder.getListMgr().insertList(ListType.LIST_DELETE_CACHE1, list1.getName());
                    MusicListInner list3 = (MusicListInner) ListMgrHolder.getListMgr().getList(list1.getName());
                    if (list3 != null) {
                        list3.setCloudId(((MusicListInner) list1).getCloudId());
                        list3.setVersion(((MusicListInner) list1).getVersion());
                    }
                }
            }
            
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_CLOUD, new MessageManager.Caller<ICloudObserver>() {
                @Override
                public void call() {
                    ob.ICloudObserver_end(false);
                }
            });
            
            syncRequest = null;
        }
        
        // Only the marker is cleared, and no retry follows. The merger flag was already stored
        // when this request was sent, so loadComplete will not send it again.
        if (res == addDevRequest) {
            addDevRequest = null;
            KuwoLog.d(TAG, "IHttpNotifyFailed(mid):httpAddDev");
        }
        
    }

    /**
     * 处理查询、同步和添加设备请求的响应
     */
    @Override
    public void IHttpNotifyFinish(HttpRequest res, HttpResponse r) {
    	KuwoLog.d(TAG, "IHttpNotifyFinish(start)");
        // Success is reported for any finished request, including the query and adddev answers.
        LogReporter.reportBehavior(CloudSyncEvent.CloudSyncResult.Success);
    	// The query answer decides whether to merge local lists. The marker is then cleared, so
    	// that synchronize is allowed to run.
    	if (res == queryRequest) {
            KuwoLog.d(TAG, "IHttpNotifyFinish(mid):httpQuery");
            processQuery2(r.dataToString());
            queryRequest = null;
            synchronize();
            scheduleTimer();
            return;
        }

        // The body is parsed on a pool thread. syncRequest stays set until that work is done, so
        // no new sync starts while the answer is being applied.
        if (res == syncRequest) {
            syncFailCount = 0;
            KuwoLog.d(TAG, "IHttpNotifyFinish(mid):httpSync");
            final byte[] responseBytes = r.data;
            final HttpRequest doneRequest = res;
            ThreadPool.execute(ThreadPool.TaskPriority.NORMAL, new Runnable() {
                @Override
                public void run() {
                    boolean b = false;
                    // A missing body counts as failure and ends with ICloudObserver_end(false).
                    if (responseBytes != null) {
                        b = CloudMgrImpl.this.processResponse(responseBytes);
                    } 
                    // The worker clears the field only if it still holds this request. After a
                    // logout it may be null or a newer request, which must stay in place.
                    if (syncRequest == doneRequest) {
                        syncRequest = null;
                    }
                    final boolean b1 = b;
                    MessageManager.getInstance().syncNotify(MessageID.OBSERVER_CLOUD, new MessageManager.Caller<ICloudObserver>() {
                        @Override
                        public void call() {
                            ob.ICloudObserver_end(b1);
                        }
                    });
                }
            });
            
            return;
        }
        
        // The adddev answer is only logged.
        if (res == addDevRequest) {
            KuwoLog.d(TAG, "IHttpNotifyFinish(mid):httpAddDev " + r.dataToString());
            addDevRequest = null;
            return;
        }
    }

    /**
     * 处理查询请求返回的信息：检查用户是否存在，检查用户是否绑定过
     */
    private void processQuery2(String query) {
        
        KuwoLog.d(TAG, "processQuery(start):" + query);

        // The merge is skipped only when result is "ok", exist is present and not "no", and
        // enrolled is present and not "no". Any other answer, including a missing result, merges
        // the local lists and registers the device.
        KeyValueParser parser = new KeyValueParser(query);
        String result = parser.getValue("result");
        
        if ((result != null) && (result.equals("ok"))) {
            String exist = parser.getValue("exist");
            if ((exist == null) || exist.equals("no")) {
                mergeLocalLists();
            } else {
                String enrolled = parser.getValue("enrolled");
                if ((enrolled == null) || enrolled.equals("no")) {
                    mergeLocalLists();
                }
            }
        } else {
            KuwoLog.e(TAG, "processQuery:" + ((result == null) ? "" : result));
            mergeLocalLists();
        }
        
        // A per-user flag keyed by user name plus "merger". Once it is true, loadComplete skips
        // the query and syncs directly; it is stored whatever the answer was.
        ConfigFacade.setBoolean("list", UserInfoHelperProvider.getInstance().getUserInfo().getUserName() + "merger", true, false);
        KuwoLog.d(TAG, "processQuery(ok):" + query);
        
    }

    /**
     * Reads the body as zlib-inflated UTF-8 lines. The first block of non-empty lines, ending at a
     * blank line, is the status. Each later blank-line-separated block is one list, parsed line by
     * line into a CloudListData. The result is true only if the status result is "ok", and only
     * then are the lists applied.
     */
    public boolean processResponse(byte[] data) {
        ArrayList<CloudListData> lists = new ArrayList<CloudListData>();
        BufferedReader input;
        try {
            // Decompression errors appear as IOException from readLine. They are swallowed, so
            // parsing stops with whatever was read.
            InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(data));
			input = new BufferedReader(new InputStreamReader(in, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return false;
		}
        
        // 0：解析状态行；1：解析列表
        int lineCount = 0;
        boolean ok = false;
        long l = System.currentTimeMillis();
        
        parse:
        while (true) {
            // lineCount is a two-state switch: 0 reads the status block, 1 reads list blocks until
            // one comes back empty.
            if (lineCount == 0) {
                List<String> liststatus = new ArrayList<String>();
                try {
                    while (true) {
                        String line = input.readLine();
                        KuwoLog.i(TAG, "line: " + line);
                        if (TextUtils.isEmpty(line)) {
                            break;
                        }
                        liststatus.add(line);
                    }
                } catch (IOException e1) {
                    // Ignore.
                } catch (OutOfMemoryError e) {
                    // Ignore.
                }
                // If the status block is empty (blank first line or empty stream), the loop breaks
                // with ok false and nothing is applied.
                if (!liststatus.isEmpty()) {
                    KeyValueParser statusParser = new KeyValueParser(liststatus);
                    if (statusParser.hasKey("result")) {
                        String result = statusParser.getValue("result");
                        ok = result.equals("ok");
                    }
                    
                    if (statusParser.hasKey("waittime")) {
                        try {
                            int waittime = Integer.valueOf(statusParser.getValue("waittime"));
                            // The value is read as seconds and turned into a count of skipped
                            // timer calls: a waittime of 900 gives 900 * 1000 / 300000 = 3.
                            waitTime = (waittime * 1000) / 300000;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    
                    // For a failed result with reason USER_INVALID, the user is logged out through
                    // asyncRun instead of directly from this pool thread.
                    if (!"ok".equals(statusParser.getValue("result")) && "USER_INVALID".equals(statusParser.getValue("reason"))) {
                        KuwoLog.i(TAG, "USER_INVALID cickLogout");
                        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                            @Override
                            public void call() {
                                UserInfoHelperProvider.getInstance().kickLogout();
                            }
                        });
                    }
                    
                    lineCount = 1;
                    continue;
                }
            } else {
                
                // A fresh CloudListData for each block. count tells a real block apart from the
                // blank line that ends the data; readLine returning null counts as blank through
                // TextUtils.isEmpty.
                CloudListData data2 = new CloudListData();
                int count = 0;
                try {
                    while (true) {
                        String line = input.readLine();
                        LogUtils.log("ICloudMgr", "processResponse", "line " + line);
                        // So a final block with no trailing blank line is still kept. A block cut
                        // short by an exception is dropped, because the catch skips the add.
                        if (TextUtils.isEmpty(line)) {
                            // 空行结束一个列表
                            if (count > 0) {
                                lists.add(data2);
                                continue parse;
                            }
                            break;
                        }
                        count++;
                        data2.parseLine(line);
                    }
                } catch (IOException e1) {
                    // Ignore.
                } catch (OutOfMemoryError e) {
                    // Ignore.
                }
            }
            // Reached when a block is empty or reading failed; both states stop parsing.
            break;
        }
        
        // Close stream.
        try {
            input.close();
        } catch (IOException e) {
            // Ignore.
        }

        KuwoLog.d(TAG, "parse music time " + (System.currentTimeMillis() - l));

        if (ok) {
            // Edits made while applying the answer must not raise sync flags; markListDirty checks
            // this flag.
            syncing = true;

            l = System.currentTimeMillis();

            // 先处理删除，再处理有操作的，最后处理没有操作的
            for (CloudListData list : lists) {
                if (list.result.contains("DEL") || list.op.contains("DEL")) {
                    processList2(list);
                }
            }
            
            for (CloudListData list : lists) {
                if (!list.result.contains("DEL") && !list.op.contains("DEL") && !TextUtils.isEmpty(list.op)) {
                    processList2(list);
                }
            }
            
            for (CloudListData list : lists) {
                if (TextUtils.isEmpty(list.op)) {
                    processList2(list);
                }
            }
            KuwoLog.i(TAG, "processResponse time " + (System.currentTimeMillis() - l));
            // The deletes in the first cache were part of this request and got their answer, so it
            // is emptied. The second cache, holding lists deleted during the round, is moved in
            // for the next request.
            ListMgrHolder.getListMgr().deleteList(ListType.LIST_DELETE_CACHE1);
            Collection<MusicList> deleteList2 = ListMgrHolder.getListMgr().getList(ListType.LIST_DELETE_CACHE2);
            ListMgrHolder.getListMgr().deleteList(ListType.LIST_DELETE_CACHE2);
            if (deleteList2 != null) {
                for (MusicList list1 : deleteList2) {
                    ListMgrHolder.getListMgr().insertList(ListType.LIST_DELETE_CACHE1, list1.getName());
                    MusicListInner list3 = (MusicListInner) ListMgrHolder.getListMgr().getList(list1.getName());
                    if (list3 != null) {
                        list3.setCloudId(((MusicListInner) list1).getCloudId());
                        list3.setVersion(((MusicListInner) list1).getVersion());
                    }
                }
            }
            
            KuwoLog.i(TAG, "processResponse all time " + (System.currentTimeMillis() - l));

            syncing = false;
        }
        
        return ok;
    }

    /**
     * 解析服务其端传过来的列表，和本地列表对比
     */
    public boolean processList2(CloudListData data) {
        // Only the four list types a command is built for are handled, and a zero cloud id is
        // rejected. Ops other than ADD, DEL, CHECK and UPDATE, including an empty op, go to
        // processEmptyOperation2.
        if ((data.type == ListType.LIST_DEFAULT) || (data.type == ListType.LIST_PC_DEFAULT) ||
                (data.type == ListType.LIST_USER_CREATE) || (data.type == ListType.LIST_MY_FAVORITE)) {
            if ((data.cloudId == 0)) {
                KuwoLog.e(TAG, "processList(error):cloudid = " + data.cloudId + ", name = " + StringUtils2.nullToEmpty(data.name));
                return false;
            }

            if (data.op.equals("ADD")) {
                return processAdd2(data);
            } else if (data.op.equals("DEL")) {
                return processDelete2(data);
            } else if(data.op.equals("CHECK")) {
                return processCheck2(data);
            } else if(data.op.equals("UPDATE")) {
                return processUpdate2(data);
            } else {
                return processEmptyOperation2(data);
            }
        } else {
            return false;
        }
    }

    /**
     * 处理服务器返回的没有操作的列表
     */
    public boolean processEmptyOperation2(CloudListData data) {
        KuwoLog.d(TAG, "processEmptyOperation(start):" + data.name);

        // For default and favorite lists only the cloud id and version are copied. Those types
        // then reach the error-type branch below and return false once that update is done.
        if ((data.type == ListType.LIST_DEFAULT) || (data.type == ListType.LIST_MY_FAVORITE)) {
            KuwoLog.e(TAG, "processEmptyOperation(error):" + data.type.getTypeName());
            updateListCounts(data);
        }

        if ((data.cloudId > 0) && (data.version > 0)) {
            // The PC default list is created if it is missing, stamped with the server id and
            // version, and the server's songs are added through addAllMusic.
            if ((data.type == ListType.LIST_PC_DEFAULT)) {
                MusicListInner list = (MusicListInner) ListMgrHolder.getListMgr().getUniqueList(data.type);
                if (list == null) {
                    KuwoLog.d(TAG, "processEmptyOperation(mid): LIST_PC_DEFAULT nonexistend, insert");
                    list = (MusicListInner) ListMgrHolder.getListMgr().insertList(data.type, data.type.getTypeName());
                }

                list.setCloudId(data.cloudId);
                list.setVersion(data.version);
                boolean haveSong = false;
                if ((data.musics != null) && !data.musics.isEmpty()) {
                    haveSong = true;
                }

                if (haveSong) {
                    list.addAllMusic(data.musics, false);
                }
                return true;
            } else if (data.type == ListType.LIST_USER_CREATE) {
                insertListFromResponse2(data);
                return true;
            }
            KuwoLog.e(TAG, "processEmptyOperation(error): error type " + data.type.getTypeName());
            return false;
        }

        KuwoLog.e(TAG, "processEmptyOperation(error): data error");
        return false;
    }

    /**
     * For a single list of the given type: a dirty list gets an UPDATE command and its flag is set
     * to 1, marking it as sent; a clean list gets a CHECK. Returns whether such a list exists.
     */
    private boolean appendListCommand(ListType type, StringBuilder buffer) {

        MusicListInner list = null;
        list = (MusicListInner) ListMgrHolder.getListMgr().getUniqueList(type);
        if (list != null) {
            if (list.getSyncFlag() > 0) {
                CloudHelper.appendUpdateCommand(buffer, list);
                list.setSyncFlag(1);
            } else {
                CloudHelper.appendCheckCommand(buffer, list);
            }
            return true;
        }
        return false;
    }

    /**
     * 生成同步请求的命令
     */
    public String buildSyncCommand() {
        // Commands are appended in a fixed order: default, PC default if present, favorite, each
        // user-created list, then deletes from the first delete cache.
        isEnabled();
        StringBuilder buffer = new StringBuilder();
        appendListCommand(ListType.LIST_DEFAULT, buffer);
        if (ListMgrHolder.getListMgr().getUniqueList(ListType.LIST_PC_DEFAULT) != null) {
            appendListCommand(ListType.LIST_PC_DEFAULT, buffer);
        }
        appendListCommand(ListType.LIST_MY_FAVORITE, buffer);
        for (MusicList musicList : ListMgrHolder.getListMgr().getAllList()) {
            MusicListInner list = (MusicListInner) musicList;
            if (list.getType() != ListType.LIST_USER_CREATE) {
                continue;
            }
            // A list without a cloud id is sent as ADD at most three times. With addTryCount at 3,
            // the list gets no command at all (no add, update or check) in later rounds.
            if (list.getCloudId() == 0) {
                // 还没有cloudid的列表，最多提交3次添加
                if (list.addTryCount < 3) {
                    list.addTryCount++;
                    CloudHelper.appendAddCommand(buffer, list);
                    list.setSyncFlag(1);
                }
                continue;
            }
            // A dirty list with a cloud id gets an UPDATE, and its flag drops to 1, so any edit
            // before the answer arrives shows up as a value above 1.
            if (list.getSyncFlag() > 0) {
                CloudHelper.appendUpdateCommand(buffer, list);
                list.setSyncFlag(1);
                continue;
            }
            CloudHelper.appendCheckCommand(buffer, list);
        }
        // Lists in the first delete cache are sent as deletes; processResponse clears that cache
        // after a successful answer.
        Collection<MusicList> deleteLists = ListMgrHolder.getListMgr().getList(ListType.LIST_DELETE_CACHE1);
        if (deleteLists != null) {
            for (MusicList musicList : deleteLists) {
                CloudHelper.appendDeleteCommand(buffer, (MusicListInner) musicList);
            }
        }
        return buffer.toString();
    }

    public boolean processDelete2(CloudListData data) {
        KuwoLog.d(TAG, "processDelete(start):" + data.name);
        
        // A missing or FAIL result leaves local state alone and returns false.
        if ((data.result == null) || data.result.startsWith("FAIL")) {
            KuwoLog.e(TAG, "processDelete(error):" + ((data.result == null) ? "" : data.result));
            return false;
        }
        
        // A delete answer must carry cloud id, version and name, and must be for a user-created
        // list.
        if ((0 == data.cloudId) || (data.version == 0) || (TextUtils.isEmpty(data.name)) || (data.type !=
                ListType.LIST_USER_CREATE)) {
            KuwoLog.e(TAG, "processDelete(error):这些必须条件，如果缺一个，说明服务器处理有问题");
            return false;
        }

        CloudHelper.findByPid(ListType.LIST_DELETE_CACHE1, data.cloudId);
        // Any non-FAIL result other than exactly "OK" means the server kept the list, so it is
        // rebuilt locally from the returned data.
        if (!data.result.equals("OK")) {
            KuwoLog.e(TAG, "processDelete(error):删除没有成功,重新构建一个列表插入 " + data.result);
            insertListFromResponse2(data);
        }
        return true;
    }

    public void insertListFromResponse2(CloudListData data) {

        // data.musics must be non-null here; only a null data or an empty name is checked.
        if ((data == null) || (TextUtils.isEmpty(data.name))) {
            return;
        }
        
        KuwoLog.d(TAG, "insertListFromResponse(start):" + data.name);

        MusicListInner list = null;
        list = (MusicListInner) ListMgrHolder.getListMgr().getList(data.name);
        // The new list is built under a suggested name, because the server's name may already be
        // taken locally.
        String newName = ListMgrHolder.getListMgr().getSuggestName(data.name);

        MusicListInner newList = new MusicListInner(ListType.LIST_USER_CREATE, newName);
        if (!data.musics.isEmpty()) {
            newList.addAllMusic(data.musics, false);
        }

        // If a list with the server's name already holds the same songs by checksum, nothing is
        // inserted, which avoids a duplicate.
        if ((list != null) && (list.computeChecksum() == newList.computeChecksum())) {
            return;
        }

        newList.setCloudId(data.cloudId);
        newList.setVersion(data.version);
        // The rebuilt list is marked in step (flag 0) with the server's id and version, so the
        // next round sends it as CHECK.
        newList.setSyncFlag(0);

        // This needs the holder's manager to be a ListMgr. After insertion, renameList tries to
        // give the list the server's name, with the suffix rules used there.
        if (((ListMgr) ListMgrHolder.getListMgr()).insertListInner(newList)) {
            if (!data.name.equals(newList.getName())) {
                renameList(newList, data.name);
            }
        }
    }

    /**
     * 用服务器返回的cloudid和版本号更新对应的唯一列表
     */
    public boolean updateListCounts(CloudListData info) {
        // Returns true even when no list of that type exists.
        MusicListInner list = (MusicListInner) ListMgrHolder.getListMgr().getUniqueList(info.type);
        if (list != null) {
            list.setCloudId(info.cloudId);
            list.setVersion(info.version);
        }
        return true;
    }

	public boolean processCheck2(CloudListData data) {
        MusicListInner list = null;
        
        KuwoLog.d(TAG, "processCheck(start):" + data.name);

        // Empty or FAIL results return false without touching any list.
        if (TextUtils.isEmpty(data.result) || data.result.startsWith("FAIL")) {
            KuwoLog.e(TAG, "processCheck(error):为什么失败，客户端认为绝不可能失败");
            return false;
        }
        
        // "OK" means server and client agree, so nothing changes.
        if (data.result.equals("OK")) {
            return true;
        }
        
        if (data.type == ListType.LIST_DEFAULT || data.type == ListType.LIST_PC_DEFAULT ||
                data.type == ListType.LIST_MY_FAVORITE) {
            list = (MusicListInner) ListMgrHolder.getListMgr().getUniqueList(data.type);

           // The PC default list exists locally only when needed, so a server copy creates it.
           if (list == null && data.type == ListType.LIST_PC_DEFAULT)  {
                KuwoLog.d(TAG, "processCheck(mid):如果本地没有pc默认列表，而服务器返回pc默认列表，则创建他");
                list = (MusicListInner) ListMgrHolder.getListMgr().insertList(data.type, data.type.getTypeName());
            }

            // A flag above 1 means local edits were made during the round. They are kept and sent
            // as an UPDATE next time, and the server copy is ignored.
            if ((list != null) && (list.getSyncFlag() > 1)) {
                KuwoLog.d(TAG, "processCheck(mid):同步的过程中又修改了");
                return true;
            }

        } else if (data.type != ListType.LIST_USER_CREATE) {
            KuwoLog.e(TAG, "processCheck(error):错误的类型 " + data.type.getTypeName());
            return false;
        } else {
            // User lists are matched by cloud id; a miss means the list was deleted locally during
            // the round, which counts as success.
            list = CloudHelper.findByPid(ListType.LIST_USER_CREATE, data.cloudId);

            if (list == null) {
               
                KuwoLog.d(TAG, "processCheck(mid):提交的过程中可能被删除 " + data.name);
                return true;
            } else {
                if (list.getSyncFlag() > 1) {
                    KuwoLog.d(TAG, "processCheck(mid):同步的过程中又修改了 " + list.getName());
                    return true;
                }
            }
        }
        
        // Only a missing default or favorite list reaches here with null.
        if (list == null) {
            return false;
        }
        
        // On OK_MOD or OK_SIGDIFF the server copy wins: id, version, name (for user lists) and
        // songs are taken from it, and the flag goes to 0. Results not named here return true
        // without changes.
        if (data.result.equals("OK_MOD") || data.result.equals("OK_SIGDIFF")) {
            list.setVersion(data.version);
            list.setSyncFlag(0);
            list.setCloudId(data.cloudId);

            if ((list.getType() == ListType.LIST_USER_CREATE) && (!list.getName().equals(data.name))) {
                renameList(list, data.name);
            }

            replaceMusic2(data.musics, list);

        } else if (StringUtils2.equalsSafe(data.result, "OK_DEL")) {
            if (data.type != ListType.LIST_USER_CREATE) {
                KuwoLog.e(TAG, "processCheck(error):OK_DEL type error" + data.type.getTypeName());
                return false;
            }
            // The server deleted the list, so the matched local one is removed by its name.
            ListMgrHolder.getListMgr().deleteList(list.getName());

        }
        
        KuwoLog.d(TAG, "processCheck(ok):" + data.name);
        return true;
    }

    /**
     * Lines up the local list with the server order slot by slot. Matching songs stay; a differing
     * non-local song is replaced in place; local files are stepped over; extra server songs are
     * appended. For example, local [A, L, B] with L a local file and server [A, C] gives [A, L,
     * C], deleting B and inserting C.
     */
    public void replaceMusic2(List<Music> newMusicList, MusicListInner list) {
        int inserti = 0;
        final List<Music> besidesInsert = new ArrayList<Music>();
        final List<Music> besidesDelete = new ArrayList<Music>();
        for (int i = 0; i < newMusicList.size(); i++) {
            Music musicinfo = newMusicList.get(i);
            // The while runs once per server song, except when a local file is skipped: continue
            // then retries the same server song at the next slot.
            while (musicinfo != null) {
                if (inserti < list.size()) {
                    Music musicinfo2 = list.get(inserti);
                    if (!musicinfo2.equalsEx(musicinfo)) {
                        if (musicinfo2.isLocalFile()) {
                            KuwoLog.d(TAG, "replaceMusic:本地歌曲和正在播放的歌曲不能被替换。比较下一首。" + inserti);
                            ++inserti;
                            continue;
                        }
                        besidesDelete.add(musicinfo2);
                        besidesInsert.add(musicinfo);
                        list.replaceMusicAt(inserti, musicinfo);
                    }
                } else {
                    list.addMusic(musicinfo);
                    besidesInsert.add(musicinfo);
                }
                ++inserti;
                break;
            }
        }
        
        // Local entries left after the last matched slot are removed, except local files. Each one
        // is inserted at the same deleteIndex while walking backwards, so they keep list order
        // after the replaced songs.
        if (inserti < list.size()) {
            int deleteIndex = besidesDelete.size();
            for (int i = list.size() - 1; i >= inserti; --i) {
                if (i >= 0) {
                    Music musicinfo = list.get(i);
                    if (!musicinfo.isLocalFile()) {
                        list.removeMusicAt(i);
                        besidesDelete.add(deleteIndex, musicinfo);
                    }
                }
            }
        }
        KuwoLog.d(TAG, "replaceMusic(ok):delete " + besidesDelete.size() + ", insert ");
        // One notification carries all removed and inserted songs for the list.
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
            @Override
            public void call() {
            	ob.IListObserver_updateMusic(list.getName(), besidesDelete, besidesInsert);
            }
        });
    }

    /**
     * 处理服务器返回的添加结果，按临时id找到对应的列表
     */
    public boolean processAdd2(CloudListData data) {

        KuwoLog.d(TAG, "processAdd(start):" + data.name);
        MusicListInner list;

        // Only a non-FAIL answer for a user-created list is accepted.
        if ((TextUtils.isEmpty(data.result))  || data.result.startsWith("FAIL") ||
                (data.type != ListType.LIST_USER_CREATE)) {
            KuwoLog.e(TAG, "processAdd(error):为什么失败，客户端认为绝不可能失败");
            return false;
        }

        // The server must return cloud id, temporary id, version and name; the temporary id links
        // the answer to the list that sent ADD.
        if ((0 == data.cloudId) || (0 == data.tmpId) || (data.version == 0) || (TextUtils.isEmpty(data.name))) {
            KuwoLog.e(TAG, "processAdd(error):这些必须条件，如果缺一个，说明服务器处理有问题。");
            return false;
        }

        // 将对应的对象加上cloudid 和版本号
        list = (MusicListInner) CloudHelper.findByTmpId(ListType.LIST_USER_CREATE, data.tmpId);
        // The list gets its id and version either way. A flag above 1 keeps it dirty, so the next
        // round sends an UPDATE. Otherwise it is marked clean and takes the server's name.
        if (list != null) {

            list.setCloudId(data.cloudId);
            list.setVersion(data.version);

            if (list.getSyncFlag() > 1) {
                KuwoLog.d(TAG, "processAdd(mid):同步过程中做过修改。忽略，等下次同步");
            } else {
                list.setSyncFlag(0);
                if (!data.name.equals(list.getName())) {
                    if (list.getType() == ListType.LIST_USER_CREATE) {
                        this.renameList(list, data.name);
                    }
                }
            }
        } else {

            KuwoLog.d(TAG, "processAdd:服务端返回的过程中被用户删除了。下次提交删除操作");
            // The list was deleted while the ADD was in flight, so the entry in the second delete
            // cache gets the id and version needed for the delete command next round.
            list = (MusicListInner) CloudHelper.findByTmpId(ListType.LIST_DELETE_CACHE2, data.tmpId);
            if (list == null) {
                KuwoLog.e(TAG, "processAdd(error):没有找到对应的列表");
                return false;
            }
            list.setCloudId(data.cloudId);
            list.setVersion(data.version);
        }
        
        KuwoLog.d(TAG, "processAdd(ok)");
        return true;
    }

    /**
     * Registers this device with the account: adddev with uid, sid and devkey. Any earlier adddev
     * request still open is cancelled first.
     */
    private void requestAddDevice() {
        StringBuilder url = new StringBuilder();

        url.append(this.serverUrl);
        url.append("?op=adddev");
        url.append("&uid=");
        url.append(UserInfoHelperProvider.getInstance().getUserId());
        url.append("&sid=");
        url.append(UserInfoHelperProvider.getInstance().getUserInfo().getSessionId());
        url.append("&devkey=");
        url.append(DeviceUtils2.getDevKey());
        if (addDevRequest != null) {
            KuwoLog.e(TAG, "addDevOk:null != httpAddDev");
            addDevRequest.cancel();
        }
        
        addDevRequest = new HttpRequest();
        addDevRequest.setTimeout(10000L);
        addDevRequest.setAwake(false);
        addDevRequest.asyncGet(url.toString(), this);
        
        // The merger flag is stored as soon as the request is sent, whatever its outcome.
        ConfigFacade.setBoolean("list", UserInfoHelperProvider.getInstance().getUserInfo().getUserName() + "merger", true, false);
        
        KuwoLog.d(TAG, "addDevOk(ok)");
        
    }

    /**
     * 把本地未登录时的列表合并到当前用户的列表中
     */
    private void mergeLocalLists() {
        // Loads a separate ListSet through load(0, false) and copies its songs into the current
        // manager's lists. The call ends by registering the device.
        MusicList list;
        
        KuwoLog.d(TAG, "merge(start)");
        ListSet set = new ListSet();
        set.load(0, false);
        list = set.getList(ListType.LIST_DEFAULT);
        if (list != null) {
            
            KuwoLog.d(TAG, "merge(mid): defaultList size " + list.size());
          
            if (list.size() > 0) {
                // Default and favorite songs are inserted into the lists of the same type, looked
                // up by type name; empty lists are skipped.
                ListMgrHolder.getListMgr().insertMusic(ListType.LIST_DEFAULT.getTypeName(), list.subList(0, list.size()));
            }
            
        }
        
        list = set.getList(ListType.LIST_MY_FAVORITE);
        
        if (list != null) {
            
            KuwoLog.d(TAG, "merge(mid): favoriteList size " + list.size());
            
            if (list.size() > 0) {
                ListMgrHolder.getListMgr().insertMusic(ListType.LIST_MY_FAVORITE.getTypeName(), list.subList(0, list.size()));
            }
            
        }
        
        KuwoLog.d(TAG, "merge favoriteList---------------->");
        
        Collection<MusicList> lists = set.getListCollection(ListType.LIST_USER_CREATE);
        String name;
        
        if (lists != null) {
            
            for (MusicList list2 : lists) {
                name = list2.getName();
                int i = 1;
                // A name clash adds "(n)" counting from 1: if "Road" and "Road(1)" both exist, the
                // copy becomes "Road(2)".
                while (ListMgrHolder.getListMgr().getList(name) != null) {
                    name = list2.getName() + "(" + Integer.toString(i) + ")";
                    ++i;
                }
                
                ListMgrHolder.getListMgr().insertList(list2.getType(), name);
                
                if (list2.size() > 0) {
                    ListMgrHolder.getListMgr().insertMusic(name, list2.subList(0, list2.size()));
                }
                KuwoLog.d(TAG, "merge(mid):list name " + name + ", list size " + list2.size());
            }
        }
        
        requestAddDevice();
        KuwoLog.d(TAG, "merge(ok)");
    }

	/**
	 * The server's answer is read from data.result, not data.op. FAIL_SONG_OVERFLOW counts as
	 * handled: a live list just has its flag cleared, so those edits are not sent again. A list
	 * that is only in a delete cache has its id and version stamped.
	 */
	public boolean processUpdate2(CloudListData data) {
		KuwoLog.d(TAG, "processUpdate(start):" + data.name);
		MusicListInner list = null;
		String op = data.result;

		if ((op == null) || op.startsWith("FAIL")) {
			if (data.result.equals("FAIL_SONG_OVERFLOW")) {
				KuwoLog.d(TAG, "processUpdate(mid):FAIL_SONG_OVERFLOW " + data.name);
				list = (MusicListInner) CloudHelper.findByPid(data.type, data.cloudId);
				if (list != null) {
					list.setSyncFlag(0);
				} else {
					list = (MusicListInner) CloudHelper.findByPid(ListType.LIST_DELETE_CACHE1, data.cloudId);
					if (list == null) {
						list = (MusicListInner) CloudHelper.findByPid(ListType.LIST_DELETE_CACHE2, data.cloudId);
					}
					if (list == null) {
						KuwoLog.e(TAG, "processUpdate(error):严重错误");
						return false;
					}
					list.setVersion(data.version);
					list.setCloudId(data.cloudId);
					KuwoLog.d(TAG, "processUpdate(mid):同步的过程中可能被删除了");
				}
				return true;
			}
			KuwoLog.e(TAG, "processUpdate(error):" + data.result);
			return false;
		}

		// For the unique lists, a missing PC default list is created; edits made during the round
		// (flag above 1) return false and wait for the next sync.
		if (data.type == ListType.LIST_DEFAULT || data.type == ListType.LIST_PC_DEFAULT || data.type == ListType.LIST_MY_FAVORITE) {
			list = (MusicListInner) ListMgrHolder.getListMgr().getUniqueList(data.type);
			if ((list == null) && (data.type == ListType.LIST_PC_DEFAULT)) {
				KuwoLog.e(TAG, "processUpdate(error): ListType.LIST_PC_DEFAULT nonexistend");
				list = (MusicListInner) ListMgrHolder.getListMgr().insertList(data.type, data.type.getTypeName());
			}

			if ((list != null) && (list.getSyncFlag() > 1)) {
				KuwoLog.d(TAG, "processUpdate(mid): 同步过程中修改,先不处理，下次同步一并处理 ");
				return false;
			}
		} else if (data.type != ListType.LIST_USER_CREATE) {
			KuwoLog.e(TAG, "processUpdate(error): error type " + data.type.getTypeName());
		} else {
			// User lists are looked up by cloud id first, then by temporary id.
			list = CloudHelper.findByPid(data.type, data.cloudId);

			// 按cloudid找不到时，按临时id查找
			if (list == null) {
				list = CloudHelper.findByTmpId(data.type, data.tmpId);
			}

			if (list != null) {
				if (list.getSyncFlag() > 1) {
					KuwoLog.d(TAG, "processUpdate(mid): 同步过程中修改,先不处理，下次同步一并处理 ");
					return false;
				}

			} else {
				// A list found only in the second delete cache was deleted during the round. Its
				// version is updated so the coming delete matches the server.
				list = CloudHelper.findByPid(ListType.LIST_DELETE_CACHE2, data.cloudId);
				if (list != null) {
					KuwoLog.d(TAG, "processUpdate(mid): 提交的过程中被删除。最终目的还是要删除。");
					list.setVersion(data.version);
					return true;
				}
			}

			if (list == null) {
				KuwoLog.e(TAG, "processUpdate(error): list nonexistend");
			}
		}

		// The list is marked in step with the new version and takes the server name. Songs are
		// replaced only for the OK_MERGEED result; otherwise local songs stay as they are.
		if (list != null) {
			list.setVersion(data.version);
			list.setSyncFlag(0);
			if ((data.type == ListType.LIST_USER_CREATE) && (!list.getName().equals(data.name))) {
				renameList(list, data.name);
			}
			if (data.result.equals("OK_MERGEED")) {
				replaceMusic2(data.musics, list);
			}
		} else {
			KuwoLog.e(TAG, "processUpdate(error):不应该找不到对应的列表 " + data.name);

			insertListFromResponse2(data);
		}
		return true;

	}

    /**
     * 把列表改名为服务器返回的名字，名字冲突时加后缀
     */
    public void renameList(MusicListInner list, String newName) {
        
        // Puts the server name on the list, resolving clashes. If this list has a cloud id and the
        // current holder of the name has none, the holder moves to name[1] (adding "[1]" until
        // free) and this list takes the name. Otherwise it tries newName[1], newName[2] and so on;
        // below 20 tries. For example, "Mix" held by a list with a cloud id gives "Mix[1]", or
        // "Mix[2]" if that is also taken.
        if ((list == null) || TextUtils.isEmpty(newName)) {
            return;
        }
        
        MusicListInner old;
        String tempName;
        int count;
        
        count = 1;
        tempName = ListMgr.sanitizeName(newName);
        
        while (((old = (MusicListInner) ListMgrHolder.
                getListMgr().getList(tempName)) != null) &&
                (count < 20)) {
            
            if ((list.getCloudId() > 0) && (old.getCloudId() == 0)) {
                // 同名的本地列表还没有cloudid，把它改名让出名字
                String otherName = old.getName() + "[" + "1" + "]";
                while (ListMgrHolder.getListMgr().getList(otherName) != null) {
                    otherName += "[1]";
                }
                ListMgrHolder.getListMgr().changeListName(old.getName(), otherName);
                break;
            } else {
                tempName = newName + "[" + count + "]";
                tempName = ListMgr.sanitizeName(tempName);
                ++count;
            }
            
        }
        
        // The show name is set only if the manager accepted the rename; a refusal is logged and
        // the list keeps its old name. Callers set the flag to 0 before calling, so a suffixed
        // name leaves the flag at 1, and the name goes back as an update.
        if (ListMgrHolder.getListMgr().changeListName(list.getName(), tempName)) {
            list.setShowName(tempName);
            
            if (!tempName.equals(newName)) {
                // 改了名字。通知更新
                list.setSyncFlag(list.getSyncFlag() + 1);
            }
        } else {
            KuwoLog.e(TAG, "setListName(error):" + list.getName() + "," + newName);
        }
        
    }

    @Override
    public void onTimer(RepeatTimer t) {
        // Only the current timer's ticks count; each tick is a full synchronize attempt, including
        // the waitTime back-off.
        if (t == timer) {
            synchronize();
        }
    }

    /**
     * Stops any earlier timer before starting a new one, so only one fires every 300000 ms.
     */
    private void scheduleTimer() {
        if (timer != null) {
            timer.stop();
        }
        timer = new RepeatTimer(this);
        timer.startRepeating(300000);
    }

    /**
     * Registers for user-info messages when constructed; only logout is acted on.
     */
    public class UserInfoObserver implements IUserInfoMgrObserver {
        public UserInfoObserver() {
            MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, this);
        }
        
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean r, String p, String data) {
        }
        
        @Override
        public void IUserInfoMgrObserver_OnReg(boolean result, String message, String data) {
        }
        
        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean ok, String msg, int logoutType) {
            KuwoLog.i(TAG, "OnLogout: " + ok + " msg: " + msg + " logoutType: " + logoutType);
            // After a successful logout everything in flight is dropped: the timer is stopped, all
            // three requests are cancelled and cleared, and the back-off and syncing state are
            // reset.
            if (ok) {
                if (timer != null) {
                    timer.stop();
                    timer = null;
                }
                if (syncRequest != null) {
                    syncRequest.cancel();
                    syncRequest = null;
                }
                if (queryRequest != null) {
                    queryRequest.cancel();
                    queryRequest = null;
                }
                if (addDevRequest != null) {
                    addDevRequest.cancel();
                    addDevRequest = null;
                }
                syncing = false;
                waitTime = 0;
            }
        }
        
        @Override
        public void IUserInfoMgrObserver_OnSendRegSms(boolean ok, String msg, String data) {
        }
        
        @Override
        public void IUserInfoMgrObserver_OnUserStatusChange(boolean ok, String msg) {
        }
    };

    /**
     * Registers for list messages. If the manager is already ready at construction time, the
     * load-complete step runs at once, since that event has already passed.
     */
    public class ListObserver implements IListObserver {
        public ListObserver() {
            MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, this);
            if (ListMgrHolder.getListMgr().isReady()) {
                IListObserver_loadComplete();
            }
        }
        
        @Override
        public void IListObserver_loadComplete() {
            
            KuwoLog.d(TAG, "IListObserver_loadComplete(start):" + UserInfoHelperProvider.getInstance().getUserId());

            // Needs a login state other than not-logged-in and a non-zero user id.
            if (UserInfoHelperProvider.getInstance().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN) {
                if (UserInfoHelperProvider.getInstance().getUserId() != 0) {
                    boolean merger = ConfigFacade.getBoolean("list", UserInfoHelperProvider.getInstance().getUserInfo().getUserName() +
                            "merger", false);
                    
                    KuwoLog.d(TAG, "IListObserver_loadComplete(mid):merger " + merger);
                    
                    // First load for this user name: any earlier query is cancelled and chkdev is
                    // sent with uid, sid and devkey. Its finish or failure handler merges lists if
                    // needed, syncs and starts the timer.
                    if (!merger) {
                        if (queryRequest != null) {
                            queryRequest.cancel();
                        }
                        queryRequest = new HttpRequest();
                        queryRequest.setTimeout(10000L);
                        queryRequest.setAwake(false);
                        StringBuilder url = new StringBuilder();
                        url.append(serverUrl);
                        url.append("?op=chkdev");
                        url.append("&uid=");
                        url.append(UserInfoHelperProvider.getInstance().getUserId());
                        url.append("&sid=");
                        url.append(UserInfoHelperProvider.getInstance().getUserInfo().getSessionId());
                        url.append("&devkey=");
                        url.append(DeviceUtils2.getDevKey());
                        KuwoLog.d(TAG, "IListObserver_loadComplete(mid):url");
                        queryRequest.asyncGet(url.toString(), CloudMgrImpl.this);
                    } else {
                        if (UserInfoHelperProvider.getInstance().getUserId() != 0) {
                            KuwoLog.d(TAG, "IListObserver_loadComplete(ok): 不需要合并，直接同步。");
                            // Already merged: sync at once and start the repeating timer.
                            synchronize();
                            scheduleTimer();
                        }
                    }
                }
            }
        }
        
        @Override
        public void IListObserver_initComplete() {
        }
        
        @Override
        public void IListObserver_startLoad() {
        }
        
        @Override
        public void IListObserver_insertList(String name) {
        }
        
        @Override
        public void IListObserver_deleteList(String name) {
        }
        
        @Override
        public void IListObserver_changeName(String oldlistname, String newlistname) {
        }

        @Override
        public void IListObserver_updateMusic(String name, List<Music> deletelist, List<Music> insertlist) {
        }
        
        @Override
        public void IListObserver_insertOverflow(String name) {
        }
        
    }
}
