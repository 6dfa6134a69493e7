/*
 * Keeps checkout state shared across screens, plus the object-number and commission lists from the
 * server, in one lazily created instance. load() starts a chain: it asks for object numbers, the
 * success reply stores them and asks for commissions, and the next success stores those. loadState
 * records which request is pending, so serverRequestOk knows where a reply belongs. A failure sets
 * FAILED and ends the chain, leaving earlier lists in place. The public order fields are filled
 * during checkout and reset together by clearOrder.
 */
package com.talvavex.shop.base;

import com.talvavex.base.RBDataItem;
import com.talvavex.shop.net.IServerFeedback;
import com.talvavex.shop.net.ShopRequest;

public class ShopDataManager implements IServerFeedback {

	private static ShopDataManager instanceOfShopDataManager;

	private LoadState loadState;

	// used while the checkout process is running
	public boolean checkoutInProgress = false;
	public RBDataItem basket = null;
	public String orderComment = "";
	public String orderReference = "";
	public String deliveryAdress = "";
	public String deliveryOption = "";
	public int deliveryComplete = 0;
	public String deliveryDate = null;

	// values from server
	private RBDataItem listOfObjectNumbers = null;
	private RBDataItem listOfCommissions = null;

	private ShopDataManager() {
		instanceOfShopDataManager = this;
	}

	public RBDataItem objectNumbers() {
		return listOfObjectNumbers;
	}

	public RBDataItem commissions() {
		return listOfCommissions;
	}
	
	/**
	 * Needs the object-number list to have loaded, since it inserts into that list; index 0 puts
	 * the new entry first.
	 */
	public void addObjectNumber(String name, String number) {
		RBDataItem obj = new RBDataItem();
		obj.addStringProperty("ObjectNumberName", name);
		obj.addStringProperty("ObjectNumberCode", number);
		
		this.listOfObjectNumbers.childrens().add(0, obj);
	}
	
	public void addCommission(String name, String number) {
		RBDataItem obj = new RBDataItem();
		obj.addStringProperty("ComissionName", name);
		obj.addStringProperty("ComissionCode", number);
		
		this.listOfCommissions.childrens().add(0, obj);
	}

	private void loadCommissions() {
		loadState = LoadState.LOAD_COMMISSIONS;

		ShopRequest request = new ShopRequest();
		request.serverFeedback = this;
		request.customerGetCommissions();
	}

	private void loadObjectNumbers() {
		loadState = LoadState.LOAD_OBJECT_NUMBER;

		ShopRequest request = new ShopRequest();
		request.serverFeedback = this;
		request.customerGetObjectNumbers();
	}

	public void load() {
		loadObjectNumbers();
	}

	/**
	 * This and the next two checks read flags from the loaded responses and need the matching list
	 * to be non-null.
	 */
	public boolean isObjectNumberEnabled() {
		return this.listOfObjectNumbers.booleanProperty("ObjectNumberEnabled");
	}

	public boolean isObjectNumberMandatory() {
		return this.listOfObjectNumbers.booleanProperty("ObjectNumberMandatory");
	}

	public boolean isCommissionMandatory() {
		return this.listOfCommissions.booleanProperty("ComissionMandatory");
	}

	/**
	 * Compares case-insensitively and returns the first matching position, so "k12" finds an entry
	 * coded "K12"; returns -1 when none match.
	 */
	public int indexOfCommissionCode(String code) {
	
		for (int index = 0; index < this.listOfCommissions.childrens().size(); index++) {
		
			if (code.equalsIgnoreCase(commissions().childrenAtIndex(index).stringProperty("ComissionCode"))) {
				return index;
			}
			
		}

		return -1;
	}

	// IServerFeedback interface implementation

	@Override
	public void serverRequestOk(RBDataItem response, String info) {
	
		// Replies that arrive after FAILED match neither branch and are dropped.
		if (loadState == LoadState.LOAD_OBJECT_NUMBER) {
			listOfObjectNumbers = response;
			loadCommissions();
		} else if (loadState == LoadState.LOAD_COMMISSIONS) {
			listOfCommissions = response;
			// at the moment this is the last action
		}
	}

	@Override
	public void serverRequestFailed(int code) {
		loadState = LoadState.FAILED;
	}
	
	public static ShopDataManager instanceOf() {
		if (instanceOfShopDataManager == null) {
			instanceOfShopDataManager = new ShopDataManager();
		}

		return instanceOfShopDataManager;
	}

	public void clearOrder() {
		this.basket = null;
		this.orderComment = "";
		this.orderReference = "";
		this.deliveryAdress = "";
		this.deliveryOption = "";
		this.deliveryComplete = 0;
		this.deliveryDate = null;
	}

}
