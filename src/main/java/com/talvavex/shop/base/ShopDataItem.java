/*
 * Overrides the two RBDataItem hooks that classify XML element names. isXmlContainer accepts only
 * the response envelope tag, and isXmlItem accepts each listed product, picture, variant,
 * attribute, price, commission, object number, article, address and delivery option name. Matching
 * uses equals, so it is exact and case-sensitive: each constant must match the element name
 * character for character, and a name not listed counts as neither.
 */
package com.talvavex.shop.base;

import com.talvavex.base.RBDataItem;

public class ShopDataItem extends RBDataItem {

	static final private String PRODUCTITEM = "ProductItem";
	static final private String REFERENCEITEM = "ReferenceItem";
	static final private String PICTUREURLLIST = "PictureUrlList";
	static final private String PICTUREURLITEM = "PictureUrlItem";
	static final private String VARIANTLIST = "VariantList";
	static final private String VARIANTLISTITEM = "VariantListItem";
	static final private String ATTRIBUTELIST = "AttributeList";
	static final private String ATTRIBUTEITEM = "AttributeItem";
	static final private String PRICEDATA = "PriceData";
	static final private String PRICEITEM = "PriceItem";
	static final private String COMISSIONITEM = "ComissionItem";
	static final private String OBJECTNUMBERITEM = "ObjectNumberItem";
	static final private String ARTICLEITEM = "ArticleItem";
	static final private String BILLINGADDRESS = "BillingAdress";
	static final private String SHIPPINGADDRESSES = "ShippingAdresses";
	static final private String ADDRESSLIST = "AddressList";
	static final private String ADDRESSITEM = "AddressItem";
	static final private String OBJECTNUMBER = "ObjectNumber";
	static final private String COMMISSION = "Commission";
	static final private String DELIVERYOPTIONITEM = "DeliveryOptionItem";
	
	static final private String MobileAppResponseEnvelope_TAG = "MobileAppResponseEnvelope";

	@Override
	protected boolean isXmlContainer(String name) {
		return name.equals(MobileAppResponseEnvelope_TAG);
	}

	@Override
	protected boolean isXmlItem(String name) {
		return name.equals(PRODUCTITEM)
				|| name.equals(REFERENCEITEM)
				|| name.equals(PICTUREURLLIST)
				|| name.equals(PICTUREURLITEM)
				|| name.equals(VARIANTLIST)
				|| name.equals(VARIANTLISTITEM)
				|| name.equals(ATTRIBUTELIST)
				|| name.equals(ATTRIBUTEITEM)
				|| name.equals(PRICEDATA)
				|| name.equals(PRICEITEM)
				|| name.equals(COMISSIONITEM)
				|| name.equals(OBJECTNUMBERITEM)
				|| name.equals(ARTICLEITEM)
				|| name.equals(BILLINGADDRESS)
				|| name.equals(SHIPPINGADDRESSES)
				|| name.equals(ADDRESSLIST)
				|| name.equals(ADDRESSITEM)
				|| name.equals(OBJECTNUMBER)
				|| name.equals(COMMISSION)
				|| name.equals(DELIVERYOPTIONITEM);
	}
}
