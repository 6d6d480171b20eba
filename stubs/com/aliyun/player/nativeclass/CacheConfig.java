// Stand-in for the aliyun player SDK's CacheConfig: the player's local cache settings.
package com.aliyun.player.nativeclass;

public class CacheConfig {
    public boolean mEnable = false;
    public long mMaxDurationS = 300;
    public String mDir = "";
    public int mMaxSizeMB = 200;
}
