/*
 * Turns the ad field, which callers set before load(), into a banner. A video ad plays in a
 * VideoView laid over the app's root content layout, while text, image and rich-media ads become
 * an HTML page loaded into a new WebView. For those pages a one-shot WebViewClient reports the
 * first finished load to the state listener, a chrome client moves HTML5 video into the content
 * layout, and a script bridge is exposed. The context saved by load() is used by the page builders
 * and by both video classes, and pause() and destroy() close playing video.
 */
package com.smaato.soma.banner;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.smaato.soma.Ad;
import com.smaato.soma.BannerView;
import com.smaato.soma.banner.listener.BannerStateListener;

/**
 * 
 * HtmlBannerRenderer is an HTML specific renderer which builds an HTML page
 * for an ad and loads it onto a WebView to be used as a banner.
 * 
 */
public class HtmlBannerRenderer {
	/**
	 * Log tag used by the inline video click and touch handlers.
	 */
	public final String tag ="BannerPackage";

	public WebView webView = null;
	public Ad ad = null;
	public JavascriptBridge bridge = null;
	public VideoPlayer videoPlayer = null;
	/**
	 * Set by load() for RICHMEDIA ads; it decides whether a VideoPlayer is wired to the banner and
	 * WebView.
	 */
	public boolean richMedia = false;
	public boolean loaded = false;
	/**
	 * Set only for VIDEO ads, in the same branch that creates videoView, so destroy() can rely on
	 * videoView being non-null when this is true.
	 */
	public boolean hasVideo = false;
	/**
	 * Saved by load(); the HTML builders read the screen density from it, and the inner video
	 * classes use it to create views and start activities.
	 */
	private Context context = null;
	private VideoChromeClient chromeClient = null;
	private InlineVideoView videoView = null;

	public HtmlBannerRenderer() {
	}

	// Close video views and prepare for destruction.
	public void destroy() {
		if (hasVideo == true)
			videoView.closeVideo();

		if (chromeClient != null)
			chromeClient.closeVideo();

		// Loading is stopped before destroy, and the field is nulled so that a later load() builds
		// a fresh WebView.
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
			webView = null;
		}
		ad = null;

		bridge = null;
	}

	/**
	 * Does nothing when ad is null. The banner's current width and height, in physical pixels,
	 * size the generated page, so the banner should already be laid out.
	 */
	public void load(Context context, BannerView bannerView, final BannerStateListener listener,
			Handler handler) {
		String html = null;
		this.context = context;

		if (ad != null) {
			// Created for every ad type, but the VIDEO branch returns before this WebView is
			// configured or loaded.
			webView = createWebView();

			switch (ad.getAdType()) {
			// special view handling case of type VIDEO
				case VIDEO:
					hasVideo = true;
					videoView = new InlineVideoView();
					videoView.playVideo(bannerView, ad.getVideoUrl(), ad.getClickUrl());
					// Returning here skips the HTML setup below, so a video ad never triggers
					// onPageLoaded.
					return;

				case TEXT:
					html = buildTextHtml(ad, bannerView.getWidth(), bannerView.getHeight());
					webView.setWebViewClient(new WebViewClient() {
						public void onPageFinished(WebView view, String url) {
							listener.onPageLoaded();
							// Swapping in a plain client after the first finished page means the
							// listener fires once, not again when a tap navigates the WebView to
							// the click URL.
							view.setWebViewClient(new WebViewClient());
						}
					});
					break;
	
				case IMAGE:
					html = buildImageHtml(ad, bannerView.getWidth(), bannerView.getHeight());
					webView.setWebViewClient(new WebViewClient() {
						public void onPageFinished(WebView view, String url) {
							listener.onPageLoaded();
							view.setWebViewClient(new WebViewClient());
						}
					});
					break;
	
				case RICHMEDIA:
					richMedia = true;
					html = buildRichMediaHtml(ad, bannerView.getWidth(),
							bannerView.getHeight());
					webView.setWebViewClient(new WebViewClient() {
						public void onPageFinished(WebView view, String url) {
							listener.onPageLoaded();
							view.setWebViewClient(new WebViewClient());
						}
	
						public boolean shouldOverrideUrlLoading(WebView view,
								String url) {
							Log.d("URL Override", "Requested url: " + url);
							// False lets the WebView load the URL itself instead of handing it to
							// another app; the override only logs.
							return false;
						}
					});
					break;
	
	
				default:
					// Other ad types leave html null, so nothing is set up or loaded for them.
					break;
			}

			if (html != null) {
				// Set up our video chrome client.
				chromeClient = new VideoChromeClient();
				webView.setWebChromeClient(chromeClient);

				// Supporting Java-Javascript access: only where the platform limits
				// scripts to the bridge's annotated methods.
				bridge = new JavascriptBridge(handler, this.context, this);
				// On older versions the bridge object is still created but not exposed, so calls
				// to it from page script find no such object.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
					webView.addJavascriptInterface(bridge, "smaato_bridge");

				// Only rich-media pages get a VideoPlayer tied to both the banner and the WebView.
				if (richMedia) {
					videoPlayer = new VideoPlayer(this.context);
					videoPlayer.setBannerView(bannerView);
					videoPlayer.setWebView(webView);
				}

				// Uses a null base URL with inline data; the page reaches external scripts and
				// images through absolute URLs.
				webView.loadDataWithBaseURL(null, html, "text/html", "utf-8",
						null);
			}
		}
	} // end of load()

	// Pause video players.
	public void pause() {
		// Only HTML5 video shown through the chrome client is closed; an inline video ad keeps
		// playing until destroy().
		if (chromeClient != null)
			chromeClient.closeVideo();
	}

	private String buildRichMediaHtml(Ad ad, int width, int height) {
		StringBuffer sb = new StringBuffer();
		// Determine device density
		float density = this.context.getResources().getDisplayMetrics().density;

		sb.append("<html>\n");
		sb.append("    <head>\n");
		sb.append("        <META name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no\" />\n");
		sb.append("        <style>body { margin: 0px; padding: 0px;\n");
		// View pixels are divided by density to get CSS pixels, since the viewport uses scale 1.0.
		// For example, a 640x100 view at density 2.0 becomes 320x50, and the cast truncates, so
		// 100 at density 1.5 gives 66.
		sb.append("                width:" + (int) (width / density) + "px;");
		sb.append("                height:" + (int) (height / density) + "px;");

		sb.append("            }\n");
		sb.append("        </style>\n");
		sb.append("    </head>\n");
		// Any tap on the page body calls legacyExpand on the bridge exposed by load().
		sb.append("<body onclick=\"smaato_bridge.legacyExpand();\">\n");
		sb.append("<script src=\"https://soma.smaato.net/oapi/js/ormma_bridge.js\" type=\"text/javascript\"></script>\n");
		sb.append("<script src=\"https://soma.smaato.net/oapi/js/ormma.js\" type=\"text/javascript\"></script>\n");
		sb.append("<div id=\"ad-container\"></div>");
		// The ad's own markup follows the empty ad-container div and the two remote scripts, which
		// load before it.
		sb.append(ad.getRichMediaMarkup());
		sb.append("</html>\n");

		return sb.toString();
	}

	private String buildImageHtml(Ad ad, int width, int height) {
		StringBuffer sb = new StringBuffer();
		float density = this.context.getResources().getDisplayMetrics().density;

		sb.append("<html>\n");
		sb.append("    <head>\n");
		sb.append("        <META name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no\" />\n");
		sb.append("        <style>body { margin: 0px; padding: 0px;\n");
		sb.append("                width:" + (int) (width / density) + "px;");
		sb.append("                height:" + (int) (height / density) + "px;");
		sb.append("            }\n");
		sb.append("        </style>\n");
		sb.append("    </head>\n");
		sb.append("    <body>\n");
		// The image sits inside a link, so a tap both calls legacyExpand through onclick and
		// navigates the WebView to the click URL.
		sb.append("        <a href=\"" + ad.getClickUrl() + "\">");
		sb.append("            <center><img src='" + ad.getImageUrl() + "' border='0' "
		        + "vertical-align='top' onclick='smaato_bridge.legacyExpand();'></center>");
		sb.append("        </a>");
		sb.append("    </body>\n");

		sb.append("</html>\n");
		return sb.toString();
	}

	// Build the in-line HTML that will go in the webview.
	private String buildTextHtml(Ad ad, int width, int height) {
		StringBuffer sb = new StringBuffer();
		// Determine device density
		float density = this.context.getResources().getDisplayMetrics().density;

		sb.append("<html>\n");
		sb.append("    <head>\n");
		sb.append("        <META name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no\" />\n");
		sb.append("        <style type=\"text/css\">\n");
		sb.append("         body {\n");
		sb.append("             margin: 0px;\n");
		sb.append("             padding: 0px;\n");
		// Uses the same density conversion as the other builders; these CSS sizes are also baked
		// into the centering script below.
		sb.append("             width:" + (int) (width / density) + "px;");
		sb.append("             height:" + (int) (height / density) + "px;");
		sb.append("         \tbackground: #f2f5f0; /* Old browsers */\n");
		sb.append("         \tbackground: -webkit-gradient(linear, left top, left bottom, color-stop(0%,#f2f5f0), color-stop(18%,#e9ece7), color-stop(71%,#bdc1bb), color-stop(94%,#aeb2ab), color-stop(100%,#acb0a9)); /* Chrome,Safari4+ */\n");
		sb.append("         \tbackground: -webkit-linear-gradient(top, #f2f5f0 0%,#e9ece7 18%,#bdc1bb 71%,#aeb2ab 94%,#acb0a9 100%); /* Chrome10+,Safari5.1+ */\n");
		sb.append("         \tbackground: linear-gradient(top, #f2f5f0 0%,#e9ece7 18%,#bdc1bb 71%,#aeb2ab 94%,#acb0a9 100%); /* W3C */\n");
		sb.append("         }\n");

		sb.append("         div.textBanner {\n");
		sb.append("         \twhite-space: nowrap;\n");
		sb.append("         \tmargin: 0px;\n");
		sb.append("         \tpadding: 0px;\n");
		sb.append("         }\n");
		sb.append("         div.textBannerHidden {\n");
		// Absolute positioning is what lets shrink() place the text with top and left.
		sb.append("         \tposition: absolute;\n");
		sb.append("         \twhite-space: nowrap;\n");
		sb.append("         \tmargin: 0px;\n");
		sb.append("         \tpadding: 0px;\n");
		sb.append("         }\n");
		sb.append("        </style>\n");

		sb.append("        <script type=\"text/javascript\">\n");
		sb.append("            function shrink() {\n");
		sb.append("                var oPlaceName = document.getElementById(\"place-name\");\n");
		sb.append("                if (oPlaceName){\n");

		// shrink() starts at 64px and drops the font by 1px while the text box, plus one pixel, is
		// wider or taller than the window. It takes at most 64 steps, so the size can reach 0px.
		sb.append("                    var fontSize = 64;\n");
		sb.append("                    oPlaceName.style.fontSize = fontSize + \"px\";\n");
		sb.append("                    var iHeight = oPlaceName.offsetHeight + 1;\n");
		sb.append("                    var iWidth = oPlaceName.offsetWidth + 1;\n");
		sb.append("                    var counter = 0;\n");
		sb.append("                    while ((iWidth > window.innerWidth || iHeight > window.innerHeight) && counter++ < 64){\n");
		sb.append("                        oPlaceName.style.fontSize = --fontSize + \"px\";\n");
		sb.append("                        iWidth = oPlaceName.offsetWidth + 1;\n");
		sb.append("                        iHeight = oPlaceName.offsetHeight + 1;\n");
		sb.append("                    }\n");
		sb.append("                    oPlaceName.class = \"textBanner\";\n");
		// Centers the text within the banner's CSS size: for a 50px-high banner and a 31px-high
		// box, the top becomes (50 - 31) / 2 = 9.5px.
		sb.append("                    oPlaceName.style.top = ("
				+ (int) (height / density) + " - iHeight) / 2 + \"px\"\n");
		sb.append("                    oPlaceName.style.left = ("
				+ (int) (width / density) + " - iWidth) / 2 + \"px\"\n");
		sb.append("                }\n");
		sb.append("            }\n");

		sb.append("            function openLink() {\n");
		// Lets the body grow, calls legacyExpand, then navigates the WebView to the click URL,
		// which the one-shot client no longer reports.
		sb.append("                document.body.style.height = \"auto\"\n");
		sb.append("                smaato_bridge.legacyExpand();\n");
		sb.append("                document.location='" + ad.getClickUrl() + "';\n");
		sb.append("            }\n");

		sb.append("        </script>\n");
		sb.append("    </head>\n");
		// shrink() runs on page load, once the place-name div exists and has a size to measure.
		sb.append("    <body onLoad='shrink();'>\n");
		sb.append("        <div id=\"place-name\" class=\"textBannerHidden\" onclick=\"openLink();\">\n");
		sb.append(ad.getText() + "\n");
		sb.append("        </div>\n");
		sb.append("    </body>\n");

		sb.append("</html>\n");
		return sb.toString();
	}

	// Helper to create our WebView.
	private WebView createWebView() {
		WebView webView = new WebView(this.context);
		// Passing true also clears disk-cached files, so each ad page starts without cached
		// resources from earlier ads.
		webView.clearCache(true);
		webView.setFocusable(true);

		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);

		// JavaScript is required for the bridge calls, shrink() and the rich-media scripts.
		settings.setJavaScriptEnabled(true);
		if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() <= Build.VERSION_CODES.ECLAIR_MR1)
			settings.setPluginState(WebSettings.PluginState.ON);
		else
			settings.setPluginState(WebSettings.PluginState.ON);

		if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() >= Build.VERSION_CODES.ECLAIR_MR1)
			settings.setLoadWithOverviewMode(true);
		// Together with overview mode, the wide viewport makes the WebView honour the page's
		// viewport meta tag.
		settings.setUseWideViewPort(true);

		// Fill the parent.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(lp);

		// To get rid of the scrollbars
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		return webView;
	}

	// This allows us to handle HTML5 video elements by creating custom
	// players.
	class VideoChromeClient extends WebChromeClient implements
	        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
		/**
		 * Kept from onShowCustomView so that closing or an error can tell the WebView its custom
		 * view is gone.
		 */
		private CustomViewCallback customViewCallback = null;
		private VideoView videoView = null;
		private FrameLayout contentLayout = null;

		public VideoChromeClient() {
			super();
		}

		/**
		 * Looks up the app's root content container from any attached view; the cast assumes it is
		 * a FrameLayout.
		 */
		private FrameLayout findContentLayout(View v) {
			return (FrameLayout) v.getRootView().findViewById(
			        android.R.id.content);
		}

		// Destroy the video player.
		public void closeVideo() {
			Log.d("VideoChromeClient", "closeVideo");
			// Errors during teardown are swallowed and videoView is nulled, so repeat calls from
			// pause(), destroy(), completion or the back key do nothing.
			if (videoView != null) {
				try {
					videoView.stopPlayback();
					contentLayout.removeView(videoView);
					customViewCallback.onCustomViewHidden();
				} catch (Exception e) {
				}
				videoView = null;
			}
		}

		public void onCompletion(MediaPlayer mp) {
			closeVideo();
		}

		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Unlike closeVideo, this does not stop playback or clear videoView, so a later
			// closeVideo still runs its steps.
			contentLayout.removeView(videoView);
			customViewCallback.onCustomViewHidden();
			return false;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
		        JsResult result) {
			Log.i("Javascript", "JSAlert " + message);
			return super.onJsAlert(view, url, message, result);
		}

		// We override the onShowCustomView and intercept any
		// VideoView presentations.
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// The callback is saved for every custom view, but only a FrameLayout whose focused
			// child is a VideoView is taken over below.
			super.onShowCustomView(view, callback);
			customViewCallback = callback;

			if (view instanceof FrameLayout) {
				FrameLayout layout = (FrameLayout) view;
				if (layout.getFocusedChild() instanceof VideoView) {
					videoView = (VideoView) layout.getFocusedChild();

					// Move the video view into the content layout
					// before playing.
					layout.removeView(videoView);
					// The content layout is found from the renderer's WebView rather than from the
					// view passed in.
					contentLayout = findContentLayout(webView);
					contentLayout.addView(videoView);

					videoView.setOnCompletionListener(this);
					videoView.setOnErrorListener(this);
					videoView.setOnKeyListener(new View.OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							// Only the back key's release is consumed and closes the video; other
							// keys pass through.
							boolean handled = false;
							if ((v != null) && (keyCode == KeyEvent.KEYCODE_BACK)
							        && (event.getAction() == KeyEvent.ACTION_UP)) {
								Log.d("VideoTest", "Back key pressed");
								closeVideo();
								handled = true;
							}
							return handled;
						}
					});
					videoView.start();
				}
			}
		}
	} // end class VideoChromeClient.

	// Video played over the banner view.
	class InlineVideoView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
		private VideoView videoView = null;
		private FrameLayout contentLayout = null;

		public void playVideo(View bannerView, String videoUrl, final String clickURL) {
			// Built with the renderer's saved context and added on top of the root content layout,
			// so it covers the app's content rather than sitting inside the banner.
			this.videoView = new VideoView(context);
			this.contentLayout = findContentLayout(bannerView);
			this.contentLayout.addView(this.videoView);
			this.videoView.setVideoURI(Uri.parse(videoUrl));
			
			this.videoView.setOnCompletionListener(this);
			this.videoView.setOnErrorListener(this);
			this.videoView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean handled = false;
					if ((v != null) && (keyCode == KeyEvent.KEYCODE_BACK)
					        && (event.getAction() == KeyEvent.ACTION_UP)) {
						Log.d("VideoTest", "Back key pressed");
						closeVideo();
						handled = true;
					}
					return handled;
				}
			});

			// Start playback as soon as the video is prepared.
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});

			// Taps on the banner itself and releases on the video both open the click URL with an
			// ACTION_VIEW intent; a failure to start the activity is only logged.
			bannerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.d(tag, "Opening URL " + clickURL + " in external browser.");
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						        .parse(clickURL));
						context.startActivity(intent);
					} catch (Exception e) {
						Log.e(tag, e.toString());
					}
				}
			});

			videoView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent touchEvent) {
					if (touchEvent.getAction() == MotionEvent.ACTION_UP) {
						Log.d(tag, "Opening URL " + clickURL + " in external browser.");
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickURL));
					
							context.startActivity(intent);
						} catch (Exception e) {
							Log.e(tag, e.toString());
						}
					}
					// Returning false leaves the touch unconsumed, so the video view still gets
					// its normal handling.
					return false;
				}
			});

			// Focus lets the back-key listener receive key events.
			videoView.requestFocus();
		}

		private FrameLayout findContentLayout(View v) {
			return (FrameLayout) v.getRootView().findViewById(
			        android.R.id.content);
		}

		public void closeVideo() {
			Log.d("VideoSubView", "closeVideo");
			if (videoView != null) {
				try {
					videoView.stopPlayback();
					contentLayout.removeView(videoView);
				} catch (Exception e) {
				}
				// Set to null so we don't try to auto remove twice.
				videoView = null;
			}
		}

		public void onCompletion(MediaPlayer mp) {
			closeVideo();
		}

		/**
		 * Any playback error tears the video down the same way completion does.
		 */
		public boolean onError(MediaPlayer mp, int what, int extra) {
			closeVideo();
			return false;
		}
	}

} // end class HtmlBannerRenderer
