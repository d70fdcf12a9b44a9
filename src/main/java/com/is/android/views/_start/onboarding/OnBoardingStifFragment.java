/*
 * Presents three full-screen showcase images in a ViewPager with previous and next buttons; next
 * on the last page hands control to the host's processStartApp. onViewCreated sets the adapter, a
 * selection listener and the click handlers, then calls changeButtonState once so the buttons
 * match the opening page. The host is captured in onAttach and given this fragment through
 * configure after the activity is created.
 */
package com.is.android.views._start.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views._start.StartFlowFragmentInterface;
import com.is.android.views._start.StartFlowMVP;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class OnBoardingStifFragment extends Fragment implements StartFlowFragmentInterface {

    private ViewPager viewPager;
    private Button previousButton;
    private Button nextButton;

    /**
     * Typed as the base PagerAdapter; the next button uses only its getCount to find the last
     * page.
     */
    private PagerAdapter adapter;
    /**
     * Stays null when the host does not implement StartFlowMVP.View, and then the final next click
     * does nothing.
     */
    @Nullable
    private StartFlowMVP.View startFlowActionInterface;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.onboarding_stif_activity, container, false);

        initViews(view);

        return view;
    }

    private void initViews(View rootView) {
        viewPager = rootView.findViewById(R.id.onboarding_pager);
        previousButton = rootView.findViewById(R.id.onboarding_previous_btn);
        nextButton = rootView.findViewById(R.id.onboarding_next_btn);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new OnBoardingStifPagerAdapter();
        viewPager.setAdapter(adapter);

        // SimpleOnPageChangeListener allows overriding only onPageSelected; every selection
        // re-syncs the buttons.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                if (adapter != null) {
                    changeButtonState(pos);
                }
            }
        });

        // Stops at index 0; changeButtonState also disables this button there.
        previousButton.setOnClickListener(v -> {
            if (viewPager.getCurrentItem() > 0) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
            }
        });

        // With three pages, indices 0 and 1 advance one page, while index 2 calls processStartApp
        // instead, matching the start label set there.
        nextButton.setOnClickListener(v -> {
            if (viewPager.getCurrentItem() < adapter.getCount() - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            } else {
                if (startFlowActionInterface != null) {
                    startFlowActionInterface.processStartApp();
                }
            }
        });

        // The listener is registered after the adapter, so this call sets the starting button
        // state directly; on a fresh pager that is page 0, which disables previous.
        changeButtonState(viewPager.getCurrentItem());

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StartFlowMVP.View) {
            startFlowActionInterface = (StartFlowMVP.View) context;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (startFlowActionInterface != null) {
            startFlowActionInterface.configure("onboarding_fragment", this);
        }
    }

    /**
     * Each page is a plain ImageView built in code, and that view is also the page object
     * ViewPager tracks.
     */
    public class OnBoardingStifPagerAdapter extends PagerAdapter {

        private final static int PAGE_COUNT = 3;

        @Override
        public boolean isViewFromObject(@NotNull View view, @NotNull Object object) {
            return Objects.equals(view, object);
        }

        @Override
        public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
            container.removeView((View) object);
        }

        @NotNull
        @Override
        public Object instantiateItem(@NotNull ViewGroup container, int position) {

            // The image is found by resource name at runtime through Tools.getResourcesFromName
            // instead of a compiled R constant.
            ImageView imageView = new ImageView(container.getContext());

            switch (position) {
                case 0:
                    imageView.setImageResource(Tools.getResourcesFromName(container.getContext(), "app_showcase_screen_1"));
                    break;
                case 1:
                    imageView.setImageResource(Tools.getResourcesFromName(container.getContext(), "app_showcase_screen_2"));
                    break;
                case 2:
                    imageView.setImageResource(Tools.getResourcesFromName(container.getContext(), "app_showcase_screen_3"));
                    break;
            }

            container.addView(imageView);

            return imageView;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }

    @Override
    public String getTitle() {
        return null;
    }

    /**
     * Previous is disabled and drawn at half opacity only on page 0. Next stays enabled on every
     * page and switches to the start text on page 2, where its click starts the app.
     */
    public void changeButtonState(int position) {
        previousButton.setEnabled(position != 0);
        previousButton.setAlpha(previousButton.isEnabled() ? 1f : 0.5f);
        switch (position) {
            case 0:
            case 1:
                nextButton.setText(getString(R.string.onboarding_next_button));
                break;
            case 2:
                nextButton.setText(getString(R.string.onboarding_start_button));
                break;
        }
    }

    @Override
    public boolean shouldShowBackButton() {
        return false;
    }
}
