/*
 * Inflates its layout into itself and adds one round RadioButton swatch for each colour string in
 * a resource array, tagged with that string. buildVehicle fills the fields and checks the swatch
 * whose tag matches the vehicle's colour. validParameters marks empty or invalid fields.
 * getVehicle reads the fields back into a new Vehicle that keeps the id from buildVehicle, or 0 if
 * buildVehicle was never called. Seats are parsed by the same helper for validation and for
 * reading.
 */
package com.is.android.views.user.profile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.is.android.R;
import com.is.android.domain.user.Vehicle;

/**
 * Form of a car-pool vehicle: brand, model, number of seats and colour (picked among swatches).
 */
public class UserVehiculeUpdateView extends LinearLayout {

    private EditText brand;
    private EditText model;
    private EditText seats;
    private RadioGroup colors;
    private String[] colorValues;
    /**
     * Id of the vehicle being edited: 0 until buildVehicle runs, and copied into getVehicle's
     * result.
     */
    private int vehicleId;

    public UserVehiculeUpdateView(Context context) {
        super(context);
        init(context);
    }

    public UserVehiculeUpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.user_vehicule_update_view, this);
        brand = findViewById(R.id.vehicle_brand);
        model = findViewById(R.id.vehicle_model);
        seats = findViewById(R.id.vehicle_seats);
        colors = findViewById(R.id.vehicle_colors);
        // Each entry must be in a form Color.parseColor accepts, such as #RRGGBB; any other entry
        // throws while the view is built.
        colorValues = getResources().getStringArray(R.array.vehicle_colors);
        int size = getResources().getDimensionPixelSize(R.dimen.vehicle_color_swatch_size);
        for (int i = 0; i < colorValues.length; i++) {
            RadioButton swatch = new RadioButton(context);
            // RadioGroup.check selects by id, so each swatch needs its own id.
            swatch.setId(View.generateViewId());
            // The tag holds the raw colour string that buildVehicle matches and getVehicle
            // returns.
            swatch.setTag(colorValues[i]);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.parseColor(colorValues[i]));
            circle.setStroke(2, Color.GRAY);
            circle.setSize(size, size);
            // Removing the button drawable hides the radio circle, so the coloured oval is all
            // that shows.
            swatch.setButtonDrawable(null);
            swatch.setBackground(circle);
            swatch.setContentDescription(colorValues[i]);
            // Width and height are both the swatch size, which keeps the oval a circle.
            colors.addView(swatch, new RadioGroup.LayoutParams(size, size));
        }
    }

    /**
     * Fills the form with an existing vehicle.
     */
    public void buildVehicle(Vehicle vehicle) {
        vehicleId = vehicle.getId();
        brand.setText(vehicle.getBrand());
        model.setText(vehicle.getMake());
        // A seat count of zero or less leaves the field empty rather than showing 0.
        seats.setText(vehicle.getNbSeats() > 0 ? String.valueOf(vehicle.getNbSeats()) : "");
        for (int i = 0; i < colors.getChildCount(); i++) {
            View swatch = colors.getChildAt(i);
            // The match ignores case, so a stored "#ff0000" selects the tag "#FF0000". A null
            // colour or no match leaves the group's current choice as it was.
            if (String.valueOf(swatch.getTag()).equalsIgnoreCase(vehicle.getColor())) {
                colors.check(swatch.getId());
            }
        }
    }

    /**
     * Every field is required; the errors are shown on the fields.
     */
    public boolean validParameters() {
        boolean valid = true;
        // Trimming makes a field of spaces count as empty.
        if (TextUtils.isEmpty(brand.getText().toString().trim())) {
            brand.setError(getResources().getString(R.string.required_field));
            valid = false;
        }
        if (TextUtils.isEmpty(model.getText().toString().trim())) {
            model.setError(getResources().getString(R.string.required_field));
            valid = false;
        }
        // Through parseSeats, "abc", "" and "0" all fail, and so does "-2".
        if (parseSeats() <= 0) {
            seats.setError(getResources().getString(R.string.required_field));
            valid = false;
        }
        // All three checks run even after a failure, so every error shows at once; the colour is
        // not required here.
        return valid;
    }

    private int parseSeats() {
        try {
            return Integer.parseInt(seats.getText().toString().trim());
        } catch (NumberFormatException e) {
            // parseSeats never throws: "2.5" or an empty field gives 0.
            return 0;
        }
    }

    public Vehicle getVehicle() {
        Vehicle vehicle = new Vehicle();
        vehicle.setId(vehicleId);
        vehicle.setBrand(brand.getText().toString().trim());
        vehicle.setMake(model.getText().toString().trim());
        vehicle.setNbSeats(parseSeats());
        // With no swatch checked the id is -1, findViewById returns null, and the colour is null.
        View checked = colors.findViewById(colors.getCheckedRadioButtonId());
        vehicle.setColor(checked != null ? String.valueOf(checked.getTag()) : null);
        return vehicle;
    }
}
