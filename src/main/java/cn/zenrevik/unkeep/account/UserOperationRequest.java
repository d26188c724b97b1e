/*
 * Concrete UserRequest that keeps the user and request type of its base and overrides onResult. It
 * acts only on non-null, successful responses that carry a body.
 */
package cn.zenrevik.unkeep.account;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResponse;

public class UserOperationRequest extends UserRequest {

    public UserOperationRequest(UserInfo ui, int type) {
        super(ui, type);
    }


    @Override
    public void onResult(HttpResponse result) {
        if (result != null && result.isSuccess()) {
            String str = result.getBody();
            if (str != null) {
                str.replaceAll("\r\n", "").indexOf("result=ok");
            }
        }
    }
}
