/*
 * A LoadTask driven by a RequestParam. It takes the URL from UrlBuilder and the parser from
 * ParserFactory unless the url or parser fields are set. Login state comes from UserInfoHelper,
 * and start queues the task on the thread pool.
 */
package cn.zenrevik.unkeep.base.task;

import android.text.TextUtils;

import cn.zenrevik.base.util.ThreadPool;
import cn.zenrevik.base.util.UrlBuilder;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.base.b.param.RequestParam;
import cn.zenrevik.unkeep.base.b.parser.ParserFactory;

public class RemoteLoadTask<T> extends LoadTask<T>{
    private RequestParam source;
    private String url = "";
    private Parser<T> parser;
    public RemoteLoadTask(RequestParam source) {
        this.source = source;
    }

    @Override
    public String getUrl() {
        if(!TextUtils.isEmpty(url)){
            return url;
        }
        return UrlBuilder.buildUrl(source);
    }

    @Override
    public Parser<T> createParser() {
        if(parser != null){
            return parser;
        }
        return ParserFactory.createParser(source);
    }

    @Override
    public byte[] getBody(){
        // The POST body is an empty array. run uses it only when cacheMode is non-zero.
        return new byte[0];
    }

    @Override
    public boolean requiresLogin() {
        return UserInfoHelper.isUserLogon();
    }

    public void start(){
        ThreadPool.execute(ThreadPool.TaskPriority.IMMEDIATELY,this);
    }


}
