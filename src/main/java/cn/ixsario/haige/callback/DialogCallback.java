/*
 * Wraps a JsonCallback request in a loading popup with no shadow background. The popup is built
 * once per callback from the Activity, shown with its title in onStart and dismissed in onFinish.
 * Parsing and error handling stay in JsonCallback.
 */
package cn.ixsario.haige.callback;

import android.app.Activity;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lzy.okgo.request.base.Request;

/**
 * 请求时显示加载框的回调
 */
public class DialogCallback<T> extends JsonCallback<T> {

    private final LoadingPopupView loadingPopup;

    public DialogCallback(Activity activity) {
        super(activity);
        loadingPopup = new XPopup.Builder(activity).hasShadowBg(false).asLoading();
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        loadingPopup.setTitle("加载中...");
        loadingPopup.show();
    }

    @Override
    public void onFinish() {
        loadingPopup.dismiss();
    }
}
