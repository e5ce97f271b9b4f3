// Replacement for ImagePicker (com.lzy.imagepicker, not served here): one picked image (content Uri kept as a String)
package com.lzy.imagepicker.bean;

import android.net.Uri;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String name;
    public String path;
    public String mimeType;
    private String uriString; // Uri 不能序列化，存字符串

    public Uri getUri() {
        return uriString == null ? null : Uri.parse(uriString);
    }

    public void setUri(Uri uri) {
        uriString = uri == null ? null : uri.toString();
    }
}
