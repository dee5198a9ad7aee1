/*
 * Fetches the pad navigation JSON for one type (0 web, 1 video, 2 other) on a background thread
 * and keeps one cached copy per type under the app's files dir. doInBackground runs
 * syncNavigation. It fetches over HTTP and falls back to the cached file when the fetch fails or
 * the reply has an "exception" key; otherwise it compares the reply with the cache. When they
 * differ it clears that type's icon directory, calls onLoadComplete with refresh true and then
 * writes the new JSON. onPostExecute hands the resulting json to onJsonLoaded unless the task was
 * cancelled.
 */
package com.letv.browser.pad.suggestHomePage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigationLoader extends AsyncTask<Void, Void, Void> {

	/**
	 * Connect timeout in milliseconds, shared by the JSON fetch and downloadBitmap.
	 */
	private static final int CONNECTION_TIMEOUT = 3000;
	private NavigationCallback listener;
	private int type;
	/**
	 * Result given to onJsonLoaded: the fetched reply, or the cached copy after a failed or
	 * exception reply, or null when neither exists.
	 */
	private String json;
	private Context context;
	private String dataDir;

	/** dataDir is the app's files dir, where loadCache reads the cached copies. */
	NavigationLoader(Context context, int type, NavigationCallback listener) {
		this.context = context;
		this.type = type;
		this.listener = listener;
		this.dataDir = context.getFilesDir().getAbsolutePath();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return syncNavigation(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		notifyResult(result);
	}

	/**
	 * Returns the body only on HTTP 200; any other status or an I/O error yields null, which sends
	 * syncNavigation to the cache. The connection manager is shut down in every case.
	 */
	private String fetchNavigation(int type) {
		String result = null;
		HttpGet get = new HttpGet("http://api.tvportal.example/iptv/api//box/getPadNavigator.json?type=" + type);
		HttpClient client = new DefaultHttpClient();
		try {
			// Only the connect timeout is set here.
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
			HttpResponse response = client.execute(get);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	// true when the cached file is missing or differs from the fetched json
	private boolean isCacheStale(String json, int type) {
		String path = null;
		switch (type) {
		case 0:
			path = dataDir + "/json/" + "web.json";
			break;
		case 1:
			path = dataDir + "/json/" + "video.json";
			break;
		case 2:
			path = dataDir + "/json/" + "other.json";
			break;
		default:
			break;
		}
		File file = new File(path);
		boolean stale = true;
		if(file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int read;
				// The whole file is read byte by byte and decoded by toString, and the test is
				// exact string equality, so any change, even whitespace, counts as stale.
				while ((read = fis.read()) != -1) {
					bos.write(read);
				}
				stale = !bos.toString().equals(json);
				fis.close();
				bos.flush();
				bos.close();
				return stale;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached when the file is missing or reading failed; stale is still true, so the reply is
		// treated as new.
		return stale;
	}

	/**
	 * Overwrites json with this task's cached file; json becomes null when that file does not
	 * exist.
	 */
	private void loadCache() {
		switch (type) {
		case 0:
			json = readFile(new File(context.getFilesDir().getAbsolutePath() + "/json/web.json"));
			break;
		case 1:
			json = readFile(new File(context.getFilesDir().getAbsolutePath() + "/json/video.json"));
			break;
		case 2:
			json = readFile(new File(context.getFilesDir().getAbsolutePath() + "/json/other.json"));
			break;
		default:
			break;
		}
	}
	
	/**
	 * onLoadComplete runs here on the worker thread before writeCache, so a listener that reads
	 * the cache file at that point still sees the old copy.
	 */
	protected Void syncNavigation(Void... params) {
		if(!isCancelled()) {
			json = fetchNavigation(type);
			boolean refresh = false;
			if(json != null) {
				// A reply with an "exception" key is handled like a failed fetch. A reply that is
				// not a JSON object passes this test and is compared with the cache.
				if(hasException(json)) {
					loadCache();
				}else if(isCacheStale(json, type)) {
					refresh = true;
				}
			}else {
				loadCache();
			}
			if(refresh) {
				clearIcons(type);
			}
			listener.onLoadComplete(type, refresh);
			if(refresh) {
				writeCache(json,type);
			}
		}
		return null;
	}

	/**
	 * Deletes each file directly inside the type's icon directory. The switch reads this.type;
	 * syncNavigation passes that same value as the argument.
	 */
	public void clearIcons(int type) {
		switch (this.type) {
		case 0://web nav
			File iconDirWeb = new File(dataDir+"/icon/webs/");
			if(iconDirWeb.exists()) {
				File[] files = iconDirWeb.listFiles();
				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
			}
			break;
		case 1:
			File iconDirVideo = new File(dataDir+"/icon/videos/");
			if(iconDirVideo.exists()) {
				File[] files = iconDirVideo.listFiles();
				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
			}
			break;
		case 2://other nav has no icon
			break;
		}
	}

	/**
	 * True only for a JSON object with a top-level "exception" key; unparsable text gives false.
	 */
	public static boolean hasException(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			if(obj.has("exception")) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Runs after syncNavigation; a cancelled task reports nothing to the listener.
	 */
	protected void notifyResult(Void result) {
		if(!isCancelled()) {
			listener.onJsonLoaded(type, json);
		}
	}

	/**
	 * Joins lines without separators, so line breaks are dropped. Returns null when the file is
	 * missing or reading fails.
	 */
	public static String readFile(File file) {
		String content = null;
		try {
			if(file.exists()) {
				BufferedReader br = new BufferedReader(new FileReader(file));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				br.close();
				content = sb.toString();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * Returns null on a malformed URL, an I/O error, or a stream BitmapFactory cannot decode.
	 */
	public static Bitmap downloadBitmap(String url) {
		HttpURLConnection connection;
		InputStream is;
		Bitmap bitmap = null;
		try {
			URL iconUrl = new URL(url);
			connection = (HttpURLConnection) iconUrl.openConnection();
			connection.setConnectTimeout(CONNECTION_TIMEOUT);
			connection.setDoInput(true);
			connection.setUseCaches(true);
			is = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Creates the json directory when needed and overwrites the type's file as UTF-8; a null json
	 * writes nothing.
	 */
	private void writeCache(String json, int type) {
		if(json != null) {
			try {
				File file = new File(dataDir + "/json/");
				if(!file.exists()) {
					file.mkdirs();
				}
				switch (type) {
				case 0:
					file = new File(dataDir + "/json/" + "web.json");
					break;
				case 1:
					file = new File(dataDir + "/json/" + "video.json");
					break;
				case 2:
					file = new File(dataDir + "/json/" + "other.json");
					break;
				default:
					break;
				}
				if(!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file);
				Writer writer = new OutputStreamWriter(fos, "UTF-8");
				writer.write(json);
				writer.flush();
				fos.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
