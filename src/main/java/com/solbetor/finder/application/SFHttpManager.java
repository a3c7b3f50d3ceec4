/*
 * Lazily builds one shared HttpRequest on a background AsyncTask and hands it to listeners. The
 * singleton's constructor starts the first build, and callers who ask before it finishes are
 * queued and notified in onPostExecute, which then clears the queue and resets isCreating. If
 * construction throws IOException, the queued listeners receive null and the next getHttpRequest
 * call starts a new build.
 */
package com.solbetor.finder.application;

import android.os.AsyncTask;

import com.solbetor.finder.utils.HttpRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SFHttpManager {

	private static SFHttpManager instance;
	private List<HttpManagerListener> httpManagerListenerList;
	private HttpRequest httpRequest;
	private boolean isCreating;
	
	private SFHttpManager() {
		
		if (httpRequest == null) {
			initializeList();
			isCreating = true;
			new CreateHttpRequestAsync().execute();
		}
	}
	
	public static SFHttpManager getInstance() {
		
		if (instance == null) {
			instance = new SFHttpManager();
		}
		
		return instance;
	}
	
	public void getHttpRequest(HttpManagerListener httpManagerListener) {
		// A null listener is queued and later skipped. After a failed build, a later caller
		// starts a new build and is notified when it finishes.
		if (httpRequest == null || httpManagerListener == null) {
			httpManagerListenerList.add(httpManagerListener);
			if (httpRequest == null && !isCreating) {
				isCreating = true;
				new CreateHttpRequestAsync().execute();
			}
		} else {
			// The build has already finished, so the listener is called at once on the caller's
			// thread.
			httpManagerListener.httpRequestReady(httpRequest);
		}
	}
	
	private void initializeList() {
		
		if (httpManagerListenerList == null) {
			httpManagerListenerList = new ArrayList<SFHttpManager.HttpManagerListener>();
		}
	}
	
	public interface HttpManagerListener {
		void httpRequestReady(HttpRequest httpRequest);
	}
	
	class CreateHttpRequestAsync extends AsyncTask<Void, Integer, String> {

		@Override
		protected String doInBackground(Void... params) {
			
			try {
				httpRequest = new HttpRequest(GBApplication.getInstance());
			} catch (IOException e) {
				httpRequest = null;
			}
			
			return "Executed";
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			for (HttpManagerListener httpManagerListener : httpManagerListenerList) {
				
				if (httpManagerListener != null) {
					httpManagerListener.httpRequestReady(httpRequest);
				}
			}
			
			// Clearing only after every listener has run gives each queued listener exactly one
			// notification per build.
			httpManagerListenerList.clear();
			isCreating = false;
		}
	}
}
