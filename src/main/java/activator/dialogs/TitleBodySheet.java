/*
 * A bottom-sheet fragment that carries its title and body in its argument bundle, so both survive
 * the fragment being recreated. It builds its two-text layout in code. showFromContext walks a
 * possibly wrapped context down to its FragmentActivity before showing.
 */
package activator.dialogs;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * A bottom sheet with a title and a body text: the charts' more-info explanations.
 */
public class TitleBodySheet extends BottomSheetDialogFragment {

    public static TitleBodySheet newInstance(String title, String body) {
        TitleBodySheet sheet = new TitleBodySheet();
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("body", body);
        sheet.setArguments(arguments);
        return sheet;
    }

    /**
     * Shows the sheet over the activity the context belongs to; a context without one shows
     * nothing.
     */
    public void showFromContext(Context context) {
        // Unwraps ContextWrapper layers until a FragmentActivity is found or a context that is not
        // a wrapper is reached; in that case the sheet is never shown.
        while (context instanceof ContextWrapper && !(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof FragmentActivity) {
            show(((FragmentActivity) context).getSupportFragmentManager(), "TitleBodySheet");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 24 dp to pixels; at density 2.0 this gives 48 px on every side.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(requireContext());
        // The single-argument setTextSize takes scaled pixels, so the title is 18 sp.
        title.setTextSize(18);
        // requireArguments throws if the sheet was created without newInstance.
        title.setText(requireArguments().getString("title"));
        TextView body = new TextView(requireContext());
        body.setText(requireArguments().getString("body"));
        layout.addView(title);
        layout.addView(body);
        return layout;
    }
}
