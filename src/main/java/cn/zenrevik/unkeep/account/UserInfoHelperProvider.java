/*
 * Exposes one UserStateManagerImpl, created at class load and shared by every caller.
 */
package cn.zenrevik.unkeep.account;

public class UserInfoHelperProvider{
    public static final UserStateManager instance = new UserStateManagerImpl();
    public static UserStateManager getInstance(){
        return instance;
    }
}
