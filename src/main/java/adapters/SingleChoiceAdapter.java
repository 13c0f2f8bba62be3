/*
 * Hands each string to the parent ApiLabelAdapter unchanged as its display label, with the current
 * item passed through so the parent can mark it.
 */
package adapters;

import android.content.Context;

import app.ui.adapter.ApiLabelAdapter;

/**
 * A list of labels, already translated, with one marked as the current choice.
 */
public class SingleChoiceAdapter extends ApiLabelAdapter {

    public SingleChoiceAdapter(Context context, int layoutResId, int textViewResId, String[] objects, String currentItem) {
        super(context, layoutResId, textViewResId, objects, currentItem);
    }

    @Override
    protected CharSequence label(String item) {
        return item;
    }
}
