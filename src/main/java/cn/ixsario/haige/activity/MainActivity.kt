/*
 * Hosts four main screens in a ViewPager driven by a bottom tab bar. initData fills the fragments
 * and tab entries in the same index order and caches the user id on App. initView needs both lists
 * already filled, and wires the tab bar and pager so each follows the other. Re-tapping the first
 * tab posts an event to EventBus subscribers. Back needs a second press within two seconds to
 * close the app.
 */
package cn.ixsario.haige.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cn.ixsario.haige.App
import cn.ixsario.haige.R
import cn.ixsario.haige.adapter.ViewPagerAdapter
import cn.ixsario.haige.base.BaseActivity
import cn.ixsario.haige.event.EventBusData
import cn.ixsario.haige.fragment.CallFragment
import cn.ixsario.haige.fragment.ContactsFragment
import cn.ixsario.haige.fragment.MineFragment
import cn.ixsario.haige.fragment.SourceFragment
import cn.ixsario.haige.model.TabEntity
import cn.ixsario.haige.utils.FuncHelper
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.TimeUtils
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import es.dmoral.toasty.Toasty
import kotlin.collections.ArrayList
import kotlin.system.exitProcess
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus

class MainActivity : BaseActivity()
{

    //tab标题
    val mTitles: Array<String> by lazy {
        // The titles and both icon arrays must keep the same length and order, because initData
        // indexes all three by the title index.
        arrayOf (getString(R.string.tab_call),
                getString(R.string.tab_contact),
                getString(R.string.tab_source),
                getString(R.string.tab_mine)
        )
    }

    val mIconUnselectIds: IntArray by lazy {
        intArrayOf(R.mipmap.tab_call, R.mipmap.tab_contact, R.mipmap.tab_source, R.mipmap.tab_mine)
    }

    val mIconSelectIds: IntArray by lazy {
        intArrayOf(R.mipmap.tab_call_s, R.mipmap.tab_contact_s, R.mipmap.tab_source_s,
            R.mipmap.tab_mine_s)
    }

    /**
     * Position i here and in mFragments describe the same page, since a tab's position is used
     * directly as the pager index.
     */
    var mTabEntities = ArrayList<CustomTabEntity>()
    var mFragments: MutableList<Fragment> = ArrayList()

    override fun getLayoutId(): Int
    {
        return R.layout.activity_main
    }

    override fun initData(bundle: Bundle?)
    {
        useImmersionBar = false
        //加载 被分配的 fragment
        mFragments.add(CallFragment.newInstance())
        mFragments.add(ContactsFragment.newInstance())
        mFragments.add(SourceFragment.newInstance())
        mFragments.add(MineFragment.newInstance())

        //tab初始化
        for(i in mTitles.indices)
        {
            // The title, selected icon and unselected icon for tab i are paired here. An icon
            // array shorter than mTitles would throw an index-out-of-bounds error.
            mTabEntities.add(TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]))
        }

        // The stored value is turned into text. Empty text gives 0, and "42" gives 42. Other text
        // must be a plain integer for toInt to succeed.
        App.instance.uid = FuncHelper.getUserInfo("uid").toString().run {
            if(this.isNotEmpty()) this.toInt() else 0
        }
    }
    override fun initView(savedInstanceState: Bundle?, contentView: View?)
    {
        tab_nav.setTabData(mTabEntities)
        tab_nav.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                view_pager.currentItem = position
            }
            override fun onTabReselect(position: Int) {
                // Only the first tab reacts to being re-selected. It posts EventBusData(3) for any
                // subscriber.
                if(position == 0)
                {
                    EventBus.getDefault().post(EventBusData(3))
                }
            }
        })
        //设置适配器
        view_pager.adapter = ViewPagerAdapter(supportFragmentManager, mFragments)

        // Setting the limit to the tab count (4) keeps every fragment alive, so switching pages
        // does not rebuild them.
        view_pager.offscreenPageLimit = mTitles.size
            view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener
            {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int)
                {
                }
                override fun onPageSelected(position: Int)
                {
                    // Keeps the tab highlight in step when the user swipes pages instead of
                    // tapping tabs.
                    tab_nav.currentTab = position
                }
                override fun onPageScrollStateChanged(state: Int)
                {
                }
            })
        view_pager.currentItem = 0 //切换到第0页， 默认第一页
    }

    /**
     * Lets other code switch pages. Switching also moves the tab highlight through the page
     * listener above.
     */
    fun setViewPagerCurrent(current: Int)
    {
        view_pager.currentItem = current
    }

    fun getViewPagerCurrent(): Int
    {
        return view_pager.currentItem
    }


    /**
     * Time of the last back press that showed the hint. It starts at 0.
     */
    var exitTime: Long = 0
    override fun onBackPressed()
    {
        // Because exitTime starts at 0, the first press always shows the hint. Another press
        // within 2000 ms finishes all activities and ends the process.
        if(TimeUtils.getNowMills()-exitTime>2000)
        {
            Toasty.normal(this, "再按一次退出程序").show()
            exitTime = TimeUtils.getNowMills()
        }
        else
        {
            ActivityUtils.finishAllActivities()
            exitProcess(0)
        }
    }

}
