/*
 * Shows a bottom sheet dialog that pages through one fragment per BottomSheetPageData entry, with
 * tabs, a close image and a translated footer text. The factory methods put the height, the close
 * image id and the page list into the arguments Bundle. onCreateView reads the list to build the
 * pager and tabs, and onActivityCreated, which runs once the dialog exists, reads the height to
 * size and expand the sheet. Dragging the sheet down to collapsed or tapping the close image
 * dismisses it. The optional Listener hears onShown after setup and onDismissed on dismissal.
 */
package com.evnelio.common.utils;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.evnelio.common.models.BottomSheetPageData;

import java.util.ArrayList;
import java.util.List;

import app.activation.LayoutIds;
import app.ui.sheet.BottomSheetFragment;
import app.activation.ViewIds;
import localization.TranslationManager;
import ui.FragmentAdapter;

public class PagerBottomSheet extends BottomSheetDialogFragment {

    private Listener listener;

    /**
     * Delegates with -1 as the close image id, which onCreateView treats as keeping the layout's
     * own image.
     */
    public static PagerBottomSheet newInstance(int macHeight,
                                               ArrayList<BottomSheetPageData>pageDataList) {
        return newInstanceWithCloseImage(macHeight, pageDataList, -1);
    }

    public static PagerBottomSheet newInstanceWithCloseImage(int macHeight,
                                                ArrayList<BottomSheetPageData>pageDataList,
                                                int closeImageResourceId) {
        // Values travel in the arguments Bundle rather than in fields, so a fragment recreated by
        // the system still has them.
        PagerBottomSheet fragment = new PagerBottomSheet();
        Bundle bundle = new Bundle();
        bundle.putInt("mac_height" , macHeight);
        bundle.putInt("close_image", closeImageResourceId);
        bundle.putParcelableArrayList("PAGE_DATA_LIST", pageDataList);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setSheetHeight(int macHeight) {
        // getDialog is only set once the dialog has been created, which is why this runs from
        // onActivityCreated and not from the factory.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();

        // design_bottom_sheet is the Material container that carries the BottomSheetBehavior; if
        // it is absent, the sheet keeps its default size and behavior.
        final FrameLayout bottomSheet = (FrameLayout) dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet == null) return;

        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Peek height is 0, so a collapsed sheet would show nothing; treating collapse as
                // a close stops a swipe down from leaving an empty dialog open.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    dialog.dismiss();
                }
            }
        });
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setPeekHeight(0);

        // A height in pixels, so for example 1200 makes the sheet container 1200 px tall;
        // requestLayout applies the changed params.
        bottomSheet.getLayoutParams().height = macHeight;
        bottomSheet.requestLayout();
    }

    /**
     * The listener is a plain field and not part of the Bundle, so a recreated fragment needs it
     * set again.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both factories always put mac_height, so the missing-key default of 0 does not arise
        // through them.
        Bundle bundle = getArguments();
        if (bundle != null) {
            int macHeight = bundle.getInt("mac_height");
            setSheetHeight(macHeight);
        }

        // onShown fires after sizing, whether or not arguments were present.
        if (listener != null) {
            listener.onShown();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.bottom_sheet_pager, container, false);

        final ViewPager pager = view.findViewById(ViewIds.view_pager);
        TabLayout tabLayout = view.findViewById(ViewIds.tab_layout);
        ImageView closeImageView = view.findViewById(ViewIds.close_image);
        TextView bottomTextView = view.findViewById(ViewIds.bottom_text);
        bottomTextView.setText(TranslationManager.getInstance().translate("API_Show_Me_What_To_Scan_Bottom_Text__MAX_70"));

        Bundle bundle = getArguments();
        if (bundle != null) {
            ArrayList<BottomSheetPageData> pageDataList = bundle.getParcelableArrayList("PAGE_DATA_LIST");

            if (pageDataList != null) {
                // Child fragment manager because the pages are nested inside this fragment;
                // BEHAVIOR_SET_USER_VISIBLE_HINT reports page changes through user-visible hints.
                FragmentAdapter pageAdapter = new FragmentAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
                List<View> tabList = new ArrayList<>();
                // One page fragment and one tab view are built per entry in the same order, so tab
                // i matches page i.
                for (int i = 0; i < pageDataList.size(); i++) {
                    pageAdapter.addFragment(BottomSheetFragment.newInstance(pageDataList.get(i)));
                    View tabView = getLayoutInflater().inflate(LayoutIds.pager_tab, null);
                    tabList.add(tabView);
                }

                pager.setAdapter(pageAdapter);
                // setupWithViewPager rebuilds the tabs from the adapter, so the custom views can
                // only be attached after it.
                tabLayout.setupWithViewPager(pager);
                for (int i = 0; i < tabList.size(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (tab != null) {
                        tab.setCustomView(tabList.get(i));
                    }
                }

                // -1 is the value newInstance passes when no close image was given.
                int imageRes = bundle.getInt("close_image");
                if (imageRes != -1) {
                    closeImageView.setImageResource(imageRes);
                }

                //Close Tabs if there's only one page
                if (pageDataList.size() == 1) {
                    // With a single page, the footer text is hidden along with the tabs.
                    bottomTextView.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.GONE);
                }
            }
        }

        // The close image dismisses the sheet even when the arguments or the page list are
        // missing.
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // onDismiss runs for close taps, for the collapse callback and for other dismissals, so
        // onDismissed reports each of them.
        super.onDismiss(dialog);

        if (listener != null) {
            listener.onDismissed();
        }
    }

    public interface Listener {
        void onShown();
        void onDismissed();
    }
}
