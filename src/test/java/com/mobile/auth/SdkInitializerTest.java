/*
 * Tests the SdkInitializer singleton: init with an empty appId is ignored, the first valid init
 * stores the id in AppCredentials, and a second init leaves it unchanged. requestLogin and
 * requestPreLogin each deliver a JSON string, which carries NO_NETWORK_CODE because no AuthRequest
 * answer is set.
 */
package com.mobile.auth;

import android.app.Application;
import android.content.Context;

import com.mobile.auth.init.SdkInitializer;
import com.mobile.auth.request.AuthRequest;
import com.mobile.auth.util.AppCredentials;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

// SDK初始化：空参数、重复初始化；取号请求到达网关
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkInitializerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * getInstance returns the shared singleton, so its state carries over from earlier tests.
     */
    private final SdkInitializer sdk = SdkInitializer.getInstance();

    @Test
    public void refusesEmptyParametersAndSecondInit() {
        // Clears the stored id so the empty-id init is checked from a known state.
        AppCredentials.setAppId(null);
        sdk.init(context, "", "secret");
        assertNull(AppCredentials.getAppId());
        sdk.init(context, "id", "secret");
        assertEquals("id", AppCredentials.getAppId());
        // A second init with another id does not replace "id".
        sdk.init(context, "other", "secret");
        assertEquals("id", AppCredentials.getAppId());
    }

    @Test
    public void loginRequestsReachTheGateway() throws Exception {
        CompletableFuture<String> login = new CompletableFuture<>(), preLogin = new CompletableFuture<>();
        sdk.requestLogin(3000, login::complete);
        sdk.requestPreLogin(3000, preLogin::complete);
        for (CompletableFuture<String> f : java.util.Arrays.asList(login, preLogin)) {
            // Each callback's string must parse as JSON whose resultCode is NO_NETWORK_CODE; get
            // waits at most 5 seconds.
            JSONObject res = new JSONObject(f.get(5, TimeUnit.SECONDS));
            assertEquals(AuthRequest.NO_NETWORK_CODE, res.getString("resultCode"));
        }
    }
}
