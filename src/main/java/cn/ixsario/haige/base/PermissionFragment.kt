/*
 * Places either a SIM phone call or a network call to number, after the permissions and the
 * background service needed for that path are in place. callNumber rejects an empty number, runs
 * CallHelper.check, and then chooses a path from CallHelper.callType(). Type 1 goes through
 * checkCallPermission (request 100), sim and CallStateService to simCalling. Every other type goes
 * through checkMicroPhonePermission (request 200), sip and LinphoneService to sipCalling. Both
 * paths end by clearing number and calling afterCall. The loading popup is built in onViewCreated,
 * so showLoading and dismissLoading depend on the view having been created.
 */
package cn.ixsario.haige.base

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import cn.ixsario.haige.R
import cn.ixsario.haige.calllog.CallStateService
import cn.ixsario.haige.linphone.LinphoneService
import cn.ixsario.haige.linphone.ServiceStartListener
import cn.ixsario.haige.linphone.ServiceStartThread
import cn.ixsario.haige.utils.CallHelper

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView

import es.dmoral.toasty.Toasty

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * 申请运行时权限并发起普通电话或网络通话的基础 Fragment
 *
 */
abstract class PermissionFragment : BaseImmersionFragment(),
  EasyPermissions.PermissionCallbacks {

  /**
   * Assigned only in onViewCreated. Any use before that throws
   * UninitializedPropertyAccessException.
   */
  lateinit var loadingPopup: LoadingPopupView
  protected var number = ""

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    loadingPopup = XPopup.Builder(mActivity)
      .hasShadowBg(false)
      .asLoading()
  }

  fun showLoading(msg: String) {
    // When the popup is already visible, its title is left unchanged and it is not shown a second
    // time.
    if (!loadingPopup.isShow) {
      log("showLoading")
      loadingPopup.setTitle(msg)
      loadingPopup.show()
    }
  }


  fun dismissLoading() {
    if (loadingPopup.isShow) {
      log("dismissLoading")
      // Closes the popup 500 ms later instead of at once.
      loadingPopup.delayDismiss(500)
    }
  }

  /**
   * Used by sim and sip just after showLoading, so the popup is visible and the runnable runs once
   * the popup closes after 500 ms.
   */
  fun dismissLoading(runnable: Runnable) {
    if (loadingPopup.isShow) {
      log("dismissLoading")
      loadingPopup.delayDismissWith(500, runnable)
    }
  }

  fun callNumber() {
    // An empty number only shows a warning toast. No permission request or call follows.
    if (number.isEmpty()) {
      Toasty.warning(mActivity, "电话号码不能为空").show()
      return
    }
    CallHelper.check(mActivity, number) {
      // Type 1 takes the SIM path. Every other type takes the SIP path.
      if (CallHelper.callType() == 1) checkCallPermission() else checkMicroPhonePermission()
    }
  }

  open fun afterCall() {
  }

  open fun simCalling() {
    // ACTION_CALL dials straight away and needs CALL_PHONE, which checkCallPermission grants
    // before this point. For example, number "123" becomes the URI tel:123.
    startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$number")))
    // The number is cached before it is cleared on the next line.
    CallHelper.cacheCallNumber(number)
    number = ""
    afterCall()
  }

  open fun sipCalling() {
    LinphoneService.getInstance().onOutgoingStarted(number)
    number = ""
    afterCall()
  }


  open fun readContacts() {
  }

  override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
  }

  /**
   * Because of the annotation, EasyPermissions re-runs this method when request 100 is fully
   * granted, and it then continues to sim.
   */
  @AfterPermissionGranted(100)
  private fun checkCallPermission() {
    val perms = arrayOf(
      Manifest.permission.CALL_PHONE,
      Manifest.permission.READ_CALL_LOG,
      Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    if (!EasyPermissions.hasPermissions(mActivity, *perms)) {
      EasyPermissions.requestPermissions(
        this, "为了正常使用，请允许拨打电话、读取通话记录、读写本地存储权限!",
        100, *perms
      )
    } else {
      sim()
    }
  }

  /**
   * Uses request code 200, which matches the "通话录音" text in onPermissionsDenied.
   */
  @AfterPermissionGranted(200)
  private fun checkMicroPhonePermission() {
    val perms = arrayOf(
      Manifest.permission.RECORD_AUDIO,
      Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    if (!EasyPermissions.hasPermissions(mActivity, *perms)) {
      EasyPermissions.requestPermissions(
        this, "为了正常使用，请允许通话录音、读写本地存储权限!",
        200, *perms
      )
    } else {
      sip()
    }
  }

  /**
   * Request 300. Subclasses override readContacts to act once access is granted.
   */
  @AfterPermissionGranted(300)
  protected open fun checkContactsPermission() {
    if (!EasyPermissions.hasPermissions(mActivity, Manifest.permission.READ_CONTACTS)) {
      EasyPermissions.requestPermissions(
        this, "为了正常使用，请允许读取通讯录权限!",
        300, Manifest.permission.READ_CONTACTS
      )
    } else {
      readContacts()
    }
  }

  private fun sim() {
    // CallStateService must be running before the SIM call is placed. If it is not, it is started
    // and simCalling waits for its ready callback.
    if (!CallStateService.isReady()) {
      log("CallStateService is not running")
      showLoading(getString(R.string.start_service))
      val thread =
        ServiceStartThread(mActivity, CallStateService::class.java, object : ServiceStartListener {
          override fun onServiceReady() {
            log("ServiceStartThread")
            dismissLoading(Runnable { simCalling() })
          }
        })
      thread.start()
    } else {
      simCalling()
    }
  }

  private fun sip() {
    // Same pattern as sim, but for LinphoneService, with sipCalling waiting for the service to be
    // ready.
    if (!LinphoneService.isReady()) {
      log("LinphoneService is not running")
      showLoading(getString(R.string.start_service))
      val thread =
        ServiceStartThread(mActivity, LinphoneService::class.java, object : ServiceStartListener {
          override fun onServiceReady() {
            log("ServiceStartThread")
            dismissLoading(Runnable { sipCalling() })
          }
        })
      thread.start()
    } else {
      sipCalling()
    }
  }

  override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    // The three codes match requests 100, 200 and 300 above. Any other code gives an empty string,
    // and no dialog appears.
    val content = when (requestCode) {
      100 -> "拨打电话、读取通话记录、读写本地存储"
      200 -> "通话录音、读写本地存储"
      300 -> "读取通讯录"
      else -> ""
    }

    if (content.isNotEmpty() && EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
      AppSettingsDialog.Builder(this)
        .setTitle("授权申请")
        .setRationale("此功能需要授予${content}权限，否则无法正常使用，是否打开设置")
        .setPositiveButton("前往设置")
        .setNegativeButton("下次再说")
        .build()
        .show()
    }
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Without this forwarding, neither the denial handling nor the @AfterPermissionGranted re-runs
    // would happen.
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
  }


}
