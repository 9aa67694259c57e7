/*
 * Groups the unit's identity strings with the info pages its protocol builds, each stored by
 * reference as the setter receives it. The strings start as "" but the four page objects start
 * null, so a reader must check a page before using it. MoreInfo may stay null where a protocol
 * offers none.
 */
package cn.com.selberel.solar.data.bean;

/**
 * What the processor's protocol tells of the unit, kept in the bean bag under "protocolinfo" and set
 * in initProtocol().
 */
public class ProtocolInfo {

	private String prodid = "";
	private String serialno = "";
	private BaseInfo baseInfo;
	private ProductInfo productInfo;
	private RatingInfo ratingInfo;
	private MoreInfo moreInfo;

	public String getProdid() {
		return prodid;
	}

	public void setProdid(String prodid) {
		this.prodid = prodid;
	}

	public String getSerialno() {
		return serialno;
	}

	public void setSerialno(String serialno) {
		this.serialno = serialno;
	}

	public BaseInfo getBaseInfo() {
		return baseInfo;
	}

	public void setBaseInfo(BaseInfo baseInfo) {
		this.baseInfo = baseInfo;
	}

	public ProductInfo getProductInfo() {
		return productInfo;
	}

	public void setProductInfo(ProductInfo productInfo) {
		this.productInfo = productInfo;
	}

	public RatingInfo getRatingInfo() {
		return ratingInfo;
	}

	public void setRatingInfo(RatingInfo ratingInfo) {
		this.ratingInfo = ratingInfo;
	}

	public MoreInfo getMoreInfo() {
		return moreInfo;
	}

	public void setMoreInfo(MoreInfo moreInfo) {
		this.moreInfo = moreInfo;
	}
}
