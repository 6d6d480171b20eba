// Stand-in for the aliyun player SDK's AliPlayerFactory: makes a player.
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {

    public static AliPlayer createAliPlayer(Context context) {
        return new AliPlayer();
    }
}
