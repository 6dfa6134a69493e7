/*
 * Checks that ShopRequest reports failures through its serverFeedback callback. A status refused
 * by the server arrives as that code, and an unreachable server arrives as -1. cart() sends one
 * cart request and blocks until either callback has set failure.
 */
package com.talvavex.shop.net;

import static org.junit.Assert.assertEquals;

import com.talvavex.base.RBDataItem;
import com.talvavex.shop.AbstractShopTest;

import org.junit.Test;

public class ShopRequestTest extends AbstractShopTest {
    /**
     * null means no callback has run yet. 0 marks success, and any other value is the code passed
     * to serverRequestFailed.
     */
    private Integer failure = null;

    private void cart() {
        ShopRequest request = new ShopRequest();
        request.serverFeedback = new IServerFeedback() {
            @Override
            public void serverRequestOk(RBDataItem response, String requestId) {
                failure = 0;
            }

            @Override
            public void serverRequestFailed(int code) {
                failure = code;
            }
        };
        request.cart();
        waitUntil(() -> failure != null);
    }

    @Test
    public void aRefusedStatusReachesServerRequestFailed() {
        login();
        // Ending the session first makes the following cart request run without a valid session,
        // which is expected to give 401.
        new ShopRequest().endSession();
        cart();
        assertEquals(401, (int) failure);
    }

    @Test
    public void aServerThatIsDownReachesServerRequestFailed() {
        // Nothing is expected to listen on port 1 of localhost, so the connection itself fails.
        ShopRequest.serverUrl = "http://localhost:1/";
        cart();
        assertEquals(-1, (int) failure);
    }
}
