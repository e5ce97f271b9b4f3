// Stand-in for Baidu face SDK (com.baidu.idl.face.platform, licensed/closed SDK not available here): detection and liveness settings
package com.baidu.idl.face.platform;

import java.util.ArrayList;
import java.util.List;

/**
 * Values are only stored here. Nothing in this stub uses them for detection, unlike the SDK.
 */
public class FaceConfig {
    private float blurnessValue = 0.5f;
    private float brightnessValue = 40f;
    private int headPitchValue = 10;
    private int headYawValue = 10;
    private int minFaceSize = 200;
    private float occlusionValue = 0.5f;
    private int cacheImageNum = 3;
    private boolean openMask = true;
    private boolean sound = true;
    private float scale = 1.0f;
    private int cropHeight = 640;
    private float enlargeRatio = 1.5f;
    private int outputImageType = 0;
    private int secType = 0;
    private List<LivenessTypeEnum> livenessTypeList = new ArrayList<>();
    private float notFaceValue = 0.6f;
    private float maskValue = 0.7f;
    private float eyeClosedValue = 0.7f;
    private boolean livenessRandom = false;

    public float getBlurnessValue() { return blurnessValue; }
    public void setBlurnessValue(float value) { blurnessValue = value; }

    public float getBrightnessValue() { return brightnessValue; }
    public void setBrightnessValue(float value) { brightnessValue = value; }

    public int getHeadPitchValue() { return headPitchValue; }
    public void setHeadPitchValue(int value) { headPitchValue = value; }

    public int getHeadYawValue() { return headYawValue; }
    public void setHeadYawValue(int value) { headYawValue = value; }

    public int getMinFaceSize() { return minFaceSize; }
    public void setMinFaceSize(int value) { minFaceSize = value; }

    public float getOcclusionValue() { return occlusionValue; }
    public void setOcclusionValue(float value) { occlusionValue = value; }

    public int getCacheImageNum() { return cacheImageNum; }
    public void setCacheImageNum(int value) { cacheImageNum = value; }

    public boolean isOpenMask() { return openMask; }
    public void setOpenMask(boolean value) { openMask = value; }

    public boolean isSound() { return sound; }
    public void setSound(boolean value) { sound = value; }

    public float getScale() { return scale; }
    public void setScale(float value) { scale = value; }

    public int getCropHeight() { return cropHeight; }
    public void setCropHeight(int value) { cropHeight = value; }

    public float getEnlargeRatio() { return enlargeRatio; }
    public void setEnlargeRatio(float value) { enlargeRatio = value; }

    // 输出图像类型：0 原图，1 抠图
    public int getOutputImageType() { return outputImageType; }
    public void setOutputImageType(int value) { outputImageType = value; }

    public int getSecType() { return secType; }
    public void setSecType(int value) { secType = value; }

    public List<LivenessTypeEnum> getLivenessTypeList() { return livenessTypeList; }
    public void setLivenessTypeList(List<LivenessTypeEnum> value) { livenessTypeList = value; }

    public float getNotFaceValue() { return notFaceValue; }
    public void setNotFaceValue(float value) { notFaceValue = value; }

    public float getMaskValue() { return maskValue; }
    public void setMaskValue(float value) { maskValue = value; }

    public float getEyeClosedValue() { return eyeClosedValue; }
    public void setEyeClosedValue(float value) { eyeClosedValue = value; }

    public boolean isLivenessRandom() { return livenessRandom; }
    public void setLivenessRandom(boolean value) { livenessRandom = value; }
}
