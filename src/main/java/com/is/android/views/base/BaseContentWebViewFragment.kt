/*
 * Shows a web page passed in through fragment arguments, or hands that URL to an external browser
 * and leaves, depending on the arguments. Fragment arguments supply the URL, title resource,
 * dismissible flag and location flag, and are read lazily. Page loads and progress drive a
 * progress bar in the layout, and geolocation prompts from the page are granted only to the page's
 * own origin. File downloads started by the page go to the system download manager. When storage
 * permission is missing, the URL is kept in pdfUrl until the permission result comes back.
 */
package com.`is`.android.views.base

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast


import com.`is`.android.R
import com.`is`.android.infrastructure.location.FusedLocationClient
import com.`is`.android.sharedextensions.inflate
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions

import timber.log.Timber

class BaseContentWebViewFragment : NavigationFragment(), FusedLocationClient.PermissionRequester {

    private val urlToLoad: String? by lazy { arguments?.getString(INTENT_URL) }
    /**
     * A stored -1 is treated the same as a missing title, since -1 is also the lookup default.
     */
    private val titleResources: Int? by lazy { arguments?.getInt(INTENT_TITLE, -1)?.takeIf { it != -1 } }
    private val isOpenExternal: Boolean by lazy { arguments?.getBoolean(OPEN_EXTERNAL) ?: false }
    private val needLocation: Boolean by lazy { arguments?.getBoolean(NEED_LOCATION) ?: false }

    private val mWebViewClient = object : WebViewClient() {
        // Every link opens inside this same WebView; returning true tells the WebView the load was
        // handled here.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            view?.loadUrl(url)
            return true
        }

        override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
            this@BaseContentWebViewFragment.view?.findViewById<ProgressBar>(R.id.webview_progress)?.apply { visibility = View.VISIBLE }
        }
    }

    private val mWebChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            this@BaseContentWebViewFragment.view?.findViewById<ProgressBar>(R.id.webview_progress)?.apply { progress = newProgress }

            // Progress 100 hides the bar that onPageStarted made visible, so it shows once per
            // page load.
            if (newProgress == 100) {
                this@BaseContentWebViewFragment.view?.findViewById<ProgressBar>(R.id.webview_progress)?.apply { visibility = View.GONE }
            }
        }

        override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
            if (needLocation) {
                // Only the origin of the loaded URL gets location access; any other origin is
                // refused without being remembered, since the last argument is false.
                if (isOriginOfUrlToLoad(origin)) {
                    FusedLocationClient.checkPermission(this@BaseContentWebViewFragment)
                    callback?.invoke(origin, true, false)
                } else {
                    callback?.invoke(origin, false, false)
                }
            } else {
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }
        }
    }

    override fun hasToolbar(): ToolbarOptions? {
        // With a title resource the toolbar shows it; without one, a dismissible screen gets an
        // empty title, and otherwise there is no toolbar and status bar padding is added instead.
        val isDismissible = arguments?.getBoolean(INTENT_IS_DISMISSIBLE) ?: false
        val toolbarTitle = titleResources?.let { getString(it) }
                ?: if (isDismissible) "" else {
                    addStatusBarPadding = true
                    return null
                }

        return ToolbarOptions(
                title = toolbarTitle,
                hideNavigationIcon = isDismissible
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no container this returns null, so onViewCreated is not reached.
        return container?.inflate(R.layout.webview_fragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<WebView>(R.id.webView)?.settings?.javaScriptEnabled = true
        view.findViewById<WebView>(R.id.webView)?.settings?.domStorageEnabled = true

        view.findViewById<WebView>(R.id.webView)?.setDownloadListener(object : DownloadListener {
            // The URL is saved first so that onRequestPermissionsResult can start the same
            // download once storage permission arrives.
            override fun onDownloadStart(url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long) {
                pdfUrl = url
                if (haveStoragePermission()) {
                    download(url)
                }
            }
        })

        view.findViewById<WebView>(R.id.webView)?.webViewClient = mWebViewClient
        view.findViewById<WebView>(R.id.webView)?.webChromeClient = mWebChromeClient
        // A null or empty URL only logs; nothing is loaded and the browser is not launched.
        if (!urlToLoad.isNullOrEmpty()) {
            if (!isOpenExternal) {
                view.findViewById<WebView>(R.id.webView).loadUrl(urlToLoad)
            } else {
                launchBrowser()
            }
        } else {
            Timber.wtf("URL to load is empty")
        }
    }

    /**
     * Without arguments this returns true; otherwise it returns the dismissible flag, false by
     * default.
     */
    override fun onBackPressed() = arguments?.getBoolean(INTENT_IS_DISMISSIBLE) ?: true

    private fun isOriginOfUrlToLoad(origin: String?): Boolean {
        val expected = urlToLoad?.let { Uri.parse(it) } ?: return false
        val requested = origin?.let { Uri.parse(it) } ?: return false
        val host = expected.host ?: return false
        return expected.scheme.equals(requested.scheme, ignoreCase = true) &&
                host.equals(requested.host, ignoreCase = true) &&
                expected.port == requested.port
    }

    private lateinit var pdfUrl: String

    private fun download(url: String) {
        val request = DownloadManager.Request(Uri.parse(url))
        request.allowScanningByMediaScanner()
        Environment.getExternalStorageDirectory()

        activity?.applicationContext?.filesDir?.path
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // The file is named after the last non-empty segment of the URL
        request.setDestinationInExternalPublicDir(
            Environment.DIRECTORY_DOWNLOADS,
            url.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[url.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().size - 1])
        val downloadManager = activity?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        downloadManager.enqueue(request)
    }

    private fun haveStoragePermission(): Boolean {
        // Below API 23, storage permission is granted at install, so this returns true without
        // asking.
        if (Build.VERSION.SDK_INT >= 23) {
            if (activity?.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true
            } else {
                // When the fragment is attached, a permission request is issued and the result
                // arrives in onRequestPermissionsResult; either way this returns false so the
                // download waits.
                activity?.let {
                    requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), WRITE_EXT_STORAGE_REQUEST_CODE)
                } ?: return false
                return false
            }
        }
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a grant for request code 2005 starts the download, and it uses the first grant
        // result.
        if (requestCode == WRITE_EXT_STORAGE_REQUEST_CODE && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            download(pdfUrl)
        }
    }

    private fun launchBrowser() {
        // Once the URL is handed to another app, this fragment is popped, so it never stays on
        // screen empty.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(urlToLoad)))
        findNavController().popBack()
    }

    companion object {
        const val INTENT_URL = "INTENT_HTML"
        const val INTENT_TITLE = "INTENT_TITLE"
        const val INTENT_IS_DISMISSIBLE = "INTENT_IS_DISMISSIBLE"
        const val OPEN_EXTERNAL = "OPEN_EXTERNAL"
        const val NEED_LOCATION = "NEED_LOCATION"
        const val WRITE_EXT_STORAGE_REQUEST_CODE = 2005
    }

    override fun getPermissionMessage(rationale: Boolean): String {
        // When rationale is false the settings message is returned; when true, the permission
        // explanation.
        return getString(if (!rationale) R.string.main_request_location_settings
            else R.string.main_request_location_permission_message)
    }

    override fun onCancel() {
        // Shows the toast only while a context is attached.
        context?.let {
            Toast.makeText(it, getString(R.string.error_retreive_location), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Requires an attached activity; when the fragment is detached, this throws.
     */
    override fun getActivityContext(): Activity = activity!!
}
