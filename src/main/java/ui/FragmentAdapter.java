/*
 * A FragmentPagerAdapter backed by a list of fragments that are added in order through
 * addFragment. getCount and getItem read only that list, so the page index equals the order in
 * which fragments were added.
 */
package ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<Fragment>();
    private Map<Integer, View> viewCache = new HashMap<Integer, View>();
    private int selectedPosition = 0;

    public FragmentAdapter(FragmentManager fm,int behavior) {
        super(fm,behavior);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The position must be below getCount, otherwise the list throws.
        return this.fragments.get(position);
    }


    public void addFragment(Fragment fragment) {
        // Appends to the end, so this fragment becomes the last page.
        this.fragments.add(fragment);
    }
}
