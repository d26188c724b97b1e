package cn.zenrevik.service.remote.kwplayer;

/**
 * Receiver type the player takes for its spectrum data (IjkMediaPlayer.setSpectrum).
 */
public interface Spectrum {
}
