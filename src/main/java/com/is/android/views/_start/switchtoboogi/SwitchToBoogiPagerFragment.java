/*
 * Shows a three-page introductory pager inside a start flow and offers either the app behind the
 * last page or a way back into the normal launch path. At attach the host activity is kept if it
 * implements StartFlowMVP.View, and once the activity is created this fragment registers itself
 * with it. The pager, its dot indicator and a "no thanks" link are built in onCreateView; the link
 * fades in only on the last page. Tapping the link starts the network service, opens
 * SplashActivity with the launching intent's extras and finishes the host. The nested adapter
 * builds each page and moves the pager forward from the page button, which on the last page opens
 * the other app or its store listing.
 */
package com.is.android.views._start.switchtoboogi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.is.android.R;
import com.is.android.infrastructure.services.FetchNetworkService;
import com.is.android.tools.Tools;
import com.is.android.views._start.StartFlowFragmentInterface;
import com.is.android.views._start.StartFlowMVP;
import com.is.android.views.splash.SplashActivity;

import me.relex.circleindicator.CircleIndicator;

import org.jetbrains.annotations.NotNull;

public class SwitchToBoogiPagerFragment extends Fragment implements StartFlowFragmentInterface {

    private static final int OPEN_APP_RESULT_CODE = 300;

    /**
     * Stays null when the host activity does not implement StartFlowMVP.View, and
     * onActivityCreated then skips registration.
     */
    private StartFlowMVP.View startFlowActionInterface;
    private SwitchToBoogiPagerAdapter adapter;
    private TextView noThanksText;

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
            // Runs after onAttach in the fragment lifecycle, so the host captured there is the one
            // registered with.
            startFlowActionInterface.configure("switch_to_boogi_tag", this);
        }
    }

    @Override public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View views = inflater.inflate(R.layout.switch_to_boogi_pager_activity, container, false);
        ViewPager viewPager = views.findViewById(R.id.viewpager);
        CircleIndicator indicator = views.findViewById(R.id.indicator);
        final LinearLayout bottomLayout = views.findViewById(R.id.bottom_layout);
        final View actionButton = views.findViewById(R.id.action_button);
        // Kept as a field because the page-change listener animates it long after onCreateView
        // returns.
        noThanksText = views.findViewById(R.id.no_thanks_text);

        // The listener is never removed, so it runs on every layout pass; setLayoutParams is
        // applied only when the width changes, as it asks for another layout pass.
        bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // Sizes the action button to 60% of the bottom layout width on each layout pass
            int buttonWidth = (int) (bottomLayout.getWidth() * 0.60);
            // The cast needs the button's parent to be a LinearLayout, whose children carry
            // LinearLayout.LayoutParams.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) actionButton
                    .getLayoutParams();
            // For a 1080 px bottom layout the width is (int) 648.0 = 648; once params.width is
            // 648, later passes change nothing and ask for no new layout.
            if (params != null && params.width != buttonWidth) {
                params.width = buttonWidth;
                actionButton.setLayoutParams(params);
            }
        });
        noThanksText.setOnClickListener(v -> this.startSplashActivity());

        // The adapter gets the pager so that its page buttons can read and change the current
        // item.
        adapter = new SwitchToBoogiPagerAdapter(viewPager);
        viewPager.setAdapter(adapter);
        // Bound after setAdapter so that the indicator is built from the pager's page count.
        indicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Pages 0 and 1 fade the link out over 200 ms and then make it INVISIBLE, which
                // keeps its space; page 2 shows it again. Any other index leaves it as it is.
                switch (i) {
                    case 0:
                    case 1:
                        noThanksText.animate().alpha(0f).setDuration(200)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        noThanksText.setVisibility(View.INVISIBLE);
                                    }
                                });
                        break;
                    case 2:
                        // Made visible before the fade so that the rise from alpha 0 is drawn at
                        // all.
                        noThanksText.setVisibility(View.VISIBLE);
                        noThanksText.animate().alpha(1f).setDuration(200)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        noThanksText.setVisibility(View.VISIBLE);
                                    }
                                });
                        break;
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // nothing to do here
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // nothing to do here
            }
        });
        return views;
    }

    /**
     * Starts FetchNetworkService only while attached; getActivity returns null after detach, and
     * the start is then skipped.
     */
    public void startNetworkService() {
        if (getActivity() != null)  {
            getActivity().startService(new Intent(getActivity(), FetchNetworkService.class));
        }
    }

    protected void startSplashActivity() {
        // A click that arrives after the fragment is removed does nothing.
        if (!isAdded()) return;
        Activity activity = getActivity();
        startNetworkService();
        final Intent intent = new Intent(activity, SplashActivity.class);
        if (activity != null) {
            // Extras from the intent that launched the host are passed on, so SplashActivity
            // receives the same launch parameters.
            if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
                // Merge bundles
                intent.putExtras(activity.getIntent().getExtras());
            }
            startActivity(intent);
            // Finishing the host means pressing back from the splash screen does not return to
            // this pager.
            activity.finish();
        }
    }

    /**
     * The host reads these through StartFlowFragmentInterface: this screen gives no title and asks
     * for no back button.
     */
    @Override public String getTitle() {
        return null;
    }

    @Override public boolean shouldShowBackButton() {
        return false;
    }

    /**
     * Pages are plain views: instantiateItem inflates and adds one, isViewFromObject matches it
     * and destroyItem removes it. The page count lives in mSize.
     */
    public static class SwitchToBoogiPagerAdapter extends PagerAdapter {

        private static final int PAGER_SIZE = 3;
        /**
         * Stays null with the no-argument constructor, and the page button listener reads it, so a
         * working pager needs the View constructor.
         */
        private ViewPager viewPager;
        /**
         * Starts at 3. instantiateItem fills only positions 0 to 2, so pages added through addItem
         * keep the layout's default texts.
         */
        private int mSize = PAGER_SIZE;

        public SwitchToBoogiPagerAdapter() {
            super();
        }

        /**
         * The argument must be a ViewPager, or the cast throws ClassCastException.
         */
        public SwitchToBoogiPagerAdapter(View pager) {
            this();
            this.viewPager = (ViewPager) pager;
        }

        @Override
        public int getCount() {
            return mSize;
        }

        @Override
        public boolean isViewFromObject(@NotNull View view, @NotNull Object o) {
            // Each page's key object is its own view, because instantiateItem returns the inflated
            // view.
            return view.equals(o);
        }

        @Override
        public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
            container.removeView((View) object);
        }

        @NotNull @Override
        public Object instantiateItem(@NotNull ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            // With a null root the layout's own layout_ attributes are dropped, and the pager sets
            // its page params when the view is added below.
            View layoutToInflate = inflater.inflate(R.layout.switch_to_boogi_texts_layout, null);
            TextView texteTitre = layoutToInflate.findViewById(R.id.title);
            TextView texteSubTitre = layoutToInflate.findViewById(R.id.subtitle);
            TextView buttonTextView = layoutToInflate.findViewById(R.id.button_text);
            ImageView imageView = layoutToInflate.findViewById(R.id.image);

            // The first two pages share the continue label, and the last uses the new-version
            // label.
            switch (position) {
                case 0:
                    texteTitre.setText(R.string.switch_to_boogi_title1);
                    imageView.setImageResource(R.drawable.switch_to_boogi_sketch1);
                    texteSubTitre.setText(R.string.switch_to_boogi_subtitle1);
                    buttonTextView.setText(R.string.switch_to_boogi_continue_text);
                    break;
                case 1:
                    texteTitre.setText(R.string.switch_to_boogi_title2);
                    imageView.setImageResource(R.drawable.switch_to_boogi_sketch2);
                    texteSubTitre.setText(R.string.switch_to_boogi_subtitle2);
                    buttonTextView.setText(R.string.switch_to_boogi_continue_text);
                    break;
                case 2:
                    texteTitre.setText(R.string.switch_to_boogi_title3);
                    imageView.setImageResource(R.drawable.switch_to_boogi_sketch3);
                    texteSubTitre.setText(R.string.switch_to_boogi_subtitle3);
                    buttonTextView.setText(R.string.switch_to_boogi_new_version_text);
                    break;
                default:
                    // do nothing for others
            }

            buttonTextView.setOnClickListener(v -> {
                // Reads the pager's current item, not this page's position. Example: a tap on page
                // 1 calls setCurrentItem(2), which fires onPageSelected(2) and fades the link in.
                int currentItem = viewPager.getCurrentItem();
                switch (currentItem) {
                    case 0:
                        viewPager.setCurrentItem(currentItem + 1);
                        break;
                    case 1:
                        viewPager.setCurrentItem(currentItem + 1);
                        break;
                    case 2:
                        openBoogiApp();
                        break;
                    default:
                        // do nothing
                }
            });

            // The page must be in the container before it is returned; destroyItem later removes
            // the same view.
            container.addView(layoutToInflate);
            return layoutToInflate;
        }

        /**
         * Called when button clicked
         */
        private void openBoogiApp() {
            // Uses the pager's activity context, so the store opens from the current task.
            Context context = viewPager.getContext();
            // When the package is missing, the store is opened by appending the package name to
            // the market_url string. If no activity handles that URI, the play_store_url string is
            // used instead.
            if (!Tools.isPackageInstalled("com.is.android.boogibordeaux", context)) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            context.getString(R.string.market_url) + "com.is.android.boogibordeaux")));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.play_store_url) + "com.is.android.boogibordeaux")));
                }
            } else {
                // Already installed, so Tools.openApp gets the same package name.
                Tools.openApp("com.is.android.boogibordeaux");
            }
        }

        /**
         * PagerAdapter requires notifyDataSetChanged after the count changes; ViewPager throws
         * IllegalStateException when it finds a count it was not told about.
         */
        public void addItem() {
            mSize++;
            notifyDataSetChanged();
        }

        public void removeItem() {
            // Example: from 0, mSize becomes -1 and the clamp below sets it back to 0.
            mSize--;

            // never go below zero
            mSize = mSize < 0 ? 0 : mSize;
            notifyDataSetChanged();
        }

    }

}
