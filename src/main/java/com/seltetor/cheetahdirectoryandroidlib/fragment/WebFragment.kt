package com.seltetor.cheetahdirectoryandroidlib.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import app.base.fragment.BaseCheetahFragment
import app.base.fragment.CheetahFragment
import app.launcher.AppUtils
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.UserAccountData
import state.FragmentState
import state.FragmentType
import tasks.TaskResult

/**
 * In-app web page: shows the "url" argument in a WebView. Subclasses add their JavaScript bridge in
 * addJavascriptInterface, which runs once the WebView exists and before the page loads. When the
 * page is left (replaced), the host content is refreshed if the arguments ask for it.
 */
open class WebFragment : BaseCheetahFragment<FragmentState>() {

    protected var webView: WebView? = null
    private var url: String? = null
    private var refreshOnReplace = false

    override fun getLayoutId(): Int = R.layout.fragment_web

    override fun getName(): String = "WebFragment"

    override fun getScreenName(): String = "Web"

    override fun getFragmentType(): FragmentType = FragmentType.Web

    override fun createStateWrapper(): FragmentState = FragmentState()

    override fun readArguments(args: Bundle?) {
        super.readArguments(args)
        url = args?.getString("url")
        refreshOnReplace = args?.getBoolean("refresh_appsubitems_on_replace", false) == true
                || args?.getBoolean("refresh_checkin_items_on_replace", false) == true
    }

    /**
     * Hook for a JavaScript bridge; webView is set when this runs.
     */
    open fun addJavascriptInterface() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onDataReady() {
        val view = requireView()
        val progress = view.findViewById<View>(R.id.loading_pbar)
        val web = view.requireViewById<WebView>(R.id.web_view)
        webView = web
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        web.webViewClient = object : WebViewClient() {
            override fun onPageFinished(v: WebView?, loadedUrl: String?) {
                progress?.visibility = View.GONE
            }
        }
        addJavascriptInterface()
        url?.let { web.loadUrl(it) }
    }

    override fun onReplace() {
        super.onReplace()
        if (refreshOnReplace) {
            controller?.refreshContent()
        }
    }

    /** Back goes back in the page history first. */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val web = webView ?: return false
        if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
            web.goBack()
            return true
        }
        return false
    }

    override fun onDestroyView() {
        webView = null
        super.onDestroyView()
    }

    override fun onTaskCompleted(result: TaskResult) {}

    companion object {
        @JvmStatic
        fun newInstance(title: String?, url: String?): WebFragment =
            create(title, url, false, false)

        @JvmStatic
        fun newInstanceForUrl(title: String?, url: String?): WebFragment = newInstance(title, url)

        @JvmStatic
        fun newInstance(
            title: String?, url: String?, refreshSubItems: Boolean, refreshCheckIns: Boolean
        ): WebFragment = create(title, url, refreshSubItems, refreshCheckIns)

        /**
         * The application's page: its hashed URL when one is known, else its viewer URL signed for
         * the user in the application's group.
         */
        @JvmStatic
        fun newInstance(title: String?, app: RApplication): WebFragment {
            val url = app.urlWithHash ?: AppUtils.buildAppUrl(
                null, app, UserAccountData.instance()?.getExtUserIdForGroupId(app.groupId),
                app.extGroupID, app.timestamp, app.viewer_hash
            )
            return newInstance(title, url)
        }

        @JvmStatic
        fun create(
            title: String?, url: String?, refreshSubItems: Boolean, refreshCheckIns: Boolean
        ): WebFragment {
            val args = CheetahFragment.createTitleArguments(title)
            args.putString("url", url)
            args.putBoolean("refresh_appsubitems_on_replace", refreshSubItems)
            args.putBoolean("refresh_checkin_items_on_replace", refreshCheckIns)
            val fragment = WebFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
