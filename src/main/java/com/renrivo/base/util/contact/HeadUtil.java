/*
 * Process-wide cache of head pictures keyed by file path, shared through getInstance. getBitmap
 * answers at once from the cache. For an unseen path it returns the default head and starts a pool
 * thread that decodes the file and stores it. That thread then calls the listener's refresh on the
 * main thread so views can ask again. Cache access is guarded by the instance lock.
 */
package com.renrivo.base.util.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.ixlafen.R;
import com.renrivo.base.dataprovider.GlobalVariables;

import java.util.HashMap;
import java.util.Map;

/**
 * Contact head pictures: the default head, or a picture file read in the background.
 */
public class HeadUtil {

    private static HeadUtil mInstance;
    private final Context mContext;
    /**
     * A value is either a decoded picture or null. Null marks a read that has started or failed,
     * so each path is read at most once.
     */
    private final Map<String, Bitmap> mCache = new HashMap<String, Bitmap>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnDoneListener mListener;

    private HeadUtil(Context context) {
        // The application context is kept because the singleton outlives any one screen.
        mContext = context.getApplicationContext();
    }

    public static synchronized HeadUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new HeadUtil(context);
        }
        return mInstance;
    }

    public void setListener(OnDoneListener listener) {
        mListener = listener;
    }

    /** The head for the path; "default", or a picture not read yet, gives the default head. */
    public synchronized Bitmap getBitmap(final String path) {
        Bitmap bitmap = mCache.get(path);
        if (bitmap != null) {
            return bitmap;
        }
        // containsKey sees the null marker. For example, a second call for "/a.jpg" before its
        // read ends just gets the default head and starts no second read. A failed decode leaves
        // the marker, so that path keeps getting the default.
        if (!"default".equals(path) && path != null && !mCache.containsKey(path)) {
            mCache.put(path, null);
            GlobalVariables.fixedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap read = BitmapFactory.decodeFile(path);
                    if (read != null) {
                        // Takes the same lock that getBitmap holds while it reads the map.
                        synchronized (HeadUtil.this) {
                            mCache.put(path, read);
                        }
                        // Only a successful read notifies. mListener is read when the post runs,
                        // so the listener set last is the one called.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.refresh();
                                }
                            }
                        });
                    }
                }
            });
        }
        // The default head is decoded once and then cached under the "default" key.
        Bitmap head = mCache.get("default");
        if (head == null) {
            head = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_avatar_normal);
            mCache.put("default", head);
        }
        return head;
    }

    public interface OnDoneListener {
        void refresh();
    }
}
