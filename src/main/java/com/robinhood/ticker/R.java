package com.robinhood.ticker;

public final class R {
    private R() {}

    public static final class id {
        public static final int down = 0x7f0a01ea;
        public static final int up = 0x7f0a07a8;
        public static final int any = 0x7f0a0081;
        public static final int number = 0x7f0a04b2;
        public static final int alphabet = 0x7f0a0076;

        private id() {}
    }

    public static final class styleable {
        public static final int[] TickerView = {
            0x01010034, 0x01010095, 0x01010097, 0x01010098, 0x010100af, 0x0101014f, 0x01010161, 0x01010162,
            0x01010163, 0x01010164, 0x7f0403da, 0x7f0403db, 0x7f0403dc, 0x7f0403dd
        };
        public static final int TickerView_android_textAppearance = 0;
        public static final int TickerView_android_textSize = 1;
        public static final int TickerView_android_textStyle = 2;
        public static final int TickerView_android_textColor = 3;
        public static final int TickerView_android_gravity = 4;
        public static final int TickerView_android_text = 5;
        public static final int TickerView_android_shadowColor = 6;
        public static final int TickerView_android_shadowDx = 7;
        public static final int TickerView_android_shadowDy = 8;
        public static final int TickerView_android_shadowRadius = 9;
        public static final int TickerView_ticker_animateMeasurementChange = 10;
        public static final int TickerView_ticker_animationDuration = 11;
        public static final int TickerView_ticker_defaultCharacterList = 12;
        public static final int TickerView_ticker_defaultPreferredScrollingDirection = 13;

        private styleable() {}
    }

    public static final class attr {
        public static final int ticker_animationDuration = 0x7f0403db;
        public static final int ticker_animateMeasurementChange = 0x7f0403da;
        public static final int ticker_defaultCharacterList = 0x7f0403dc;
        public static final int ticker_defaultPreferredScrollingDirection = 0x7f0403dd;

        private attr() {}
    }
}
