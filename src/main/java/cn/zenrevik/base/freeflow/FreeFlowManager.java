package cn.zenrevik.base.freeflow;

/**
 * Whether the carrier's free data plan is on, as the app reports it to the player process.
 */
public final class FreeFlowManager {
    public static volatile boolean freeFlow;

    private FreeFlowManager() {
    }

    public static void updateStatus(Boolean isFreeFlow) {
        freeFlow = isFreeFlow != null && isFreeFlow;
    }
}
