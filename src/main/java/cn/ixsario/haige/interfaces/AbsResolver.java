/*
 * Base for content-provider readers: the constructor lets a subclass set the query fields and runs
 * the query. readData later parses rows on a background thread and delivers mData to a Handler.
 */
package cn.ixsario.haige.interfaces;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

public abstract class AbsResolver<T> implements IResolver {

    protected T mData;
    protected Context mContext;
    protected Cursor mCursor;
    protected String mCondition, mSort;
    protected String[] mColumns, mArgs;
    protected Uri contentUri;
    private Handler mHandler;

    public AbsResolver(Context context, Handler handler) {
        mHandler = handler;
        mContext = context;
        // initParams runs inside this constructor, before any subclass field initializers, and
        // must set contentUri and the other query fields that query reads.
        initParams();
        mCursor = query(context);
    }

    protected abstract void initParams();

    protected abstract void parseData();

    protected abstract int getMsgWhat();

    @Override
    public Cursor query(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // A failed query is only logged, so mCursor can be null and parseData must allow for
            // that.
            cursor = resolver.query(contentUri, mColumns, mCondition, mArgs, mSort);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    @Override
    public void readData() {
        new Thread() {
            @Override
            public void run() {
                try {
                    parseData();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The message is sent even when parseData throws, carrying whatever mData
                    // holds then. The cursor is closed afterwards, so readData is meant to be
                    // called once per instance.
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = getMsgWhat();
                        msg.obj = mData;
                        mHandler.sendMessage(msg);
                    }
                    close();
                }
            }
        }.start();
    }

    @Override
    public void close() {
        if (mCursor != null) {
            try {
                mCursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
