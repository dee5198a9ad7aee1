/*
 * Builds one row of the completed-downloads list from a DownloadInfo. The constructor inflates
 * complete_item, shows the full path and formatted size, and attaches touch listeners that show
 * the leftFocus highlight while the row or its delete button is pressed. Callers then attach click
 * behaviour with setClickListeners, and can afterwards change the delete button's visibility, the
 * file-type icon and the highlight.
 */
package com.letv.browser.pad.download.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.browser.pad.R;
import com.letv.browser.pad.download.common.DownloadInfo;
import com.letv.browser.pad.download.common.FileSizeFormatter;

public class CompleteItemView extends RelativeLayout{
	private Context context;
	private DownloadInfo info;
	private RelativeLayout contentLayout;
	private ImageButton deleteButton;
	private View rootView;
	private TextView filePath;
	private TextView fileSize;
	private ImageView fileSortIcon;
	/**
	 * Package-private so ContentTouchListener and DeleteButtonTouchListener can toggle it.
	 */
	View leftFocus;
	private View rightFocus;

	public CompleteItemView(Context context, DownloadInfo info) {
		super(context);
		this.context = context;
		this.info = info;
		initViews();
	}

	public void setClickListeners(OnClickListener openFile,
			OnClickListener deleteFile) {
		// These click listeners still fire because the touch listeners set in initViews return
		// false.
		contentLayout.setOnClickListener(openFile);
		deleteButton.setOnClickListener(deleteFile);
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this.context);
		// Inflated without a parent, then added by addView below as this layout's only child.
		rootView = inflater.inflate(R.layout.complete_item,
				null);
		deleteButton = (ImageButton) rootView.findViewById(R.id.deleteIcon);
		deleteButton.setOnTouchListener(new DeleteButtonTouchListener(this));
		contentLayout = (RelativeLayout) rootView
				.findViewById(R.id.contentLayout);
		contentLayout.setOnTouchListener(new ContentTouchListener(this));
		fileSortIcon = (ImageView) rootView.findViewById(R.id.file_sort);
		leftFocus = rootView.findViewById(R.id.left_focus);
		rightFocus = rootView.findViewById(R.id.right_focus);
		filePath = (TextView) rootView.findViewById(R.id.file_path);
		fileSize = (TextView) rootView.findViewById(R.id.file_size);

		filePath.setText(info.folder + info.fileName);
		fileSize.setText(context.getString(R.string.file_size)
				+ FileSizeFormatter.format(info.contentLength));
		addView(rootView);
	}

	public void setDeleteButtonVisibility(int visibility) {
		deleteButton.setVisibility(visibility);
	}

	public void setFileSortPicture(int resId) {
		fileSortIcon.setBackgroundResource(resId);
	}

	public void setFocusVisibility(int visibility) {
		leftFocus.setVisibility(visibility);
	}
}
