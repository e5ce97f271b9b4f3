/*
 * Screen that sends a captured face image, with the user's name and ID number, to a remote
 * verification endpoint and shows a spinning icon while it waits. onCreate binds views, starts the
 * spinner, then reads the intent extras and fires the request. A success posts an event and opens
 * FaceSuccessActivity. Network-level failures swap the spinner for a retry panel, and any other
 * failure opens FaceFailActivity with a message. onRetry restores the waiting state and resends
 * the same parameters.
 */
package cn.ixsario.haige.face.verify;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixsario.haige.R;
import cn.ixsario.haige.callback.JsonCallback;
import cn.ixsario.haige.event.EventBusData;
import cn.ixsario.haige.face.FaceFailActivity;
import cn.ixsario.haige.face.FaceSuccessActivity;
import cn.ixsario.haige.face.util.ActivityUtil;
import cn.ixsario.haige.model.CommonResponse;

import com.baidu.idl.face.platform.ui.BaseActivity;
import com.baidu.idl.face.platform.ui.utils.IntentUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.greenrobot.eventbus.EventBus;

public class CollectVerifyActivity extends BaseActivity {

    private final String TAG = getClass().getSimpleName();

    private ImageView mImageAnim;
    private TextView mTextVerifyIng, mTextNetError, mTextCheckNet;
    private Button mBtnReTry, mBtnReturnHome;
    private ObjectAnimator rotationAnimator;

    /**
     * Request parameters, filled once in initData and reused unchanged by every retry.
     */
    private String mBase64Img, mUsername, mIdCardNum;
    /**
     * Selects which stored image is sent: 0 reads getBase64Img, 1 reads getSecBase64Img, and any
     * other value leaves mBase64Img null. It is also sent as verifySec.
     */
    private int mSecType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_verify);

        initView();
        initData();
    }

    private void initView() {
        mImageAnim = findViewById(R.id.image_anim);
        mTextVerifyIng = findViewById(R.id.text_verify_ing);
        mTextNetError = findViewById(R.id.text_net_error);
        mTextCheckNet = findViewById(R.id.text_check_net);
        mBtnReTry = findViewById(R.id.btn_retry);
        mBtnReturnHome = findViewById(R.id.btn_return_home);
        startAnim(mImageAnim);
    }

    private void initData() {
        Intent intent = getIntent();
        // Without an intent no request is made and the spinner keeps turning.
        if (intent != null){
            mUsername = intent.getStringExtra("username");
            mIdCardNum = intent.getStringExtra("idNumber");
            mSecType = intent.getIntExtra("secType", 0);
            if (mSecType == 0){
                mBase64Img = IntentUtil.getInstance().getBase64Img();
            } else if (mSecType == 1){
                mBase64Img = IntentUtil.getInstance().getSecBase64Img();
            }
            verifyFromServer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelAnim();
    }

    /**
     * 开启转圈动画
     */
    private void startAnim(ImageView view) {
        // Each call builds a fresh animator and replaces the previous reference, so cancelAnim
        // only reaches the latest one; one full turn takes 1000 ms and repeats without end.
        rotationAnimator = ObjectAnimator.ofFloat(view, "rotation", 0.0F, 360.0F);
        rotationAnimator.setDuration(1000);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotationAnimator.start();
    }

    /**
     * 停止转圈动画
     */
    private void cancelAnim() {
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator.end();
        }
    }

    /**
     * Posts form parameters and hands the typed JSON reply to JsonCallback, which runs the
     * overrides below. The parameters are read from the fields at call time, so a retry resends
     * exactly what initData stored.
     */
    private void verifyFromServer() {
        OkGo.<CommonResponse<Void>>post("https://api.facecheck.example/user/face")
                .params("name", mUsername)
                .params("idcard", mIdCardNum)
                .params("image", mBase64Img)
                .params("verifySec", mSecType)
                .execute(new JsonCallback<CommonResponse<Void>>(this) {

                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // The base handling runs first, then an event with the value 5 goes to the
                        // default EventBus before moving on.
                        super.onSuccess(response);
                        EventBus.getDefault().post(new EventBusData(5));
                        Intent intent = new Intent(CollectVerifyActivity.this, FaceSuccessActivity.class);
                        intent.putExtra("username", mUsername);
                        intent.putExtra("idNumber", mIdCardNum);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        Throwable throwable = response.getException();
                        // Unknown host, refused connection and timeout are treated as retryable:
                        // the user stays here and can resend or leave.
                        if (throwable instanceof UnknownHostException
                                || throwable instanceof ConnectException
                                || throwable instanceof SocketTimeoutException) {
                            cancelAnim();
                            mImageAnim.setImageResource(R.mipmap.icon_verify_network);
                            mTextVerifyIng.setVisibility(View.GONE);
                            mTextCheckNet.setVisibility(View.VISIBLE);
                            mTextNetError.setVisibility(View.VISIBLE);
                            mBtnReTry.setVisibility(View.VISIBLE);
                            mBtnReturnHome.setVisibility(View.VISIBLE);
                        } else {
                            // Any other error ends verification: the exception message is
                            // forwarded as err_msg, except that an HttpException is replaced by a
                            // fixed text.
                            Intent intent = new Intent(CollectVerifyActivity.this, FaceFailActivity.class);
                            String errmsg = throwable.getMessage();
                            if (throwable instanceof HttpException){
                                errmsg = "认证接口异常";
                            }
                            intent.putExtra("err_msg", errmsg);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
    }

    /**
     * Reverses the view changes made in onError, starts a new spinner and sends the request again
     * with the stored fields.
     */
    public void onRetry(View view){
        mImageAnim.setImageResource(R.mipmap.icon_loading);
        mTextVerifyIng.setVisibility(View.VISIBLE);
        mTextCheckNet.setVisibility(View.GONE);
        mTextNetError.setVisibility(View.GONE);
        mBtnReTry.setVisibility(View.GONE);
        mBtnReturnHome.setVisibility(View.GONE);
        startAnim(mImageAnim);
        verifyFromServer();
    }

    public void onReturnHome(View view){
        // After closing this screen, ActivityUtil.destroyActivity is called;
        // FaceLivenessExpActivity registered itself with ActivityUtil in its onCreate.
        finish();
        ActivityUtil.destroyActivity();
    }
}
