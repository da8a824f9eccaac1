package com.dalrolio.android.webimageview;

public final class R {

    public static final class attr {
        public static final int autoload = 0x7f010025;
        public static final int loading = 0x7f010026;
        public static final int imageUrl = 0x7f010027;
        public static final int savePermanently = 0x7f010028;
        public static final int followCrossRedirects = 0x7f010029;
        public static final int image_priority = 0x7f01002a;
    }
    public static final class styleable {
        /**
         Attributes that can be used with a WebImageView.
         @see #WebImageView_autoload
         @see #WebImageView_loading
         @see #WebImageView_imageUrl
         @see #WebImageView_savePermanently
         @see #WebImageView_followCrossRedirects
         @see #WebImageView_image_priority
         */
        public static final int[] WebImageView = {
                0x7f010025, 0x7f010026, 0x7f010027,
                0x7f010028, 0x7f010029, 0x7f01002a
        };
        /** Index of {@link attr#autoload} in {@link #WebImageView}. */
        public static final int WebImageView_autoload = 0;
        /** Index of {@link attr#loading} in {@link #WebImageView}. */
        public static final int WebImageView_loading = 1;
        /** Index of {@link attr#imageUrl} in {@link #WebImageView}. */
        public static final int WebImageView_imageUrl = 2;
        /** Index of {@link attr#savePermanently} in {@link #WebImageView}. */
        public static final int WebImageView_savePermanently = 3;
        /** Index of {@link attr#followCrossRedirects} in {@link #WebImageView}. */
        public static final int WebImageView_followCrossRedirects = 4;
        /** Index of {@link attr#image_priority} in {@link #WebImageView}. */
        public static final int WebImageView_image_priority = 5;
    };
}
