package com.github.dalmerel.roundedletterview;

public final class R {
    private R() {}

    public static final class styleable {
        private styleable() {}

        public static final int[] RoundedLetterView = {
                0x7f04029b, 0x7f04029c, 0x7f04029d, 0x7f04029e
        };
        public static final int RoundedLetterView_rlv_backgroundColorValue = 0;
        public static final int RoundedLetterView_rlv_titleColor = 1;
        public static final int RoundedLetterView_rlv_titleSize = 2;
        public static final int RoundedLetterView_rlv_titleText = 3;
    }

    public static final class attr {
        private attr() {}
        public static final int rlv_backgroundColorValue = 0x7f04029b;
        public static final int rlv_titleColor = 0x7f04029c;
        public static final int rlv_titleSize = 0x7f04029d;
        public static final int rlv_titleText = 0x7f04029e;
    }
}
