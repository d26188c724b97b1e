package cn.zenrevik.service;

import android.app.Service;

/**
 * Base of the SDK's bound services (RemoteService), the type BaseServiceConnection starts and
 * binds.
 */
public abstract class BaseService extends Service {
}
