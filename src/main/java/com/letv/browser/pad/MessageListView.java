/*
 * A ListView that records each d-pad direction in a ListItemSelector and then notifies a Handler
 * supplied through setmHandler. Left and right are consumed here, so ListView never sees them. Up
 * and down still fall through to the normal list navigation.
 */
package com.letv.browser.pad;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ListView;

public class MessageListView extends ListView {
	
	private Handler handler;
	private ListItemSelector listItem=new ListItemSelector(1);

	public MessageListView(Context context, AttributeSet attr) {
		super(context,attr);
	}

	public Handler getmHandler() {
		return handler;
	}

	public void setmHandler(Handler handler) {
		this.handler = handler;
	}
	
	public ListItemSelector getListItem() {
		return listItem;
	}

	public void setListItem(ListItemSelector listItem) {
		this.listItem = listItem;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("MessageListView", "onKeyDown<>position:" + this.getSelectedItemPosition());
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT : {
				Log.d("MessageListView", "LEFT");
				this.listItem.setHorizontalMove(1);
				// setmHandler must have been called before any d-pad key arrives, because the
				// handler is used here without a check.
				this.handler.sendEmptyMessage(10);
				return true;
			}
			case KeyEvent.KEYCODE_DPAD_RIGHT : {
				Log.d("MessageListView", "RIGHT");
				this.listItem.setHorizontalMove(2);
				this.handler.sendEmptyMessage(10);
				return true;
			}
			case KeyEvent.KEYCODE_DPAD_UP : {
				Log.d("MessageListView", "UP");
				this.listItem.setVerticalMove(3);
				this.handler.sendEmptyMessage(11);
				// This uses break rather than return, so after the handler is notified the key
				// still reaches ListView and moves the selection.
				break;
			}
			case KeyEvent.KEYCODE_DPAD_DOWN : {
				Log.d("MessageListView", "DOWN");
				this.listItem.setVerticalMove(4);
				this.handler.sendEmptyMessage(11);
				break;
			}
			default :
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
