// Stand-in for Baidu face liveness UI (com.baidu.idl.face.platform.ui, licensed/closed SDK not available here): base screen of the SDK
package com.baidu.idl.face.platform.ui;

import android.app.Activity;

public class BaseActivity extends Activity {
}
