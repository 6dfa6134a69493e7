/*
 * Holds the number of articles in the shopping basket in one lazily created instance and tells one
 * registered screen when it changes. updateNumberOfArticles sends a cart request with this object
 * as the feedback receiver, and the success or failure reply sets the count and then notifies the
 * callback.
 */
package com.talvavex.shop.base;

import com.talvavex.base.RBDataItem;
import com.talvavex.base.RBICallback;
import com.talvavex.shop.net.IServerFeedback;
import com.talvavex.shop.net.ShopRequest;

public class BasketDataManager implements IServerFeedback{

	private static BasketDataManager instanceOfBasketDataManager;
	private int numberOfArticlesInBasket = 0;
	private RBICallback callback = null;
	
	private BasketDataManager(){
		instanceOfBasketDataManager = this;
	}
	
	public void registerCallback(RBICallback cb) {
		callback = cb;
	}

	public void unregisterCallback(RBICallback cb) {
		// no effect
	}

	public void notifyCallback() {
		if (callback != null) {
			callback.callback(null);
		}
	}

	public int numberOfArticles(){
		return numberOfArticlesInBasket;
	}
	
	public void updateNumberOfArticles(){
		ShopRequest request = new ShopRequest("cart");
		request.serverFeedback = this;
		request.cart();	
	}
	
	public void resetNumberOfArticles(){
		numberOfArticlesInBasket = 0;
		
		this.notifyCallback();
	}
	
	// IServerFeedback
	
	// called on success of server request
	@Override
	public void serverRequestOk(RBDataItem response, String info){
		// The count is the number of child items in the cart response, so a reply with four
		// children gives 4.
		numberOfArticlesInBasket = response.numberOfChilds();
		
		this.notifyCallback();
	}
		
	// called on failure of server request
	@Override
	public void serverRequestFailed(int code){
		// A failed request shows an empty basket rather than a stale count.
		numberOfArticlesInBasket = 0;
	
		this.notifyCallback();
	}
	
	// static
	
	public static BasketDataManager instanceOf(){
		if (instanceOfBasketDataManager == null){
			instanceOfBasketDataManager = new BasketDataManager();
		}
		
		return instanceOfBasketDataManager;
	}
	
}
