/*
 * Hosts a single WebView whose state lives in static fields. The static startUrl, switchUrl and
 * endUrl calls reach the most recently built instance and post their view work onto its UI thread.
 * startUrl sizes the view and the shared title bar and records the page's origin. Clicked links
 * are intercepted, and those carrying an action command or ending in .apk run only while the
 * current page has that origin. Action commands download an apk, launch a package or open a url
 * outside, and the first two report through the registered callback. Downloads resume from any
 * partial file, show progress in a notification and request installation on success.
 */
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.application.MainApplication;
import com.nd.lib.NdUtilityJni;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.zy.bysguc.uc.R;

public class WebViewActivity extends RelativeLayout {

	/**
	 * All four are overwritten by each construction, so the static methods drive only the
	 * last-built instance.
	 */
	private static Context mContext;
	private static WebViewActivity mWebView;
	private static WebView wv;
	private static WebSettings ws;
	
	private static final int ORANGE = 0xffDF8326;
	/**
	 * Measured on the first startUrl; 0 means not yet measured, so a zero measurement is taken
	 * again on the next call.
	 */
	private static int mTitleHeight = 0;
	/**
	 * Each download gets its own notification id, counting up from 1001.
	 */
	private static int mNotifyId=1001;
	/**
	 * Empty means no callback is registered.
	 */
	private static String mCallbackFunction = "";
	/**
	 * Origin of the url last passed to startUrl or switchUrl. While it is empty no page origin can
	 * equal it, because originOf always yields text containing "://", so every action link and apk
	 * link is ignored.
	 */
	private static String mPageOrigin = "";
	
	public WebViewActivity(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public WebViewActivity(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}
	
	protected void initView() {
		Log.i("WebViewActivity initView", "begin");
		wv = new WebView(getContext());
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		ws = wv.getSettings();
		ws.setAllowFileAccess(true);
		ws.setJavaScriptEnabled(true);

		ws.setBuiltInZoomControls(true);
		// With caching off, each load fetches the page again.
		ws.setAppCacheEnabled(false);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

		wv.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only pages from the site that the game opened may download, launch or jump.
				if ((url.toLowerCase().contains("ndgaction:") || url.endsWith(".apk")) && !originOf(view.getUrl()).equals(mPageOrigin)) {
					// Returning true here also keeps the WebView from loading the link itself.
					return true;
				}
				// Parsing treats the command as starting at the url's first character, with its
				// argument wrapped in one character on each side. For
				// "NDGAction:DownloadApp('x.apk')" the start is 22 + 1 = 23, the ')' sits at 29,
				// the end becomes 28, and substring(23, 28) gives x.apk. With no ')' after the
				// start, indexOf returns -1, the end becomes -2 and the link is dropped.
				if (url.toLowerCase().contains("ndgaction:downloadapp(")) {
					int argumentStart = "NDGAction:DownloadApp(".length() + 1;
					if (url.length() > argumentStart) {
						int argumentEnd = url.indexOf(")", argumentStart) - 1;
						if (argumentEnd > argumentStart) {
							String downloadUrl = url.substring(argumentStart, argumentEnd);
							downloadApp(downloadUrl);
							if (mCallbackFunction != null && mCallbackFunction.length() > 0) {
								DoWebviewCallback(mCallbackFunction, 0, downloadUrl);
							}
						}
					}
				}
				else if (url.toLowerCase().contains("ndgaction:launchapp")) {
					int argumentStart = "NDGAction:LaunchApp(".length() + 1;
					if (url.length() > argumentStart) {
						int argumentEnd = url.indexOf(")", argumentStart) - 1;
						if (argumentEnd > argumentStart) {
							String packageName = url.substring(argumentStart, argumentEnd);
							NdUtilityJni.launchApp(packageName);	 
							if (mCallbackFunction != null && mCallbackFunction.length() > 0) {
								DoWebviewCallback(mCallbackFunction, 1, packageName);
							}
						}
					}
				}
				else if (url.toLowerCase().contains("ndgaction:jumpto")){
					int argumentStart = "NDGAction:JumpTo(".length() + 1;
					if (url.length() > argumentStart) {
						int argumentEnd = url.indexOf(")", argumentStart) - 1;
						if (argumentEnd > argumentStart) {
							String jumpUrl = url.substring(argumentStart, argumentEnd);

							if (mContext != null)
							{
								// Hands the url to whatever activity handles ACTION_VIEW, so the
								// page opens outside this WebView.
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(jumpUrl));
								mContext.startActivity(intent);
							}
						}
					}
				}
				else if (url.endsWith(".apk")) {
					// 下载
					downloadApp(url);
				} else {
					// Any other link loads inside this same view rather than in a separate
					// browser.
					view.loadUrl(url);
				}
				return true;
			}
		});
		
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
			public void onProgressChanged(WebView view, int progress) {
			}

			// Returning true keeps the page's script waiting until result.confirm runs; the dialog
			// cannot be cancelled, so only the button releases it.
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				AlertDialog.Builder b = new AlertDialog.Builder(WebViewActivity.this.getContext());
				//     Android中 onJsAlert 系统默认 标题 为 显示为      JavaScript Alert 
				b.setTitle("提示"); 
				b.setMessage(message);
				b.setPositiveButton(android.R.string.ok,
						new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						});
				b.setCancelable(false);
				b.create();
				b.show();
				return true;
			};

			// OK confirms and cancel cancels, which gives the script true or false.
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				AlertDialog.Builder b = new AlertDialog.Builder(WebViewActivity.this.getContext());
				//       同样的 onJsConfirm 系统默认标题为   JavaScript Confirm
				//我们这里可以忽略显示，因为又了 setMessage
				b.setTitle("带选择的对话框"); 
				b.setMessage(message);
				b.setPositiveButton(android.R.string.ok,
						new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						});
				b.setNeutralButton(android.R.string.cancel,
						new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.cancel();
							}
						});
				b.setCancelable(false);
				b.create();
				b.show();
				return true;
			};
		});
		
		// The fill-parent size lasts only until startUrl sets an exact width and height.
		this.addView(wv,new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		// The view stays hidden until startUrl or switchUrl shows it.
		wv.setVisibility(View.INVISIBLE);
		mWebView = WebViewActivity.this;
	}
	
	public static void startUrl(final String Url, final String titleTxt, final int viewX, final int viewY, final int viewWidth, final int viewHeight)
	{
		// Runs on the calling thread, outside the post, so the title's height is read before the
		// runnable changes it.
		TextView title = (TextView) MainApplication.mMainActivity.findViewById(R.id.title);
		if (mTitleHeight == 0)
		{
			mTitleHeight = title.getHeight();
		}
		
		mWebView.post(new Runnable(){
			@Override
			public void run() {
				if (wv.getVisibility() == View.INVISIBLE)
				{
					wv.setVisibility(View.VISIBLE);
				}
				mWebView.setPadding(0, 0, 0, 0);
				TextView title = (TextView) MainApplication.mMainActivity.findViewById(R.id.title);
				// The title is hidden first and shown again only when titleTxt is non-empty; an
				// empty title leaves it hidden with height viewY.
				title.setVisibility(View.INVISIBLE);
				if (!titleTxt.equals("") )
				{
					if (title.getVisibility() == View.INVISIBLE)
					{
						title.setVisibility(View.VISIBLE);
					}
					title.setBackgroundColor(ORANGE);
					title.setText(titleTxt);
					title.setWidth(viewWidth);
					title.setHeight(mTitleHeight);
				}
				else
				{
					title.setHeight(viewY);
					title.setVisibility(View.INVISIBLE);
				}
				// Equal left and right padding of viewX on this layout shifts the web view right
				// by viewX pixels.
				mWebView.setPadding(viewX, 0, viewX, 0);
				//整个WebView
				wv.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, viewHeight));
				wv.requestFocus();
				// The origin is recorded before loading, so links in the new page are judged
				// against it.
				mPageOrigin = originOf(Url);
				wv.loadUrl(Url);
			}
		});
		
	}
	
	public static void switchUrl(final String Url)
	{
		mWebView.post(new Runnable(){
			@Override
			public void run() {
				if (wv.getVisibility() == View.INVISIBLE)
				{
					wv.setVisibility(View.VISIBLE);
				}
				TextView title = (TextView) MainApplication.mMainActivity.findViewById(R.id.title);
				// Shows the title again only if it still has text; endUrl clears that text, so
				// after endUrl the title stays hidden.
				if (title.getVisibility() == View.INVISIBLE && title.getText().length() > 0)
				{
					title.setVisibility(View.VISIBLE);
				}
				wv.requestFocus();
				mPageOrigin = originOf(Url);
				wv.loadUrl(Url);
			}
		});
		
	}
	
	public static void endUrl(){
		
		mWebView.post(new Runnable(){

			@Override
			public void run() {
				if(wv.getVisibility() == View.VISIBLE)
				{	
					wv.stopLoading();
					wv.setVisibility(View.INVISIBLE);
				}
				TextView title = (TextView)MainApplication. mMainActivity.findViewById(R.id.title);
				if(title.getVisibility() == View.VISIBLE)
				{
					title.setVisibility(View.INVISIBLE);
					// Clearing the text keeps switchUrl from showing this old title again.
					title.setText("");	
				}
			}
			
		});
	}
	
	// scheme://host:port of a url
	private static String originOf(String url) {
		Uri uri = Uri.parse(String.valueOf(url));
		return uri.getScheme() + "://" + uri.getEncodedAuthority();
	}
	
	public static void registerWebviewCallback(String funName) {
		mCallbackFunction = funName;
	}
	
	/**
	 * action is 0 for a download request and 1 for a launch, and parameter is the parsed argument.
	 */
	public static native void DoWebviewCallback(String funName, int action, String parameter);
	
	
	class WebViewDownloadInfo {
		public String url;
		public String filename;
		public String filepath; // like "/sdcard/"
		public int totalSize;
		public int completeSize;
		public int notifyId;
		public Notification notification;
		public NotificationManager notificationManager;
	}
	/**
	 * Active downloads. In the code here it is touched only from link handling and onPostExecute,
	 * and both run on the UI thread.
	 */
	private static List<WebViewDownloadInfo> mDownloadInfos = new ArrayList<WebViewDownloadInfo>();
	
	// http Download App
	private void downloadApp(String url) {
	
		// Only urls ending in .apk are handled. The text after the last slash becomes the file
		// name, with test.apk used when there is no slash or the only one is at index 0.
		if (url.endsWith(".apk"))
		{
			String filename = "test.apk";
			int indexOfLastSlash = url.lastIndexOf('/');
			if (indexOfLastSlash > 0)
			{
				filename = url.substring(indexOfLastSlash + 1);
			}
			File df = new File("/sdcard/NdDownload/");
			if (!df.exists())
			{
				df.mkdirs();
			}
			
			// Duplicates are matched by file name alone, so two urls ending in the same name count
			// as one download.
			for (WebViewDownloadInfo info : mDownloadInfos)
			{
				if (info.filename.equals(filename))
				{
					Toast.makeText(mContext, "已经在下载，请到系统顶部通知栏查看。", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			WebViewDownloadInfo info = new WebViewDownloadInfo();
			
			info.filepath = "/sdcard/NdDownload/";
			info.filename = filename;
			info.url = url;
			
			mDownloadInfos.add(info);
			
			/**
			 * step 1. 创建一个通知(notification)
			 * */
			NotificationManager nManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification();
			
			//设置 下载进度 RemoteView 代替TextView
	        notification.contentView = new RemoteViews(MainApplication.mMainActivity.getPackageName(), R.layout.notification);
	        //设置 通知 图标
	        notification.icon = android.R.drawable.stat_sys_download;
	        
	        notification.tickerText = "download";

			// notifyId is taken before the counter advances, so this download's notification and
			// its later progress updates share one id.
			info.notifyId = mNotifyId;
			info.notification = notification;
			info.notificationManager = nManager;

			//设置此通知事件发生时 将要跳转的界面
	        Intent notificationIntent = new Intent(mContext, MainApplication.class); 
	        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
	        PendingIntent contentIntent = PendingIntent.getActivity(mContext , 0, notificationIntent, 0); 
	        //Intent 包装成一个 PendingIntent 调用startActivity()
	        notification.contentIntent = contentIntent;
	        
	        //把指定ID的通知持久持续持有,以提醒相应进度
	        nManager.notify(mNotifyId, notification);
	        mNotifyId += 1;
	        
	        // The task's callbacks update this notification; the info stays in mDownloadInfos
	        // until onPostExecute removes it.
	        new WebviewDownloadTask(info).execute();
	        String msg = "正在下载'" + filename + "',请到系统顶部通知栏查看。";
	        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
		}
	}
	
	class WebviewDownloadTask extends AsyncTask<Void, Float, Integer> {
		private WebViewDownloadInfo mDownloadInfo;
		public WebviewDownloadTask(WebViewDownloadInfo info) {
			mDownloadInfo = info;
		}
		
		/**
		 * 这里是后台线程
		 * */
		@Override
		protected Integer doInBackground(Void... params) {
			// Runs off the UI thread.
			try {
				//1
				File downloadFileName = new File(mDownloadInfo.filepath + mDownloadInfo.filename);
				//2
				HttpURLConnection urlCon = (HttpURLConnection) new URL(mDownloadInfo.url).openConnection();
				//3
				urlCon.setDoInput(true);
				urlCon.setConnectTimeout(30000);
				urlCon.setRequestMethod("GET");
				
				//4
				//为了httpheader中的range标志
				/* Range --- Bytes=--
					exp1. Range:bytes=0-499 表示第0-499字节范围的内容  
					exp2. Range:bytes=-500 表示最后500字节的内容  
					exp3. Range:bytes=500- 表示500字节以后的范围  
					exp4. Range:bytes=0-0,-1 表示第一个和最后一个字节  
					exp5. Range:bytes=500-600,601-999 表示同时指定几个Range		*/
				long readFileSize = downloadFileName.length();
				// Asking for bytes from the current file length resumes the download; a missing
				// file has length 0, so the request covers the whole file.
				try {
					urlCon.setRequestProperty("Range", "bytes=" + readFileSize + "-");
				} catch (Exception e) {
					Log.e("WebViewActivity", e.toString());
				}

				//5
				int lengthOfFile = urlCon.getContentLength(); // -1 when the server does not say
				// getResponseCode opens the connection and reads the status before any body is
				// read.
				int responseCode = urlCon.getResponseCode();
				if (responseCode == 416) { // nothing is left after readFileSize
					publishProgress(Float.valueOf(1));
					// Counted as success, so onPostExecute installs the file already on disk.
					return Integer.valueOf(0);
				}
				if (responseCode != HttpURLConnection.HTTP_PARTIAL) {
					readFileSize = 0; // the server sends the whole file, so it is written anew
				} else if (lengthOfFile >= 0) {
					// For example, 4000 bytes on disk and a 206 with 6000 bytes left give
					// lengthOfFile 10000, so the first progress is 0.4.
					lengthOfFile += readFileSize; // 206 sends only what is left
				}
				
				//6
				urlCon.connect(); // 连接HttpURLConnection
				InputStream is = urlCon.getInputStream();	// 得到输入流
				RandomAccessFile raf = new RandomAccessFile(downloadFileName, "rwd"); // 本地存储文件
				// setLength trims the file to the resume point, or empties it when the server
				// sends from byte 0; "rwd" writes each block's content through to storage.
				raf.setLength(readFileSize);
				raf.seek(readFileSize);
				byte buffer[] = new byte[10240];
				int len; // 每次读入buffer的有效数据长度
				int totalLen = 0; // 已读入的总长度
				//7
				float percent = lengthOfFile > 0 ? ((float)(readFileSize + totalLen) / lengthOfFile) : 0;
				int iPercent = (int)(percent * 100);
				publishProgress(percent);
				//8
				while ((len = is.read(buffer)) != -1) {
					raf.write(buffer, 0, len);
					totalLen += len;
					
					percent = lengthOfFile > 0 ? ((float) (readFileSize + totalLen) / lengthOfFile) : 0;
					int iNewPercent = (int)(percent * 100);
					// Publishing only when the whole percent changes caps updates at about 101 per
					// download.
					if (iNewPercent != iPercent) {
						iPercent = iNewPercent;
						publishProgress(percent);
					}
				}	
				//9 释放资源
				raf.close();
				is.close();
			}
			catch (Exception e) {
				Log.e("WebViewActivity", e.toString());
				// Any failure, including one in the middle of the stream, returns -1 and leaves
				// the partial file for a later resume.
				return -1;
		        }
			
			return 0; 
		}
		
		/**
		 * 最初执行的是这里
		 * */
		 	@Override
	        protected void onPreExecute() {
		 		// Runs on the UI thread before doInBackground, showing the file name and an empty
		 		// bar out of 100.
		 		mDownloadInfo.notification.contentView.setProgressBar(R.id.notify_ProgressBar, 100, 0, false);
		 		mDownloadInfo.notification.contentView.setTextViewText(R.id.text_filename, mDownloadInfo.filename);
		 		mDownloadInfo.notification.contentView.setTextViewText(R.id.text_percent, "0%");
	            mDownloadInfo.notificationManager.notify(mDownloadInfo.notifyId, mDownloadInfo.notification);
	        }
		 	
		/**
		 * 更新进度
		 * */
	        @Override
	        protected void onProgressUpdate(Float... progress) {
	        	// progress arrives as a fraction from 0 to 1 and is scaled to a whole percent.
	        	int percent = (int)(progress[0] * 100);
	        	mDownloadInfo.notification.contentView.setProgressBar(R.id.notify_ProgressBar, 100, percent, false);
	        	mDownloadInfo.notification.contentView.setTextViewText(R.id.text_percent, String.format("%d%%", percent));
	        	mDownloadInfo.notificationManager.notify(mDownloadInfo.notifyId, mDownloadInfo.notification);   
	        }
	        
	        @Override
	        protected void onPostExecute(Integer result) {
	        		// 100% is shown and then the notification is cancelled at once, on both
	        		// success and failure.
	        		mDownloadInfo.notification.contentView.setProgressBar(R.id.notify_ProgressBar, 100, 100, false);
	        		mDownloadInfo.notification.contentView.setTextViewText(R.id.text_percent, "100%");
	        		mDownloadInfo.notificationManager.notify(mDownloadInfo.notifyId, mDownloadInfo.notification);
	        		
	        	// 删除通知
	        		mDownloadInfo.notificationManager.cancel(mDownloadInfo.notifyId);
	        		for (WebViewDownloadInfo info : mDownloadInfos) {
	        			if (info.equals(mDownloadInfo)) {
	        				String msg = "'" + info.filename + (result == 0 ? "'下载完成。" : "'下载失败。");
	        				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	        				// Breaking right after remove stops the for-each from going on over
	        				// the changed list; removal also lets the same file name be downloaded
	        				// again.
	        				mDownloadInfos.remove(info);
	        				break;
	        			}
	        		}

	        		// Installation is requested only on 0, which covers a finished transfer and
	        		// the 416 case.
	        		if (result == 0) {
	        			NdUtilityJni.installPackage(mDownloadInfo.filepath + mDownloadInfo.filename);
	        		}
	        }
	        
		}
}
