package com.garlero.utils;

public final class R {
    public static final class plurals {
        public static final int joda_time_android_abbrev_in_num_days=0x7f080000;
        public static final int joda_time_android_abbrev_in_num_hours=0x7f080001;
        public static final int joda_time_android_abbrev_in_num_minutes=0x7f080002;
        public static final int joda_time_android_abbrev_in_num_seconds=0x7f080003;
        public static final int joda_time_android_abbrev_num_days_ago=0x7f080004;
        public static final int joda_time_android_abbrev_num_hours_ago=0x7f080005;
        public static final int joda_time_android_abbrev_num_minutes_ago=0x7f080006;
        public static final int joda_time_android_abbrev_num_seconds_ago=0x7f080007;
        public static final int joda_time_android_duration_hours=0x7f080008;
        public static final int joda_time_android_duration_minutes=0x7f080009;
        public static final int joda_time_android_duration_seconds=0x7f08000a;
        public static final int joda_time_android_in_num_days=0x7f08000b;
        public static final int joda_time_android_in_num_hours=0x7f08000c;
        public static final int joda_time_android_in_num_minutes=0x7f08000d;
        public static final int joda_time_android_in_num_seconds=0x7f08000e;
        public static final int joda_time_android_num_days_ago=0x7f08000f;
        public static final int joda_time_android_num_hours_ago=0x7f080010;
        public static final int joda_time_android_num_minutes_ago=0x7f080011;
        public static final int joda_time_android_num_seconds_ago=0x7f080012;
    }
    public static final class string {
        public static final int app_name=0x7f090039;
        public static final int joda_time_android_date_time=0x7f090033;
        public static final int joda_time_android_preposition_for_date=0x7f090034;
        public static final int joda_time_android_preposition_for_time=0x7f090035;
        public static final int joda_time_android_relative_time=0x7f090036;
    }
    public static final class raw {}

}
