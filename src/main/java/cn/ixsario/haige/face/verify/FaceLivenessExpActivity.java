/*
 * Liveness-detection screen that, once detection succeeds, picks the highest-ranked captured image
 * and passes it on to CollectVerifyActivity along with the name and ID number it received.
 * onLivenessCompletion routes a successful run to getBestImage, which ranks each image map and
 * calls intentActivity. The chosen image travels through the IntentUtil singleton rather than the
 * intent. A detection timeout shows a non-cancellable dialog whose buttons either resume detection
 * or tear down the registered activities.
 */
package cn.ixsario.haige.face.verify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.ixsario.haige.face.util.ActivityUtil;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.baidu.idl.face.platform.ui.utils.IntentUtil;
import com.baidu.idl.face.platform.ui.widget.TimeoutDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

public class FaceLivenessExpActivity extends FaceLivenessActivity implements TimeoutDialog.OnTimeoutDialogClickListener {

    private Context mContext;

    private TimeoutDialog mTimeoutDialog;

    /**
     * Copied from the launching intent and forwarded unchanged to CollectVerifyActivity.
     */
    private String mUsername, mIdCardNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Intent intent = getIntent();
        if (intent != null) {
            mUsername = intent.getStringExtra("username");
            mIdCardNum = intent.getStringExtra("idNumber");
        }
        // Registers under this name with ActivityUtil, so ActivityUtil.destroyActivity, called
        // from onReturn here and from CollectVerifyActivity, can reach it.
        ActivityUtil.addDestroyActivity(this, "FaceLivenessExpActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContext = null;
    }

    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
            HashMap<String, ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap, int currentLiveness) {
        super.onLivenessCompletion(status, message, base64ImageCropMap, base64ImageSrcMap, currentLiveness);
        // Only a successful status together with the inherited completion flag leads on to
        // verification; statuses other than the timeout are left to the base class.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            getBestImage(base64ImageCropMap, base64ImageSrcMap);
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            // 检测超时
            if (mViewBg != null) {
                mViewBg.setVisibility(View.VISIBLE);
            }
            showMessageDialog();
        }
    }

    private void getBestImage(HashMap<String, ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap){
        String base64Img = null;
        String base64SecImg = null;
        String secBase64Img = null;
        String secBase64SecImg = null;

        // Sorting by the third underscore-separated key token, parsed as a float and compared in
        // reverse, puts the largest value first; for keys x_y_0.92 and x_y_0.87 the 0.92 entry
        // wins. Every key needs at least three tokens and a numeric third one, or the comparator
        // throws.
        if (base64ImageCropMap != null && base64ImageCropMap.size() > 0) {
            List<Entry<String, ImageInfo>> list = new ArrayList<Entry<String, ImageInfo>>(
                    base64ImageCropMap.entrySet());
            Collections.sort(list, new Comparator<Entry<String, ImageInfo>>() {
                @Override
                public int compare(Entry<String, ImageInfo> arg0, Entry<String, ImageInfo> arg1) {
                    String key1 = arg0.getKey().split("_")[2];
                    String key2 = arg1.getKey().split("_")[2];
                    return Float.valueOf(key2).compareTo(Float.valueOf(key1));
                }
            });
            base64Img = list.get(0).getValue().getBase64();
            secBase64Img = list.get(0).getValue().getSecBase64();
        }

        // The source map is ranked the same way, and its best entry supplies base64SecImg.
        if (base64ImageSrcMap != null && base64ImageSrcMap.size() > 0) {
            List<Entry<String, ImageInfo>> list = new ArrayList<Entry<String, ImageInfo>>(
                    base64ImageSrcMap.entrySet());
            Collections.sort(list, new Comparator<Entry<String, ImageInfo>>() {
                @Override
                public int compare(Entry<String, ImageInfo> arg0, Entry<String, ImageInfo> arg1) {
                    String key1 = arg0.getKey().split("_")[2];
                    String key2 = arg1.getKey().split("_")[2];
                    return Float.valueOf(key2).compareTo(Float.valueOf(key1));
                }
            });
            base64SecImg = list.get(0).getValue().getBase64();
            secBase64SecImg = list.get(0).getValue().getSecBase64();
        }
        intentActivity(base64Img, secBase64Img, base64SecImg, secBase64SecImg);
    }

    private void intentActivity(String base64Img, String secBase64Img, String base64SecImg, String secBase64SecImg) {
        Intent intent = new Intent(mContext, CollectVerifyActivity.class);
        // The output image type picks the map: 1 stores the best crop image, 0 the best source
        // image, and any other value leaves the stored image untouched. Either way secType 0 makes
        // CollectVerifyActivity read it back with getBase64Img.
        int outPutType = mFaceConfig.getOutputImageType();
        if (outPutType == 1) {
            IntentUtil.getInstance().setBase64Img(base64Img);
        } else if (outPutType == 0) {
            IntentUtil.getInstance().setBase64Img(base64SecImg);
        }
        intent.putExtra("secType", 0);
        intent.putExtra("username", mUsername);
        intent.putExtra("idNumber", mIdCardNum);
        startActivity(intent);
    }

    private void showMessageDialog() {
        mTimeoutDialog = new TimeoutDialog(this);
        mTimeoutDialog.setDialogListener(this);
        mTimeoutDialog.setCanceledOnTouchOutside(false);
        mTimeoutDialog.setCancelable(false);
        mTimeoutDialog.show();
        // Detection is paused while the dialog is up; onRecollect calls onResume to undo this.
        onPause();
    }


    @Override
    public void onRecollect() {
        if (mTimeoutDialog != null) {
            mTimeoutDialog.dismiss();
        }
        if (mViewBg != null) {
            mViewBg.setVisibility(View.GONE);
        }
        // Hides the overlay shown at timeout and resumes detection for another attempt.
        onResume();
    }

    @Override
    public void onReturn() {
        if (mTimeoutDialog != null) {
            mTimeoutDialog.dismiss();
        }
        ActivityUtil.destroyActivity();
    }

}
