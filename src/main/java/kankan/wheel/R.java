package kankan.wheel;

public final class R {
    public static final class attr {
        public static final int layoutManager = 0x7f010060;
        public static final int reverseLayout = 0x7f010062;
        public static final int spanCount = 0x7f010061;
        public static final int stackFromEnd = 0x7f010063;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f07006d;
    }

    public static final class drawable {
        public static final int wheel_bg = 0x7f0202f8;
        public static final int wheel_val = 0x7f0202fa;
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 0x7f0d0005;
    }

    public static final class string {
        public static final int app_name = 0x7f060091;
    }

    public static final class styleable {
        public static final int[] RecyclerView = {
                0x010100c4, 0x7f010060, 0x7f010061, 0x7f010062,
                0x7f010063
        };
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#orientation}
         * attribute's value can be found in the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
    }
}
