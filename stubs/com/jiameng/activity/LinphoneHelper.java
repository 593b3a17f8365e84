// Stand-in for the SIP call layer (Linphone host program), which is not part of this app: exit() only says so.
package com.jiameng.activity;

import android.util.Log;

public class LinphoneHelper {
    public static void exit() {
        Log.i("LinphoneHelper", "exit: no SIP host in this build");
    }
}
