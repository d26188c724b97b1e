/*
 * Abstract base holding a user record and an integer request type in public fields; onResult does
 * nothing unless a subclass overrides it.
 */
package cn.zenrevik.unkeep.account;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResponse;

public abstract class UserRequest {
    public UserInfo userInfo;
    public int requestType;

    public UserRequest(UserInfo ui, int type) {
        userInfo = ui;
        requestType = type;
    }

    public void onResult(HttpResponse result) {
    }
}
