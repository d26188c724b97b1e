package cn.zenrevik.service.remote.kwplayer;

import cn.zenrevik.mod.audioeffect.CarEffect;

/**
 * A stored car sound preset with the values the player's car effect takes: the ten EQ bands
 * followed by speaker compensation, speaker count, bass gain, clarity, surround and image
 * enhancement; the limiter stays off unless set.
 */
public class CarEffxParams extends CarEffect {
    public int[] values;
    public int limit_on;
    public int limit_attack_time;
    public int limit_release_time;
    public int limit_threshold_db;
    public int limit_compression_ratio;
    public int limit_output_gain_db;
    public int limit_delay_time_ms;
}
