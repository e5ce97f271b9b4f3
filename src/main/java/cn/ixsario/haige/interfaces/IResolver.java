/*
 * Contract for content-provider readers: query, read in background, then close.
 */
package cn.ixsario.haige.interfaces;

import android.content.Context;
import android.database.Cursor;

public interface IResolver {

    Cursor query(Context context);

    void readData();

    void close();

}
