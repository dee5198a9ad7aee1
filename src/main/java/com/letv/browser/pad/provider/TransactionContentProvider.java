/*
 * Runs each write that arrives through insert, update, delete, bulkInsert or applyBatch inside a
 * SQLite transaction, and sends change notifications after that transaction ends. Subclasses
 * supply the database helper and the insertInternal, updateInternal and deleteInternal bodies.
 * Those bodies write through the shared db field and queue changed URIs with
 * addPendingNotification. Operations in applyBatch call back into insert, update and delete, which
 * see the per-thread batch flag and join the one batch transaction. flushNotifications then drains
 * the queued URIs into the ContentResolver.
 */
package com.letv.browser.pad.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/***
 * 
 * 
 * 链接数据库，批量操作，通知
 * 
 * 
 */
public abstract class TransactionContentProvider extends ContentProvider {

    // 链接数据库
    private SQLiteOpenHelper dbHelper;
    /**
     * Set at the start of each top-level write. Subclass internal methods must write through it so
     * their statements join the open transaction.
     */
    protected SQLiteDatabase db;

    // 批量操作
    private final ThreadLocal<Boolean> batchFlag = new ThreadLocal<Boolean>();

    // 记录变化
    private Set<Uri> pendingUris;

    @Override
    public boolean onCreate() {
        dbHelper = createDatabaseHelper(getContext());
        // A set, so a URI queued several times before one flush is notified once.
        // flushNotifications locks this same object when it drains it.
        pendingUris = new HashSet<Uri>();
        return true;
    }

    /***
     * 创建数据库打开帮助
     * @param context
     * @return
     */
    public abstract SQLiteOpenHelper createDatabaseHelper(Context context);

    /***
     * 添加通知
     * 
     * @param uri
     */
    protected void addPendingNotification(Uri uri) {
        synchronized (pendingUris) {
            pendingUris.add(uri);
        }
    }

    /***
     * 是否阻止通知时同步到网络
     * 
     * @param uri
     * @return
     */
    public boolean isNotifySuppressed(Uri uri) {
        return false;
    }

    /**
     * batchFlag is thread-local. It is true only on the thread now inside applyBatch, so writes
     * from other threads still open their own transaction. A thread that never set it reads null,
     * which counts as false here.
     */
    private boolean isInBatch() {
        return (batchFlag.get() != null) && batchFlag.get();
    }

    /***
     * 内部执行插入数据
     * 
     * @param uri
     * @param values
     * @param callerIsSyncAdapter
     */
    public abstract Uri insertInternal(Uri uri, ContentValues values, boolean callerIsSyncAdapter);

    /***
     * 内部执行更新数据
     * 
     * @param uri
     * @param values
     * @param selection
     * @param selectionArgs
     * @param callerIsSyncAdapter
     * @return
     */
    public abstract int updateInternal(Uri uri, ContentValues values, String selection,
            String[] selectionArgs, boolean callerIsSyncAdapter);

    /***
     * 内部执行删除
     * 
     * @param uri
     * @param selection
     * @param selectionArgs
     * @param callerIsSyncAdapter
     * @return
     */
    public abstract int deleteInternal(Uri uri, String selection, String[] selectionArgs,
            boolean callerIsSyncAdapter);

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final boolean callerIsSyncAdapter = isNotifySuppressed(uri);
        // Top-level call: the insert gets its own transaction and a flush afterwards. If
        // insertInternal throws, the success mark is skipped, endTransaction rolls back, and the
        // flush is never reached. Inside a batch, the batch's transaction and final flush cover
        // the insert.
        if (!isInBatch()) {
            // 打开读写方式链接
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            Uri result;
            try {
                result = insertInternal(uri, values, callerIsSyncAdapter);

                // 标记事务成功
                db.setTransactionSuccessful();
            }
            finally {
                // 结束事务
                db.endTransaction();
            }

            // 刷出通知
            flushNotifications(callerIsSyncAdapter);
            return result;
        }
        else {
            return insertInternal(uri, values, callerIsSyncAdapter);
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Ignores the batch flag and always opens its own transaction. An empty array still
        // commits an empty transaction and flushes. The return value is the array length, not a
        // count that insertInternal reported.
        final int numValues = values.length;
        final boolean callerIsSyncAdapter = isNotifySuppressed(uri);

        // 打开读写方式链接
        db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < numValues; i++) {
                insertInternal(uri, values[i], callerIsSyncAdapter);
                // If another thread is waiting for the database, this commits the rows so far and
                // begins a new transaction. A later failure then rolls back only the rows after
                // the last yield.
                db.yieldIfContendedSafely();
            }
            // 标记事务成功
            db.setTransactionSuccessful();
        }
        finally {
            // 结束事务
            db.endTransaction();
        }

        // 刷出通知
        flushNotifications(callerIsSyncAdapter);

        return numValues;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final boolean callerIsSyncAdapter = isNotifySuppressed(uri);

        if (!isInBatch()) {

            // 打开读写方式链接
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            int result;
            try {
                result = updateInternal(uri, values, selection, selectionArgs,
                        callerIsSyncAdapter);

                // 标记事务成功
                db.setTransactionSuccessful();
            }
            finally {

                // 结束事务
                db.endTransaction();
            }

            // 刷出通知
            flushNotifications(callerIsSyncAdapter);
            return result;
        }
        else {
            return updateInternal(uri, values, selection, selectionArgs, callerIsSyncAdapter);
        }

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final boolean callerIsSyncAdapter = isNotifySuppressed(uri);

        if (!isInBatch()) {
            // 打开读写方式链接
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            int result;
            try {
                result = deleteInternal(uri, selection, selectionArgs, callerIsSyncAdapter);

                // 标记事务成功
                db.setTransactionSuccessful();
            }
            finally {

                // 结束事务
                db.endTransaction();
            }

            // 刷出通知
            flushNotifications(callerIsSyncAdapter);
            return result;
        }
        else {
            return deleteInternal(uri, selection, selectionArgs, callerIsSyncAdapter);
        }

    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {

        // 打开读写方式链接
        db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        // Turns true once any operation's URI is notify-suppressed. It then holds for the whole
        // flush, so no URI in the batch is synced to the network.
        boolean callerIsSyncAdapter = false;
        try {
            // From here on, the insert, update and delete calls that operation.apply makes back
            // into this provider skip their own transactions and flushes.
            batchFlag.set(true);

            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];

            final int yieldFrequency = 500;
            int yieldCount = 0;
            int numSuccessfulYieldPoints = 0;

            for (int i = 0; i < numOperations; i++) {

                // The count rises before any reset, so with no yield-allowed operation the 500th
                // one throws: indices 0 to 498 pass, and index 499 makes the count 500. The
                // exception carries the number of successful yields. The work since the last yield
                // rolls back, because it was never marked successful.
                if (++yieldCount >= yieldFrequency) {
                    // 两个让步点之间的操作数超过上限
                    throw new OperationApplicationException("Too many content provider "
                            + "operations between yield points. " + "The maximum number of "
                            + "operations per yield point is " + yieldFrequency,
                            numSuccessfulYieldPoints);
                }

                ContentProviderOperation operation = operations.get(i);

                if (!callerIsSyncAdapter && isNotifySuppressed(operation.getUri())) {
                    callerIsSyncAdapter = true;
                }

                // There is no yield point at index 0. When another thread is waiting, the work so
                // far is committed, and the code sleeps 4000 ms before starting a new transaction.
                // The count restarts whether or not a yield happened.
                if ((i > 0) && (operation.isYieldAllowed())) {
                    if (db.yieldIfContendedSafely(4000)) {
                        numSuccessfulYieldPoints++;
                    }
                    yieldCount = 0;
                }

                results[i] = operation.apply(this, results, i);
            }

            // 标记事务成功
            db.setTransactionSuccessful();

            // After this value is computed, the finally block clears the flag, commits or rolls
            // back, and flushes the queued URIs. The flush runs even when an operation throws.
            return results;
        }
        finally {

            // 恢复
            batchFlag.set(false);

            // 结束
            db.endTransaction();

            // 刷新通知
            flushNotifications(callerIsSyncAdapter);
        }

    }

    /***
     * 刷新通知
     * 
     * @param sync
     */
    protected void flushNotifications(boolean sync) {
        Set<Uri> changes;
        synchronized (pendingUris) {
            // Copies and clears under the lock, then notifies outside it. URIs that another thread
            // queues during the notify loop wait for the next flush.
            changes = new HashSet<Uri>(pendingUris);
            pendingUris.clear();
        }

        // 通知数据变化
        ContentResolver resolver = getContext().getContentResolver();
        for (Uri change : changes) {
            // When sync is true, no URI syncs to the network. Otherwise each URI asks
            // isSyncEnabled, which returns false by default, so notifyChange gets false unless a
            // subclass overrides it.
            boolean syncToNetwork = !sync && isSyncEnabled(change);
            resolver.notifyChange(change, null, syncToNetwork);
        }

    }

    /***
     * 是否同步
     * 
     * @param uri
     * @return
     */
    protected boolean isSyncEnabled(Uri uri) {
        return false;
    }

}
