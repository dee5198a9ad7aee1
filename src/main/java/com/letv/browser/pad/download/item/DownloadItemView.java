/*
 * Builds one row of the in-progress downloads list and keeps it in step with the download's state.
 * The constructor inflates download_item, computes the starting percent from downloadedSize and
 * contentLength, applies the status view for the given code (0 paused, 1 downloading, 2 failed),
 * then fills the title, size and status text. After that, the DownloadListener callbacks push
 * progress and failures into the views, and updateStatusView switches icon and text on state
 * changes. onDeleteRequest forwards to the adapter set through setAdapter, using the position
 * fixed at construction.
 */
package com.letv.browser.pad.download.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.browser.pad.R;
import com.letv.browser.pad.download.DownloadAdapter;
import com.letv.browser.pad.download.common.DownloadInfo;
import com.letv.browser.pad.download.common.DownloadListener;
import com.letv.browser.pad.download.common.FileSizeFormatter;

public class DownloadItemView extends RelativeLayout implements
		DownloadListener {
	private Context context;
	private View rootView;
	private DownloadInfo info;
	private RelativeLayout contentLayout;
	private TextView percentText;
	private TextView statusText;
	private TextView titleText;
	private TextView sizeText;
	private ProgressBar progressBar;
	private ImageButton iconButton;
	private ImageButton deleteButton;
	private DownloadAdapter adapter;
	private int position;
	/**
	 * Progress value held while the row is paused or failed, so switching back to 1 can restore
	 * the bar.
	 */
	private int savedProgress;
	private View rightFocus;
	/**
	 * Package-private so the two touch listeners can toggle it.
	 */
	View leftFocus;
	// status codes: 0 = paused, 1 = downloading, 2 = failed
	private int downloadStatus = 1;
	private boolean selectedRight = false;

	public DownloadItemView(Context context, DownloadInfo info, int status,
			int position) {
		super(context);
		this.context = context;
		this.info = info;
		this.downloadStatus = status;
		this.position = position;
		initViews();
		bindData();
	}

	public void setAdapter(DownloadAdapter adapter) {
		this.adapter = adapter;
	}

	public void setDownloadStatus(int status) {
		this.downloadStatus = status;
	}

	public int getDownloadStatus() {
		return this.downloadStatus;
	}

	public boolean getIsSelectRight() {
		return selectedRight;
	}

	/**
	 * Sets both primary and secondary progress to value, but rebuilds the size line from info
	 * rather than from value. For example, 25 with downloadedSize 512 and contentLength 2048 shows
	 * 25% and the two formatted sizes.
	 */
	public void setProgressPercent(int value) {

		percentText.setText(String.valueOf(value) + "%");
		sizeText.setText(context.getResources().getString(R.string.file_size)
				+ FileSizeFormatter.format(info.downloadedSize) + "/"
				+ FileSizeFormatter.format(info.contentLength));
		progressBar.setProgress(value);
		progressBar.setSecondaryProgress(value);
	}

	private void bindData() {
		titleText.setText(info.fileName);
		sizeText.setText(context.getResources().getString(R.string.file_size)
				+ FileSizeFormatter.format(info.downloadedSize) + "/"
				+ FileSizeFormatter.format(info.contentLength));
		// Sets the same status text updateStatusView already chose; a code other than 0, 1 or 2
		// leaves the text unchanged.
		switch (downloadStatus) {
		case 1:
			statusText.setText(context.getResources().getString(
					R.string.downloading_content));
			break;
		case 0:
			statusText.setText(context.getResources().getString(
					R.string.pause_content));

			break;
		case 2:
			statusText.setText(context.getResources().getString(
					R.string.downloadfailed_content));
			break;

		}
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(R.layout.download_item,
				null);
		contentLayout = (RelativeLayout) rootView
				.findViewById(R.id.contentLayout);
		contentLayout.setOnTouchListener(new DownloadContentTouchListener(this));
		deleteButton = (ImageButton) rootView.findViewById(R.id.deleteIcon);
		deleteButton
				.setOnTouchListener(new DownloadDeleteTouchListener(this));
		iconButton = (ImageButton) rootView.findViewById(R.id.icon);
		rightFocus = rootView.findViewById(R.id.right_focus);
		leftFocus = rootView.findViewById(R.id.left_focus);
		titleText = (TextView) rootView.findViewById(R.id.title_txt);
		statusText = (TextView) rootView.findViewById(R.id.status_txt);
		sizeText = (TextView) rootView.findViewById(R.id.size_txt);
		percentText = (TextView) rootView.findViewById(R.id.percent_txt);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		// Float division avoids integer truncation: 512 of 2048 gives 0.25 and a percent of 25.
		// With both values 0 the result is NaN, which the int cast turns into 0.
		float per = (float) info.downloadedSize / info.contentLength;
		setProgressPercent((int) (per * 100));
		savedProgress = progressBar.getProgress();

		// This runs after setProgressPercent so that a paused or failed row saves the computed progress
		// and a downloading row restores it.
		updateStatusView(downloadStatus);
		addView(rootView);
	}

	public void setClickListeners(OnClickListener changeStatus,
			OnClickListener removeItem) {
		contentLayout.setOnClickListener(changeStatus);
		deleteButton.setOnClickListener(removeItem);
	}

	/**
	 * Pause and failure save the current bar before zeroing it, and failure also clears the
	 * secondary bar; downloading restores only the primary bar from savedProgress. Two pause or
	 * failure calls in a row save the already-zeroed bar, so a later switch to 1 shows 0.
	 */
	public void updateStatusView(int status) {
		downloadStatus = status;
		switch (status) {
		case 0:
			this.iconButton.setBackgroundResource(R.drawable.ic_download_play);
			statusText.setText(context.getResources().getString(
					R.string.pause_content));
			savedProgress = progressBar.getProgress();
			progressBar.setProgress(0);
			break;
		case 1:
			this.iconButton.setBackgroundResource(R.drawable.ic_download_shop);
			statusText.setText(context.getResources().getString(
					R.string.downloading_content));
			progressBar.setProgress(savedProgress);
			break;
		case 2:
			this.iconButton
					.setBackgroundResource(R.drawable.ic_download_failure);
			statusText.setText(context.getResources().getString(
					R.string.downloadfailed_content));
			savedProgress = progressBar.getProgress();
			progressBar.setProgress(0);
			progressBar.setSecondaryProgress(0);
			break;
		}
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onDeleteRequest() {
		// Needs setAdapter to have been called first, and uses the position given at construction,
		// which nothing here changes afterwards.
		adapter.deleteItem(position);
	}

	@Override
	public void onPauseRequest() {
	}

	@Override
	public void onResumeRequest() {
	}

	@Override
	public void onFailed() {
		updateStatusView(2);
	}

	@Override
	public void onFinished() {
	}

	@Override
	public void onProgress(int totalSize, final int percent, final int speed,
			String md5) {
		// Updates are skipped only while paused. In the downloading and failed states the bar,
		// percent, speed text and size line are refreshed, with totalSize shown as the downloaded
		// part over info.contentLength.
		if (downloadStatus != 0) {
			percentText.setText(String.valueOf(percent) + "%");
			progressBar.setProgress(percent);
			statusText.setText(FileSizeFormatter.format(speed) + "/s");
			progressBar.setSecondaryProgress(percent);
			sizeText.setText(context.getResources().getString(
					R.string.file_size)
					+ FileSizeFormatter.format(totalSize)
					+ "/"
					+ FileSizeFormatter.format(info.contentLength));
		}
	}

	@Override
	public void onError() {
		updateStatusView(2);
	}

	public void setFocusVisibility(int visibility) {
		leftFocus.setVisibility(visibility);
	}

	public void setDeleteButtonVisibility(int visibility) {
		deleteButton.setVisibility(visibility);
	}
}
