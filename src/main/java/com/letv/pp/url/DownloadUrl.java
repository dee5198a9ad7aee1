package com.letv.pp.url;

import android.util.Base64;

import java.net.URLEncoder;

public class DownloadUrl {
	/**
	 * The trailing %s is the raw extra params, so they need a leading "&" or must be empty. A null
	 * value prints as the text null.
	 */
	private String dl_formatStr = "http://127.0.0.1:%d/%s?enc=base64&filepath=%s&apptag=%s&name=%s&taskid=%s&type=%s&url=%s%s";
	private String taskid;
	private String other;
	private String filepath;
	private String filename;
	private String apptag;
	private String type;
	private long utpPort;
	private String base64Url;

	/**
	 * @param utpPort
	 *            //the local port
	 * @param appTag
	 *            //the app tag
	 * @param url
	 *            //the real url
	 * @param taskid
	 *            //taskid
	 * @param filepath
	 *            //full path
	 * @param filename
	 *            //task name or file name
	 * @param mimeLable
	 *            //the type
	 * @param otherParams
	 *            //extra params appended to the url
	 * 
	 */
	public DownloadUrl(long utpPort, String appTag, String url, String taskid, String filepath, String filename, String mimeLable, String otherParams) {
		super();
		this.taskid = taskid;
		this.other = otherParams;
		// Only filepath and filename are URL-encoded. apptag, taskid and type go into the query as
		// given.
		this.filepath = URLEncoder.encode(filepath);
		this.filename = URLEncoder.encode(filename);
		this.apptag = appTag;
		this.type = mimeLable;
		this.utpPort = utpPort;
		// NO_WRAP keeps the Base64 text on one line, so it fits in a single query value.
		this.base64Url = Base64.encodeToString(url.getBytes(), Base64.NO_WRAP);
	}

	/**
	 * "play", in any case, maps to the action "play". Anything else maps to "download/<command>", for
	 * example "pause" gives "download/pause".
	 */
	private String Merge_url(String command) {
		String action = "play"; // fixed when command is "play"
		if (!command.equalsIgnoreCase("play"))
			action = "download" + "/" + command;
		return String.format(dl_formatStr, utpPort, action, filepath, apptag, filename, taskid, type, base64Url, other);
	}

	public String getPlay() {
		return Merge_url("play");
	}

	public String getAdd() {
		return Merge_url("add");
	}

	public String getAdd(boolean hold, int filesize) {
		String url = Merge_url("add");
		int file_hold = hold ? 1 : 0;
		// For example, hold=true with filesize 2048 appends "&filesize=2048&file_hold=1" after the
		// extra params.
		url += String.format("&filesize=%d&file_hold=%d", filesize, file_hold);
		return url;
	}

	public String getRemove() {
		return Merge_url("remove");
	}

	public String getDelete() {
		return Merge_url("delete");
	}

	/**
	 * if rm file when del task
	 * 
	 * @param rmfile
	 *            if remove file
	 * @return
	 */
	public String getDelete(boolean rmfile) {	
		int file_rm = rmfile?1:0;
		// rmfile=true appends "&del_file=1", and false appends "&del_file=0".
		return Merge_url("delete")+ String.format("&del_file=%d", file_rm);
	}

	public String getDeleteall() {
		return Merge_url("deleteall");
	}

	public String getPause() {
		return Merge_url("pause");
	}

	public String getResume() {
		return Merge_url("resume");
	}

	public String getPrefer() {
		return Merge_url("prefer");
	}

	public String getUp() {
		return Merge_url("up");
	}

	public String getDown() {
		return Merge_url("down");
	}

	public String getOffline() {
		return Merge_url("offline");
	}

	public String getOnline() {
		return Merge_url("online");
	}
}
