/*
 * Callback that carries only whether an operation succeeded.
 */
package com.brinedor.adlib.common;

public interface BooleanResultListener {
    void onResult(boolean success);
}
