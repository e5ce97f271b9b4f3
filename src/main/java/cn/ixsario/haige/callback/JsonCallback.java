/*
 * Turns an OkGo response body into T and sends failures to the shared handler. convertResponse
 * parses the JSON, throws ErrCodeException for any code other than 1, and otherwise deserializes
 * the whole object into T. onError passes the exception to FuncHelper.handleExceptions with
 * messages enabled.
 */
package cn.ixsario.haige.callback;

import android.content.Context;

import cn.ixsario.haige.model.ErrCodeException;
import cn.ixsario.haige.utils.FuncHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 解析接口返回的 json，错误码转为 ErrCodeException
 */
public class JsonCallback<T> extends AbsCallback<T> {

    private final Context context;

    public JsonCallback(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        // 从匿名子类的泛型父类取得 T
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // The body must be a JSON object with an integer "code" field; a non-object body or a
        // missing code makes this step throw.
        JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
        int code = json.get("code").getAsInt();
        if (code != 1) {
            throw new ErrCodeException(code, json.get("msg").getAsString());
        }
        // The whole object, code and msg included, is mapped onto T, so T is a wrapper type such
        // as CommonResponse.
        return new Gson().fromJson(json, type);
    }

    @Override
    public void onSuccess(Response<T> response) {
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        FuncHelper.handleExceptions(context, response.getException(), true);
    }
}
