/*
 * Callback for an SDK outcome: a bundle on success, or a code and message on failure.
 */
package com.syvinex.sdk.offlinegame.api;

import android.os.Bundle;

public interface SyvinexListener {

    void onSuccess(Bundle bundle);

    void onFailure(int code, String msg);
}
