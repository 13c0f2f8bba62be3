/*
 * Replaces URLSpan's click handling with an explicit ACTION_VIEW intent on the span's address.
 */
package app.activator;

import android.content.Intent;
import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;

/**
 * A link that opens its address in the browser, also from a view that is not in an activity.
 */
public class LinkOpenerSpan extends URLSpan {

    public LinkOpenerSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getURL()));
        // Android refuses to start an activity from a non-activity context without this flag,
        // which is what lets the link work from such a view.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        widget.getContext().startActivity(intent);
    }
}
