/*
 * Holds the details shown after a return is completed. These are the waybill id, the return weight
 * and returned-document weight, the list of fees charged, and two image lists, one for fee images
 * and one for returned-document images. The nested FeiYongData and ImageData types each hold one
 * fee or one attachment. All values are strings, and the outer and nested types all implement
 * Serializable so the whole object can be serialized.
 */
package com.brinevan.btsteel.provider_another.data;

import com.brinevan.logistics.data.BaseData;

import java.io.Serializable;
import java.util.List;

/**
 * 退货完成查看详情
 */
public class ThInfoData extends BaseData implements Serializable{

	private String waybillId;
	private String thWeight;// 退货重量
	private String fdWeight;// 返单重量
	/**
	 * One entry per fee; feeTypeName carries the display name alongside the numeric code held in
	 * feeType.
	 */
	private List<FeiYongData> data;

	/**
	 * Images are split by use into two lists here, while each ImageData also records the same
	 * split in its own fileFrom.
	 */
	private List<ImageData> feeImageList;
	private List<ImageData> fdImageList;

	public List<ImageData> getFeeImageList() {
		return feeImageList;
	}

	public void setFeeImageList(List<ImageData> feeImageList) {
		this.feeImageList = feeImageList;
	}

	public List<ImageData> getFdImageList() {
		return fdImageList;
	}

	public void setFdImageList(List<ImageData> fdImageList) {
		this.fdImageList = fdImageList;
	}

	public List<FeiYongData> getData() {
		return data;
	}

	public void setData(List<FeiYongData> data) {
		this.data = data;
	}

	public String getWaybillId() {
		return waybillId;
	}

	public void setWaybillId(String waybillId) {
		this.waybillId = waybillId;
	}

	public String getThWeight() {
		return thWeight;
	}

	public void setThWeight(String thWeight) {
		this.thWeight = thWeight;
	}

	public String getFdWeight() {
		return fdWeight;
	}

	public void setFdWeight(String fdWeight) {
		this.fdWeight = fdWeight;
	}

	/**
	 * One fee line; the amount is kept as text, so any total must parse feeAmount first.
	 */
	public static class FeiYongData implements Serializable {

		private String feeId;// fee_id int 费用编号
		private String feeType;// fee_type string 费用类型类型:1.装卸费 2.过磅费 3.吊车费
		private String feeTypeName;// fee_type string 费用类型名称类型:1.装卸费 2.过磅费 3.吊车费
		private String feeAmount;// fee_amount float 费用金额

		public String getFeeId() {
			return feeId;
		}

		public void setFeeId(String feeId) {
			this.feeId = feeId;
		}

		public String getFeeType() {
			return feeType;
		}

		public void setFeeType(String feeType) {
			this.feeType = feeType;
		}

		public String getFeeTypeName() {
			return feeTypeName;
		}

		public void setFeeTypeName(String feeTypeName) {
			this.feeTypeName = feeTypeName;
		}

		public String getFeeAmount() {
			return feeAmount;
		}

		public void setFeeAmount(String feeAmount) {
			this.feeAmount = feeAmount;
		}

	}

	public static class ImageData implements Serializable {
		private String fileId;// 附件编号
		private String filepath;// 附件路径
		private String fkInfoType;// 附件信息类型
		private String fileFrom;//1.返单  2.费用
		/**
		 * The field name starts with a capital letter, so the setter can assign it without "this."
		 * because its parameter maxPicPath differs only in case.
		 */
		private String MaxPicPath;

		public String getFileFrom() {
			return fileFrom;
		}

		public void setFileFrom(String fileFrom) {
			this.fileFrom = fileFrom;
		}

		public String getMaxPicPath() {
			return MaxPicPath;
		}

		public void setMaxPicPath(String maxPicPath) {
			MaxPicPath = maxPicPath;
		}

		/**
		 * Sets only the path and the source; fileId, fkInfoType and MaxPicPath stay null until
		 * set.
		 */
		public ImageData(String filepath,String fileFrom) {
			this.filepath = filepath;
			this.fileFrom = fileFrom;
		}

		/**
		 * Path only; fileFrom stays null, so the image has no source until setFileFrom is called.
		 */
		public ImageData(String filepath) {
			this.filepath = filepath;

		}

		/**
		 * Empty instance with every field null, to be filled through the setters.
		 */
		public ImageData() {
		}

		public String getFileId() {
			return fileId;
		}

		public void setFileId(String fileId) {
			this.fileId = fileId;
		}

		public String getFilepath() {
			return filepath;
		}

		public void setFilepath(String filepath) {
			this.filepath = filepath;
		}

		public String getFkInfoType() {
			return fkInfoType;
		}

		public void setFkInfoType(String fkInfoType) {
			this.fkInfoType = fkInfoType;
		}

	}
}
