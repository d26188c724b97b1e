/*
 * Lazily builds one shared PlayControlImpl and calls init before returning it. Synchronization
 * prevents concurrent first calls from creating two.
 */
package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.unkeep.playcontrol.PlayControlImpl;

public class PlayControl {

    public static IPlayControl playControl;

    public static synchronized IPlayControl getInstance() {
        if (playControl == null) {
            playControl = new PlayControlImpl();
            playControl.init();
        }
        return playControl;
    }
}
