/*
 * Hooks the base classes call in lifecycle order; every default is empty, so overriding is
 * optional.
 */
package cn.ixsario.haige.base

import android.os.Bundle
import android.view.View

interface IBaseView {

    fun initData(bundle: Bundle?) {}

    fun initView(savedInstanceState: Bundle?, contentView: View?) {}

    fun doBusiness() {}
    fun onDebouncingClick(view: View?) {}
}
