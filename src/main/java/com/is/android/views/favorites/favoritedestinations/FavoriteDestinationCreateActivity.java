/*
 * Edits one favourite place and saves it through the view model. onCreate reads the intent extras
 * and, when an id is given, loads that favourite to fill the fields. The search screen, started
 * from the address field, sends a place back in onActivityResult, and that place becomes
 * selectedPoi. save() builds a FavoritePlaceRequest from the loaded favourite if any, the new
 * place, the label and the icon, then adds or updates depending on the id. The save button stays
 * off until a place is picked or the favourite loads, and the delete menu exists only when
 * editing.
 */
package com.is.android.views.favorites.favoritedestinations;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.calberio.sdk.data.commons.Resource;
import com.calberio.sdk.data.commons.Status;
import com.is.android.R;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.poi.POI;
import com.is.android.favorites.domain.ISAddress;
import com.is.android.favorites.domain.ISPlace;
import com.is.android.favorites.repository.local.db.entity.FavoritePlace;
import com.is.android.favorites.repository.local.domain.IFavoritePlace;
import com.is.android.favorites.repository.remote.api.request.FavoritePlaceRequest;
import com.is.android.tools.Tools;
import com.is.android.views.base.BaseActivity;
import com.is.android.views.favorites.favoritedestinations.viewmodel.FavoriteDestinationCreateActivityViewModel;
import com.is.android.views.search.SearchTabActivity;

/**
 * Creates a favourite place, or edits the one given by ID_FAV: its address (chosen with the
 * search screen), its name and its icon. Ends with RESULT_OK once saved or deleted.
 */
public class FavoriteDestinationCreateActivity extends BaseActivity {

    /**
     * Id of the favourite to edit; without it the screen creates a new one.
     */
    public static final String INTENT_ID_FAV = "ID_FAV";
    /**
     * Position the new favourite takes in the list. It is read with a default of 0, so a launch
     * without it, as from launchActivityAtPositionForResult, saves order 0 unless a loaded
     * favourite replaces it.
     */
    public static final String INTENT_ORDER_IDX = "ORDER_IDX";
    /**
     * FavoritePlace.Icon passed as a Serializable extra, to preselect the icon and fill a default
     * label.
     */
    public static final String INTENT_ICON = "ICON";
    /**
     * Request code callers match in their own onActivityResult; RESULT_OK is set after a save or a
     * delete.
     */
    public static final int REQUEST_CODE_CREATE = 90;
    /**
     * Request code of the search screen, checked in onActivityResult.
     */
    private static final int REQUEST_CODE_ADDRESS = 91;

    private FavoriteDestinationCreateActivityViewModel viewModel;
    private TextView addressText;
    private EditText labelEdit;
    private FavoriteDestinationIconsLayout iconsLayout;
    private Button saveButton;

    /**
     * Null in create mode; it decides the toolbar title, add versus update, and whether delete is
     * offered.
     */
    @Nullable
    private String favoriteId;
    private int order;
    /**
     * Place picked on the search screen in this session; when set, save() writes its address over
     * that of an edited favourite.
     */
    @Nullable
    private POI selectedPoi;
    /**
     * Favourite loaded from favoriteId; save() builds its request from it before applying the
     * screen's changes.
     */
    @Nullable
    private IFavoritePlace editedFavorite;

    /**
     * New favourite placed at the end of the list.
     */
    public static void launchActivityForResult(Activity activity, int orderIdx) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, FavoriteDestinationCreateActivity.class);
        intent.putExtra(INTENT_ORDER_IDX, orderIdx);
        activity.startActivityForResult(intent, REQUEST_CODE_CREATE);
    }

    /**
     * New favourite with its icon already chosen (home, work...).
     */
    public static void launchActivityAtPositionForResult(Activity activity, FavoritePlace.Icon icon) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, FavoriteDestinationCreateActivity.class);
        intent.putExtra(INTENT_ICON, icon);
        activity.startActivityForResult(intent, REQUEST_CODE_CREATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_destination_create_activity);
        viewModel = ViewModelProviders.of(this).get(FavoriteDestinationCreateActivityViewModel.class);

        // getStringExtra returns null when the extra is absent, and that is how create mode is
        // detected.
        favoriteId = getIntent().getStringExtra(INTENT_ID_FAV);
        order = getIntent().getIntExtra(INTENT_ORDER_IDX, 0);

        Tools.configureToolbar(this, R.id.toolbar, favoriteId == null ? R.string.favorite_destination_create_title : R.string.favorite_destination_edit_title);
        addressText = findViewById(R.id.favorite_address);
        labelEdit = findViewById(R.id.favorite_label);
        iconsLayout = findViewById(R.id.favorite_icons);
        saveButton = findViewById(R.id.favorite_save_button);

        // getSerializableExtra returns null when the extra is absent; then no icon is checked and
        // the label stays empty.
        FavoritePlace.Icon icon = (FavoritePlace.Icon) getIntent().getSerializableExtra(INTENT_ICON);
        if (icon != null) {
            iconsLayout.select(icon);
            labelEdit.setText(defaultLabel(icon));
        }
        // Choosing an icon fills the label only when it is empty, so this listener never replaces
        // a typed name. For example, picking WORK on an empty field writes the work string, while
        // other icons write an empty string.
        iconsLayout.setListener(selected -> {
            if (TextUtils.isEmpty(labelEdit.getText())) {
                labelEdit.setText(defaultLabel(selected));
            }
            updateSaveButton();
        });

        // Opens the search screen with the flag that removes its favourites section; the chosen
        // place comes back in onActivityResult.
        addressText.setOnClickListener(v -> {
            Intent intent = new Intent(this, SearchTabActivity.class);
            intent.putExtra(SearchTabActivity.INTENT_SRC_RES_ID, R.id.favorite_address);
            intent.putExtra(SearchTabActivity.INTENT_BOOLEAN_REMOVE_FAV_SECTION, true);
            startActivityForResult(intent, REQUEST_CODE_ADDRESS);
        });
        saveButton.setOnClickListener(v -> save());

        if (favoriteId != null) {
            // Fields are filled only on a successful load that has data; loading and error states
            // leave the form as it is. The stored favourite's order replaces the one from the
            // intent, so an edit keeps its position.
            viewModel.getFavorite(favoriteId).observe(this, resource -> {
                if (resource != null && resource.status == Status.SUCCESS && resource.data != null) {
                    editedFavorite = resource.data;
                    addressText.setText(editedFavorite.getAddressName());
                    labelEdit.setText(editedFavorite.getLabel());
                    order = editedFavorite.getOrder();
                    if (editedFavorite.getPicto() != null) {
                        iconsLayout.select(editedFavorite.getPicto());
                    }
                    updateSaveButton();
                }
            });
        }
        // Runs at once, so the button starts disabled until a place is chosen or the favourite
        // loads.
        updateSaveButton();
    }

    /**
     * Only HOME and WORK have a default name; other icons give an empty string, which leaves the
     * label for the user to fill.
     */
    private String defaultLabel(FavoritePlace.Icon icon) {
        switch (icon) {
            case HOME:
                return getString(R.string.home);
            case WORK:
                return getString(R.string.work);
            default:
                return "";
        }
    }

    private void updateSaveButton() {
        // Enabled once there is an address to save: either a newly picked place or the loaded
        // favourite.
        saveButton.setEnabled(selectedPoi != null || editedFavorite != null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen answers with 2005 (or 2007) and the chosen place.
        if (requestCode == REQUEST_CODE_ADDRESS && data != null && data.getExtras() != null) {
            Place place = Tools.getPlaceFromIntent(data);
            if (place != null) {
                // The POI keeps the search mode from the result extras; save() turns that mode
                // into the place type.
                selectedPoi = new POI(data.getExtras().getInt(SearchTabActivity.INTENT_POI_MODE), place);
                addressText.setText(place.getRestrictedName());
                // The place name is used as the label only when the user has typed none.
                if (TextUtils.isEmpty(labelEdit.getText())) {
                    labelEdit.setText(place.getName());
                }
                updateSaveButton();
            }
        }
    }

    private void save() {
        // Editing starts from the stored favourite; creating starts from an empty request.
        FavoritePlaceRequest request = editedFavorite != null ? FavoritePlaceRequest.buildFrom(editedFavorite) : new FavoritePlaceRequest();
        if (selectedPoi != null) {
            Place place = selectedPoi.getData();
            request.setId(selectedPoi.getIdWithPrefix());
            // The mode is shifted down by one to get the ordinal, so mode 1 gives the first
            // ISPlace.Type.
            request.setType(ISPlace.Type.fromOrdinal(selectedPoi.getMode() - 1));
            ISAddress address = new ISAddress();
            address.setName(place.getName());
            address.setCity(place.getCity());
            address.setPostCode(place.getPostCode());
            address.setLat(place.getLat());
            address.setLon(place.getLon());
            request.setAddress(address);
        }
        // Checked after the address is set but before any request is sent; an empty or blank label
        // shows the field error and stops the save.
        String label = labelEdit.getText().toString().trim();
        if (label.isEmpty()) {
            labelEdit.setError(getString(R.string.error_field_required));
            return;
        }
        request.setLabel(label);
        // With no icon checked, the favourite is saved with STAR.
        request.setPicto(iconsLayout.getSelectedIcon() == FavoritePlace.Icon.UNSET ? FavoritePlace.Icon.STAR : iconsLayout.getSelectedIcon());
        request.setOrder(order);

        LiveData<Resource<IFavoritePlace>> call = favoriteId == null
                ? viewModel.addFavoritePlace(request)
                : viewModel.updateFavoritePlace(request, favoriteId);
        // Disabled while the call runs, so further taps send nothing; it is enabled again only on
        // error.
        saveButton.setEnabled(false);
        call.observe(this, resource -> {
            // Loading states are ignored; only the final success or error is acted on.
            if (resource == null || resource.status == Status.LOADING) {
                return;
            }
            if (resource.status == Status.SUCCESS) {
                setResult(RESULT_OK);
                finish();
            } else {
                saveButton.setEnabled(true);
                Tools.toast(this, getString(R.string.err_add_favorite));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete item is inflated only when editing; in create mode the menu stays empty.
        if (favoriteId != null) {
            getMenuInflater().inflate(R.menu.favorite_destination_create_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Delete needs an id. On success the screen closes with RESULT_OK; on error it stays open
        // and shows a toast. While loading there is no feedback.
        if (item.getItemId() == R.id.menu_delete_favorite && favoriteId != null) {
            viewModel.removeFavorite(favoriteId).observe(this, resource -> {
                if (resource != null && resource.status == Status.SUCCESS) {
                    Tools.toastShort(this, getString(R.string.favorite_deleted));
                    setResult(RESULT_OK);
                    finish();
                } else if (resource != null && resource.status == Status.ERROR) {
                    Tools.toast(this, getString(R.string.error_exception));
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
