/*
 * Runs in the background to refresh a store's menu configuration and then download the image files
 * listed in a company's content manifest into a per-company cache directory. The menu is fetched
 * first and stored on the shared CongoContext, because the file pass reads that menu's graphics
 * list to decide which images to keep. While files are processed, a remaining-count is published
 * and shown in a text view on the activity. When the task completes, it sends a broadcast and
 * marks itself finished. A lastDownload timestamp in shared preferences limits the next run to
 * missing or newer files.
 */
package com.norsarel.conveniencego.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.TextView;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.handler.ManifestDataHandler;
import com.norsarel.conveniencego.handler.MenuDataHandler;
import com.norsarel.conveniencego.model.ImagesManager;
import com.norsarel.conveniencego.util.ManifestData;
import com.norsarel.conveniencego.util.MenuData;
import com.norsarel.conveniencego.util.VersionString;
import com.norsarel.conveniencego.util.analytics.CongoAnalytics;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class FileManagerTask extends AsyncTask<Object, Integer, Void> {
	private final String TAG = FileManagerTask.class.getSimpleName();
    private Activity activity;
	private CongoContext congoContext;
	/**
	 * View id passed in params[2]; set on the worker thread in doInBackground and read on the UI
	 * thread in onProgressUpdate.
	 */
	private int textViewRid;
	/**
	 * Becomes true only in onPostExecute, so a cancelled task never reports finished.
	 */
	private boolean finished;
	private CongoAnalytics congoAnalytics;

	public FileManagerTask(Activity activity) {
	    this.activity = activity;
		this.congoContext = CongoContext.getInstance();
		this.finished = false;
		congoAnalytics = CongoAnalytics.getInstance(activity);
	}

	@Override
	protected Void doInBackground(final Object... params) {
		// Starts the download timer; onPostExecute reports the same timer name, so the measured
		// span covers both the menu and the manifest pass.
		congoAnalytics.addTimeTracker(CongoAnalyticsConfig.CongoTimerName.DOWNLOADING_MANIFEST_FILES, Long.valueOf(System.currentTimeMillis()));
		// Callers must pass a String cache path at index 1 and an Integer view id at index 2, or
		// these casts throw.
		String cacheDir = (String) params[1];
		textViewRid = (Integer) params[2];
		String serverAddress = congoContext.getServerURL();
		SharedPreferences sp = congoContext.getContext()
				.getSharedPreferences(congoContext.getSharedPreferencesDownloadName(), Context.MODE_PRIVATE);
		// Get the company code
		Company company = congoContext.getCompany();
		HashMap<String, String> map = congoContext.getLocationData();
		String companyCode = company.getCode();
		// The menu is refreshed only when the location data carries a StoreKey; otherwise getFiles
		// works with whatever menu data the context already holds.
		if (map != null && !map.isEmpty() && map.get("StoreKey") != null) {
			String storeKey = map.get("StoreKey");
			// Update menu
			getItems(serverAddress, storeKey);
		}
		// Get the files
		getFiles(companyCode, serverAddress, cacheDir, sp);
		return null;
	}
	
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        congoAnalytics.sendTimer(CongoAnalyticsConfig.CongoTimerName.DOWNLOADING_MANIFEST_FILES, System.currentTimeMillis());
        // Receivers must register for this exact action string to learn that the download ended.
        Intent bIntent = new Intent("Done downloading files");
        activity.sendBroadcast(bIntent);
        finished = true;
    }

    /**
     * AsyncTask skips onPostExecute after cancellation, so no broadcast is sent and the timer is
     * not reported.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
    
    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Only the first value is used; getFiles always publishes a single count.
        final int p = progress[0];
        // This callback already runs on the UI thread, so the runnable executes immediately.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String text = activity.getResources().getString(R.string.congo_please_wait) + "\n" + 
                        activity.getResources().getString(R.string.congo_downloading_files) +  "\n" + p + " "
                        + activity.getResources().getString(R.string.congo_remaining);
                // The view may be absent from the activity's current layout; the update is then
                // dropped.
                TextView title = (TextView) activity.findViewById(textViewRid);
                if (title != null) {
                	title.setText(text);
                }
            }
        });
    }

    /**
     * Fetches the store's menu XML and stores the parsed MenuData on the context. A non-200 reply,
     * an empty body or any exception leaves the previous menu data in place.
     */
    private void getItems(String serverAddress, String storeKey) {
		// Create a new HttpClient and GET request
		String url = serverAddress + "GetMenuConfiguration?StoreKey=" + storeKey + 
		        "&SequenceNumber=" + VersionString.getSequenceNumber();
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet getRequest = new HttpGet(url);
		getRequest.addHeader("Accept", "application/xml");
		if (congoContext.getHostHeader() != null) {
			getRequest.addHeader("Host", congoContext.getHostHeader());
		}
		String versionString = VersionString.getVersionString();
		// The agent is the app version string followed directly by the platform agent, with no
		// separator.
		client.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
				versionString + System.getProperty("http.agent"));
		HttpResponse getResponse;
		try {
			getResponse = client.execute(getRequest);
			int httpStatusCode = getResponse.getStatusLine()
					.getStatusCode();
			if (httpStatusCode == 200) {
				HttpEntity responseEntity = getResponse.getEntity();
				if (responseEntity != null) {
					InputStream inputStream = responseEntity.getContent();
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					MenuDataHandler mdh = new MenuDataHandler();
					xr.setContentHandler(mdh);
					InputSource is = new InputSource(inputStream);
					xr.parse(is);
					MenuData data = mdh.getData();
					congoContext.setMenuData(data);
				}
			}
		} catch (Exception se) {
			se.printStackTrace();
		}
	}

	/**
	 * Parses the content manifest and downloads each qualifying image. Any exception aborts the
	 * rest of the loop and skips the timestamp update, so the next run rechecks everything.
	 */
	private void getFiles(String companyCode, String serverAddress,
			String cacheDir, SharedPreferences sp) {
		// Create a new HttpClient and GET request
		String url = serverAddress + "GetContentManifest?Company="
				+ companyCode + "&SequenceNumber=" + VersionString.getSequenceNumber();
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet getRequest = new HttpGet(url);
		getRequest.addHeader("Accept", "application/xml");
		if (congoContext.getHostHeader() != null) {
			getRequest.addHeader("Host", congoContext.getHostHeader());
		}
		String versionString = VersionString.getVersionString();
		client.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
				versionString + System.getProperty("http.agent"));
		HttpResponse getResponse;
		try {
			getResponse = client.execute(getRequest);
			int httpStatusCode = getResponse.getStatusLine()
					.getStatusCode();
			if (httpStatusCode == 200) {
				HttpEntity responseEntity = getResponse.getEntity();
				if (responseEntity != null) {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser parser = spf.newSAXParser();
					XMLReader xr = parser.getXMLReader();
					ManifestDataHandler mdh = new ManifestDataHandler();
					xr.setContentHandler(mdh);
					InputSource is = new InputSource(responseEntity.getContent());
					xr.parse(is);
					ManifestData data = mdh.getData();
					// Defaults to 0 on first run, so every file's UploadTime counts as newer.
					Long lastDownload = sp.getLong("lastDownload", 0);
					List<String> manifestFiles = data.getFileNames();
					int remaining = manifestFiles.size();
					publishProgress(remaining);
					List<String> fileNames = congoContext.getMenuData().getGraphics();
					for (String name : manifestFiles) {
						int nameLength = name.length();
						// The extension is the last four characters; a name shorter than four
						// throws and ends the whole pass through the outer catch.
						String filetype = name.substring(nameLength - 4, nameLength);
						if (filetype.equals(".png") || filetype.equals(".jpg")) {
							boolean inMenu = false;
							for (String fileName : fileNames) {
								if (name.equals(fileName)) {
									inMenu = true;
								}
							}
							String filepath = "";
							// Well-known images are saved under fixed names whatever the manifest
							// calls them. For example, "promo_background.png" is written as
							// background.jpg.
							if (name.contains("background")) {
								filepath = cacheDir + "/" + companyCode + "/background.jpg";
							} else if (name.contains("header")) {
								filepath = cacheDir + "/" + companyCode + "/header.png";
							} else if (name.contains("start_screen")) {
								filepath = cacheDir + "/" + companyCode + "/start_screen.png";
							} else if (inMenu) {
							    File companyDir = new File(cacheDir + "/" + companyCode);
							    if (isInsideDirectory(companyDir, new File(companyDir, name))) {
							        filepath = cacheDir + "/" + companyCode + "/" + name;
							    }
							}
							// Check to see if the drawable is loaded in a variable or static resource. If so, then continue on
							boolean alreadyLoaded = false;
							// A background, header or start screen already held as a resource id
							// or drawable is not downloaded again.
							ImagesManager imagesManager = ImagesManager.getInstance(activity);
							if (name.contains("background") && (imagesManager.getBackgroundResourceId() != 0 || 
										imagesManager.getBackgroundDrawable() != null)) {
								alreadyLoaded = true;
							} else if (name.contains("header") && (imagesManager.getHeaderResourceId() != 0 || 
										imagesManager.getHeaderDrawable() != null)) {
								alreadyLoaded = true;
							} else if (name.contains("start_screen") && (imagesManager.getStartScreenResourceId() != 0 || 
										imagesManager.getStartScreenDrawable() != null)) {
								alreadyLoaded = true;
							}
							if (!filepath.equals("")) {
								JSONObject fileInfo = data.getFile(name);
								// With lastDownload 1000 and UploadTime 1500, an existing file is
								// fetched again; with UploadTime 900 it is fetched only if it is
								// missing on disk.
								if (!alreadyLoaded && (!new File(filepath).exists() || lastDownload < fileInfo.getLong("UploadTime"))) {
									getImage(serverAddress, companyCode, name, filepath, fileInfo.getInt("FileSize"));
								}
							}
						}
						// Every manifest entry is counted, including non-image ones, so the count
						// reaches 0 after a full pass.
						remaining--;
						publishProgress(remaining);
						if (this.isCancelled()) {
						    break;
						}
					}
					// The timestamp is written only after an uncancelled pass. clear() also
					// removes every other key stored in this preferences file.
					if (!this.isCancelled()) {
						Date now = new Date();
						sp.edit().clear()
								.putLong("lastDownload", now.getTime()).commit();
					}
				}
			}
		} catch (Exception se) {
			se.printStackTrace();
		}
	}

	/**
	 * Streams one content item to filepath, creating parent directories as needed. A failed
	 * request or a null stream leaves the disk untouched.
	 */
	private void getImage(String serverAddress, String companyCode,
			String suffix, String filepath, int fileSize) {
		String url = serverAddress + "GetContent?Company=" + companyCode
				+ "&ContentKey=" + suffix + "&SequenceNumber=" + VersionString.getSequenceNumber();
		try {
			InputStream is = getInputStream(url);
			if (is != null) {
				InputStream copyis = is;
				File local = new File(filepath);
				local.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(local);
				boolean complete = false;
				try {
					// A zero-length buffer would make read() return 0 forever
					byte[] buffer = new byte[Math.max(fileSize, 1)];
					int l;
					// The buffer is sized to the manifest's FileSize, so a file usually arrives in
					// a few reads; the loop still copies until end of stream whatever the size.
					while ((l = copyis.read(buffer)) != -1) {
						fos.write(buffer, 0, l);
					}
					complete = true;
				} finally {
					// A partial file is removed so that the existence check in getFiles triggers
					// another download on the next run.
					if (!complete) {
						local.delete();
					}
					if (is != null) {
						is.close();
						if (fos != null) {
							fos.flush();
							fos.close();
						}
					}
				}
			}
		} catch (Exception se) {
			se.printStackTrace();
		}
	}

	/**
	 * Returns null for a non-200 status, an absent entity, an unavailable content stream or a
	 * connection IOException; callers must check for null and close the stream.
	 */
	private InputStream getInputStream(String url) {
		InputStream is = null;

		// Create a new HttpClient and GET request
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet getRequest = new HttpGet(url);
		getRequest.addHeader("Accept", "application/xml");
		if (congoContext.getHostHeader() != null) {
			getRequest.addHeader("Host", congoContext.getHostHeader());
		}
		String versionString = VersionString.getVersionString();
		client.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
				versionString + System.getProperty("http.agent"));
		HttpResponse getResponse;
		try {
			getResponse = client.execute(getRequest);
			int httpStatusCode = getResponse.getStatusLine()
					.getStatusCode();
			if (httpStatusCode == 200) {
				HttpEntity responseEntity = getResponse.getEntity();
				if (responseEntity != null) {
					try {
						is = responseEntity.getContent();
					} catch (IllegalStateException e) {
						// No content stream available
					}
				}
			}
		} catch (IOException e) {
			// Occurs if the device can't connect to the server; no stream is returned
		}

		return is;
	}

	/**
	 * Canonical paths resolve ".." segments and symlinks before the comparison. Appending the
	 * separator stops a sibling from matching by prefix: with base /cache/acme, the target
	 * /cache/acme2/x.png is rejected.
	 */
	private static boolean isInsideDirectory(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.startsWith(basePath + File.separator);
	}

	/**
	 * Polled by callers; stays false until onPostExecute has run.
	 */
	public boolean isFinished() {
		return finished;
	}
}
