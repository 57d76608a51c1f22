package pl.droidsonroids.gif;

public final class R {
    public static final class attr {
        @SuppressWarnings("unused")
        public static final int freezesAnimation = 0x7f0400f2;
        @SuppressWarnings("unused")
        public static final int gifSource = 0x7f0400f4;
        @SuppressWarnings("unused")
        public static final int isOpaque = 0x7f040110;
        @SuppressWarnings("unused")
        public static final int loopCount = 0x7f040166;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int[] GifTextureView = {0x7f0400f4, 0x7f040110};
        @SuppressWarnings("unused")
        public static final int GifTextureView_gifSource = 0;
        @SuppressWarnings("unused")
        public static final int GifTextureView_isOpaque = 1;

        public static final int[] GifView = {0x7f0400f2, 0x7f040166};
        @SuppressWarnings("unused")
        public static final int GifView_freezesAnimation = 0;
        @SuppressWarnings("unused")
        public static final int GifView_loopCount = 1;

        private styleable() {
        }
    }
}
