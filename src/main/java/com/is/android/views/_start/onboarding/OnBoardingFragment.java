/*
 * Shows a three-page swipeable onboarding and hands control back to the host activity when the
 * user skips or starts. onCreateView finds the views and builds two fade animations. onViewCreated
 * then wires the pager, its dot indicator and the buttons. Each page selection calls the inner
 * adapter's changeButtonStates, which enables, disables and fades the skip, next and start
 * buttons. The host is captured in onAttach and, once the activity exists, given this fragment
 * through configure.
 */
package com.is.android.views._start.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.is.android.R;
import com.is.android.views._start.StartFlowFragmentInterface;
import com.is.android.views._start.StartFlowMVP;

import me.relex.circleindicator.CircleIndicator;

import org.jetbrains.annotations.NotNull;

public class OnBoardingFragment extends Fragment implements StartFlowFragmentInterface {

    private ViewPager viewPager;
    private CircleIndicator indicator;
    private Button skipButton;
    private Button nextButton;
    private Button startButton;
    /**
     * Built in onCreateView and shared between buttons, so on page 2 skip and next run the same
     * fadeOut instance together.
     */
    private Animation fadeIn, fadeOut;

    private OnBoardingPagerAdapter adapter;
    /**
     * Stays null when the host context does not implement StartFlowMVP.View; every button callback
     * checks it, so skip and start then do nothing.
     */
    @Nullable
    private StartFlowMVP.View startFlowActionInterface;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.onboarding_fragment, container, false);

        initViews(view);

        // fillAfter keeps the end alpha after the 600 ms run; without it a faded-out button would
        // jump back to full opacity when the animation ends.
        fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(600);
        fadeIn.setFillAfter(true);

        fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(600);
        fadeOut.setFillAfter(true);

        return view;
    }

    private void initViews(View rootView) {
        viewPager = rootView.findViewById(R.id.onboarding_pager);
        indicator = rootView.findViewById(R.id.onboarding_indicator);
        skipButton = rootView.findViewById(R.id.onboarding_skip_btn);
        nextButton = rootView.findViewById(R.id.onboarding_next_btn);
        startButton = rootView.findViewById(R.id.onboarding_start_btn);

    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new OnBoardingPagerAdapter();
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);

        // Only page selection matters here, so the scroll callbacks stay empty; adapter is
        // assigned just above, so the null check normally passes.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int pos) {
                if (adapter != null) {
                    adapter.changeButtonStates(pos);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Skip and start both leave onboarding the same way, by calling processStartApp on the
        // host.
        skipButton.setOnClickListener(v -> {
            if (startFlowActionInterface != null) {
                startFlowActionInterface.processStartApp();
            }
        });
        startButton.setOnClickListener(v -> {
            if (startFlowActionInterface != null) {
                startFlowActionInterface.processStartApp();
            }
        });

        // Moves one page forward with a smooth scroll; on page 2, changeButtonStates has already
        // disabled this button.
        nextButton.setOnClickListener(v -> viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true));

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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each page object handed back to ViewPager is the inflated view itself. That is why
     * isViewFromObject compares by equality and destroyItem removes the object as a view. Being an
     * inner class, it reaches the fragment's buttons and animations.
     */
    public class OnBoardingPagerAdapter extends PagerAdapter {

        private final static int PAGE_COUNT = 3;

        /**
         * Overwritten on each instantiateItem call, so these refer only to the most recently
         * created page, not necessarily the one on screen.
         */
        private TextView title;
        private TextView description;
        private ImageView image;

        /**
         * Previously selected page, which lets changeButtonStates tell a move from 2 to 1 apart
         * from 0 to 1; it starts at 0 to match the pager's opening page.
         */
        private int lastPosition = 0;

        OnBoardingPagerAdapter() {
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view.equals(object);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NotNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            // Inflated with no parent and then added to the container below, as instantiateItem
            // must add the page itself.
            View currentView = LayoutInflater.from(container.getContext()).inflate(R.layout.onboarding_step_fragment, null);

            title = currentView.findViewById(R.id.onboarding_step_title);
            description = currentView.findViewById(R.id.onboarding_step_description);
            image = currentView.findViewById(R.id.onboarding_step_image);

            // Positions outside 0 to 2 would keep the layout's default text and image, but
            // getCount limits the pager to those three.
            switch (position) {
                case 0:
                    title.setText(R.string.onboarding_step_title1);
                    image.setImageResource(R.drawable.onboarding_step1);
                    description.setText(R.string.onboarding_step_description1);
                    break;
                case 1:
                    title.setText(R.string.onboarding_step_title2);
                    image.setImageResource(R.drawable.onboarding_step2);
                    description.setText(R.string.onboarding_step_description2);
                    break;
                case 2:
                    title.setText(R.string.onboarding_step_title3);
                    image.setImageResource(R.drawable.onboarding_step3);
                    description.setText(R.string.onboarding_step_description3);
                    break;
            }

            container.addView(currentView);
            return currentView;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        /**
         * Going from 0 to 1 runs no animation because the buttons were never faded. Going from 1
         * to 2 disables skip and next, fades them out and fades start in. Going from 2 to 1
         * reverses that because lastPosition is 2. Selecting page 0 only re-enables skip and next,
         * without animating.
         */
        public void changeButtonStates(int position) {

            // The literal 2 is the last index for PAGE_COUNT of 3 and must change with the page
            // count.
            skipButton.setEnabled(position != 2);
            nextButton.setEnabled(position != 2);

            switch (position) {
                case 0:
                    break;
                case 1:
                    if (lastPosition != 0) {
                        skipButton.startAnimation(fadeIn);
                        nextButton.startAnimation(fadeIn);
                        startButton.startAnimation(fadeOut);
                    }
                    break;
                case 2:
                    skipButton.startAnimation(fadeOut);
                    nextButton.startAnimation(fadeOut);
                    startButton.startAnimation(fadeIn);
                    break;
            }
            this.lastPosition = position;
        }

    }

    /**
     * No title and no back button are what this screen reports to the start flow host.
     */
    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public boolean shouldShowBackButton() {
        return false;
    }
}
