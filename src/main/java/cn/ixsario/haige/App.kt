/*
 * Sets up process-wide services when the application starts: multidex first, then an OkGo HTTP
 * client with 10-second timeouts and cookies kept in a database, a pretty-printing logger, and the
 * default Realm configuration. The companion holds the running instance, so other code such as
 * MainActivity can reach it and its uid field without a Context.
 */
package cn.ixsario.haige

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import cn.ixsario.haige.realm.Migration
import com.lzy.okgo.OkGo
import com.lzy.okgo.cookie.CookieJarImpl
import com.lzy.okgo.cookie.store.DBCookieStore
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import io.realm.Realm
import io.realm.RealmConfiguration
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

class App:Application()
{
    override fun attachBaseContext(base: Context)
    {
        super.attachBaseContext(base)
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load
        // from then on.
        MultiDex.install(this)
    }

    override fun onCreate()
    {
        super.onCreate()
        // Assigned first, so anything started later in onCreate can already read App.instance.
        instance = this

        /*************** okgo ***********/
        val httpBuilder = OkHttpClient.Builder()
        httpBuilder.readTimeout(10000L, TimeUnit.MILLISECONDS)
        httpBuilder.writeTimeout(10000L, TimeUnit.MILLISECONDS)
        httpBuilder.connectTimeout(10000L, TimeUnit.MILLISECONDS)

        //使用数据库保存cookie
        httpBuilder.cookieJar(CookieJarImpl(DBCookieStore(this)))
        // A retry count of 0 means a failed request is reported once and not sent again.
        OkGo.getInstance().init(this).setOkHttpClient(httpBuilder.build()).setRetryCount(0)

        /**************logger****************/
        val formatStrategy = PrettyFormatStrategy.newBuilder()
            .showThreadInfo(false)
            .methodCount(0)
            .tag("logger")
            .build()

        Logger.addLogAdapter(object: AndroidLogAdapter(formatStrategy){
            override fun isLoggable(priority: Int, tag: String?): Boolean
            {
                //关闭日志
                return false
            }
        })


        /**************realm****************/
        Realm.init(this)

        // Schema version 2 with Migration lets an existing realm file named ixsario be upgraded
        // when stored models change.
        val realmConfig = RealmConfiguration.Builder()
            .name("ixsario")
            .schemaVersion(2)
            .migration(Migration(this))
            .build()
        Realm.setDefaultConfiguration(realmConfig)
    }

    companion object
    {
        lateinit var instance: App

    }

    /**
     * Logged-in user id. It stays 0 until MainActivity fills it from stored user info.
     */
    var uid = 0
}
