/*
 * Shows a web page under a title. The caller sets the title with setmTitle and the address with
 * setmUrl before the page is shown, because onCreateView reads both only once. The address goes
 * through HttpConnectionService.serverAddress before the WebView loads it.
 */
package com.quavania.app.android.osp.view.browser;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.net.HttpConnectionService;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * A page that shows its URL in a WebView under its title (the privacy policy).
 */
public class QDWebExplorerFragment extends BaseFragment {

    private String mTitle;

    private String mUrl;

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_web_explorer, null);
        QMUITopBarLayout topBarLayout = root.findViewById(R.id.web_explorer_topbar);
        // The back button only pops this page; it does not go back through the WebView's own
        // history.
        topBarLayout.addLeftBackImageButton().setOnClickListener((View v) -> popBackStack());
        topBarLayout.setTitle(mTitle);
        WebView webView = root.findViewById(R.id.web_explorer_webview);
        // Links open inside the page, not in another browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(HttpConnectionService.serverAddress(mUrl));
        return root;
    }
}
