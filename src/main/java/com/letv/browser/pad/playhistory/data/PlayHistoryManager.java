/*
 * Reads and writes play history through the ContentResolver at CONTENT_URI, turning
 * PlayHistoryItem objects into ContentValues and cursor rows into items. Records are keyed by
 * video URL. saveHistory updates the row for a URL or inserts a new one, trimming the oldest
 * record by save time once there are 100 rows. deleteHistory and getVideoCapture find rows the
 * same way. getHistoryList filters save_time against local midnight from getTodayStartMillis.
 * Thumbnails are stored as PNG bytes; getHistoryList leaves them out, and getVideoCapture decodes
 * them one at a time.
 */
package com.letv.browser.pad.playhistory.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.letv.browser.pad.R;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * play history record manager
 * 
 */
public class PlayHistoryManager {

	private Context context;

	/**
	 * The context supplies both the ContentResolver for every call and the resources used by
	 * clearHistory.
	 */
	public PlayHistoryManager(Context context) {
		super();
		this.context = context;
	}

	/**
	 * bitmap to byte[]
	 * 
	 * @param bitmap
	 * @return
	 */
	private static byte[] bitmapToBytes(Bitmap bitmap) {
		// A null bitmap gives null bytes, so video_capture is stored as NULL.
		byte[] bitmapBytes = null;
		if (bitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			bitmapBytes = baos.toByteArray();
		}

		return bitmapBytes;
	}

	/**
	 * byte[] to Bitmap
	 * 
	 * @param data
	 * @return
	 */
	private static Bitmap bytesToBitmap(byte[] data) {
		// Null or empty data gives null. decodeByteArray also returns null for bytes it cannot
		// decode.
		if (data != null && data.length != 0) {
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} else {
			return null;
		}
	}

	/**
	 * save play history,if exist,then update play info,if not exist,insert query
	 * type is PlayHistoryItem
	 * 
	 * @param playHistoryItem
	 */
	public void saveHistory(PlayHistoryItem playHistoryItem) {

		String where = PlayHistoryColumns.VIDEO_URL + " = ?";
		// String.valueOf turns a null URL into the text "null", which then matches only rows whose
		// url is that literal string.
		String[] whereArgs = new String[] { String.valueOf(playHistoryItem
				.getUrl()) };
		Cursor cursor = context.getContentResolver().query(
				PlayHistoryColumns.CONTENT_URI, null, where, whereArgs, null);
		// If the resolver returns no cursor, nothing is saved.
		if (cursor != null) {
			ContentValues values = new ContentValues();
			values.put(PlayHistoryColumns.VIDEO_URL, playHistoryItem.getUrl());
			values.put(PlayHistoryColumns.VIDEO_TITLE,
					playHistoryItem.getTitle());
			// Save play time , the default for the current time
			values.put(PlayHistoryColumns.SAVE_TIME,
					System.currentTimeMillis());
			values.put(PlayHistoryColumns.TOTAL_TIME,
					playHistoryItem.getTotalTime());
			values.put(PlayHistoryColumns.CURRENT_PLAY_TIME,
					playHistoryItem.getCurrentPlayTime());
			values.put(PlayHistoryColumns.CURRENT_FORMAT,
					playHistoryItem.getCurrentFormat());
			values.put(PlayHistoryColumns.CURRENT_PART,
					playHistoryItem.getCurrentPart());
			values.put(PlayHistoryColumns.CURRENT_PART_TIME,
					playHistoryItem.getCurrentPartTime());
			values.put(PlayHistoryColumns.PREV_TOTAL_TIME,
					playHistoryItem.getPrevTotalTime());
			values.put(PlayHistoryColumns.VIDEO_CAPTURE,
					bitmapToBytes(playHistoryItem.getVideoCapture()));

			// If the URL exists, every row with that URL is overwritten, save_time included.
			// Otherwise the code takes the insert path.
			if (cursor.getCount() != 0) {
				context.getContentResolver().update(
						PlayHistoryColumns.CONTENT_URI, values, where,
						whereArgs);
			} else {
				// Keep at most 100 records: remove the oldest one before
				// inserting the new one
				Cursor quitCursor = context.getContentResolver().query(
						PlayHistoryColumns.CONTENT_URI, null,
						PlayHistoryColumns.ID + " !=0", null,
						PlayHistoryColumns.SAVE_TIME + " DESC");
				if (quitCursor != null) {
					// The cursor is sorted by newest save_time first, and trimming happens only at
					// exactly 100 rows. For example, 100 rows become 99 after the delete, then 100
					// again after the insert.
					int row = quitCursor.getCount();
					if (row == 100) {
						try {
							// With newest-first order, the last row has the smallest save_time.
							quitCursor.moveToLast();
							PlayHistoryItem clearItem = new PlayHistoryItem();
							clearItem.setUrl(quitCursor.getString(quitCursor
									.getColumnIndex(PlayHistoryColumns.VIDEO_URL)));
							where = PlayHistoryColumns.VIDEO_URL + "=?";
							// The delete matches by URL, so every row sharing the oldest row's URL
							// is removed.
							context.getContentResolver().delete(
									PlayHistoryColumns.CONTENT_URI, where,
									new String[] { String.valueOf(clearItem
											.getUrl()) });
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					// The insert runs only when the trim query returned a cursor. If quitCursor is
					// null, the new record is dropped.
					quitCursor.close();
					context.getContentResolver().insert(
							PlayHistoryColumns.CONTENT_URI, values);
				}

			}
			cursor.close();
		}
	}

	/**
	 * query play history table,return data by param time period
	 * 
	 * @param mode
	 *            1:today 2:yesterday 3:before yesterday other:all data
	 * @return
	 */
	public ArrayList<PlayHistoryItem> getHistoryList(int mode) {
		// Return to a determined time period data
		ArrayList<PlayHistoryItem> recordList = new ArrayList<PlayHistoryItem>();

		// AUTOINCREMENT ids start at 1, so "_id !=0" matches every row. It is the base that the
		// mode filters append to.
		String where = PlayHistoryColumns.ID + " !=0";
		// query current time in milliseconds
		long now = System.currentTimeMillis();
		// today at 0:00 in milliseconds
		long todayStart = getTodayStartMillis();
		// yesterday at 0:00 in milliseconds
		long yesterdayStart = todayStart - 24 * 60 * 60 * 1000;
		// BETWEEN includes both ends, so a row saved exactly at todayStart matches mode 1 and mode
		// 2. Mode 3 takes rows strictly before yesterdayStart, which is todayStart minus
		// 86,400,000 ms.
		switch (mode) {
		case 1:
			where += " and " + PlayHistoryColumns.SAVE_TIME + " between "
					+ todayStart + " AND " + now;
			break;
		case 2:
			where += " and " + PlayHistoryColumns.SAVE_TIME + " between "
					+ yesterdayStart + " AND " + todayStart;
			break;
		case 3:
			where += " and " + PlayHistoryColumns.SAVE_TIME + " < " + yesterdayStart;
			break;
		default:
			break;
		}

		// Rows come back newest first.
		Cursor cursor = context.getContentResolver().query(
				PlayHistoryColumns.CONTENT_URI, null, where, null,
				PlayHistoryColumns.SAVE_TIME + " DESC");
		if (cursor != null) {
			// video_capture is not read here, so each item's bitmap stays null until
			// getVideoCapture is called.
			while (cursor.moveToNext()) {
				PlayHistoryItem playHistoryItem = new PlayHistoryItem();

				playHistoryItem.setUrl(cursor.getString(cursor
						.getColumnIndex(PlayHistoryColumns.VIDEO_URL)));
				playHistoryItem.setTitle(cursor.getString(cursor
						.getColumnIndex(PlayHistoryColumns.VIDEO_TITLE)));
				playHistoryItem.setCurrentPlayTime(cursor.getInt(cursor
						.getColumnIndex(PlayHistoryColumns.CURRENT_PLAY_TIME)));
				playHistoryItem.setTotalTime(cursor.getString(cursor
						.getColumnIndex(PlayHistoryColumns.TOTAL_TIME)));
				playHistoryItem.setSaveTime(cursor.getLong(cursor
						.getColumnIndex(PlayHistoryColumns.SAVE_TIME)));
				playHistoryItem.setCurrentPart(cursor.getInt(cursor
						.getColumnIndex(PlayHistoryColumns.CURRENT_PART)));
				playHistoryItem
						.setCurrentPartTime(cursor.getInt(cursor
								.getColumnIndex(PlayHistoryColumns.CURRENT_PART_TIME)));
				playHistoryItem.setPrevTotalTime(cursor.getInt(cursor
						.getColumnIndex(PlayHistoryColumns.PREV_TOTAL_TIME)));
				playHistoryItem.setCurrentFormat(cursor.getString(cursor
						.getColumnIndex(PlayHistoryColumns.CURRENT_FORMAT)));
				recordList.add(playHistoryItem);
			}
			cursor.close();
			return recordList;
		}

		return recordList;
	}

	/**
	 * today at 0:00 to milliseconds
	 * 
	 * @return
	 */
	private long getTodayStartMillis() {

		// The current time is formatted, for example "yyyy.MM.dd-13:45:10". The date part before
		// "-" gets "-00:00:00" appended and is parsed back in the default time zone, giving local
		// midnight.
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd-HH:mm:ss");
		String beginTime = format.format(
				new Date(System.currentTimeMillis())).split("-")[0];
		beginTime += "-00:00:00";
		// If parsing fails, the current time is returned instead of midnight.
		long todayZeroMillis = System.currentTimeMillis();
		try {
			todayZeroMillis = format.parse(beginTime).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return todayZeroMillis;
	}

	/**
	 * delete Play History item
	 * 
	 * @param playHistoryItem
	 */
	public void deleteHistory(PlayHistoryItem playHistoryItem) {
		String where = PlayHistoryColumns.VIDEO_URL + " = ?";
		// Every row with this URL is removed.
		context.getContentResolver().delete(PlayHistoryColumns.CONTENT_URI,
				where,
				new String[] { String.valueOf(playHistoryItem.getUrl()) });
	}

	/**
	 * video capture read from DB
	 * 
	 * @param playHistoryItem
	 * @return Bitmap
	 */
	public Bitmap getVideoCapture(PlayHistoryItem playHistoryItem) {
		Bitmap bitmap = null;
		String where = PlayHistoryColumns.VIDEO_URL + " = ?";
		Cursor cursor = context.getContentResolver().query(
				PlayHistoryColumns.CONTENT_URI, null, where,
				new String[] { String.valueOf(playHistoryItem.getUrl()) },
				null);
		// A null cursor or a missing row makes these calls throw. The catch then leaves the bitmap
		// null.
		try {
			cursor.moveToFirst();
			byte[] imageData = cursor.getBlob(cursor
					.getColumnIndex(PlayHistoryColumns.VIDEO_CAPTURE));
			bitmap = bytesToBitmap(imageData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor != null)
			cursor.close();
		return bitmap;
	}

	/**
	 * clear playhistory table data
	 */
	public void clearHistory() {
		// Null selection and args delete every row. The toast that follows needs a thread with a
		// Looper.
		context.getContentResolver().delete(PlayHistoryColumns.CONTENT_URI,
				null, null);
		Toast.makeText(
				context,
				context.getResources().getString(R.string.clear_finished),
				Toast.LENGTH_SHORT).show();
	}
}
