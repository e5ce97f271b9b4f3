/*
 * Gives each call recording a file path, uploads recordings that are not yet uploaded to Qiniu
 * storage, and reports each uploaded key to the server. uploadRecording checks the cached token
 * expiry and, if it has passed, fetches a new token before calling uploadAudios. uploadAudios
 * drops records whose file is gone and starts one asynchronous upload per remaining record. A
 * successful upload marks the record uploaded. postRecording is a separate step that posts each
 * key and sets the record's recording field to 1.
 */
package cn.ixsario.haige.utils

import android.content.Context
import android.os.Environment

import cn.ixsario.haige.App
import cn.ixsario.haige.callback.JsonCallback
import cn.ixsario.haige.interfaces.IQiNiuTokenCallback
import cn.ixsario.haige.model.CommonResponse
import cn.ixsario.haige.model.TokenModel
import cn.ixsario.haige.realm.CallAudioRealm
import cn.ixsario.haige.realm.RealmHelper

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager

import io.realm.Realm

import java.io.File

object RecordingHelper {

    private val TAG = this.javaClass.simpleName

    /**
     * 获取通话录音目录
     */
    @JvmStatic
    private fun getRecordingDir(context: Context): String {
        var cacheFile: File? = null
        val state = Environment.getExternalStorageState()
        if (Environment.MEDIA_MOUNTED == state) {
            Logger.t(TAG).w("External storage is mounted")
            cacheFile = context.getExternalFilesDir(Environment.DIRECTORY_PODCASTS)
        }
        // This also covers a mounted volume for which getExternalFilesDir returns null, so the
        // non-null assertion on the return holds.
        if (cacheFile == null) {
            Logger.t(TAG).w("Couldn't get external storage path, using internal")
            cacheFile = context.filesDir
        }

        return cacheFile!!.absolutePath
    }

    /**
     * 获取录音文件
     */
    @JvmStatic
    fun getSipRecordingFile(context: Context, number: String): String {
        val user = FuncHelper.getUser()
        val uid = user?.uid
        // For example, uid 7 and number 10086 give "<dir>/7_10086_<timestamp>.mkv". With no user,
        // uid is null and the text "null" takes its place.
        return getRecordingDir(context) + "/" + uid + "_" + number + "_" + DateUtils.currentTimestamp() + ".mkv"
    }

    /**
     * 上传录音
     */
    fun uploadRecording(context: Context) {
        val qiNiuExpires = SPStaticUtils.getLong(SPKeys.QINIU_TOKEN_EXPIRES.name, 0L)
        // A missing expiry reads as 0, so the first call always fetches a token before uploading.
        if (DateUtils.currentTimestamp() > qiNiuExpires) {
            // Uploads start only from onSuccess, so a failed token request uploads nothing this
            // time.
            getQiNiuToken(context, object : IQiNiuTokenCallback {
                override fun onSuccess() {
                    uploadAudios()
                }
            })
        } else {
            uploadAudios()
        }
    }

    /**
     * 获取七牛token
     */
    fun getQiNiuToken(context: Context, callBack: IQiNiuTokenCallback?) {
        OkGo.get<CommonResponse<TokenModel>>("https://api.callapp.example/qiniu/token").execute(object : JsonCallback<CommonResponse<TokenModel>>(context) {
            override fun onSuccess(response: Response<CommonResponse<TokenModel>>) {
                super.onSuccess(response)
                //将七牛Token保存到SharedPreference
                val data = response.body().data
                SPStaticUtils.put(SPKeys.QINIU_TOKEN.name, data.token)
                // Stored as a Long so that uploadRecording can compare it with the current
                // timestamp.
                SPStaticUtils.put(SPKeys.QINIU_TOKEN_EXPIRES.name, data.expires.toLong())

                callBack?.onSuccess()
            }
        })
    }

    /**
     * 上传通话录音
     */
    fun uploadAudios() {
        val notUploaded = RealmHelper.selectNotUploadedCallAudio()
        notUploaded.forEach {
            val file = it.file
            // A record whose file no longer exists is deleted from Realm instead of being
            // uploaded.
            if (!File(file).exists()) {
                RealmHelper.delCallAudio(it)
                return@forEach
            }

            // Each upload runs asynchronously, so the loop does not wait for earlier uploads to
            // finish.
            uploadAudio(it)
        }
    }

    /**
     * 上传文件
     */
    private fun uploadAudio(callAudio: CallAudioRealm) {
        val file = File(callAudio.file)
        // The token is read from preferences at upload time, so it reflects any refresh that has
        // already been saved.
        val token = SPStaticUtils.getString(SPKeys.QINIU_TOKEN.name)

        UploadManager().put(file, callAudio.key, token, UpCompletionHandler { key, info, jsonObject ->
            if (info.isOK) {
                Logger.t(TAG).d("uploadAudio:Success")
                // On failure the record is not marked, so a later uploadAudios call tries it
                // again.
                RealmHelper.updateCallAudioUploaded(callAudio)
            } else {
                Logger.t(TAG).e("uploadAudio:Fail")
            }
            Logger.t(TAG).i("$key,\r\n $info,\r\n $jsonObject")
        }, null)
    }

    /**
     * 提交已上传录音的key，成功后标记为已提交
     */
    fun postRecording() {
        // Sends one POST per record, and each success updates only its own record.
        val postCallAudios = RealmHelper.selectNotRecordingCallAudio()
        postCallAudios.forEach {
            OkGo.post<CommonResponse<Void>>("https://api.callapp.example/audio/upload").params("key", it.key)
                    .execute(object : JsonCallback<CommonResponse<Void>>(App.instance.applicationContext) {
                        override fun onSuccess(response: Response<CommonResponse<Void>>) {
                            super.onSuccess(response)
                            val realm = Realm.getDefaultInstance()
                            // The record is looked up again by callId and type in this callback's
                            // own Realm instance, which is closed after the commit.
                            val callAudio = realm.where(CallAudioRealm::class.java).equalTo("callId", it.callId).equalTo("type", it.type).findFirst()
                            realm.beginTransaction()
                            callAudio!!.recording = 1
                            realm.commitTransaction()
                            realm.close()
                        }
                    })
        }
    }

}
