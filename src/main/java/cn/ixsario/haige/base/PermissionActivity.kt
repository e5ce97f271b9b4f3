/*
 * Asks for audio and storage permissions and then places an outgoing network call to the stored
 * number through LinphoneService. The path runs from checkMicroPhonePermission to voip, then to
 * voipCalling, and ends in the afterCall hook. number must be assigned before this path starts,
 * and it is cleared once the call has been handed to the service. Permission results reach
 * EasyPermissions through onRequestPermissionsResult, and EasyPermissions re-runs the request-600
 * method once every permission in that request is granted.
 */
package cn.ixsario.haige.base

import android.Manifest

import cn.ixsario.haige.R
import cn.ixsario.haige.linphone.LinphoneService
import cn.ixsario.haige.linphone.ServiceStartListener
import cn.ixsario.haige.linphone.ServiceStartThread

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * 申请运行时权限并通过 LinphoneService 发起网络通话的基础 Activity
 *
 */
abstract class PermissionActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

  /**
   * lateinit, so reading it in voipCalling before any assignment throws
   * UninitializedPropertyAccessException.
   */
  lateinit var number: String

  /**
   * Hook that runs after each call is handed to LinphoneService. It does nothing by default.
   */
  open fun afterCall() {
  }

  /**
   * When request 600 is fully granted, EasyPermissions calls this method again, so the call goes
   * ahead without the user starting it a second time.
   */
  @AfterPermissionGranted(600)
  fun checkMicroPhonePermission() {
    val perms = arrayOf(
      Manifest.permission.RECORD_AUDIO,
      Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    if (!EasyPermissions.hasPermissions(this, *perms)) {
      EasyPermissions.requestPermissions(
        this, "为了正常使用，请允许使用音频和读写本地存储权限",
        600, *perms
      )
    } else {
      voip()
    }
  }

  fun voip() {
    // When the service is not ready, a loading dialog is shown and a ServiceStartThread starts it.
    // The call is placed only from the thread's ready callback.
    if (!LinphoneService.isReady()) {
      log("LinphoneService is not running")
      showLoading(getString(R.string.start_service))
      val thread =
        ServiceStartThread(this, LinphoneService::class.java, object : ServiceStartListener {
          override fun onServiceReady() {
            log("ServiceStartThread")
            // voipCalling is passed as the dismissal callback, so the call starts only after the
            // loading dialog closes.
            dismissLoading(Runnable { voipCalling() })
          }
        })
      thread.start()
    } else {
      voipCalling()
    }
  }

  fun voipCalling() {
    LinphoneService.getInstance().onOutgoingStarted(number)
    // Cleared so that a later call cannot reuse this number.
    number = ""
    afterCall()
  }

  override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    // Only code 600 is requested here. Any other code yields an empty string, which suppresses the
    // settings dialog.
    val content = when (requestCode) {
      100 -> "拨打电话、读取通话记录、录音、读写本地存储"
      200 -> "读取通讯录"
      300 -> "读写SD卡"
      400 -> "发送短信"
      500 -> "读写日历"
      600 -> "通话录音、读写本地存储"
      else -> ""
    }

    // The dialog that opens the app settings appears only when a permission is permanently denied,
    // because the system will not show the request prompt again.
    if (content.isNotEmpty() && EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
      AppSettingsDialog.Builder(this)
        .setTitle("授权申请")
        .setRationale("此功能需要允许${content}权限，否则无法正常使用，是否打开设置")
        .setPositiveButton("好")
        .setNegativeButton("不行")
        .build()
        .show()
    }
  }

  override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Forwarding here is what triggers onPermissionsDenied and the re-run of the
    // @AfterPermissionGranted method.
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
  }
}
