package com.letv.browser.pad;

/**
 * 监听历史记录隐藏操作
 */
interface OnDismissHistoryListener {

}
