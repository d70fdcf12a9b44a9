/*
 * Presents schedule candidates and reports which one the user picks, through a button icon that
 * reflects whether any candidate is already saved. Two lists are kept: favoriteSchedules holds the
 * saved favorites and the adapter holds the candidates. Both setters copy favorite ids between
 * them via areContentsTheSame, so saved candidates show a filled star. A tap anywhere on the
 * layout either forwards the single candidate to OnFavoriteSelectedCallback or opens a popup list
 * to pick from. Each selection is tracked, with this view supplying the tag context from the last
 * picked schedule.
 */
package com.is.android.views.schedules.favoritesv2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;

import com.calberio.tagmanager.interfaces.Trackable;
import com.calberio.tagmanager.tags.BaseTag;
import com.calberio.tagmanager.tags.ISTag;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.drawable.line.LineIconViewV2;
import com.is.android.favorites.domain.ISLine;
import com.is.android.favorites.repository.local.domain.IFavoriteSchedule;
import com.is.android.helper.tracking.xiti.XitiAdapter;
import com.is.android.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class FavoriteNextDeparturesLayout extends LinearLayout implements Trackable {

    private ImageView favoriteNextDepartureAdd;
    private OnFavoriteSelectedCallback callback;
    /**
     * Last schedule picked by tap or popup. getContext reads it to build tracking tags, so it must
     * be set before track is called.
     */
    private IFavoriteSchedule favoriteSchedule;

    /**
     * Saved favorites from the last setFavoriteSchedules call, kept as a private copy so later
     * candidate lists can be stamped with their ids.
     */
    private List<IFavoriteSchedule> favoriteSchedules;
    /**
     * Created in a field initializer, which runs after the LinearLayout constructor, so
     * getContext() already returns the view's context here.
     */
    private ArrayAdapter<IFavoriteSchedule> adapter = new ArrayAdapter<IFavoriteSchedule>(getContext(), R.layout.next_departures_favorite_selection_item, new ArrayList<IFavoriteSchedule>()) {

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parentView) {
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) parentView.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = layoutInflater.inflate(R.layout.next_departures_favorite_selection_item, parentView, false);
            }

            LineIconViewV2 lineIconView = convertView.findViewById(R.id.line_icon_view);
            TextView destinationText = convertView.findViewById(R.id.destination_text);
            ImageView favoriteImage = convertView.findViewById(R.id.favorite_image);

            IFavoriteSchedule favoriteSchedule = getItem(position);

            if (favoriteSchedule != null) {
                ISLine line = favoriteSchedule.getLine();
                if (line != null) {
                    lineIconView.build(line.getId(), Tools.color(line.getColor(), Color.BLACK),
                            Tools.color(line.getTextColor(), Color.WHITE), line.getsName());
                }
                // Rows are recycled, so visibility is written on every call rather than carried
                // over from another schedule. INVISIBLE rather than GONE keeps the icon's space in
                // the row.
                lineIconView.setVisibility(line != null ? View.VISIBLE : View.INVISIBLE);

                destinationText.setText(favoriteSchedule.getDestinationName());

                if (!TextUtils.isEmpty(favoriteSchedule.getFavoriteId())) {
                    favoriteImage.setImageResource(R.drawable.ic_star_on);
                    favoriteImage.setContentDescription(getResources().getString(R.string.remove_schedule_to_favorite));
                } else {
                    favoriteImage.setImageResource(R.drawable.ic_star_off);
                    favoriteImage.setContentDescription(getResources().getString(R.string.add_schedule_to_favorite));
                }
            }

            return convertView;
        }
    };

    public FavoriteNextDeparturesLayout(Context context) {
        super(context);
        init(context);
    }

    public FavoriteNextDeparturesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FavoriteNextDeparturesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.favorite_next_departure_layout, this);

        favoriteNextDepartureAdd = findViewById(R.id.favorite_next_departure_button);

        // The listener sits on the whole layout, not just the button, so tapping anywhere in it
        // selects a candidate or opens the list.
        setOnClickListener(view -> onFavoriteButtonOnClick());

        favoriteSchedules = new ArrayList<>();
    }

    public void setCallback(OnFavoriteSelectedCallback callback) {
        this.callback = callback;
    }

    public void refresh() {
        updateMenuIcon();
    }

    /**
     * Uses the filled icon if any candidate carries a favorite id. With exactly one candidate, the
     * description names the add or remove action; otherwise it reads as managing favorites. For
     * example, three candidates with one saved give the filled icon and the manage text.
     */
    private void updateMenuIcon() {
        boolean isFavorite = false;

        for (int i = 0; i < adapter.getCount(); i++) {
            IFavoriteSchedule favoriteSchedule = adapter.getItem(i);
            if (favoriteSchedule != null && !TextUtils.isEmpty(favoriteSchedule.getFavoriteId())) {
                isFavorite = true;
                break;
            }
        }

        if (isFavorite) {
            favoriteNextDepartureAdd.setImageResource(R.drawable.ic_fav_next_departures_on);

            if (adapter.getCount() == 1)
                setContentDescription(getResources().getString(R.string.remove_schedule_to_favorite));
            else
                setContentDescription(getResources().getString(R.string.manage_favorites));
        } else {
            favoriteNextDepartureAdd.setImageResource(R.drawable.ic_fav_next_departures_off);

            if (adapter.getCount() == 1)
                setContentDescription(getResources().getString(R.string.schedule_to_favorite));
            else
                setContentDescription(getResources().getString(R.string.manage_favorites));
        }
    }

    private void onFavoriteButtonOnClick() {
        // With exactly one candidate there is nothing to choose, so it goes straight to the
        // callback; zero or several candidates open the popup list instead.
        if (adapter.getCount() == 1) {
            favoriteSchedule = adapter.getItem(0);

            if (callback != null)
                callback.onFavoriteScheduleSelected(favoriteSchedule);

            invalidate();

            if (favoriteSchedule.getLine() != null)
                ISApp.Companion.getTagManager().track(this, favoriteSchedule.getLine().getMode().name(), "event");
        } else {
            displayFavoritesList();
        }
    }

    private void displayFavoritesList() {
        Context context = getContext();
        // When the view's context is a ContextThemeWrapper that is not the AppCompatActivity, the
        // popup is built on its base context instead. Only one wrapping level is removed.
        if (!(context instanceof AppCompatActivity) && (context instanceof ContextThemeWrapper)) {
            context = ((ContextThemeWrapper) context).getBaseContext();
        }

        ListPopupWindow listPopupWindow = new ListPopupWindow(context);
        listPopupWindow.setAdapter(adapter);
        listPopupWindow.setOnItemClickListener((adapterView, view, i, l) -> {
            // Set before tracking so getContext tags the picked schedule's mode and line.
            favoriteSchedule = adapter.getItem(i);

            if (callback != null)
                callback.onFavoriteScheduleSelected(favoriteSchedule);

            listPopupWindow.dismiss();

            ISApp.Companion.getTagManager().track(this, "favoris_add", "event");
        });

        listPopupWindow.setWidth(ListPopupWindow.WRAP_CONTENT);
        // This call overrides the WRAP_CONTENT width above, so the popup ends up 300 dp wide,
        // converted to pixels for the current display.
        listPopupWindow.setWidth((int) Tools.convertDpToPixel(300, getContext()));
        listPopupWindow.setModal(true);
        listPopupWindow.setAnchorView(findViewById(favoriteNextDepartureAdd.getId()));
        listPopupWindow.show();
    }

    /**
     * Every key maps to the same tracking name.
     */
    @Override
    public String getMapped(String key) {
        return "favoris_add";
    }

    /**
     * This two-String overload is the Trackable method and does not replace View.getContext().
     * chapter1 is always added; chapter2 and chapter3 only when the picked schedule has a line.
     */
    @Override
    public List<ISTag> getContext(String typeEntity, String chapter) {
        List<ISTag> dataTag = new ArrayList<>();

        dataTag.add(new BaseTag("chapter1", "mes_horaires"));

        if (favoriteSchedule != null && favoriteSchedule.getLine() != null) {
            dataTag.add(new BaseTag("chapter2", XitiAdapter.getMode(favoriteSchedule.getLine().getMode().name())));
            dataTag.add(new BaseTag("chapter3", XitiAdapter.getMainLine(favoriteSchedule.getLine().getId())));
        }

        return dataTag;
    }

    /**
     * Replaces the saved favorites with a copy of the given list. It then clears each candidate's
     * favorite id and refills it from any saved favorite with the same contents, so a candidate no
     * longer saved loses its star. If several favorites match, the last one's id wins.
     */
    public void setFavoriteSchedules(List<IFavoriteSchedule> favoriteSchedules) {
        this.favoriteSchedules.clear();
        this.favoriteSchedules.addAll(favoriteSchedules);

        for (int i = 0; i < adapter.getCount(); i++) {
            IFavoriteSchedule adapterFavoriteSchedule = adapter.getItem(i);
            if (adapterFavoriteSchedule != null) {
                adapterFavoriteSchedule.setFavoriteId(null);
                for (IFavoriteSchedule freshFavoriteSchedule : this.favoriteSchedules) {
                    if (freshFavoriteSchedule.areContentsTheSame(adapterFavoriteSchedule)) {
                        adapterFavoriteSchedule.setFavoriteId(freshFavoriteSchedule.getFavoriteId());
                    }
                }
            }
        }

        updateMenuIcon();
        adapter.notifyDataSetChanged();
    }

    /**
     * Stamps each new candidate with the id of a matching saved favorite before the adapter
     * receives them, so the first render already shows the right stars. Candidates without a match
     * keep whatever id they already carry. The add button is shown only while there is at least
     * one candidate.
     */
    public void setFavoriteSchedulesCandidates(List<IFavoriteSchedule> favoriteSchedules) {
        for (IFavoriteSchedule existingFavoriteSchedule : this.favoriteSchedules) {
            for (IFavoriteSchedule candidateFavoriteSchedule : favoriteSchedules) {
                if (existingFavoriteSchedule.areContentsTheSame(candidateFavoriteSchedule)) {
                    candidateFavoriteSchedule.setFavoriteId(existingFavoriteSchedule.getFavoriteId());
                }
            }
        }

        adapter.clear();
        adapter.addAll(favoriteSchedules);
        adapter.notifyDataSetChanged();

        favoriteNextDepartureAdd.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);

        updateMenuIcon();
    }

    public interface OnFavoriteSelectedCallback {
        void onFavoriteScheduleSelected(IFavoriteSchedule favoriteSchedule);
    }
}
