// Stand-in for the Google Mobile Ads SDK's request configuration.
package com.google.android.gms.ads;

public class RequestConfiguration {
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;
    public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE = 1;

    public final int childDirected;
    public final int underAge;

    RequestConfiguration(int childDirected, int underAge) {
        this.childDirected = childDirected;
        this.underAge = underAge;
    }

    /**
     * Unlike the SDK's builder, this one has no settings for a maximum ad content rating or for
     * test device IDs.
     */
    public static class Builder {
        private int childDirected = -1;
        private int underAge = -1;

        public Builder setTagForChildDirectedTreatment(int tag) {
            childDirected = tag;
            return this;
        }

        public Builder setTagForUnderAgeOfConsent(int tag) {
            underAge = tag;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(childDirected, underAge);
        }
    }
}
