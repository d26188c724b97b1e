/*
 * Nested reply shape userEntrusts.entrusts.list. The inner objects start non-null, so only
 * userEntrusts itself may be absent.
 */
package com.zalmevik.hitvganme.sdk.net.entrustbean;

import java.util.ArrayList;
import java.util.List;

public class EntrustResponse {
    public UserEntrusts userEntrusts;

    public static class UserEntrusts {
        public Entrusts entrusts = new Entrusts();
    }

    public static class Entrusts {
        public List<UsrEntrust> list = new ArrayList<UsrEntrust>();
    }
}
