/*
 * SDK calls report their outcome through these methods, each with an SXGMessage.
 */
package com.brideno.sdk;

/**
 * The game's callback for every SDK call.
 */
public interface SXGListener {
    void success(SXGMessage msg);

    void cancel(SXGMessage msg);

    void fail(SXGMessage msg);
}
