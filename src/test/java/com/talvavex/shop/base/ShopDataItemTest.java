/*
 * Checks that parseXML accepts a response envelope and stores both a self-closing element and an
 * element with no text as the empty string, at the top level and inside a child item.
 */
package com.talvavex.shop.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopDataItemTest {

    @Test
    public void anEmptyFieldIsStoredEmpty() {
        ShopDataItem response = new ShopDataItem();

        assertTrue(response.parseXML("<MobileAppResponseEnvelope><Remark/><ArticleItem><ArticleName>Scharnier</ArticleName><Comment></Comment></ArticleItem></MobileAppResponseEnvelope>"));
        assertEquals("", response.stringProperty("Remark"));
        // The ArticleItem is the envelope's only child item, so it sits at index 0.
        assertEquals("Scharnier", response.childrenAtIndex(0).stringProperty("ArticleName"));
        assertEquals("", response.childrenAtIndex(0).stringProperty("Comment"));
    }
}
