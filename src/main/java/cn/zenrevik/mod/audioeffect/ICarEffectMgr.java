package cn.zenrevik.mod.audioeffect;

import android.content.Context;

import java.util.List;

/**
 * Car sound presets: the list, the current one, choosing and closing it.
 */
public interface ICarEffectMgr {
    List<CarEffect> list();

    boolean isInited();

    void init(Context context);

    CarEffect getCurrentEffect();

    void setCarEffect(CarEffect effect);

    void closeCarEffect();
}
