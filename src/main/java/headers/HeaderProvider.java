package headers;

import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter whose rows are grouped under headers: the header view of a row, and an id that rows
 * under the same header share.
 */
public interface HeaderProvider {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
