/*
 * Runs each device contacts search on a new thread, querying phone rows and then email rows, and
 * posts both lists to the main thread. The worker field marks the current search: search and
 * cancel replace or clear it. A delivery is dropped unless its thread is still the worker, so only
 * the latest uncancelled search reaches the listener.
 */
package helpers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import androidx.loader.app.LoaderManager;

import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactCategoryEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactEntry;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactTokenTypeEnum;
import com.banking.bankinglibrary.p2p.P2PContactSearchTypeEnum;

import java.util.ArrayList;
import java.util.List;

import app.model.ContactSearchListener;

/**
 * Searches the device's contacts for the query (by name, phone number or email) on a worker
 * thread and reports the phone matches and the email matches separately, on the main thread.
 */
public class ContactLoader {

    private Context context;
    private ContactSearchListener listener;
    private LoaderManager loaderManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because it is written on the caller's thread and compared inside main-thread
     * delivery runnables.
     */
    private volatile Thread worker;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(ContactSearchListener listener) {
        this.listener = listener;
    }

    public void setLoaderManager(LoaderManager loaderManager) {
        this.loaderManager = loaderManager;
    }

    public boolean isRunning() {
        return worker != null && worker.isAlive();
    }

    public void cancel() {
        Thread running = worker;
        // Clearing the field before interrupting is what makes the old thread's pending deliveries
        // fail the worker check. The queries themselves do not read the interrupt flag.
        worker = null;
        if (running != null) {
            running.interrupt();
        }
    }

    public void search(final String query) {
        cancel();
        // A null context gives a null resolver, so both lists come back empty but are still
        // delivered.
        final ContentResolver resolver = context == null ? null : context.getContentResolver();
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<P2PContactEntry> phones = find(resolver, query, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        ContactsContract.CommonDataKinds.Phone.NUMBER, P2PContactTokenTypeEnum.PHONE_TOKEN);
                List<P2PContactEntry> emails = find(resolver, query, ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        ContactsContract.CommonDataKinds.Email.ADDRESS, P2PContactTokenTypeEnum.EMAIL_TOKEN);
                // Both queries finish before anything is posted, and the handler runs posts in
                // order, so the listener gets the phone list before the email list.
                deliver(Thread.currentThread(), phones, P2PContactSearchTypeEnum.LOCAL_PHONE);
                deliver(Thread.currentThread(), emails, P2PContactSearchTypeEnum.LOCAL_EMAIL);
            }
        });
        worker = thread;
        thread.start();
    }

    private void deliver(final Thread from, final List<P2PContactEntry> results, final P2PContactSearchTypeEnum source) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (worker == from && listener != null) {
                    listener.onSearchResults(results, source);
                }
            }
        });
    }

    /** The contacts whose name or token contains the query; the query is passed as a parameter. */
    private static List<P2PContactEntry> find(ContentResolver resolver, String query, android.net.Uri uri, String tokenColumn,
                                              P2PContactTokenTypeEnum type) {
        List<P2PContactEntry> found = new ArrayList<>();
        if (resolver == null) {
            return found;
        }
        // This turns the query into a contains match on name or token. It is bound as a selection
        // argument, though % and _ in it still act as wildcards. A null or blank query gives %%,
        // which matches any row whose name or token is not null.
        String like = "%" + (query == null ? "" : query.trim()) + "%";
        String[] columns = {ContactsContract.Data.LOOKUP_KEY, ContactsContract.Data.DISPLAY_NAME, tokenColumn,
                ContactsContract.Data.PHOTO_THUMBNAIL_URI};
        try (Cursor cursor = resolver.query(uri, columns,
                ContactsContract.Data.DISPLAY_NAME + " LIKE ? OR " + tokenColumn + " LIKE ?", new String[] {like, like}, null)) {
            // Each row is one phone number or email address, so a contact with two numbers gives
            // two entries. The getString indexes follow the order of the columns array.
            while (cursor != null && cursor.moveToNext()) {
                P2PContactEntry entry = new P2PContactEntry();
                entry.setId("-1");
                entry.setLocalLookup(cursor.getString(0));
                String name = cursor.getString(1) == null ? "" : cursor.getString(1).trim();
                // The name splits at its last space: "A B C" gives first "A B" and last "C", and a
                // name with no space is all first name.
                int space = name.lastIndexOf(' ');
                entry.setFirstName(space > 0 ? name.substring(0, space) : name);
                entry.setLastName(space > 0 ? name.substring(space + 1) : "");
                entry.setContactTokenInfo(cursor.getString(2));
                entry.setImageUri(cursor.getString(3));
                entry.setType(type);
                entry.setCategory(P2PContactCategoryEnum.LOCAL_CONTACT);
                found.add(entry);
            }
        } catch (RuntimeException e) {
            // No permission or no contacts provider: no device contacts.
        }
        return found;
    }
}
