/*
 * Loads channel ordering rules and user-defined channels for the live TV list.
 * parseChannelClassSort reads an XML asset into three static fields: category ids in document
 * order, each category's channel names, and a list of channel names to drop. sortChannel then
 * reads those fields to reorder a channel list, so the asset must be parsed first for any category
 * ordering to apply; with nothing parsed, the output is unordered non-apk channels followed by the
 * apk channels. loadDefinedChannel is independent of that state and turns a plain text file of
 * name/URL lines into channel models.
 */
package com.letv.browser.pad.liveTV.util;

import android.content.Context;
import android.util.Xml;

import com.letv.browser.pad.liveTV.model.ChannelBaseStruct;
import com.letv.browser.pad.liveTV.model.ChannelModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoadAssets {
	public static String TAG = "LoadAssets";
	private static String TAG_SORT = "sort";
	private static String TAG_CATEGORY = "category";
	private static String TAG_CHANNEL = "channel";
	private static String TAG_DELETE = "delete";
	/**
	 * The attribute name read from both category and channel tags.
	 */
	private static String KEY_NAME = "id";

	/**
	 * Maps a category id to the channel names listed under it; a sort start tag replaces it with a
	 * fresh empty map.
	 */
	public static Map<String, ArrayList<String>> allList = null;
	/**
	 * Stays null until a delete tag is seen, and its non-null state is also what routes later
	 * channel tags here instead of into the current category.
	 */
	public static ArrayList<String> deleteList = null;

	/**
	 * Category ids in the order they were closed in the XML; sortChannel walks this list because
	 * allList, being a HashMap, keeps no order.
	 */
	public static ArrayList<String> mClassList = new ArrayList<String>();

	/**
	 * The expected layout is sort > category id > channel id, plus a delete block of channel ids.
	 * Once a delete tag is seen, every later channel goes into deleteList, so the delete block must
	 * come after all categories. On a parse or IO error the stack trace is printed and the fields
	 * keep whatever was filled so far.
	 */
	public static void parseChannelClassSort(Context context, String name) {
		XmlPullParser parser = Xml.newPullParser();
		InputStream in = null;
		try {
			in = context.getResources().getAssets().open(name);
			parser.setInput(in, "utf-8");

			// getName is null for text and document events, but it is only dereferenced inside the
			// START_TAG and END_TAG branches.
			int eventType = parser.getEventType();

			String cateStr = null;
			ArrayList<String> cateList = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (nodeName.equals(TAG_SORT)) {
						allList = new HashMap<String, ArrayList<String>>();
					} else if (nodeName.equals(TAG_CATEGORY)) {
						// A category without an id attribute gets a null id, which is then stored
						// as a null key in allList.
						cateStr = parser.getAttributeValue(null, KEY_NAME);
						cateList = new ArrayList<String>();
					} else if (nodeName.equals(TAG_CHANNEL)) {
						if (deleteList == null) {
							cateList.add(parser
									.getAttributeValue(null, KEY_NAME));
						} else {
							deleteList.add(parser.getAttributeValue(null, KEY_NAME));
						}
					} else if (nodeName.equals(TAG_DELETE)) {
						deleteList = new ArrayList<String>();
					}
					break;
				case XmlPullParser.END_TAG:
					// The category is committed only at its end tag, so the list stored in allList
					// already holds all of that category's channels.
					if (nodeName.equalsIgnoreCase(TAG_CATEGORY)) {
						if (cateList != null) {
							mClassList.add(cateStr);
							allList.put(cateStr, cateList);
						}
					}

					break;
				}

				eventType = parser.next();

			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				// A failure while closing is ignored, because the parse result has already been
				// stored in the static fields.
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}

	}

	/**
	 * Builds the output in this order: channels in category order, then other non-apk channels in
	 * HashMap (unspecified) order, then sourceId "5"/"7" channels in input order. Names in deleteList
	 * are dropped. allList must be non-null whenever mClassList is non-empty.
	 */
	public static List<ChannelBaseStruct.Channellist> sortChannel(
			List<ChannelBaseStruct.Channellist> sourceList) {

		List<ChannelBaseStruct.Channellist> resultlist = new ArrayList<ChannelBaseStruct.Channellist>();
		List<ChannelBaseStruct.Channellist> apklist = new ArrayList<ChannelBaseStruct.Channellist>();
		List<ChannelBaseStruct.Channellist> tempList = new ArrayList<ChannelBaseStruct.Channellist>();
		Map<String, ChannelBaseStruct.Channellist> tempMap = new HashMap<String, ChannelBaseStruct.Channellist>();
		// The first pass drops deleted names and splits items into the apk group (sourceId "5" or
		// "7") and the rest, keyed by channel_ename.
		for (ChannelBaseStruct.Channellist item : sourceList) {
			if (deleteList != null
					&& deleteList.contains(item.channel.channel_ename))
				continue;
			
			if ((item.channel.sourceId != null)
					&& (item.channel.sourceId.equals(Constants.CHANNEL_SOURCEID_LETV_5)
					|| item.channel.sourceId.equals(Constants.CHANNEL_SOURCEID_LETV_7))) {
				apklist.add(item);
			} else {
				// Keyed by channel_ename, so when two items share an ename only the later one
				// survives.
				tempMap.put(item.channel.channel_ename, item);
			}
		}
		
		for (int i = 0; i < mClassList.size(); i++) {
			ArrayList<String> ls = allList.get(mClassList.get(i));
			if (ls != null && ls.size() > 0) {
				int size = ls.size();
				for (int j = 0; j < size; j++) {
					if (tempMap.containsKey(ls.get(j))) {
						// Removing the entry places a channel at its first listing only. Example:
						// remaining {A, B, C} with categories news [C, X] and sport [A] gives C,
						// A; then B is appended as a leftover, and the apk items come last.
						tempList.add(tempMap.remove(ls.get(j)));
					}
				}
			}
		}

		// Channels named by no category are appended in HashMap iteration order.
		if (tempMap.size() > 0) {
			for (String key : tempMap.keySet()) {
				tempList.add(tempMap.get(key));
			}
		}

		resultlist.addAll(tempList);
		resultlist.addAll(apklist);
		return resultlist;
	}

	/**
	 * Reads a UTF-8 text file with one channel per line and returns an empty list if the path is
	 * not a regular file. An exception is printed and the models read so far are returned.
	 */
	public static List<ChannelModel> loadDefinedChannel(String path) {
		List<ChannelModel> listModel = new ArrayList<ChannelModel>();
		try {
			File urlFile = new File(path);
			if (urlFile.isFile() && urlFile.exists()) { //判断文件是否存在
				InputStreamReader read = new InputStreamReader(new FileInputStream(
						urlFile), "utf-8");//考虑到编码格式
				BufferedReader bufferedReader = new BufferedReader(read);
				String lineTxt = null;
				while ((lineTxt = bufferedReader.readLine()) != null) {
					if(lineTxt.trim().length()>0){
						String[] strs = null;
						int strsLength = 0;
						// Separators are tried in this order: ASCII comma, then full-width comma,
						// then runs of spaces; "News,url" gives name "News" and URL "url".
						if (lineTxt.contains(",")) {
							strs = lineTxt.split(",");
							// Capping at 2 keeps only the name and URL, so any extra
							// comma-separated fields are ignored.
							strsLength = Math.min(strs.length, 2);
						}else if(lineTxt.contains("，")){
							strs = lineTxt.split("，");
							strsLength = Math.min(strs.length, 2);
						} else {
							// Consecutive spaces yield empty tokens, so "A  B" splits to ["A", "",
							// "B"], and the loop below compacts that to ["A", "B"] with strsLength
							// 2.
							strs = lineTxt.split(" ");
							// 压缩数组，strsLength 同时记录保留的字段数
							for (int j = 0; j < strs.length; j++) {
								if (!strs[j].equals("")) {
									strs[strsLength] = strs[j];
									strsLength++;
								}
							}
						}
						// A line with only one field, such as a name with no URL, is skipped.
						if (strsLength > 1) {
							ChannelModel channelModel = new ChannelModel();
							channelModel.sourceId = Constants.CHANNEL_SOURCEID_DEFINED;
							if (strsLength == 2) {
								channelModel.channelName = strs[0].trim();
								channelModel.streamUrl = strs[1].trim();
							} else if (strsLength == 3) {
								// With three space-separated fields, the third is ignored.
								channelModel.channelName = strs[0].trim();
								channelModel.streamUrl = strs[1].trim();
							}
							// The name and URL are concatenated and passed through
							// CharUtil.stringToMD5, and that single value is used for both
							// channel_ename and channelId.
							channelModel.channel_ename = CharUtil
									.stringToMD5(channelModel.channelName
											+ channelModel.streamUrl);
							channelModel.channelId = channelModel.channel_ename;
							LetvLog.d(TAG, "-----channelName="
									+ channelModel.channelName + ";streamUrl="
									+ channelModel.streamUrl + ";ename="
									+ channelModel.channel_ename);
							listModel.add(channelModel);
						}
					}
				}
				// Closing the reader closes the wrapped file stream; this line is not reached if
				// an exception is thrown first.
				read.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listModel;
	}
}
