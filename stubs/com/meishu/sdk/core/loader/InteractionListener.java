// Stand-in for the Meishu SDK's InteractionListener: the click callback.
package com.meishu.sdk.core.loader;

public interface InteractionListener {
    void onAdClicked();
}
