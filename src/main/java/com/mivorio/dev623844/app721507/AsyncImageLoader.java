/*
 * Loads bitmaps from the app's assets on a background thread and hands them back as drawables.
 * load answers at once from a soft-reference cache or queues a request, and a single shared worker
 * drains the queue in order. For each request the worker decodes the asset, stores it in the cache
 * and posts the callback to the handler's thread. The queue's lock guards the request list, the
 * worker thread and the finished flag, and the worker's own lock lets only one drain loop run at a
 * time.
 */
package com.mivorio.dev623844.app721507;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class AsyncImageLoader {
    // Variables
    private final Handler handler;
    private final LoadWorker worker;
    private final ArrayList<LoadRequest> queue;
    final BitmapCache cache;
    /**
     * Held weakly so queued loads do not keep the context alive; once it is cleared, remaining
     * requests are taken off the queue and dropped without a callback.
     */
    private WeakReference<Context> contextRef = null;
    private Thread thread;
    /** Set by the worker, under the queue's lock, when it finds the queue empty and ends. */
    private boolean workerFinished = false;

    private AsyncImageLoader(final BitmapCache cache, Context context) {
        this.handler = new Handler();
        this.cache = cache;
        this.worker = new LoadWorker();
        this.queue = new ArrayList<LoadRequest>();
        this.thread = new Thread(worker);
        this.contextRef = new WeakReference<Context>(context);
    }

    public static AsyncImageLoader create(Context context) {
        return new AsyncImageLoader(new MemoryBitmapCache(), context);
    }

    /**
     * Returns a drawable at once on a cache hit and otherwise null, with the drawable delivered
     * later through callback. A path whose key stayed after its bitmap was reclaimed counts as a
     * miss and is queued again. Duplicate paths are queued separately, and later ones are answered
     * from the cache if the first decode succeeded.
     */
    public final BitmapDrawable load(String path, LoadCallback callback) {
        if (cache.contains(path)) {
            final Bitmap bitmap = cache.get(path);
            if (bitmap != null) {
                return new BitmapDrawable(bitmap);
            }
        }

        synchronized (queue) {
            queue.add(new LoadRequest(path, callback));
            // A Thread can be started only once, so a finished worker thread is replaced rather than
            // restarted; one that has found the queue empty is finished even before it terminates.
            if (thread.getState() == Thread.State.NEW) {
                thread.start();
            } else if (thread.getState() == Thread.State.TERMINATED || workerFinished) {
                workerFinished = false;
                thread = new Thread(worker);
                thread.start();
            }
        }

        return null;
    }

    /**
     * Marks the worker finished in the same locked step that sees the queue empty, so any request
     * added after that gets a new thread from load.
     */
    private LoadRequest nextRequest() {
        synchronized (queue) {
            workerFinished = queue.isEmpty();
            return workerFinished ? null : queue.remove(0);
        }
    }

    final class LoadRequest {
        final String path;
        final LoadCallback callback;

        public LoadRequest(String path, LoadCallback callback) {
            this.path = path;
            this.callback = callback;
        }
    }

    final class LoadWorker implements Runnable {
        @Override
        public final void run() {
            // Synchronizing on the shared worker means a replacement thread started while the old
            // one is still returning waits until the old loop has exited.
            synchronized (this) {
                while (true) {
                    final LoadRequest request = nextRequest();
                    if (request == null) {
                        return;
                    }
                    boolean inCache = cache.contains(request.path);
                    // The bitmap may still be reclaimed before the posted task runs, so that task
                    // reads the cache again and skips the callback if the bitmap is gone.
                    if (inCache && cache.get(request.path) != null) {
                        handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (request.callback != null) {
                                    final Bitmap bitmap = cache.get(request.path);
                                    if (bitmap != null) {
                                        request.callback.onLoaded(new BitmapDrawable(bitmap));
                                    }
                                }
                            }
                        });
                        continue;
                    }

                    Context context = null;
                    if (contextRef != null) {
                        context = contextRef.get();
                    }
                    if (context != null) {
                        // A missing or unreadable asset ends only this request: the IOException is
                        // swallowed, no callback is made and the loop moves on.
                        try {
                            InputStream is = context.getResources().getAssets().open(request.path);
                            try {
                                // Set the decoder's size limits once, if a usable size is known
                                if (!BitmapDecoder.hasMaxSize()) {

                                    int size = SizeProbe.getMaxSize();
                                    if (size > 0) {
                                        BitmapDecoder.maxHeight = size;
                                        BitmapDecoder.maxWidth = size;
                                    }
                                }
                                Bitmap bitmap = BitmapDecoder.decode(is, BitmapDecoder.getMaxWidth(), BitmapDecoder.getMaxHeight());
                                // A null decode result leaves the cache unchanged and gives no
                                // callback.
                                if (bitmap != null) {
                                    cache.put(request.path, bitmap);
                                    final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (request.callback != null) {
                                                request.callback.onLoaded(drawable);
                                            }
                                        }
                                    });
                                }
                            } finally {
                                // Closed in finally so the stream is released whether decoding
                                // succeeds or throws.
                                is.close();
                            }
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }
    }

    protected final static class MemoryBitmapCache implements BitmapCache {

        /**
         * Soft references let the system reclaim bitmaps under memory pressure; keys stay behind
         * after their bitmap is cleared. The worker puts while the UI thread reads, so every
         * access holds the cache's lock.
         */
        private final HashMap<String, SoftReference<Bitmap>> bitmaps = new HashMap<String, SoftReference<Bitmap>>();

        public MemoryBitmapCache() {
        }

        @Override
        public final synchronized Bitmap get(String path) {
            // Returns null once the bitmap has been reclaimed; the path must already be a key, so
            // load and the worker check contains first.
            return bitmaps.get(path).get();
        }

        @Override
        public final synchronized void put(String path, Bitmap bitmap) {
            bitmaps.put(path, new SoftReference<Bitmap>(bitmap));
        }

        @Override
        public final synchronized boolean contains(String path) {
            return bitmaps.containsKey(path);
        }
    }

    /**
     * Methods are called both from the thread calling load and from the worker thread, so
     * implementations need their own locking.
     */
    protected static interface BitmapCache {
        public Bitmap get(String path);

        public void put(String path, Bitmap bitmap);

        public boolean contains(String path);
    }

    public static interface LoadCallback {
        public void onLoaded(final BitmapDrawable drawable);
    }
}
