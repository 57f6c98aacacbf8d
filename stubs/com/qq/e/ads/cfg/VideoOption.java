// Stand-in for the GDT SDK's VideoOption: the autoplay policy the interstitial is given; muting is not kept.
package com.qq.e.ads.cfg;

public class VideoOption {
    private final int autoPlayPolicy;

    private VideoOption(Builder b) {
        autoPlayPolicy = b.autoPlayPolicy;
    }

    /** 0 autoplay on Wi-Fi only, 1 always, 2 never. The stand-in always plays. */
    public int getAutoPlayPolicy() {
        return autoPlayPolicy;
    }

    public static class Builder {
        private int autoPlayPolicy = 1;

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
