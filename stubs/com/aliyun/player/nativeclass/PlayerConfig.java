// Stand-in for the aliyun player SDK's PlayerConfig: the player's buffer and network settings.
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    public int mMaxDelayTime = 5000;
    public int mHighBufferDuration = 3000;
    public int mStartBufferDuration = 500;
    public int mMaxBufferDuration = 50000;
    public int mNetworkTimeout = 15000;
    public int mNetworkRetryCount = 2;
    public String mReferrer = "";
    public String mUserAgent = "";
}
