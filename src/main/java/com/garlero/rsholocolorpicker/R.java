package com.garlero.rsholocolorpicker;

public final class R {
    public static final class attr {
        public static final int length=0x7f0101dd;
        public static final int pointer_halo_width=0x7f0101df;
        public static final int pointer_radius=0x7f0101de;
        public static final int halo_width=0x7f0101e2;
        public static final int thickness=0x7f0101dc;
        public static final int wheel_radius=0x7f0101e4;
        public static final int orientation_horizontal=0x7f0101e0;
        public static final int reverse=0x7f0101e1;
    }
    public static final class dimen {
        public static final int bar_length=0x7f0a006d;
        public static final int bar_pointer_halo_width=0x7f0a006e;
        public static final int bar_pointer_radius=0x7f0a006f;
        public static final int bar_thickness=0x7f0a0070;
        public static final int center_halo_width=0x7f0a0072;
        public static final int color_pointer_halo_width=0x7f0a0073;
        public static final int color_pointer_radius=0x7f0a0074;
        public static final int color_wheel_radius=0x7f0a0075;
        public static final int color_wheel_thickness=0x7f0a0076;
    }
    public static final class string {
        public static final int app_name=0x7f090039;
    }
    public static final class styleable {
        public static final int[] ColorBars = {
            0x7f0101dc, 0x7f0101dd, 0x7f0101de, 0x7f0101df,
            0x7f0101e0, 0x7f0101e1
        };
        public static final int ColorBars_length = 1;
        public static final int ColorBars_orientation_horizontal = 4;
        public static final int ColorBars_pointer_halo_width = 3;
        public static final int ColorBars_pointer_radius = 2;
        public static final int ColorBars_reverse = 5;
        public static final int ColorBars_thickness = 0;
        public static final int[] ColorPicker = {
            0x7f0101e2
        };
        public static final int ColorPicker_halo_width = 0;
        public static final int[] ColorWheel = {
            0x7f0101e4
        };
        public static final int ColorWheel_wheel_radius = 0;
    }
}
