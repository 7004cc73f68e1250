package com.talvenia.voicerecordingvisualizer;

public final class R {

    public static final class attr {
        public static final int numColumns = 2130969063;
        public static final int renderColor = 2130969121;
        public static final int renderRange = 2130969122;
        public static final int renderType = 2130969123;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int spacing_large = 2131166101;
        public static final int spacing_medium = 2131166102;
        public static final int spacing_small = 2131166103;
        public static final int spacing_xlarge = 2131166104;
        public static final int spacing_xsmall = 2131166105;

        private dimen() {
        }
    }

    public static final class id {
        public static final int bar = 2131296327;
        public static final int both = 2131296338;
        public static final int bottom = 2131296339;
        public static final int fade = 2131296479;
        public static final int pixel = 2131296697;
        public static final int top = 2131296878;

        private id() {
        }
    }

    public static final class styleable {
        public static final int[] visualizerView = {2130969063, 2130969121, 2130969122, 2130969123};
        public static final int visualizerView_numColumns = 0;
        public static final int visualizerView_renderColor = 1;
        public static final int visualizerView_renderRange = 2;
        public static final int visualizerView_renderType = 3;

        private styleable() {
        }
    }

    public static final class anim {
        public static final int anim_wave = 2130771980;

        private anim() {
        }
    }

    private R() {
    }
}
