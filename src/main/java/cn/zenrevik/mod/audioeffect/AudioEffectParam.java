package cn.zenrevik.mod.audioeffect;

/**
 * The sound settings PlayManager keeps for the player and hands to each new one: effect type (5
 * applies eqItem, 6 is the car effect, 0 none), bass and virtualizer strength (0 off, 1..1000), and
 * left/right volume in percent (100 is unity).
 */
public class AudioEffectParam {
    public int effectType = 0;
    public EqualizerItem eqItem;
    public int bassStrength = 0;
    public int virtualStrength = 0;
    public int leftVol = 100;
    public int rightVol = 100;
}
