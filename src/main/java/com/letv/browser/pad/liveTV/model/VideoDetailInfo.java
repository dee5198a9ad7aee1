/*
 * Holds the detail fields of one video, as raw strings, and gets usable values from them. It can
 * pick a poster URL from an images JSON string or from three poster fields. It builds an episode
 * list from either vidEpisode or vids, creating the list once and then reusing it. It also splits
 * videoPlayUrls into VideoBean entries and reads a year from releaseDate.
 */
package com.letv.browser.pad.liveTV.model;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailInfo {
	public String directoryName;
	public HashMap<String, String> episodeMap;
	public ArrayList<String> vidsList;
	public int dataType;
	public String categoryName;
	public String episodes;
	public String images;
	public String postS1 = "";
	public String poster20 = "";
	public String viewPic = "";
	public String nowEpisodes;
	public String name;
	public String description;
	public String starring;
	public String starringName;
	public String subCategoryName;
	public String category;
	public String src = "1";
	public String site;
	public String duration;
	public String releaseDate;
	public String ar34 ;
	public String ar43 ;
	public String playStreams;
	public String url;
	public String aid;
	public String vids;
	public String vidEpisode;
	public String videoPlayUrls;
	public String vid;
	public String sid;
	public float rating = -1.0f;
	public String areaName;
	public int length = -1;
	public ArrayList<EpisodeBean> episodeList;
	public String subSrc;
	public List<VideoBean> videoList;

	/**
	 * Parses images as JSON and reads its "ar34" object. It returns the first size key from
	 * array34 that is present. It returns null when images is empty or malformed, when "ar34" is
	 * missing, or when no listed size is present. A JSONException is printed, not thrown.
	 */
	public String getPoster2() {
		String poster = null;
		if (images != null && !images.equals("")) {
			try {
				JSONObject jsonObj = new JSONObject(images);
				JSONObject scaled = jsonObj.getJSONObject("ar34");
				for (int i = 0; i < array34.length; i++) {
					if (!isNull(scaled, array34[i])) {
						Log.d("VideoDetail", array34[i] + ":" + scaled.getString(array34[i]));
						poster = scaled.getString(array34[i]);
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return poster;
	}

	/**
	 * The order is largest size first, so getPoster2 picks the biggest poster available. Field
	 * initializers run when the object is built, so the array is ready before any method is
	 * called.
	 */
	String[] array34 = { "600*800", "300*400", "150*200", "120*160", "96*128" };

	/**
	 * A missing key counts as null. An exception from getString is passed up to the caller, which
	 * is getPoster2's catch block.
	 */
	public boolean isNull(JSONObject jsonObj, String key) throws JSONException {
		return (!jsonObj.has(key)) || jsonObj.getString(key) == null;
	}

	/**
	 * Builds the list only on the first call. Later changes to vidEpisode or vids are ignored
	 * after that. If neither field has a value, the result is an empty list, not null.
	 */
	public ArrayList<EpisodeBean> getEpisodes() {
		if (episodeList == null) {
			episodeList = new ArrayList<EpisodeBean>();
			if (vidEpisode != null && !vidEpisode.equals("")) {
				episodeMap = new HashMap<String, String>();
				// For example, "12-A,13-B" gives the map {12=A, 13=B}. An item with no hyphen, or
				// with more than one, is logged and dropped. If a key repeats, the last value
				// wins. The list follows HashMap order, so episode order is not guaranteed.
				String[] array = vidEpisode.split(",");
				if (array != null && array.length > 0) {
					for (int i = 0; i < array.length; i++) {
						String[] item = array[i].split("-");
						if (item != null && item.length == 2) {
							episodeMap.put(item[0], item[1]);
						}else{
							Log.d("VideoDetail", "data error");
						}
					}
					for (Map.Entry<String, String> entry : new ArrayList<Map.Entry<String, String>>(episodeMap.entrySet())) {
						episodeList.add(new EpisodeBean(entry.getKey(),entry.getValue()));
					}
				}
			} else if (vids != null && !vids.equals("")) {
				// Used only when vidEpisode is empty. Each non-empty item becomes an episode with
				// an empty id, and episodeMap is not set in this branch.
				String[] array = vids.split(",");
				if (array != null && array.length > 0) {
					for (int i = 0; i < array.length; i++) {
						if (array[i] != null && !array[i].equals("")) {
							episodeList.add(new EpisodeBean("", array[i]));
						}
					}
				}
			}
		}
		return episodeList;
	}

	public static class EpisodeBean {
		public EpisodeBean(String id, String name) {
			this.id = id;
			this.name = name;
		}

		public String id;
		public String name;
	}

	public static class VideoBean {

		public String aorder = "";
		public String category = "";
		public String dataType = "";
		public String duration = "";
		public String name = "";
		public String pushFlag = "";

		public String src = "";
		public String url = "";
		public String vid = "";
		public String videoType = "";

		public String toString() {
			StringBuilder builder = new StringBuilder("VideoBean [url=").append(this.url).append("\n")
					.append(", vid=").append(this.vid).append(", duration=").append(this.duration)
					.append(", pushFlag=").append(this.pushFlag).append("\n");
			return builder.toString();
		}
	}

	/**
	 * Splits on ";" and then splits each entry on the pipe. An entry with no pipe still adds a
	 * bean with an empty url. String.split drops trailing empty strings, so "a|x;" gives one bean.
	 * Returns null, not an empty list, when videoPlayUrls is null or empty.
	 */
	public List<VideoBean> getListFromVideoPlayUrls() {
		List<VideoBean> list = new ArrayList<VideoBean>();
		if (videoPlayUrls != null && videoPlayUrls.length() > 0) {
			String[] splitArr = videoPlayUrls.split(";");
			if (splitArr != null && splitArr.length > 0) {
				for (int i = 0; i < splitArr.length; i++) {
					VideoBean bean = new VideoBean();
					// entries look like "name|url"; the pipe must be escaped for the regex
					String[] parts = splitArr[i].split("\\|");
					if (parts.length > 1) {
						bean.url = parts[1];
					}
					list.add(bean);
				}
				return list;
			}
		}

		return null;
	}

	/**
	 * Same order as SearchResult.Data.getPoster. The three fields start as "", so this returns
	 * null only when all of them are empty.
	 */
	public String getPoster() {
		String ret = null;
		if (!TextUtils.isEmpty(poster20)) {
			ret = poster20;
		} else if (!TextUtils.isEmpty(postS1)) {
			ret = postS1;
		} else if (!TextUtils.isEmpty(viewPic)) {
			ret = viewPic;
		}
		return ret;
	}

	/**
	 * Returns the text before the first hyphen. A value with no hyphen comes back whole, and a
	 * value that starts with a hyphen gives "".
	 */
	public String getYear() {
		String ret = "";
		if (releaseDate != null && !releaseDate.equals("")) {
			ret = releaseDate.split("-")[0];
		}
		return ret;
	}

}
