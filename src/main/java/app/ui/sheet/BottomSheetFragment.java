/*
 * Fragment that renders one bottom sheet page from a data object passed in its arguments.
 * newInstance stores the data, and onCreateView reads it back to fill the title, alert text, note
 * and a GIF image, hiding whole sections when their text is empty.
 */
package app.ui.sheet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evnelio.common.models.BottomSheetPageData;

import app.activation.LayoutIds;

import app.activation.ViewIds;

import pl.droidsonroids.gif.GifImageView;

public class BottomSheetFragment extends Fragment {

    public static BottomSheetFragment newInstance(final BottomSheetPageData data) {
        BottomSheetFragment alertFragment = new BottomSheetFragment();
        Bundle args = new Bundle();
        // Kept in the arguments bundle, which the framework restores when it recreates the
        // fragment.
        args.putParcelable("arg_data", data);
        alertFragment.setArguments(args);

        return alertFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(LayoutIds.bottom_sheet_page, container, false);
        TextView titleTv = (TextView) v.findViewById(ViewIds.title);
        TextView descTv = (TextView) v.findViewById(ViewIds.alert_text);
        TextView noteTv = (TextView) v.findViewById(ViewIds.note);
        LinearLayout topPartLL = (LinearLayout) v.findViewById(ViewIds.top_part);
        LinearLayout bottomPartLL = (LinearLayout) v.findViewById(ViewIds.bottom_part);
        GifImageView serialGifIv = (GifImageView) v.findViewById(ViewIds.serial_image);

        // Without arguments or data, the layout is returned as inflated, with no text or image
        // set.
        if (getArguments() != null) {
            BottomSheetPageData data = getArguments().getParcelable("arg_data");

            if (data != null) {
                String desc = data.getAlert();

                if (!TextUtils.isEmpty(desc)) {
                    descTv.setText(desc);
                    topPartLL.setVisibility(View.VISIBLE);
                } else {
                    // An empty or null alert hides the whole top part, not only the text view.
                    topPartLL.setVisibility(View.GONE);
                }

                String title = data.getTitle();

                if (!TextUtils.isEmpty(title)) {
                    titleTv.setText(title);
                    titleTv.setVisibility(View.VISIBLE);

                    String note = data.getNote();

                    // The note is read only when a title exists; when it is empty its view keeps
                    // the visibility the layout gives it.
                    if (!TextUtils.isEmpty(note)) {
                        noteTv.setText(note);
                        noteTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With no title the whole bottom part is hidden and the note is not read.
                    bottomPartLL.setVisibility(View.GONE);
                }

                // The image is set whatever the text fields hold.
                serialGifIv.setImageResource(data.getSerialImageId());
            }
        }

        return v;
    }
}
