/*
 * Shows a given HTML string in a WebView, or a fallback layout when the string is empty, and can
 * share a snapshot of the rendered page as an image. The HTML is kept in the fragment arguments,
 * so onCreate reads it back even when the system recreates the fragment through the no-argument
 * constructor. The scroll view starts hidden, and WebPageClient shows it when the page finishes
 * loading and pads the WebView's parent. Sharing draws the WebView into a bitmap, stores it in the
 * media store and puts the returned URI into an ACTION_SEND intent.
 */
package com.solritia.app.fragment;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.solritia.app.SolriTia;
import com.solritia.app.solritia.R;
import com.solritia.app.util.AppVersion;

public class TopicWebFragment extends BaseFragment implements Shareable {
	private CoordinatorLayout coordinatorLayout;

	private String html;
	private ScrollView scrollView;
	private WebView webView;

	public static TopicWebFragment newInstance(String html) {
        return new TopicWebFragment(html);
    }

	/** For the system, which recreates the fragment with its arguments. */
	public TopicWebFragment() {
	}

	/**
	 * Writes the HTML both to the field and to the arguments, so it survives recreation.
	 */
	public TopicWebFragment (String html) {
		this.html = html;
		Bundle arguments = new Bundle();
		arguments.putString("IntentHtml", html);
		setArguments(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects arguments to be set, as the String constructor does.
		html = getArguments().getString("IntentHtml");
	}

	@Override
	public void onDestroy() {
        SolriTia.getInstance().getNotifier().removeListener(this);

		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_topic_web_view, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.mainCl);
		webView = (WebView) view.findViewById(R.id.topicWv);
		scrollView = (ScrollView) view.findViewById(R.id.scrollView);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        // LOAD_NO_CACHE makes loads skip the HTTP cache, even though the application cache is
        // enabled above.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebPageClient());
		// Stays hidden until onPageFinished, so nothing is shown before the page has loaded.
		scrollView.setVisibility(View.GONE);
		// The fallback view is visible only when there is no HTML.
		View noscriptLayout = view.findViewById(R.id.btn_profile);

		if (!TextUtils.isEmpty(html)) {
			webView.setVisibility(View.VISIBLE);
			noscriptLayout.setVisibility(View.GONE);
            // The HTML is wrapped by AppVersion.wrapInHtml and loaded as UTF-8 text as it is, so a
            // '#' or '%' in it is not read as part of a URL.
            webView.loadDataWithBaseURL(null, AppVersion.wrapInHtml(html), "text/html", "UTF-8", null);
		} else {
			scrollView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			noscriptLayout.setVisibility(View.VISIBLE);
        }

	}

    @Override
    public Intent createShareIntent() {
        return this.captureShareIntent();
    }

    @Override
    public String getShareTitle() {
        // No title is supplied, so callers always get null.
        return null;
    }

    private Intent captureShareIntent() {
        // Stays null when there is no HTML, when the capture or insert throws, or when the media
        // store returns no path.
        Intent intent = null;

        if (!TextUtils.isEmpty(html)) {
            try {
                // The drawing cache is enabled only around the capture.
                webView.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(webView.getDrawingCache());
                webView.setDrawingCacheEnabled(false);

                ContentResolver cr = SolriTia.getInstance().getContentResolver();
                // insertImage returns the stored image's URI as a string, or null if it could not
                // store the image.
                String path = MediaStore.Images.Media.insertImage(cr, bitmap, "SolriTia", "SolriTia");
                if (path != null) {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("*/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return intent;
    }

	@Override
	public View getRootLayout() {
		return coordinatorLayout;
	}

	private class WebPageClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			scrollView.setVisibility(View.VISIBLE);
			// Padding is applied only while added, since getResources needs a host. The
			// WebView's parent must be a RelativeLayout.
			if (isAdded()) {
				int topPadding = (int) getResources().getDimension(R.dimen.topic_webview_margin);
				RelativeLayout parentLayout = (RelativeLayout) webView.getParent();
				parentLayout.setPadding(topPadding, topPadding, topPadding, topPadding);
			}
		}
	}
}
