// Stand-in for the Sina Weibo SDK: the picture of a share.
package com.sina.weibo.sdk.api;

public class ImageObject {
    public String imagePath;
}
