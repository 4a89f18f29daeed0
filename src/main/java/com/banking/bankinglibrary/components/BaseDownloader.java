/*
 * Base for downloaders, holding a two-level cache of data containers and a map of running tasks.
 * Each new instance registers itself with the session state, stores the application context,
 * creates the static Volley request queue if none exists yet, and then starts that queue. The
 * access-ordered map keeps up to 40 containers and moves the eldest beyond that into a static
 * soft-reference cache shared by all instances, where the garbage collector may reclaim it.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import app.session.SessionState;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.utils.OrderedHashMap;
import com.banking.bankinglibrary.utils.Utils;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base class for downloaders. Keeps a cache of data containers and the
 * active download tasks, and starts the shared download queue.
 *
 */
public abstract class BaseDownloader {

    /**
     * The application context
     */
    public static Context appContext;

	/**
	 * Shared download queue.
     */
	public static RequestQueue downloadManager;

	/**
	 * Soft Cache
	 */
	public static final ConcurrentHashMap<String, SoftReference<BaseDataContainer>> softCache = new ConcurrentHashMap<>(20);

	/**
	 * Cache; eldest entries beyond 40 are moved to the soft cache.
	 */
	public final Map<String, BaseDataContainer> containerCache = new LinkedHashMap<String, BaseDataContainer>(20, 0.75f, true) {
		private static final long serialVersionUID = -7190622541619388252L;

        @Override
		public boolean removeEldestEntry(Map.Entry<String, BaseDataContainer> eldest) {
			// Checked after each insert: at 41 entries the least recently accessed one (access
			// order comes from the third constructor argument) goes to softCache and is dropped
			// here.
			final int maxSize = 40;
			if (size() > maxSize) {
				softCache.put(eldest.getKey(), new SoftReference<>(eldest.getValue()));
				return true;
			} else {
				return false;
			}
		}
	};

	/**
	 * Active tasks
	 */
	public final Map<String, AsyncTask<String, Void, BaseDataContainer>> activeTasks = Collections
			.synchronizedMap(new OrderedHashMap<String, AsyncTask<String, Void, BaseDataContainer>>(5) {
				private static final long serialVersionUID = 8277011695106392596L;

				@Override
				public void removeKey(String key) {
					// The task is cancelled with interruption before its entry is removed.
					@SuppressWarnings("unchecked")
                    AsyncTask<String, Void, BaseDataContainer> downloadTask = get(key);
					downloadTask.cancel(true);
					super.removeKey(key);
				}
			});


    public BaseDownloader() {
        SessionState.getInstance().addDownloader(BaseDownloader.this);
        appContext = Utils.getAppContext();
        initDownloadManager();
    }

	public synchronized void cancelAllTasks() {
		// Iterating over a synchronized map's key set requires holding the map's own lock, taken
		// here in addition to the downloader's lock.
		synchronized (activeTasks) {
			for (String task : activeTasks.keySet()) {
				Utils.logMessage("CancelAllTask", "cancelingTask:" + task);
				activeTasks.get(task).cancel(true);
			}
			activeTasks.clear();
		}
	}

	public void clearCaches() {
		containerCache.clear();
		// softCache is static, so this clears the soft entries of every downloader.
		softCache.clear();
	}

	public final void initDownloadManager() {
	    if (downloadManager == null) {
            downloadManager = Volley.newRequestQueue(appContext);
        }
		// The queue is built once per process, but start is called on every construction.
		downloadManager.start();
	}
}
