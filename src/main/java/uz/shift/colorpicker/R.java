package uz.shift.colorpicker;

public final class R {
    private R() {}

    public static final class attr {
        public static final int colors = 2130968800;
        public static final int orientation = 2130969144;
        public static final int selectedColorIndex = 2130969285;

        private attr() {}
    }

    public static final class id {
        public static final int horizontal = 2131296941;
        public static final int vertical = 2131298114;

        private id() {}
    }

    public static final class styleable {
        public static final int[] LineColorPicker = {
                R.attr.colors,
                R.attr.orientation,
                R.attr.selectedColorIndex
        };
        public static final int LineColorPicker_colors = 0;
        public static final int LineColorPicker_orientation = 1;
        public static final int LineColorPicker_selectedColorIndex = 2;

        private styleable() {}
    }
}
