// Stand-in for the aliyun player SDK's Thumbnail: a media thumbnail's address.
package com.aliyun.player.nativeclass;

public class Thumbnail {
    public String mURL;
}
